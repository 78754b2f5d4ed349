/*
 * Binds a phone number in two steps. First, requestAuthCode checks the number's format and opens
 * the puzzle captcha, and sendAuthCode passes the captcha's ticket to the server to send the code.
 * Then bindAndLogin sends the number and code, plus the intent's third-party ids, through
 * smsLogin. On success it saves the login, reports it as a registration or a login, and replaces
 * the whole task with MainActivity.
 */
package cn.talravia.awchat.app.login;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.app.MyApp;
import cn.talravia.awchat.app.login.model.LoginResult;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.awchat.captcha.BlockPuzzleDialog;
import cn.talravia.kit.WfcBaseActivity;

import com.blankj.utilcode.util.RegexUtils;

/**
 * Binds a phone number to a QQ/WeChat account that has none yet: the phone is verified by SMS
 * code, and the login that follows carries the third-party ids (extras wxid, qqid, nick, avatar).
 */
public class VerifyPhoneActivity extends WfcBaseActivity {
    private EditText phoneView;
    private EditText codeView;
    private TextView requestCodeButton;

    @Override
    protected int contentLayout() {
        return R.layout.activity_verify_phone;
    }

    @Override
    protected void afterViews() {
        setTitle("绑定手机号");
        phoneView = findViewById(R.id.phoneNumberEditText);
        codeView = findViewById(R.id.authCodeEditText);
        requestCodeButton = findViewById(R.id.requestAuthCodeButton);
        requestCodeButton.setOnClickListener(v -> requestAuthCode());
        findViewById(R.id.loginButton).setOnClickListener(v -> bindAndLogin());
    }

    private void requestAuthCode() {
        if (!RegexUtils.isMobileSimple(phoneView.getText().toString().trim())) {
            showToast("请输入正确的手机号");
            return;
        }
        // The code is requested only after the captcha succeeds, using the ticket it hands to the
        // listener.
        new BlockPuzzleDialog(this).setCaptchaListener(this::sendAuthCode).show();
    }

    private void sendAuthCode(String ticket) {
        AppService.getInstance().requestAuthCode(phoneView.getText().toString().trim(), ticket, new AppService.SendCodeCallback() {
            @Override
            public void onSendSuccess() {
                showToast("获取验证码成功");
                requestCodeButton.setEnabled(false);
                // Blocks another request for 90 × 1000 = 90000 ms, i.e. 90 seconds; the button is
                // re-enabled by a task posted on its own view.
                requestCodeButton.postDelayed(() -> requestCodeButton.setEnabled(true), 90 * 1000);
            }

            @Override
            public void onSendFailure(int errorCode, String message) {
                showToast("发送验证码失败: " + message);
            }
        });
    }

    private void bindAndLogin() {
        String phone = phoneView.getText().toString().trim();
        String code = codeView.getText().toString().trim();
        // Only the length is checked: "123" is refused and "1234" goes to the server, which judges
        // the code. The phone number is not checked again here.
        if (code.length() < 4) {
            showToast("请输入验证码");
            return;
        }
        // Extras missing from the intent come through as null and go into the form as null.
        Intent extras = getIntent();
        showLoadDialog();
        AppService.getInstance().smsLogin(phone, code, extras.getStringExtra("wxid"), extras.getStringExtra("qqid"),
                extras.getStringExtra("nick"), extras.getStringExtra("avatar"), new AppService.LoginCallback() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        hideLoadDialog();
                        MyApp.saveLogin(loginResult.getUserId(), loginResult.getToken());
                        if (loginResult.isRegister()) {
                            MyApp.reportUserRegister();
                        } else {
                            MyApp.reportUserLogin();
                        }
                        Intent intent = new Intent(VerifyPhoneActivity.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the login screens from the back stack,
                        // so pressing Back on the main screen leaves the app instead of returning
                        // here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        hideLoadDialog();
                        showToast("绑定失败：" + message);
                    }
                });
    }
}
