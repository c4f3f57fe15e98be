/*
 * Writes a bitmap at JPEG quality 100 into the app's external pictures directory, naming the file
 * after the current millisecond.
 */
package com.torvetec.addfriends.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCardUtil {

    /** Writes the image as a JPEG under the app's pictures folder; its path, or null when it fails. */
    public static String savePhotoToSD(Bitmap bitmap, Context context) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The path comes back only when compress succeeds. Try-with-resources closes the
            // stream in every case, and an IOException while opening or writing gives null.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
