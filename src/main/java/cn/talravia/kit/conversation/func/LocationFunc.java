/*
 * Adds a location entry to the chat function panel that asks for fine and coarse location access,
 * opens LocationPickerActivity for a result, and sends the picked location as a message.
 * Permission handling is inline: a full grant opens the picker, and any denial shows a dialog that
 * can open the system settings page.
 */
package cn.talravia.kit.conversation.func;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cn.talravia.kit.R;
import cn.talravia.kit.annotation.ExtContextMenuItem;
import cn.talravia.kit.conversation.ext.core.ChatFunction;
import cn.talravia.kit.third.location.LocationPickerActivity;
import cn.talravia.kit.third.location.data.LocationData;
import cn.wildfirechat.model.Conversation;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class LocationFunc extends ChatFunction {

    @Override
    public String getDisplayName(Context context, String singleText) {
        return getTitle(context);
    }

    @Override
    public int getIcon(int single) {
        // A single value of 1 selects the chat-row icon; any other value selects the panel icon.
        return single == 1 ? R.mipmap.ic_chat_location : R.mipmap.ic_func_location;
    }

    @ExtContextMenuItem
    public void requestLocation(View view, Conversation conversation) {
        XXPermissions.with(activity)
                .permission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                .permission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                .request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                // If only one of the two permissions is granted, nothing opens and no dialog is
                // shown.
                if (allGranted) {
                    startActivityForResult(new Intent(activity, LocationPickerActivity.class), 100);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                // Shown on every denial, whether or not the user chose never to ask again.
                new AlertDialog.Builder(activity)
                        .setMessage("此功能需要位置使用权限，请手动赋予权限！")
                        .setIcon(R.mipmap.ic_launcher)
                        .setNeutralButton("去设置", (dialog, which) -> {
                            // Opens the settings page for just the permissions that were denied;
                            // the result is not observed, so the user must tap the entry again
                            // afterwards.
                            XXPermissions.startPermissionActivity(activity, permissions);
                        })
                        .setPositiveButton("取消", (dialog, which) -> dialog.dismiss())
                        .create().show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            messageViewModel.sendLocationMessage(conversation, (LocationData) data.getSerializableExtra("location"));
        }
    }

    @Override
    public int getOrder() {
        return 100;
    }

    @Override
    public String getTitle(Context context) {
        return "位置";
    }
}
