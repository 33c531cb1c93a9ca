/*
 * Stores one private SharedPreferences file, "BleLight", behind static getters and a put that
 * dispatches on the value's type. init must be called before any other method, because pref stays
 * null until then; LightController and LightManager both call it.
 */
package com.priredex.light.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PrefsStore {

    private static SharedPreferences pref;

    public static void init(Context cxt) {
        pref = cxt.getSharedPreferences("BleLight", Context.MODE_PRIVATE);
    }
    public static String getStringPref(String key, String def) {
        return pref.getString(key, def);
    }

    /**
     * Writes value through the branch matching its runtime type and saves with apply(), which
     * writes asynchronously. A null value or one of any other type leaves the file unchanged.
     */
    public static void putPref(String key, Object value) {
        SharedPreferences.Editor editor = pref.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        if (value instanceof Set) {
            editor.putStringSet(key, (Set) value);
        }
        editor.apply();
    }

    public static int getIntPref(String key, int def) {
        return pref.getInt(key, def);
    }
}
