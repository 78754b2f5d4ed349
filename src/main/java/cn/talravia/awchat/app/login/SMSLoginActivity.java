/*
 * Drives a phone-number login screen: the user types a number, solves a puzzle dialog that yields
 * a ticket, requests an SMS code with it, then logs in with number and code, while QQ and WEIXIN
 * logins go through UmengLogin instead. Every entry point except the password-login link first
 * checks the agreement checkbox. Server calls wait for MyApp.connectServiceThen, and AppService
 * callbacks save the login, report it and restart the task at MainActivity. The field resendTask
 * is shared between the send callback and the text watcher, so the request-code button stays
 * disabled while it is set.
 */
package cn.talravia.awchat.app.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.app.MyApp;
import cn.talravia.awchat.app.login.model.LoginResult;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.awchat.captcha.BlockPuzzleDialog;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.WfcWebViewActivity;
import com.talravia.common.utils.StatusBarUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.RegexUtils;
import com.talravia.umeng.LoginPlatform;
import com.talravia.umeng.UmengAuth;
import com.talravia.umeng.UmengLogin;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Acts as its own auth listener, so third-party login results come back through onAuthCancel,
 * onAuthError and onAuthSuccess below.
 */
public class SMSLoginActivity extends WfcBaseActivity implements UmengAuth.AuthListener {
    private static final String TAG = "SMSLoginActivity";
    @BindView(R.id.phoneNumberEditText)
    EditText phoneNumberEditText;
    @BindView(R.id.authCodeEditText)
    EditText authCodeEditText;
    @BindView(R.id.requestAuthCodeButton)
    TextView requestAuthCodeButton;
    @BindView(R.id.loginButton)
    Button loginButton;
    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigation;
    @BindView(R.id.ll_vc)
    LinearLayout llVc;
    @BindView(R.id.cb_yszc)
    CheckBox cbYszc;

    /**
     * Set after a successful send and cleared when its 90-second delay fires; while non-null,
     * typing cannot re-enable the request button early.
     */
    Runnable resendTask;

    @Override
    protected int contentLayout() {
        return R.layout.login_activity_sms;
    }

    @Override
    protected void afterViews() {
        StatusBarUtils.setColor(this, Color.TRANSPARENT);

        // Opens the user-agreement page in a web view; updateDrawState recolours the link text and
        // removes the default underline.
        ClickableSpan yhxy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {  //设置点击事件
                WfcWebViewActivity.startWithUrl(SMSLoginActivity.this, "畅聊AW用户协议", "http://www.messenger.example/privacy/agreement.html?v=1.3");
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#2E7AFB"));    //设置颜色
                ds.setUnderlineText(false);      //设置下划线
            }

        };        ClickableSpan yszc = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {  //设置点击事件
                WfcWebViewActivity.startWithUrl(SMSLoginActivity.this, "畅聊AW隐私政策", "http://www.messenger.example/privacy/index.html?v=1.3");
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#2E7AFB"));    //设置颜色
                ds.setUnderlineText(false);      //设置下划线
            }

        };


        // Span bounds count quote marks: chars 7 to 12 are the first quoted title with its quotes
        // (end 13 exclusive), 13 is the joining character, and 14 to 19 the second quoted title,
        // the string being 20 chars long.
        SpannableString spannableString = new SpannableString("我已阅读并同意\"用户协议\"和\"隐私政策\"");
        spannableString.setSpan(yhxy, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//要点击的内容位置
        spannableString.setSpan(yszc, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//要点击的内容位置

        cbYszc.setText(spannableString);
        // Without LinkMovementMethod, taps on the text are not routed to the ClickableSpan onClick
        // handlers.
        cbYszc.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Runs after every edit of either field, so both buttons track both inputs. If the number
     * passes isMobileSimple, code "123" keeps login disabled and "1234" enables it.
     */
    @OnTextChanged(value = {R.id.phoneNumberEditText, R.id.authCodeEditText}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void inputPhoneNumber(Editable editable) {
        String phoneNumber = phoneNumberEditText.getText().toString().trim();
        String authCode = authCodeEditText.getText().toString().trim();

        boolean valid = RegexUtils.isMobileSimple(phoneNumber);

        // Keeps the button off during the resend wait even when the number becomes valid again.
        requestAuthCodeButton.setEnabled(valid && resendTask == null);
        loginButton.setEnabled(valid && authCode.length() >= 4);
    }


    @OnClick(R.id.requestAuthCodeButton)
    void requestAuthCode() {
        //隐私检测
        if (!cbYszc.isChecked()) {
            Toast.makeText(this, "请阅读并同意《用户协议》和《隐私政策》！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The puzzle's ticket is needed by the server call, and the send waits until the service
        // connection is ready.
        new BlockPuzzleDialog(this)
                .setOnResultListener(new BlockPuzzleDialog.OnResultListener() {
                    @Override
                    public void onResult(String ticket) {
                        MyApp.connectServiceThen(new Runnable() {
                            @Override
                            public void run() {
                                sendAuthCode(ticket);
                            }
                        });
                    }
                }).show();
    }

    @OnClick(R.id.loginButton)
    void login() {
        //隐私检测
        if (!cbYszc.isChecked()) {
            Toast.makeText(this, "请阅读并同意《用户协议》和《隐私政策》！", Toast.LENGTH_SHORT).show();
            return;
        }
        MyApp.connectServiceThen(new Runnable() {
            @Override
            public void run() {
                loginWithSmsCode();
            }
        });
    }

    @OnClick(R.id.tv_pw_forget)
    void passwordLogin() {
        startActivity(new Intent(SMSLoginActivity.this, LoginActivity.class));
    }

    @OnClick(R.id.iv_login_qq)
    void qqLogin() {
        if (!cbYszc.isChecked()) {
            Toast.makeText(this, "请阅读并同意《用户协议》和《隐私政策》！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Init runs on every tap, right before the platform login starts.
        UmengLogin.init(MyApp.getInstance());
        UmengLogin.login(this, LoginPlatform.QQ, this);
    }

    @OnClick(R.id.iv_login_wx)
    void wxLogin() {
        if (!cbYszc.isChecked()) {
            Toast.makeText(this, "请阅读并同意《用户协议》和《隐私政策》！", Toast.LENGTH_SHORT).show();
            return;
        }
        UmengLogin.init(MyApp.getInstance());
        UmengLogin.login(this, LoginPlatform.WEIXIN, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the auth flow can finish and call back into this listener.
        UmengLogin.onActivityResult(this, requestCode, resultCode, data);
    }

    private void sendAuthCode(String ticket) {
        String phoneNumber = phoneNumberEditText.getText().toString().trim();

        // Checked again because the number may have been edited while the puzzle dialog was open.
        if (!RegexUtils.isMobileSimple(phoneNumber)) {
            showToast("请输入正确的手机号");
            return;
        }

        showLoadDialog();
        AppService.getInstance().requestAuthCode(phoneNumber, ticket, new AppService.SendCodeCallback() {
            @Override
            public void onSendFailure(int errorCode, String message) {
                hideLoadDialog();
                // Code 3 shows the server's message as is, code 4 a fixed retry message, and any
                // other code the message with a failure prefix.
                if (errorCode == 3) {
                    showToast(message);
                } else if (errorCode == 4) {
                    showToast("获取验证码失败,请稍后重试！ ");
                } else {
                    showToast("发送验证码失败: " + message);
                }

            }

            @Override
            public void onSendSuccess() {
                hideLoadDialog();
                showToast("获取验证码成功");
                // Button stays off even if the text watcher runs, because resendTask is set in the
                // next step.
                requestAuthCodeButton.setEnabled(false);
                resendTask = new Runnable() {
                    @Override
                    public void run() {
                        resendTask = null;
                        // Skips the view update when the activity is closing, but still clears
                        // resendTask first.
                        if (!isFinishing()) {
                            requestAuthCodeButton.setEnabled(true);
                        }
                    }
                };
                // 90 * 1000 ms is a 90-second wait before another code can be requested.
                phoneNumberEditText.postDelayed(resendTask, 90 * 1000);
            }
        });
    }

    private void loginWithSmsCode() {
        String phoneNumber = phoneNumberEditText.getText().toString().trim();
        String authCode = authCodeEditText.getText().toString().trim();

        // Disabled to block a second submit; only the failure path turns it back on, as success
        // finishes the activity.
        loginButton.setEnabled(false);
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content("处理中，请稍后...")
                .progress(true, 100)
                .cancelable(false)
                .build();
        dialog.show();

        // The four extra arguments are passed as empty strings.
        AppService.getInstance().smsLogin(phoneNumber, authCode, "", "", "", "", new AppService.LoginCallback() {
            @Override
            public void onFailure(int errorCode, String message) {
                if (isFinishing()) {
                    return;
                }
                // Shows the numeric error code and the message together.
                Toast.makeText(SMSLoginActivity.this, "登录失败：" + errorCode + " " + message, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                loginButton.setEnabled(true);
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                if (isFinishing()) {
                    return;
                }
                dialog.dismiss();
                // Credentials are saved before MainActivity starts so it opens with the stored
                // session.
                MyApp.saveLogin(loginResult.getUserId(), loginResult.getToken());
                // A new account is reported as a registration, otherwise as a login.
                if (loginResult.isRegister()) {
                    MyApp.reportUserRegister();
                } else {
                    MyApp.reportUserLogin();
                }

                Intent intent = new Intent(SMSLoginActivity.this, MainActivity.class);
                // These flags clear the existing task so back navigation cannot return to the
                // login screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // New accounts get FirstSetActivity started on top of MainActivity.
                if (loginResult.isRegister()) {
                    startActivity(new Intent(SMSLoginActivity.this,FirstSetActivity.class));
                }
                finish();
            }
        });
    }

    @Override
    public void onAuthCancel(LoginPlatform platform) {
        showToast("取消第三方登录");
    }

    @Override
    public void onAuthError(LoginPlatform platform, Throwable err) {
        showToast("第三方登录出错：" + err.getMessage());
    }

    @Override
    public void onAuthSuccess(final LoginPlatform platform, final UmengAuth.UserInfo info) {
        // The uid goes into the wxid or qqid slot by platform; any other platform does nothing.
        MyApp.connectServiceThen(new Runnable() {
            @Override
            public void run() {
                System.out.println("昵称：" + info.getName() + "\n性别：" + info.getGender() + " id：" + info.getUid());
                try {
                    switch (platform) {
                        case QQ:
                            loginWithThirdParty("", info.getUid(), info.getName(), info.getAvatar());
                            break;
                        case WEIXIN:
                            loginWithThirdParty(info.getUid(), "", info.getName(), info.getAvatar());
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * onAuthSuccess passes exactly one of wxid and qqid as non-empty; the other is "".
     */
    private void loginWithThirdParty(String wxid, String qqid, String nick, String iconUrl) {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content("登录中...")
                .progress(true, 10)
                .cancelable(false)
                .build();
        dialog.show();
        AppService.getInstance().thirdPartyLogin(wxid, qqid, new AppService.LoginCallback() {
            @Override
            public void onFailure(int errorCode, String message) {
                if (isFinishing()) {
                    return;
                }
                dialog.dismiss();
                // Codes 20 and 25 open VerifyPhoneActivity with the third-party id, nickname and
                // avatar so that screen can continue; other codes show a toast.
                if (errorCode == 20 || errorCode == 25) {
                    startActivity(new Intent(SMSLoginActivity.this, VerifyPhoneActivity.class)
                            .putExtra("wxid", wxid)
                            .putExtra("qqid", qqid)
                            .putExtra("nick", nick)
                            .putExtra("avatar", iconUrl));
                } else {
                    showToast("登录失败:" + message);
                }
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                if (isFinishing()) {
                    return;
                }

                // Unlike SMS login, this path always reports a login and never opens
                // FirstSetActivity.
                MyApp.saveLogin(loginResult.getUserId(), loginResult.getToken());
                MyApp.reportUserLogin();
                Intent intent = new Intent(SMSLoginActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                dialog.dismiss();
                finish();

            }
        });
    }
}
