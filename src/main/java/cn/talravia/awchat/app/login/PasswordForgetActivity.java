/*
 * Lets a user reset a password by phone in two stages on one screen. First an SMS code is
 * requested behind a block-puzzle captcha, whose CaptchaCallback calls sendAuthCode with the
 * token; the phone and code are then checked through AppService.smsLogin, whose LoginResult is
 * kept and which swaps the account layout for the password layout. The new password is posted to
 * the setpwd API, and only when that reply carries code 0 is the stored login saved and
 * MainActivity started as a fresh task. The layout swap means SetUserPwd is reachable only after a
 * successful code check has filled loginResult.
 */
package cn.talravia.awchat.app.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.app.MyApp;
import cn.talravia.awchat.app.login.model.LoginResult;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.awchat.captcha.BlockPuzzleDialog;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号忘记密码的页面
 */
public final class PasswordForgetActivity extends WfcBaseActivity {

    @BindView(R.id.et_password_forget_phone)
    EditText mPhoneView;

    @BindView(R.id.et_password_forget_code)
    EditText mCodeView;

    @BindView(R.id.btn_next)
    Button mNextView;

    @BindView(R.id.layout_account)
    View layoutAccount;

    @BindView(R.id.layout_password)
    View layoutPassword;

    @BindView(R.id.et_password)
    EditText mPasswordView;

    @BindView(R.id.et_password_new)
    EditText mNewPasswordView;

    @BindView(R.id.btn_password_forget_commit)
    Button mCommitView;

    @BindView(R.id.requestAuthCodeButton)
    TextView requestAuthCodeButton;

    /**
     * Filled by a successful smsLogin in verifyAuthCode; SetUserPwd uses its user id and token to
     * log in after the password is set.
     */
    private LoginResult loginResult;

    private void showCaptchaDialog() {
        new BlockPuzzleDialog(this).setCaptchaListener(new CaptchaCallback(this)).show();
    }

    @Override
    protected int contentLayout(){
        return R.layout.activity_password_forget;
    }

    @Override
    protected void afterViews() {
        setTitle("找回密码");
    }

    @OnClick(R.id.btn_next)
    void next() {
        // Waits for the app service before verifying, without the isServiceInitialized check used
        // by SetUserPwd.
        MyApp.connectServiceThen(new Runnable() {
            @Override
            public void run() {
                verifyAuthCode();
            }
        });
    }

    private void verifyAuthCode() {
        String phone = mPhoneView.getText().toString().trim();
        final String code = mCodeView.getText().toString().trim();

        // 手机号验证
        if (phone.length() != 11) {
            showToast("手机号输入不正确");
            return;
        }

        // 验证码校验
        if (code.length() < 4) {
            showToast("请输入验证码");
            return;
        }

        // Disabled to block a second verification while this one runs; only the failure path
        // enables it again, since success hides this layout.
        mNextView.setEnabled(false);

        // 初始化进度框
        MaterialDialog dialog =new MaterialDialog.Builder(this)
                .content("验证中...")
                // 无限进度条
                .progress(true,100)
                .cancelable(false)
                .build();
        dialog.show();
        AppService.getInstance().smsLogin(phone,code, "", "", "", "",new AppService.LoginCallback() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if(isFinishing()){
                    return;
                }
                dialog.dismiss();
                // Saved before the layouts swap so the password stage has the user id and token it
                // needs.
                PasswordForgetActivity.this.loginResult=loginResult;
                layoutAccount.setVisibility(View.GONE);
                layoutPassword.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if(isFinishing()){
                    return;
                }
                showToast("验证失败： "+message);
                dialog.dismiss();
                mNextView.setEnabled(true);
            }
        });

    }

    @OnClick(R.id.requestAuthCodeButton)
    void requestAuthCode(){
        // This check uses the untrimmed text, unlike verifyAuthCode, so surrounding spaces make
        // the length test fail.
        if (mPhoneView.getText().toString().length() != 11) {
            showToast("手机号输入不正确");
            return;
        }
        MyApp.connectServiceThen(() -> this.showCaptchaDialog());
    }

    /**
     * Called by CaptchaCallback with the captcha token; the button is locked before the request is
     * sent so it cannot be tapped again during the countdown.
     */
    final void sendAuthCode(String captcha) {
        requestAuthCodeButton.setEnabled(false);
        requestAuthCodeButton.setTextColor(getResources().getColor(R.color.gray));
        // 倒计时2分钟
        Runnable enableButtonTask = new Runnable() {
            @Override
            public void run() {
                if(isFinishing()){
                    return;
                }
                requestAuthCodeButton.setEnabled(true);
                requestAuthCodeButton.setTextColor(getResources().getColor(R.color.button));
            }
        };
        // 60_000 * 2 = 120000 ms, the two-minute wait before the button is enabled again.
        requestAuthCodeButton.postDelayed(enableButtonTask, 60_000*2);
        Toast.makeText(this,"请求验证码...",Toast.LENGTH_SHORT).show();
        String phone = mPhoneView.getText().toString().trim();

        AppService.getInstance().requestAuthCode(phone, captcha, new AppService.SendCodeCallback() {
            @Override
            public void onSendSuccess() {
                // The button stays greyed out on success; enableButtonTask re-enables it when the
                // two minutes run out.
                requestAuthCodeButton.setEnabled(false);
                requestAuthCodeButton.setTextColor(getResources().getColor(R.color.gray));
                Toast.makeText(PasswordForgetActivity.this,"发送验证码成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSendFailure(int errCode, String message) {
                Toast.makeText(PasswordForgetActivity.this,message,Toast.LENGTH_SHORT).show();
                // On failure the pending countdown is cancelled and the task runs at once, so the
                // user can retry straight away.
                requestAuthCodeButton.removeCallbacks(enableButtonTask);
                enableButtonTask.run();

            }


        });
    }

    /**
     * Run after the service connects: hides the waiting dialog and runs the whole password check
     * again.
     */
    private void resumeSetPassword(){
        hideLoadDialog();
        SetUserPwd();

    }


    @OnClick(R.id.btn_password_forget_commit)
    void SetUserPwd() {
        if (!MyApp.isServiceInitialized()) {
            showLoadDialog();
            MyApp.connectServiceThen(() -> this.resumeSetPassword());
            return;
        }


        // 密码校验
        if (mPasswordView.getText().toString().length() < 8) {
            showToast("密码不能少于8位");
            return;
        }
        if (!mPasswordView.getText().toString().equals(mNewPasswordView.getText().toString())) {
            showToast("密码不一致，请重新输入");
            return;
        }

        showLoadDialog();

        String url = AppService.apiUrl + "/api/setpwd";

        Map<String, Object> params = new HashMap<>();
        // Only the new password is sent; no token or phone is added to the request here.
        params.put("newPwd", mPasswordView.getText().toString());


        HttpUtils.post(url, params , new HttpCallback<String>() {
            @Override
            public void onUiSuccess(String json) {
                System.out.println("设置情况：" + json);
                Gson gson = new Gson();
                JsonObject resultObj = gson.fromJson(json, JsonObject.class);
                // The reply is parsed as a JSON object whose integer "code" field decides the
                // outcome: 0 means success, anything else shows the "message" field.
                int code = resultObj.get("code").getAsInt();
                if (code == 0) {
                    hideLoadDialog();
                    showToast("设置成功！");
                    // The login is saved only after the password change succeeds, using the result
                    // kept from the SMS verification step.
                    MyApp.saveLogin(loginResult.getUserId(), loginResult.getToken());
                    MyApp.reportUserLogin();

                    Intent intent = new Intent(PasswordForgetActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                    finish();
                } else {
                    hideLoadDialog();
                    showToast(resultObj.get("message").getAsString());
                }
            }

            @Override
            public void onUiFailure(int code, String msg) {
                // Transport failures hide the dialog and show the message; the user stays on the
                // password layout and can submit again.
                hideLoadDialog();
                showToast("设置失败：" + msg);
            }
        });
    }

}
