/*
 * Adds a camera entry to the chat function panel that captures a photo or video and sends it into
 * the conversation. takePhoto checks camera and audio permission first. Without them, a dialog
 * hands off to CameraPermissionDialogListener, and the permission callbacks in this package call
 * takePhoto again once access is granted. With them, it launches TakePhotoActivity for a result,
 * and onActivityResult turns the returned file path into an image or video message.
 */
package cn.talravia.kit.conversation.func;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.talravia.file.CustomDialog;
import cn.talravia.kit.R;
import cn.talravia.kit.annotation.ExtContextMenuItem;
import cn.talravia.kit.conversation.ext.core.ChatFunction;
import cn.talravia.kit.third.utils.ImageUtils;
import cn.talravia.kit.mm.TakePhotoActivity;
import cn.wildfirechat.message.TypingMessageContent;
import cn.wildfirechat.model.Conversation;

import com.hjq.permissions.XXPermissions;

import java.io.File;

public class CameraFunc extends ChatFunction {

    @Override
    public String getDisplayName(Context context, String singleText) {
        return getTitle(context);
    }

    @Override
    public int getIcon(int single) {
        // A single value of 1 selects the chat-row icon; any other value selects the
        // function-panel icon.
        return single == 1 ? R.mipmap.ic_chat_video : R.mipmap.ic_func_shot;
    }

    @ExtContextMenuItem
    public void takePhoto(View view, Conversation conversation) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Both camera and audio must already be granted; missing either one routes through the
        // explanation dialog instead of the camera.
        if (!XXPermissions.isGranted(activity, permissions)) {
            new CustomDialog.MessageBuilder(activity, true)
                    .setTitleResId(R.string.permissions_use_desc)
                    .setContentResId(R.string.camera_audio_use_desc)
                    .setSureText("去授权").setSureColor(R.color.red).setCancelText("取消")
                    .setCancelColor(R.color.text_color_hint).setCallback(
                    new CameraPermissionDialogListener(this, permissions, view, conversation))
                    .show(activity);
        } else {
            startActivityForResult(new Intent(activity, TakePhotoActivity.class), 100);
            // Sends a TypingMessageContent built with 2 to the conversation as soon as the capture
            // screen opens, before any media exists.
            messageViewModel.sendMessage(conversation, new TypingMessageContent(2));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("path");
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(activity, "拍照错误, 请向我们反馈", Toast.LENGTH_SHORT).show();
                return;
            }
            // A missing take_photo extra counts as a photo; only an explicit false sends the file
            // as a video.
            boolean takePhoto = data.getBooleanExtra("take_photo", true);
            if (takePhoto) {
                messageViewModel.sendImageMessage(conversation, ImageUtils.genThumbnail(path), new File(path));
            } else {
                messageViewModel.sendVideoMessage(conversation, new File(path));
            }
        }
    }

    @Override
    public int getOrder() {
        return 100;
    }

    @Override
    public String getTitle(Context context) {
        return "拍摄";
    }
}
