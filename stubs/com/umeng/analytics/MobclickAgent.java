/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), an analytics service that no registry
 * reached here serves: the four calls this app makes, reporting nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
