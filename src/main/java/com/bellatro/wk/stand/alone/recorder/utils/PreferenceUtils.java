/*
 * Reads and writes strings and booleans in a named, app-private SharedPreferences file, returning
 * the caller's default when a key is absent. Writes use commit, so they reach storage before the
 * method returns, on the calling thread.
 */
package com.bellatro.wk.stand.alone.recorder.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static SharedPreferences getPrefs(Context ctx, String name) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String name, String key, String defaultValue) {
        SharedPreferences prefs = getPrefs(ctx, name);
        if (prefs == null) return defaultValue;
        return prefs.getString(key, defaultValue);
    }

    /**
     * keys and values pair by index and go into one commit; a pair with a null key or value is
     * skipped, and values must be at least as long as keys.
     */
    public static void putStrings(Context ctx, String name, String[] keys, String[] values) {
        if (ctx == null || keys == null || values == null) return;
        SharedPreferences prefs = getPrefs(ctx, name);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) return;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == null || values[i] == null) continue;
            editor.putString(keys[i], values[i]);
        }
        editor.commit();
    }

    public static boolean getBoolean(Context ctx, String name, String key, boolean defaultValue) {
        SharedPreferences prefs = getPrefs(ctx, name);
        if (prefs == null) return defaultValue;
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context ctx, String name, String key, boolean value) {
        SharedPreferences prefs = getPrefs(ctx, name);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
