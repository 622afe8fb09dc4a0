/*
 * Keeps the app's settings in one private SharedPreferences file, fetched again through the
 * application context on every call. put chooses the typed setter from the runtime class of the
 * value and applies the change. get first checks that the key exists, then reads with the getter
 * that matches the class of the default and casts the result to the caller's type.
 */
package com.brarolia.hyxc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarolia.hyxc.app.AMTApplication;

/**
 * The app's settings in one SharedPreferences file. A value is read back as the type of the
 * default given; a missing key gives the default.
 */
public class SpUtils {
    private static final String FILE = "hyxc_settings";

    private static SharedPreferences prefs() {
        return AMTApplication.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Boolean, Integer and Long keep their type and null deletes the key. Anything else, such as a
     * Float, is stored as its toString text: 1.5f becomes "1.5" and must be read back with a
     * String default.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // apply writes in the background and reports no failure, but later reads in this process
        // see the new value at once.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        SharedPreferences prefs = prefs();
        // A missing key returns the default unchanged, whatever its type, including null.
        if (!prefs.contains(key)) {
            return defaultValue;
        }
        Object value;
        if (defaultValue instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = prefs.getLong(key, (Long) defaultValue);
        } else {
            // Any default that is not a Boolean, Integer or Long, null included, is read as a
            // String.
            value = prefs.getString(key, (String) defaultValue);
        }
        return (T) value;
    }
}
