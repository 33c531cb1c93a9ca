/*
 * Static wrapper over one private SharedPreferences file. init must run before any get or put, or
 * prefs is still null and the call throws.
 */
package com.priredex.blelight_ch.c.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferenceUtil {

    private static SharedPreferences prefs;

    public static int getInt(String key, int defVal) {
        return prefs.getInt(key, defVal);
    }

    public static String getString(String key, String defVal) {
        return prefs.getString(key, defVal);
    }

    public static boolean getBoolean(String key, boolean defVal) {
        return prefs.getBoolean(key, defVal);
    }

    public static void init(Context context) {
        prefs = context.getSharedPreferences("bluetoothlight", Context.MODE_PRIVATE);
    }

    /**
     * The runtime type of value picks the editor method. For a null or unlisted type nothing
     * matches, so apply commits an empty edit. A Set is cast unchecked and must hold only Strings.
     * apply updates the in-memory values at once and writes to disk in the background.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if(value instanceof String) {
            editor.putString(key, (String) value);
        }
        if(value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        if(value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        if(value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        if(value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        if(value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        }
        editor.apply();
    }
}
