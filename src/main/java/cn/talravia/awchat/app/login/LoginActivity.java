/*
 * Drives the account login screen: password login with a mobile number, plus QQ and WeChat sign-in
 * through UmengLogin, all gated on the agreement checkbox. Both login paths first check that the
 * app service is initialized; if not, they show a load dialog and run themselves again through
 * MyApp.connectServiceThen. A successful AppService callback saves the user id and token through
 * MyApp, reports the event and replaces the task with MainActivity. Third-party failures with
 * error code 20 or 25 pass the platform ids, nickname and avatar to VerifyPhoneActivity instead of
 * showing an error.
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
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.app.MyApp;
import cn.talravia.awchat.app.login.model.LoginResult;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.WfcWebViewActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.RegexUtils;
import com.talravia.common.utils.StatusBarUtils;
import com.talravia.umeng.LoginPlatform;
import com.talravia.umeng.UmengAuth;
import com.talravia.umeng.UmengLogin;

/**
 * Also registers itself as the UmengAuth listener, so the QQ and WeChat buttons return here
 * through onAuthSuccess, onAuthError or onAuthCancel.
 */
public class LoginActivity extends WfcBaseActivity implements UmengAuth.AuthListener {
    @BindView(R.id.loginButton)
    Button loginButton;

    @BindView(R.id.accountEditText)
    EditText accountEditText;

    @BindView(R.id.passwordEditText)
    EditText passwordEditText;

    /**
     * Agreement checkbox: every login entry point (password, QQ, WeChat) refuses to proceed while
     * it is unchecked.
     */
    @BindView(R.id.cb_yszc)
    CheckBox cbYszc;

    boolean firstLogin = true;

    @Override
    protected int contentLayout() {
        return R.layout.login_activity_account;
    }

    @Override
    protected boolean showHomeMenuItem() {
        return false;
    }

    /**
     * Turns the agreement sentence into two tappable links inside the checkbox label, each opening
     * an in-app web page.
     */
    @Override
    protected void afterViews() {
        StatusBarUtils.setColor(this, Color.TRANSPARENT);
        String regText = "我已阅读并同意\"用户协议\"和\"隐私政策\"";

        //需要显示不同颜色的文字截断位置
        int agreementStart = 7;
        // Offsets index the 20-character regText: 7..13 covers the quoted user-agreement phrase
        // including both quote marks (chars 7 to 12), and 14..20 covers the quoted privacy-policy
        // phrase (chars 14 to 19); changing the text means recomputing these.
        int agreementEnd = 13;
        int privacyStart = 14;
        int privacyEnd = 20;

        //实例化SpannableString
        SpannableString spannableString = new SpannableString(regText);
        ClickableSpan spanAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {//设置点击后的操作
                WfcWebViewActivity.startWithUrl(LoginActivity.this,"畅聊AW用户协议","http://www.chatapp.example/privacy/agreement.html?v=1.3");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link styling, then overrides the colour and removes the
                // underline so the span reads as coloured text.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#2E7AFB"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan spanYsZc = new ClickableSpan() {
            @Override
            public void onClick(View widget) {//设置点击后的操作
                WfcWebViewActivity.startWithUrl(LoginActivity.this,"畅聊AW隐私政策","http://www.chatapp.example/privacy/index.html?v=1.3");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#2E7AFB"));
                ds.setUnderlineText(false);
            }
        };

        //第二个参数是起始截取的位置，第三个参数是结终截取的位置，第四个参数是标识符
        spannableString.setSpan(spanAgreement, agreementStart,agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the spans from growing if text is inserted at their
        // edges.
        spannableString.setSpan(spanYsZc, privacyStart,privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        cbYszc.setText(spannableString);
        //启动点击监听事件
        cbYszc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Run after the service connects: hides the load dialog shown while waiting and re-enters
     * doLogin, which checks initialization again.
     */
    private void retryLogin() {
        hideLoadDialog();
        doLogin();
    }

    /**
     * Same as retryLogin but for the third-party path, carrying the original platform ids and
     * profile data through.
     */
    private void retryThirdPartyLogin(String wxId,String qqId,String nickName,String avatar){
        hideLoadDialog();
        loginThirdParty(wxId,qqId,nickName,avatar);
    }

    /**
     * Exactly one of wxId and qqId is filled by onAuthSuccess; the other arrives as an empty
     * string, and both are sent to AppService.thirdPartyLogin.
     */
    private void loginThirdParty(String wxId,String qqId,String nickName,String avatar){
        if (!MyApp.isServiceInitialized()) {
            showLoadDialog();
            MyApp.connectServiceThen(() -> this.retryThirdPartyLogin(wxId,qqId,nickName,avatar));
            return;
        }
        // 初始化进度框
        MaterialDialog dialog =new MaterialDialog.Builder(this)
                .content("登录中...")
                // 无限进度条
                .progress(true,10)
                .cancelable(false)
                .build();
        dialog.show();
        AppService.getInstance().thirdPartyLogin(wxId, qqId, new AppService.LoginCallback() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The callback can arrive after the activity has started finishing, so all UI work
                // is skipped in that case.
                if(isFinishing()){
                    return;
                }
                MyApp.saveLogin(loginResult.getUserId(), loginResult.getToken());
                // The server result decides which analytics event is reported: a new account
                // reports a registration, otherwise a login.
                if(loginResult.isRegister()){
                    MyApp.reportUserRegister();
                }else{
                    MyApp.reportUserLogin();
                }

                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes this screen and everything beneath it, so Back
                // from MainActivity does not return to login.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                dialog.dismiss();

                finish();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if(isFinishing()){
                    return;
                }
                dialog.dismiss();
                // Codes 20 and 25 are not errors to the user here; they route to
                // VerifyPhoneActivity with the ids, nickname and avatar as extras.
                if(errorCode==20||errorCode==25){
                    startActivity(new Intent(LoginActivity.this, VerifyPhoneActivity.class).putExtra("wxid",wxId).putExtra("qqid",qqId).putExtra("nick",nickName).putExtra("avatar",avatar));
                }else{
                    showToast("登录失败:"+message);
                }
            }
        });
    }

    private void doLogin() {
        if (!MyApp.isServiceInitialized()) {
            showLoadDialog();
            MyApp.connectServiceThen(() -> this.retryLogin());
            return;
        }
        // Recorded only once the service is ready and a real attempt is about to be made.
        firstLogin = false;

        // Both values are trimmed, matching the checks in inputAccount that enabled the button.
        String account = accountEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        // 初始化进度框
        MaterialDialog dialog =new MaterialDialog.Builder(this)
                .content("登录中...")
                // 无限进度条
                .progress(true,10)
                .cancelable(false)
                .build();
        dialog.show();
        AppService.getInstance().passwordLogin(account, password, new AppService.LoginCallback() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if(isFinishing()){
                    return;
                }
                // Any exception while saving the login or starting MainActivity is caught so the
                // dialog is still dismissed and a generic failure toast is shown.
                try{
                    MyApp.saveLogin(loginResult.getUserId(), loginResult.getToken());
                    MyApp.reportUserLogin();

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    dialog.dismiss();

                    finish();
                }catch (Exception e){
                    dialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this,"登录失败，请稍后重试",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int errorCode, String message) {
                if(isFinishing()){
                    return;
                }
                // A failure message with this prefix gets a hint to switch networks instead of the
                // raw text.
                if(message.startsWith("Unable to resolve host")){
                    Toast.makeText(LoginActivity.this,"登录失败:服务器地址解析错误，请尝试切换网络",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(LoginActivity.this,"登录失败:"+message,Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();

            }
        });
    }

    /**
     * Bound to both fields, so editing either one re-evaluates the button; the editable argument
     * is ignored and both fields are read again.
     */
    @OnTextChanged(value = {R.id.accountEditText, R.id.passwordEditText}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void inputAccount(Editable editable) {
        String account = accountEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        // Enabled only when RegexUtils.isMobileSimple accepts the trimmed account and the trimmed password has at least
        // 6 characters.
        loginButton.setEnabled(RegexUtils.isMobileSimple(account) && password.length() >= 6);
    }

    @OnClick(R.id.loginButton)
    void login() {
        if(!cbYszc.isChecked()){
            Toast.makeText(this,"请阅读并同意《用户协议》和《隐私政策》！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (firstLogin) {
            doLogin();
        } else {
            doLogin();
        }
    }

    /**
     * Switches to SMS login and finishes this screen, so Back does not return to the password
     * form.
     */
    @OnClick(R.id.tv_reAccount)
    void reAccount() {
        startActivity(new Intent(this, SMSLoginActivity.class));
        finish();
    }

    /**
     * Unlike reAccount, this keeps the login screen on the back stack.
     */
    @OnClick(R.id.tv_pw_forget   )
    void forgetPassword() {
        startActivity(new Intent(this, PasswordForgetActivity.class));
    }

    @OnClick(R.id.iv_login_qq      )
    void qqLogin() {
        if(!cbYszc.isChecked()){
            Toast.makeText(this,"请阅读并同意《用户协议》和《隐私政策》！",Toast.LENGTH_SHORT).show();
            return;
        }
        // UmengLogin is initialized with the application instance before each login request, and
        // this activity is passed as the listener for the result.
        UmengLogin.init(MyApp.getInstance());
        UmengLogin.login(this, LoginPlatform.QQ,this);
    }

    @OnClick(R.id.iv_login_wx       )
    void wxLogin() {
        if(!cbYszc.isChecked()){
            Toast.makeText(this,"请阅读并同意《用户协议》和《隐私政策》！",Toast.LENGTH_SHORT).show();
            return;
        }
        UmengLogin.init(MyApp.getInstance());
        UmengLogin.login(this, LoginPlatform.WEIXIN,this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to UmengLogin after the base handling.
        UmengLogin.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onAuthSuccess(LoginPlatform platform, UmengAuth.UserInfo userInfo) {
        System.out.println("昵称："+userInfo.getName()+"\n性别："+userInfo.getGender()+" id："+userInfo.getUid()+"\navtar："+userInfo.getAvatar());
        // The platform uid goes into the WeChat or QQ slot of loginThirdParty; any other platform
        // is ignored.
        switch (platform){
            case WEIXIN:
                loginThirdParty(userInfo.getUid(),"",userInfo.getName(),userInfo.getAvatar());
                break;
            case QQ:
                loginThirdParty("",userInfo.getUid(),userInfo.getName(),userInfo.getAvatar());
                break;
            default:
                break;
        }

    }

    @Override
    public void onAuthError(LoginPlatform platform, Throwable error) {
        showToast("第三方登录出错："+error.getMessage());
    }

    @Override
    public void onAuthCancel(LoginPlatform platform) {
        showToast("取消第三方登录");
    }
}
