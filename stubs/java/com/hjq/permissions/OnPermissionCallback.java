/* Stand-in for XXPermissions' request callback (not served): the granted part (all = every one asked for), then the
   denied part (never = the system will not ask again, only the settings page can grant it). */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
