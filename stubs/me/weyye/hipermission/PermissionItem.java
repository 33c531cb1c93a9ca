/*
 * Stand-in for HiPermission (me.weyye.hipermission), which no registry reached here serves: one
 * permission the app asks for, with its label and icon.
 */
package me.weyye.hipermission;

public class PermissionItem {
    final String permission;
    final String name;
    final int iconRes;

    public PermissionItem(String permission, String name, int iconRes) {
        this.permission = permission;
        this.name = name;
        this.iconRes = iconRes;
    }
}
