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
import cn.talravia.kit.util.ui.DisplayUtils;
import cn.wildfirechat.model.ModifyMyInfoEntry;
import cn.wildfirechat.model.ModifyMyInfoType;
import cn.wildfirechat.model.UserInfo;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.resource.bitmap.j_2;
import com.bumptech.glide.load.resource.bitmap.x;
import com.bumptech.glide.v.g_2;
import com.talravia.common.common.BaseDialog;
import com.talravia.common.dialog.CommonDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.e.c0;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.other.i_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirstSetActivity extends WfcBaseActivity {
    @BindView(R.id.et_password_reset_code)
    EditText mCodeView;

    @BindView(R.id.et_password_reset_password)
    EditText mPasswordView;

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
    g_2 avatarOptions;

    private static final int REQUEST_CODE = 100;
    private UserInfo userInfo;

    @Override
    protected int contentLayout() {
        return R.layout.activity_first_set;
    }

    @OnClick({R.id.btn_next,  R.id.btn_password_reset_commit, R.id.portraitImageView})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                modifyNickname();
                break;
            case R.id.btn_password_reset_commit://设置初始密码
                if (mCodeView.getText().toString().equals("")) {
                    showToast("请输入登录密码");
                    break;
                } else if (mPasswordView.getText().toString().equals("")) {
                    showToast("请再次输入登录密码");
                    break;
                } else if (!mPasswordView.getText().toString().equals(mCodeView.getText().toString())) {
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
        userViewModel.modifyMyInfo(Collections.singletonList(entry)).observe(this, result -> onNicknameModified(dialog, result));
    }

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

    private void chooseAvatar() {
        if (!XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
            new CustomDialog.MessageBuilder(this, true)
                    .setTitleResId(R.string.permissions_use_desc)
                    .setContentResId(R.string.storage_use_desc)
                    .setSureText("去授权")
                    .setSureColor(R.color.red)
                    .setCancelText("取消")
                    .setCancelColor(R.color.text_color_hint)
                    .setCallback(new CommonDialog.OnListener() {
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
        i_2.d(this)
                .f(new c0<LocalMedia>() {
                    @Override
                    public void a(ArrayList<LocalMedia> result) {
                        if (result == null || result.size() <= 0) {
                            return;
                        }

                        userViewModel.updateMyPortrait(result.get(0).s())
                                .observe(FirstSetActivity.this, uploadResult -> setAvatar(result, uploadResult));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void setAvatar(ArrayList<LocalMedia> selectList, OperateResult uploadResult) {
        if (uploadResult.isSuccess()) {
            f_2.G(this)
                    .load(selectList.get(0).s())
                    .k(avatarOptions)
                    .z(portraitImageView);
            showToast("设置头像成功");
        } else {
            showToast("更新头像失败：" + uploadResult.getErrorCode());
        }
    }

    private void SetUserPwd() {
        showLoadDialog();

        String url = AppService.apiUrl+"/api/setpwd";

        Map<String, Object> obj = new HashMap<>();
        obj.put("newPwd", mPasswordView.getText().toString());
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

    @Override
    protected void afterViews() {
        setTitle("信息完善");
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        userInfo = userViewModel.getUserInfo(userViewModel.getUserId(), false);
        if (userInfo == null) {
            Toast.makeText(this, "用户不存在", Toast.LENGTH_SHORT).show();
            finish();
        }else {
            avatarOptions = new g_2().H0(R.mipmap.avatar_def).f1(new j_2(), new x(DisplayUtils.dpToPx(this, 10)));
            mNickNameView.setText(userInfo.displayName);
            f_2.G(this)
                    .load(userInfo.portrait)
                    .k(avatarOptions)
                    .z(portraitImageView);
        }
    }

}
