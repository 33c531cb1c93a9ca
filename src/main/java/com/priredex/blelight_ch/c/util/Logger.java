/*
 * Writes to the Android log under one tag, filtered by an on/off switch and a minimum level.
 */
package com.priredex.blelight_ch.c.util;

import android.util.Log;

public class Logger {

    public static String TAG = "QBH";
    public static boolean enabled = true;
    public static int level = 1;
    public static int LEVEL_VERBOSE = 1;
    public static int LEVEL_DEBUG = 2;
    public static int LEVEL_INFO = 3;
    public static int LEVEL_WARN = 4;
    public static int LEVEL_ERROR = 5;

    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void debug(String msg) {
        // Prints only if the message level is at least the set level. At level 2, debug, info and
        // error all print; at level 5 only error does.
        if(isEnabled() && Logger.LEVEL_DEBUG >= level) {
            Log.d(TAG, msg);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void info(String msg) {
        if(isEnabled() && Logger.LEVEL_INFO >= level) {
            Log.i(TAG, msg);
        }
    }

    public static void error(String msg) {
        if(isEnabled() && Logger.LEVEL_ERROR >= level) {
            Log.e(TAG, msg);
        }
    }
}
