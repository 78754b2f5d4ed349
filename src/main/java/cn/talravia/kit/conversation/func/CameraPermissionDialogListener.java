/*
 * Carries the camera request context into the explanation dialog and, on confirm, asks for the
 * permissions through XXPermissions.
 */
package cn.talravia.kit.conversation.func;

import android.view.View;

import cn.wildfirechat.model.Conversation;

import com.talravia.common.common.BaseDialog;
import com.talravia.common.listener.dialog.DialogListener;
import com.hjq.permissions.XXPermissions;

class CameraPermissionDialogListener implements DialogListener<Object> {
    /**
     * These four fields are read later by CameraPermissionCallback to retry takePhoto with the
     * same view and conversation.
     */
    final CameraFunc cameraFunc;
    final String[] permissions;
    final View view;
    final Conversation conversation;

    CameraPermissionDialogListener(CameraFunc cameraFunc, String[] permissions, View view, Conversation conversation) {
        this.cameraFunc = cameraFunc;
        this.permissions = permissions;
        this.view = view;
        this.conversation = conversation;
    }

    @Override
    public void onConfirm(BaseDialog baseDialog, Object object) {
        XXPermissions.with(cameraFunc.activity).permission(permissions).request(new CameraPermissionCallback(this));
    }

    /**
     * Cancelling drops the request; no capture screen opens.
     */
    @Override
    public void onCancel(BaseDialog baseDialog) {
    }
}
