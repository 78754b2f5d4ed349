/*
 * Handles the result of the camera and audio permission request started from the explanation
 * dialog. A full grant reenters CameraFunc.takePhoto, a partial grant offers a retry, and a
 * permanent denial offers the system permission page, whose result goes to
 * CameraPermissionPageCallback.
 */
package cn.talravia.kit.conversation.func;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cn.talravia.kit.R;
import cn.wildfirechat.model.Conversation;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

class CameraPermissionCallback implements OnPermissionCallback {
    /**
     * Gives access to the CameraFunc, view and conversation captured when the dialog was built.
     */
    final CameraPermissionDialogListener listener;
    CameraPermissionCallback(CameraPermissionDialogListener listener){
        this.listener = listener;
    }

    @Override
    public void onGranted(List<String> permissions, boolean allGranted) {
        // takePhoto runs its permission check again, so this path reaches the camera only if both
        // permissions are now held.
        if (allGranted){
            listener.cameraFunc.takePhoto(listener.view, listener.conversation);
        }else {
            new AlertDialog.Builder(listener.cameraFunc.activity)
                    .setTitle(R.string.tip)
                    .setMessage("没有权限将无法进行拍摄")
                    .setNegativeButton("确定", (dialog, which) -> retryTakePhoto(listener.view, listener.conversation, dialog, which))
                    .setPositiveButton("取消", null).show();
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
        // A denial that can still be asked again shows nothing; only a permanent denial offers the
        // settings page.
        if (doNotAskAgain){
            new AlertDialog.Builder(listener.cameraFunc.activity)
                    .setTitle(R.string.tip)
                    .setMessage("录音、拍照权限被永久拒绝了，无法进行拍摄，请打开权限后再试")
                    .setNegativeButton("手动打开", (dialog, which) -> openPermissionSettings(permissions, listener.view, listener.conversation, dialog, which))
                    .setPositiveButton("取消", null).show();
        }
    }

    private void openPermissionSettings(List<String> permissions, View view, Conversation conversation,
                                        DialogInterface dialog, int which) {
        XXPermissions.startPermissionActivity(listener.cameraFunc.activity, permissions,
                new CameraPermissionPageCallback(this, view, conversation));
    }

    private void retryTakePhoto(View view, Conversation conversation, DialogInterface dialog, int which) {
        listener.cameraFunc.takePhoto(view, conversation);
    }
}
