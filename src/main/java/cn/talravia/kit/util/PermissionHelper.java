/*
 * Gates two features behind runtime permissions using XXPermissions. Each method first checks the
 * permission, and when it is missing shows a CustomDialog that explains it; the system request
 * starts only when the user confirms. For image picking, the confirm handler is
 * StoragePermissionClickListener, which calls pickImages again after the grant, so the picker
 * opens without further action by the caller.
 */
package cn.talravia.kit.util;

import androidx.fragment.app.FragmentActivity;

import cn.talravia.file.CustomDialog;
import cn.talravia.kit.R;

import com.talravia.common.common.BaseDialog;
import com.talravia.common.listener.dialog.DialogListener;
import com.talravia.common.widget.imggridview.ImageGridView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Returns true only when the calendar group is already granted. Otherwise it shows the
     * explanation dialog and returns false at once, before the user answers. The grant and deny
     * callbacks do nothing, so a caller learns the outcome only by checking again later.
     */
    public static boolean checkCalendarPermission(FragmentActivity activity) {
        if (!XXPermissions.isGranted(activity, Permission.Group.CALENDAR)) {
            new CustomDialog.MessageBuilder(activity)
                    .setContent("使用日程过程中需要用到访问日历权限，没有该权限所有事件将不会提醒，请同意")
                    .setTitleResId(R.string.tip)
                    .setCallback(new DialogListener<Object>() {
                        @Override
                        public void onConfirm(BaseDialog dialog, Object object) {
                            XXPermissions.with(activity)
                                    .permission(Permission.Group.CALENDAR)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> granted, boolean all) {

                                        }

                                        @Override
                                        public void onDenied(List<String> denied, boolean never) {
                                        }
                                    });
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {

                        }

                    }).show(activity.getSupportFragmentManager());
            return false;
        }
        return true;
    }

    /**
     * Adds up to maxSelectable picked images to gridView. Without storage permission it shows the
     * dialog and returns, and the listener re-enters this method once permission is granted.
     */
    public static void pickImages(FragmentActivity activity, ImageGridView gridView, int maxSelectable) {
        if (!XXPermissions.isGranted(activity, Permission.Group.STORAGE)) {
            new CustomDialog.MessageBuilder(activity, true)
                    .setTitleResId(R.string.permissions_use_desc)
                    .setContentResId(R.string.storage_use_desc)
                    .setSureText("去授权")
                    .setSureColor(R.color.red)
                    .setCancelText("取消")
                    .setCancelColor(R.color.text_color_hint)
                    .setCallback(new StoragePermissionClickListener(activity, gridView, maxSelectable))
                    .show(activity);
            return;
        }
        PictureSelectorHelper.with(activity)
                .selectImages(maxSelectable, new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // A null or empty result adds nothing; each chosen item is added by its
                        // real file path.
                        if (result != null && result.size() > 0) {
                            for (LocalMedia media : result) {
                                gridView.addItem(media.getRealPath());
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
