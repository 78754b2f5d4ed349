/*
 * Screen for completing a new account. The user first sets a nickname; on success the nickname
 * panel hides and the password panel shows, and tapping the portrait changes it at any time.
 * afterViews must run first, since it creates the UserViewModel and avatar options that every
 * other step uses, and it closes the screen if the current user is unknown. Nickname and portrait
 * changes go through the view model and are observed with this activity as lifecycle owner; the
 * password is posted to the app server and the screen closes on success.
 */
package cn.talravia.awchat.app.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.file.CustomDialog;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.common.OperateResult;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.user.UserViewModel;
import com.talravia.common.util.DisplayUtils;
import cn.wildfirechat.model.ModifyMyInfoEntry;
import cn.wildfirechat.model.ModifyMyInfoType;
import cn.wildfirechat.model.UserInfo;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.talravia.common.common.BaseDialog;
import com.talravia.common.listener.dialog.DialogListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.entity.LocalMedia;
import cn.talravia.kit.util.PictureSelectorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirstSetActivity extends WfcBaseActivity {
    @BindView(R.id.et_password_reset_code)
    EditText mPasswordView;

    @BindView(R.id.et_password_reset_password)
    EditText mPasswordAgainView;

    @BindView(R.id.btn_password_reset_commit)
    Button mCommitView;

    @BindView(R.id.et_nickname)
    EditText mNickNameView;

    @BindView(R.id.layout_nicker)
    View layoutNicker;

    @BindView(R.id.layout_SetPwd)
    View layoutSetPwd;

    @BindView(R.id.portraitImageView)
    ImageView portraitImageView;

    private UserViewModel userViewModel;
    /**
     * Placeholder, centre-crop and 10dp rounded corners, built in afterViews and used for both the
     * first portrait and later uploads.
     */
    RequestOptions avatarOptions;

    private static final int REQUEST_CODE = 100;
    private UserInfo userInfo;

    @Override
    protected int contentLayout() {
        return R.layout.activity_first_set;
    }

    /**
     * One handler for three views. The commit branch calls SetUserPwd only when both fields are
     * non-empty and equal, without trimming; for example "abc" and "abd" show the mismatch toast.
     */
    @OnClick({R.id.btn_next,  R.id.btn_password_reset_commit, R.id.portraitImageView})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                modifyNickname();
                break;
            case R.id.btn_password_reset_commit://设置初始密码
                if (mPasswordView.getText().toString().equals("")) {
                    showToast("请输入登录密码");
                    break;
                } else if (mPasswordAgainView.getText().toString().equals("")) {
                    showToast("请再次输入登录密码");
                    break;
                } else if (!mPasswordAgainView.getText().toString().equals(mPasswordView.getText().toString())) {
                    showToast("密码输入不一致，请重新输入！");
                    break;
                } else {
                    SetUserPwd();
                }
                break;
            case R.id.portraitImageView:
                chooseAvatar();
                break;
        }
    }

    /**
     * Trims the nickname and rejects a blank one. It then shows an indeterminate progress dialog,
     * which onNicknameModified dismisses.
     */
    private void modifyNickname() {
        String nickname = mNickNameView.getText().toString().trim();
        if (nickname.equals("")) {
            showToast("昵称不能为空！");
            return;
        }

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content("修改中...")
                .progress(true, 100)
                .build();
        dialog.show();

        ModifyMyInfoEntry entry = new ModifyMyInfoEntry(ModifyMyInfoType.Modify_DisplayName, nickname);
        // The observer is tied to this activity, so the result is delivered only while the
        // activity is alive.
        userViewModel.modifyMyInfo(Collections.singletonList(entry)).observe(this, result -> onNicknameModified(dialog, result));
    }

    /**
     * Dismisses the dialog either way; only success moves the screen to the password step.
     */
    private void onNicknameModified(MaterialDialog dialog, OperateResult result) {
        dialog.dismiss();
        if (result.isSuccess()) {
            showToast("设置昵称成功！");
            layoutNicker.setVisibility(View.GONE);
            layoutSetPwd.setVisibility(View.VISIBLE);
        } else {
            showToast("修改失败");
        }
    }

    /**
     * Without storage permission, an explanation dialog comes first. Granting calls this method
     * again, which now passes the check; denying opens the permission settings screen. With
     * permission, a single-image picker opens.
     */
    private void chooseAvatar() {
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
                        public void onConfirm(BaseDialog dialog, Object data) {
                            XXPermissions.with(FirstSetActivity.this).permission(Permission.Group.STORAGE).request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean allGranted) {
                                    chooseAvatar();
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                    FirstSetActivity.this.showToast("获取相机权限失败，请手动开启!");
                                    XXPermissions.startPermissionActivity(FirstSetActivity.this, permissions);
                                }
                            });
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {

                        }
                    })
                    .show(this);
            return;
        }
        PictureSelectorHelper.with(this)
                .selectSingleImage(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // A null or empty pick is ignored.
                        if (result == null || result.size() <= 0) {
                            return;
                        }

                        // Uploads the file at the picked image's real path; the preview changes
                        // only after the upload reports success.
                        userViewModel.updateMyPortrait(result.get(0).getRealPath())
                                .observe(FirstSetActivity.this, uploadResult -> setAvatar(result, uploadResult));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * On success, shows the local file rather than a server copy, with the same avatarOptions; on
     * failure, the toast shows the error code.
     */
    private void setAvatar(ArrayList<LocalMedia> selectList, OperateResult uploadResult) {
        if (uploadResult.isSuccess()) {
            Glide.with(this)
                    .load(selectList.get(0).getRealPath())
                    .apply(avatarOptions)
                    .into(portraitImageView);
            showToast("设置头像成功");
        } else {
            showToast("更新头像失败：" + uploadResult.getErrorCode());
        }
    }

    /**
     * Sends the confirmation field as newPwd to apiUrl plus /api/setpwd. The loading dialog is
     * hidden on both outcomes, and only success closes the screen.
     */
    private void SetUserPwd() {
        showLoadDialog();

        String url = AppService.apiUrl+"/api/setpwd";

        Map<String, Object> obj = new HashMap<>();
        obj.put("newPwd", mPasswordAgainView.getText().toString());
        HttpUtils.request(url, obj, new HttpCallback<String>() {
            @Override
            public void onUiSuccess(final String msg) {
                hideLoadDialog();
                showToast("设置成功！");
                finish();
            }

            @Override
            public void onUiFailure(int code, final String msg) {
                hideLoadDialog();
                showToast("设置失败：" + msg);
            }
        });
    }

    /**
     * If the user is null it toasts and finishes, leaving avatarOptions unset. Otherwise it fills
     * in the nickname and loads the current portrait.
     */
    @Override
    protected void afterViews() {
        setTitle("信息完善");
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        userInfo = userViewModel.getUserInfo(userViewModel.getUserId(), false);
        if (userInfo == null) {
            Toast.makeText(this, "用户不存在", Toast.LENGTH_SHORT).show();
            finish();
        }else {
            avatarOptions = new RequestOptions().placeholder(R.mipmap.avatar_def).transform(new CenterCrop(), new RoundedCorners(DisplayUtils.dp2px(this, 10)));
            mNickNameView.setText(userInfo.displayName);
            Glide.with(this)
                    .load(userInfo.portrait)
                    .apply(avatarOptions)
                    .into(portraitImageView);
        }
    }

}
