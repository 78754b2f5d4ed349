/*
 * Shows the signed-in user's avatar, nickname and account name, and lets the user view or replace
 * the avatar and open the nickname editor. Profile data is read from ChatManager when the views
 * are ready, and the nickname is read again on every resume, so changes made in the name screen
 * appear on return. Tapping the avatar opens a two-item chooser. Picking a new image first makes
 * sure storage permission is granted, then uploads the chosen file through UserViewModel and shows
 * it locally once the upload succeeds. The shared avatarRequestOptions is built in loadUserInfo
 * before any avatar load.
 */
package cn.talravia.awchat.app.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import cn.talravia.awchat.R;
import cn.talravia.file.CustomDialog;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.mm.MMPreviewActivity;
import cn.talravia.kit.user.ChangeMyNameActivity;
import cn.talravia.kit.user.UserViewModel;
import cn.talravia.kit.widget.OptionItemView;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.talravia.common.common.BaseDialog;
import com.talravia.common.listener.dialog.DialogListener;
import com.talravia.common.util.DisplayUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.entity.LocalMedia;
import cn.talravia.kit.util.PictureSelectorHelper;

import java.util.ArrayList;
import java.util.List;

public final class MyInfoActivity extends WfcBaseActivity {

    @BindView(R.id.portraitImageView)
    ImageView portraitImageView;
    @BindView(R.id.nickerOptionItemView)
    OptionItemView nicker;
    @BindView(R.id.accountOptionItemView)
    OptionItemView account;

    /**
     * Current user's profile; loadUserInfo closes the screen when it is missing, and onResume
     * replaces it with a fresh copy.
     */
    private UserInfo userInfo;
    /**
     * Placeholder plus centre-crop and 10dp rounded corners, reused for the upload preview so both
     * loads look the same.
     */
    private RequestOptions avatarRequestOptions;
    private UserViewModel userViewModel;

    private void showAvatarChoiceDialog() {
        // The array order fixes the indices that onAvatarChoiceClick switches on: 0 previews, 1
        // picks.
        String choiceItems[] = new String[]{"查看头像", "选择头像"};
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setItems(choiceItems, (dialog, which) -> {
            onAvatarChoiceClick(dialog, which);
        });
        dialogBuilder.show();
    }

    private void pickAvatar() {
        // Without storage permission an explanation dialog comes first, and the system request is
        // made only after the user taps its confirm button.
        if (!XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
            new CustomDialog.MessageBuilder(this, true)
                    .setTitleResId(R.string.permissions_use_desc)
                    .setContentResId(R.string.storage_use_desc)
                    .setSureText("去授权")
                    .setSureColor(R.color.red)
                    .setCancelText("取消")
                    .setCancelColor(R.color.text_color_hint)
                    .setCallback(new DialogListener<Object>() {
                        @Override
                        public void onConfirm(BaseDialog dialog, Object o) {
                            XXPermissions.with(MyInfoActivity.this)
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean allGranted) {
                                            // Calls itself again so the permission check passes
                                            // this time and the image picker opens.
                                            pickAvatar();
                                        }
                                        @Override
                                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                            showToast("获取相机权限失败，请手动开启!");
                                            // On denial the user is sent to the permission
                                            // settings page to enable it by hand.
                                            XXPermissions.startPermissionActivity(MyInfoActivity.this, permissions);
                                        }
                                    });
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {

                        }
                    })
                    .show(this);
        } else {
            PictureSelectorHelper.with(this)
                    .selectSingleImage(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            // A null or empty selection is ignored, and only the first item is
                            // used.
                            if (result != null && result.size() > 0) {
                                // Observed with this activity as lifecycle owner. On success the
                                // local file is shown at once rather than reloading the remote
                                // portrait; on failure a toast shows the error code.
                                userViewModel.updateMyPortrait(result.get(0).getRealPath()).observe(MyInfoActivity.this, operateResult -> {
                                    if (operateResult.isSuccess()) {
                                        Glide.with(MyInfoActivity.this).load(result.get(0).getRealPath()).apply(avatarRequestOptions).into(portraitImageView);
                                        Toast.makeText(MyInfoActivity.this, "更新头像成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(MyInfoActivity.this, "更新头像失败: " + operateResult.getErrorCode(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    private void onAvatarChoiceClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // Opens the preview screen for the portrait address held in userInfo.
                MMPreviewActivity.previewImage(this, userInfo.portrait,false);
                break;
            case 1:
                pickAvatar();
                break;
            default:
                break;
        }
    }

    protected void loadUserInfo() {
        // The view model must exist before pickAvatar runs, because the upload goes through it.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        String myUserId = ChatManager.Instance().getUserId();
        userInfo = ChatManager.Instance().getUserInfo(myUserId, false);
        // Without a profile there is nothing to show, so the screen closes; the return also skips
        // building avatarRequestOptions.
        if (userInfo == null) {
            finish();
            return;
        }

        avatarRequestOptions = new RequestOptions()
                .placeholder(R.mipmap.avatar_def)
                .transform(new CenterCrop(), new RoundedCorners(DisplayUtils.dp2px(this, 10)));

        Glide.with(this)
                .load(userInfo.portrait)
                .apply(avatarRequestOptions)
                .into(portraitImageView);
        nicker.setDesc(userInfo.displayName);
        // The nickname row shows displayName and the account row shows name; only the nickname is
        // refreshed later in onResume.
        account.setDesc(userInfo.name);
    }

    @Override
    protected void afterViews() {
        tv_title.setText("我的信息");
        tv_right.setText("提交");
        // The submit button is hidden, so each change here takes effect through its own action.
        tv_right.setVisibility(View.GONE);
        loadUserInfo();
    }

    @OnClick({R.id.portraitImageView, R.id.nickerOptionItemView, R.id.layout_avatar})
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the image and its surrounding layout open the same chooser.
            case R.id.portraitImageView:
            case R.id.layout_avatar:
                showAvatarChoiceDialog();
                break;
            case R.id.nickerOptionItemView:
                // The name is changed in another screen, and onResume shows the result when the
                // user comes back.
                startActivity(new Intent(this, ChangeMyNameActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String myUserId = ChatManager.Instance().getUserId();
        userInfo = ChatManager.Instance().getUserInfo(myUserId, false);
        // Checked for null because this path does not close the screen when the profile is
        // missing.
        if (userInfo != null) {
            nicker.setDesc(userInfo.displayName);
        }
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_myinfo;
    }
}
