/*
 * Reads and writes string values in the app's private SharedPreferences file OAuth2_sp, which
 * every PrefStore instance shares.
 */
package com.nordatec.oauth2;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class PrefStore {

    private final String prefsName = "OAuth2_sp";
    private SharedPreferences preferences;

    public PrefStore(@NonNull Context context) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        if (null != preferences) {
            return preferences.getString(key, defaultValue);
        }
        return defaultValue;
    }

    public boolean putString(String key, String value) {
        if (null != preferences) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // commit writes synchronously and returns whether the write reached storage; false
            // also comes back when no preferences are held.
            return editor.commit();
        }
        return false;
    }
}
