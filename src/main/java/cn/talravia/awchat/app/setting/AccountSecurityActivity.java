/*
 * Lets the signed-in user see and manage account settings. afterViews reads the current user from
 * ChatManager, shows name and phone, and then fetches the WeChat and QQ binding state into
 * otherAccountInfo. Tapping an unbound WeChat or QQ row starts a platform login, and the
 * activity's onAuthSuccess posts the platform uid to the bind endpoint. Tapping a bound row asks
 * for confirmation, then runs a login whose own listener posts an empty code to unbind. The load,
 * bind and tap handlers all share otherAccountInfo, which decides the row labels. Logout and
 * cancellation each go through a dialog, and a successful cancellation request then opens the
 * logout dialog.
 */
package cn.talravia.awchat.app.setting;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.app.MyApp;
import cn.talravia.awchat.app.login.PasswordResetActivity;
import cn.talravia.awchat.app.main.SplashActivity;
import cn.talravia.awchat.bean.OtherAccountInfo;
import cn.talravia.file.CustomDialog;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.net.base.StatusResult;
import cn.talravia.kit.settings.PrivacySettingActivity;
import cn.talravia.kit.widget.OptionItemView;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.talravia.common.common.BaseDialog;
import com.talravia.common.listener.dialog.DialogListener;
import com.talravia.umeng.LoginPlatform;
import com.talravia.umeng.UmengAuth;
import com.talravia.umeng.UmengLogin;

import java.util.HashMap;
import java.util.Map;

/**
 * Account and security screen: shows name and phone, WeChat and QQ binding state, and links to
 * password, privacy, logout and cancellation. It is also the login callback, so a WeChat or QQ
 * login started here finishes in onAuthSuccess.
 */
public class AccountSecurityActivity extends WfcBaseActivity implements UmengAuth.AuthListener {

    /**
     * Assigned by AccountSecurityActivity_ViewBinding, which reaches these package-private fields
     * directly and sets them back to null in unbind.
     */
    @BindView(R.id.accountItemView)
    OptionItemView accountItemView;
    @BindView(R.id.phoneItemView)
    OptionItemView phoneItemView;
    @BindView(R.id.wxItemView)
    OptionItemView wxItemView;
    @BindView(R.id.qqItemView)
    OptionItemView qqItemView;

    /**
     * Read once in afterViews. When it is null the screen finishes, and copyAccount checks it
     * again before use.
     */
    private UserInfo currentUser;

    /**
     * Null until loadOtherAccountInfo or a bind succeeds. An empty wxId or qqId means that
     * platform is unbound, and bindWechat and bindQq treat a null holder the same way.
     */
    private OtherAccountInfo otherAccountInfo;

    /**
     * Only compared in onActivityResult, where results carrying this code bypass super and
     * UmengLogin.
     */
    private final int backgroundRunRequestCode = 100;

    @Override
    protected int contentLayout() {
        return R.layout.account_security_activity;
    }

    /**
     * 绑定第三方账号
     *
     * @param code     第三方账号id，为空时解绑
     * @param platform 授权平台 1微信，2qq
     */
    private void bindOtherAccount(final String code, final String platform) {
        // Both callbacks hide this dialog again, so it closes on success and on failure.
        showLoadDialog();
        final String url = AppService.apiUrl + "/api/bindOtherAccount";
        Map<String, Object> params = new HashMap<>();
        // code is the platform uid when binding and "" when unbinding. Below, platform "1" is
        // handled as WeChat and any other value as QQ.
        params.put("code", code);
        params.put("platform", platform);
        HttpUtils.post(url, params, new HttpCallback<StatusResult>() {
            @Override
            public void onUiSuccess(StatusResult result) {
                hideLoadDialog();
                if (result.isSuccess()) {
                    showToast("操作成功！");
                    // If the initial load failed or has not returned yet, the holder is still
                    // null, so it is created here before the id is stored.
                    if (otherAccountInfo == null) otherAccountInfo = new OtherAccountInfo();
                    // Example: platform "1" with code "" stores an empty WeChat id and shows 未绑定.
                    // Platform "2" with a uid stores it as the QQ id and shows 已绑定.
                    if (platform.equals("1")) {
                        otherAccountInfo.setWxId(code);
                        wxItemView.setDesc((code.equals("") ? "未绑定" : "已绑定"));
                    } else {
                        otherAccountInfo.setQqId(code);
                        qqItemView.setDesc((code.equals("") ? "未绑定" : "已绑定"));
                    }

                } else {
                    // A non-success status shows the server message and leaves otherAccountInfo
                    // and both labels unchanged.
                    showToast(result.getMessage());
                }
            }

            @Override
            public void onUiFailure(int code, String msg) {
                hideLoadDialog();
                showToast(msg);
            }
        });
    }

    private void requestCancellation() {
        showLoadDialog();
        // Cancellation is sent as a feedback entry of type "1", to the same endpoint
        // FeedBackActivity posts to.
        final String url = AppService.apiUrl + "/feedback/AddFeedback";
        Map<String, Object> map = new HashMap<>();
        map.put("content", "申请注销账号");
        map.put("type", "1");
        HttpUtils.post(url, map, new HttpCallback<Void>() {

            @Override
            public void onUiSuccess(Void unused) {
                hideLoadDialog();
                showToast("账号已注销！");
                // exit only shows the logout confirmation. Settings are reset and the splash
                // screen opened only if the user confirms there.
                exit();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                hideLoadDialog();
                // On failure the user stays on this screen and can send the request again.
                showToast("反馈失败，请稍后重试！");
            }
        });

    }

    /**
     * 授权并解绑第三方账号
     */
    private void authorizeAndBind(final String platform) {
        // Unbinding needs a successful authorization first. Only onAuthSuccess sends the empty code;
        // an error shows a toast and cancel does nothing.
        LoginPlatform loginPlatform = platform.equals("1") ? LoginPlatform.WEIXIN : LoginPlatform.QQ;
        // A separate listener is passed here, so a success unbinds instead of going through the
        // activity's onAuthSuccess, which would bind the uid.
        UmengLogin.login(AccountSecurityActivity.this, loginPlatform, new UmengAuth.AuthListener() {
            @Override
            public void onAuthSuccess(LoginPlatform media, UmengAuth.UserInfo userInfo) {
                // The returned user info is ignored; only the platform is sent, with an empty
                // code.
                bindOtherAccount("", platform);
            }

            @Override
            public void onAuthError(LoginPlatform media, Throwable throwable) {
                showToast("操作失败：" + throwable.getMessage());
            }

            @Override
            public void onAuthCancel(LoginPlatform media) {

            }
        });
    }


    private void loadOtherAccountInfo() {
        showLoadDialog();
        // An empty parameter map is posted, and the reply is parsed as OtherAccountInfo.
        final String url = AppService.apiUrl + "/api/otherAccount";
        Map<String, Object> params = new HashMap<>();
        HttpUtils.post(url, params, new HttpCallback<OtherAccountInfo>() {

            @Override
            public void onUiSuccess(OtherAccountInfo info) {
                hideLoadDialog();
                otherAccountInfo = info;
                // Both ids are compared with equals, so the reply is expected to hold non-null
                // wxId and qqId. An empty string shows 未绑定 and any other value 已绑定.
                wxItemView.setDesc((otherAccountInfo.getWxId().equals("") ? "未绑定" : "已绑定"));
                qqItemView.setDesc((otherAccountInfo.getQqId().equals("") ? "未绑定" : "已绑定"));
            }

            @Override
            public void onUiFailure(int code, String msg) {
                hideLoadDialog();
                showToast(msg);
            }
        });

    }

    @Override
    protected void afterViews() {
        setTitle("账号与安全");
        // Looks up the user for the current id. If none is found the screen closes without showing
        // the rows or loading the binding state.
        currentUser = ChatManager.Instance().getUserInfo(ChatManager.Instance().getUserId(), false);
        if (currentUser != null) {
            accountItemView.setDesc(currentUser.name);
            phoneItemView.setDesc(currentUser.mobile);
            loadOtherAccountInfo();
        } else {
            finish();
        }
    }

    @OnClick(R.id.privacySettingOptionItemView)
    void privacySetting() {
        Intent intent = new Intent(this, PrivacySettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.accountItemView)
    void copyAccount() {
        if (currentUser != null) {
            // Copies the display name, not the user id, to the clipboard.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", currentUser.name);
            clipboard.setPrimaryClip(clip);
            showToast("已复制");
        }
    }

    @OnClick(R.id.changePwd)
    void changePwd() {
        Intent intent = new Intent(this, PasswordResetActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.wxItemView)
    void bindWechat() {
        // Missing info or an empty WeChat id counts as unbound and starts a WeChat login. Its
        // result arrives in onAuthSuccess.
        if (otherAccountInfo == null || otherAccountInfo.getWxId().equals("")) {
            //如果没有绑定，重新登录并进行绑定
            UmengLogin.login(this, LoginPlatform.WEIXIN, this);
        } else {
            // The cancel button carries the 确定 label and the sure button 关闭, so onCancel is the
            // branch that starts unbinding and onConfirm does nothing.
            new CustomDialog.MessageBuilder(this)
                    .setTitleText("系统提示")
                    .setContent("您已绑定微信号，要取消绑定吗？")
                    .setSureText("关闭")
                    .setCancelText("确定")
                    .setCallback(new DialogListener<Object>() {
                        @Override
                        public void onConfirm(BaseDialog dialog, Object result) {

                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            //授权并进行解绑
                            authorizeAndBind("1");
                        }
                    })
                    .show(getSupportFragmentManager());

        }

    }

    @OnClick(R.id.qqItemView)
    void bindQq() {
        // Same flow as bindWechat, with LoginPlatform.QQ and platform "2"; a null otherAccountInfo
        // counts as unbound.
        if (otherAccountInfo == null || otherAccountInfo.getQqId().equals("")) {
            //如果没有绑定，重新登录并进行绑定
            UmengLogin.login(this, LoginPlatform.QQ, this);
        } else {
            // As in bindWechat, the 确定 label sits on the cancel button, and its onCancel starts
            // unbinding.
            new CustomDialog.MessageBuilder(this)
                    .setTitleText("系统提示")
                    .setContent("您已绑定QQ号，要取消绑定吗？")
                    .setSureText("关闭")
                    .setCancelText("确定")
                    .setCallback(new DialogListener<Object>() {
                        @Override
                        public void onConfirm(BaseDialog dialog, Object result) {

                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            //授权QQ并进行解绑
                            authorizeAndBind("2");
                        }
                    })
                    .show(getSupportFragmentManager());

        }
    }

    @OnClick(R.id.exitOptionItemView)
    void exit() {
        new CustomDialog.MessageBuilder(AccountSecurityActivity.this)
                .setTitleText("系统提示")
                .setContent("您确定要退出登录吗？")
                .setCallback(new DialogListener<Object>() {

                    @Override
                    public void onConfirm(BaseDialog dialog, Object result) {
                        // Settings and the analytics account are reset before the splash screen is
                        // launched.
                        MyApp.initSettings();
                        MyApp.resetAnalyticsAccount();

                        Intent intent = new Intent(AccountSecurityActivity.this, SplashActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                        // back cannot return to screens of the logged-out session.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }

                }).show(getSupportFragmentManager());
    }

    @OnClick(R.id.cancellation)
    void cancellation() {
        // Confirm sends the cancellation request; cancel only closes the dialog.
        new CustomDialog.MessageBuilder(AccountSecurityActivity.this)
                .setTitleText("系统提示")
                .setContent("申请通过后，系统将删除账号相关的所有数据，并永久注销畅聊AW账号，您确定要申请注销账号吗？")
                .setCallback(new DialogListener<Object>() {

                    @Override
                    public void onConfirm(BaseDialog dialog, Object result) {
                        requestCancellation();
                    }


                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }

                }).show(getSupportFragmentManager());
    }

    @Override
    public void onAuthError(LoginPlatform platformType, Throwable throwable) {
        // Errors and cancels from logins started by bindWechat and bindQq arrive here. Unbinding
        // logins report to their own listener instead.
        showToast("第三方登录出错：" + throwable.getMessage());
    }

    @Override
    public void onAuthCancel(LoginPlatform platformType) {
        showToast("取消第三方登录");
    }

    @Override
    public void onAuthSuccess(LoginPlatform platformType, UmengAuth.UserInfo userInfo) {
        // Writes the platform user's name, gender, uid and avatar to standard output.
        System.out.println("昵称：" + userInfo.getName() + "\n性别：" + userInfo.getGender() + " id："
                + userInfo.getUid() + "\navtar：" + userInfo.getAvatar());
        // The platform picks the code sent: WEIXIN gives "1" and QQ gives "2". Any other platform
        // is ignored.
        switch (platformType) {
            case WEIXIN:
                bindOtherAccount(userInfo.getUid(), "1");
                break;

            case QQ:
                bindOtherAccount(userInfo.getUid(), "2");
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 100 is handled here. Every other result goes to super and then to
        // UmengLogin, so the WeChat and QQ SDKs receive their login results.
        if (requestCode != backgroundRunRequestCode) {
            super.onActivityResult(requestCode, resultCode, data);
            UmengLogin.onActivityResult(this, requestCode, resultCode, data);
        } else {
            // On RESULT_CANCELED the user is told why running in the background helps.
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "允许畅聊AW后台运行，更能保证消息的实时性", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onResume() {
        // Only delegates to super, so returning to this screen does not reload the binding state.
        super.onResume();
    }
}
