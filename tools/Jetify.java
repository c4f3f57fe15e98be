import java.io.*;
import java.nio.file.*;

/**
 * Maps the android.support class names that Glide 3 and SmartRefreshLayout 2.1 were compiled
 * against to their androidx names, as Jetifier does, by rewriting the class files' constant pool
 * in place under the directory given as the argument.
 */
public class Jetify {
    static final String[][] NAMES = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v7/widget/", "androidx/recyclerview/widget/"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/design/widget/", "com/google/android/material/appbar/"},
    };

    public static void main(String[] args) throws IOException {
        try (var files = Files.walk(Path.of(args[0]))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                byte[] bytes = Files.readAllBytes(file);
                if (new String(bytes, "ISO-8859-1").contains("android/support/")) {
                    Files.write(file, rewrite(new DataInputStream(new ByteArrayInputStream(bytes))));
                }
            }
        }
    }

    static byte[] rewrite(DataInputStream in) throws IOException {
        var buffer = new ByteArrayOutputStream();
        var out = new DataOutputStream(buffer);
        out.writeLong(in.readLong());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1 -> {
                    String text = in.readUTF();
                    for (String[] name : NAMES) text = text.replace(name[0], name[1]);
                    out.writeUTF(text);
                }
                case 5, 6 -> { out.writeLong(in.readLong()); i++; }
                case 7, 8, 16, 19, 20 -> out.writeShort(in.readUnsignedShort());
                case 15 -> { out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); }
                default -> out.writeInt(in.readInt());
            }
        }
        in.transferTo(out);
        return buffer.toByteArray();
    }
}
