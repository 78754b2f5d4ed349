/*
 * Confirm handler for the storage explanation dialog shown by PermissionHelper.pickImages. It
 * keeps the activity, grid and limit so that, once the user grants storage access, it can call
 * pickImages again with the same arguments. A denial shows a toast and opens the settings page for
 * the denied permissions.
 */
package cn.talravia.kit.util;

import androidx.fragment.app.FragmentActivity;

import com.talravia.common.common.BaseDialog;
import com.talravia.common.listener.dialog.DialogListener;
import com.talravia.common.widget.imggridview.ImageGridView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import android.widget.Toast;

import java.util.List;

class StoragePermissionClickListener implements DialogListener<Object> {

    /**
     * The activity, grid and limit are held only to pass them back to pickImages after the grant.
     */
    final FragmentActivity activity;
    final ImageGridView gridView;
    final int maxSelectable;

    StoragePermissionClickListener(FragmentActivity activity, ImageGridView gridView, int maxSelectable) {
        this.activity = activity;
        this.gridView = gridView;
        this.maxSelectable = maxSelectable;
    }

    @Override
    public void onConfirm(BaseDialog dialog, Object object) {
        XXPermissions.with(activity)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        PermissionHelper.pickImages(activity, gridView, maxSelectable);
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        Toast.makeText(activity, "获取存储权限失败，请手动开启!", Toast.LENGTH_SHORT).show();
                        // Opens XXPermissions' permission page for the denied permissions, so the
                        // user can enable them by hand as the toast asks.
                        XXPermissions.startPermissionActivity(activity, denied);
                    }
                });
    }

    /**
     * Cancelling does nothing, so no images are picked.
     */
    @Override
    public void onCancel(BaseDialog dialog) {

    }
}
