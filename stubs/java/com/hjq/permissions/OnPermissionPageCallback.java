/* Stand-in for XXPermissions' settings-page callback (not served): on return, whether the permissions are now granted. */
package com.hjq.permissions;

public interface OnPermissionPageCallback {
    void onGranted();

    void onDenied();
}
