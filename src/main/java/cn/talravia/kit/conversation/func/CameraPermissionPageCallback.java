/*
 * Resumes the camera flow after the user returns from the system permission page.
 */
package cn.talravia.kit.conversation.func;

import android.view.View;

import cn.wildfirechat.model.Conversation;

import com.hjq.permissions.OnPermissionPageCallback;

class CameraPermissionPageCallback implements OnPermissionPageCallback {
    final CameraPermissionCallback permissionCallback;
    final View view;
    final Conversation conversation;
    CameraPermissionPageCallback(CameraPermissionCallback permissionCallback, View view, Conversation conversation){
        this.permissionCallback = permissionCallback;
        this.view = view;
        this.conversation = conversation;
    }
    @Override
    public void onGranted() {
        // Calls takePhoto rather than opening the capture screen directly, so both permissions are
        // checked again before it opens.
        permissionCallback.listener.cameraFunc.takePhoto(view, conversation);
    }

    /**
     * Returning without granting ends the flow silently.
     */
    @Override
    public void onDenied() {

    }
}
