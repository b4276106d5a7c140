/*
 * Stores profile strings in the filmywood_profile file, which is separate from
 * SharedPreferenceManager's, under each Key constant's name; for example, Key.email is stored
 * under "email". Writes use apply, so they return before reaching disk.
 */
package com.app.filmywood.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's saved profile fields, one preference per Key.
 */
public class SharedPreferencesUtility {
    /**
     * Renaming a constant changes its stored key, so values saved under the old name are no longer
     * found.
     */
    public enum Key { id, name, email, mobile, password, ticket_bookd }

    private final SharedPreferences prefs;

    private SharedPreferencesUtility(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("filmywood_profile", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtility getInstance(Context context) {
        return new SharedPreferencesUtility(context);
    }

    public String getString(Key key, String defaultValue) {
        return prefs.getString(key.name(), defaultValue);
    }

    public void put(Key key, String value) {
        prefs.edit().putString(key.name(), value).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
