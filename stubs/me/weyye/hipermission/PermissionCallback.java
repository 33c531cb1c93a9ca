/*
 * Stand-in for HiPermission (me.weyye.hipermission), which no registry reached here serves: what a
 * permission check reports.
 */
package me.weyye.hipermission;

public interface PermissionCallback {
    void onClose();

    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
