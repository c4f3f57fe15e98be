/*
 * Holds one static handle to the private preferences file named SharedUtil. Backend.login in the
 * tests writes that same file by name, so renaming it here breaks their login.
 */
package com.talvedex.tool.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The values the app keeps in its SharedPreferences, such as the logged-in "userID". The
 * Application sets it up with init before any screen reads it.
 */
public class SharedUtil {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("SharedUtil", Context.MODE_PRIVATE);
    }

    /** The stored value, or null when none is stored under the key. */
    public static String getString(String key) {
        return preferences.getString(key, null);
    }
}
