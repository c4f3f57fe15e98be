/*
 * Walks the directory tree named by the first argument and overwrites every .class file with the
 * output of rewrite, which changes only text in UTF-8 constant pool entries.
 */
import java.io.*;
import java.nio.file.*;

/**
 * Maps the android.support class names that Glide 3 and SmartRefreshLayout 2.1 were compiled
 * against to their androidx names, as Jetifier does: rewrites the constant pool of each class
 * file under the directory given.
 */
public class Jetify {
    /**
     * Pairs apply in order, each to the text left by earlier ones, so a class must precede its
     * package prefix: ViewPager becomes androidx/viewpager/widget/ViewPager, which the later
     * v4/view/ pair no longer matches.
     */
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
        for (Path file : (Iterable<Path>) Files.walk(Path.of(args[0]))::iterator) {
            if (file.toString().endsWith(".class")) {
                Files.write(file, rewrite(new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(file)))));
            }
        }
    }

    static byte[] rewrite(DataInputStream in) throws IOException {
        var bytes = new ByteArrayOutputStream();
        var out = new DataOutputStream(bytes);
        // Copies magic number, minor and major version as one 8-byte block.
        out.writeLong(in.readLong());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indices run from 1 to count minus 1.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            if (tag == 1) {
                String text = in.readUTF();
                // Substring replacement also rewrites names inside descriptors such as
                // Landroid/support/v4/app/Fragment;.
                for (String[] name : NAMES) text = text.replace(name[0], name[1]);
                out.writeUTF(text);
            } else {
                // Payload length by tag, skipped without parsing.
                int size = switch (tag) { case 5, 6 -> 8; case 7, 8, 16, 19, 20 -> 2; case 15 -> 3; default -> 4; };
                i += size == 8 ? 1 : 0; // a long or double takes two slots
                out.write(in.readNBytes(size));
            }
        }
        // Everything after the pool is copied unchanged.
        in.transferTo(out);
        return bytes.toByteArray();
    }
}
