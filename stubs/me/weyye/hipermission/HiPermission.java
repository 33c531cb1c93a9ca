/*
 * Stand-in for HiPermission (me.weyye.hipermission), which no registry reached here serves. It
 * reads the context's permission state, reports each item granted or denied, finishes when all are
 * granted, and otherwise asks the activity for the missing ones; it shows no dialog of its own.
 */
package me.weyye.hipermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {
    private static final int REQUEST_CODE = 0x6850;
    private final Context context;
    private List<PermissionItem> permissions = new ArrayList<>();

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public HiPermission title(String title) {
        return this;
    }

    public HiPermission msg(String msg) {
        return this;
    }

    public HiPermission filterColor(int color) {
        return this;
    }

    public HiPermission style(int style) {
        return this;
    }

    public HiPermission permissions(List<PermissionItem> items) {
        permissions = items;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i).permission;
            if (checkPermission(context, permission)) {
                callback.onGuarantee(permission, i);
            } else {
                callback.onDeny(permission, i);
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onFinish();
        } else if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
