package com.priredex.blelight_ch.c.serial;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * The versionName of this app's package, or "" when the package manager does not know it.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
