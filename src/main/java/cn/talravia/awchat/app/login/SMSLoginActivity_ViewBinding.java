/*
 * Binds SMSLoginActivity's fields and handlers to views in a layout and undoes it in unbind. The
 * constructor looks up each required view by id, assigns it to the activity's field, and attaches
 * debounced click listeners or text watchers that call the activity's methods. The views and
 * watchers are kept in fields so unbind can detach exactly those listeners after clearing the
 * activity's fields. Both edit texts call inputPhoneNumber after each change.
 */
package cn.talravia.awchat.app.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class SMSLoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a second call.
     */
    private SMSLoginActivity target;

    private View viewLogin;
    private View viewPhoneNumber;
    private TextWatcher phoneNumberTextWatcher;
    private View viewAuthCode;
    private TextWatcher authCodeTextWatcher;
    private View viewRequestAuthCode;
    private View viewPasswordLogin;
    private View viewQqLogin;
    private View viewWxLogin;

    @UiThread
    public SMSLoginActivity_ViewBinding(SMSLoginActivity target) {
        // Uses the window's decor view as the root, so every id is searched across the whole
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SMSLoginActivity_ViewBinding(final SMSLoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.loginButton, "field 'loginButton' and method 'login'");
        target.loginButton = Utils.castView(view, R.id.loginButton, "field 'loginButton'", Button.class);
        viewLogin = view;
        // DebouncingOnClickListener collapses rapid repeated taps into one call, which helps keep
        // login from firing twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.login();
            }
        });
        view = Utils.findRequiredView(source, R.id.phoneNumberEditText, "field 'phoneNumberEditText' and method 'inputPhoneNumber'");
        target.phoneNumberEditText = Utils.castView(view, R.id.phoneNumberEditText, "field 'phoneNumberEditText'", EditText.class);
        viewPhoneNumber = view;
        // Only afterTextChanged forwards, to match the AFTER_TEXT_CHANGED callback; the other two
        // methods are empty.
        phoneNumberTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.inputPhoneNumber(s);
            }
        };
        ((TextView) view).addTextChangedListener(phoneNumberTextWatcher);
        // Both fields share the same activity method, so either edit re-evaluates both buttons.
        view = Utils.findRequiredView(source, R.id.authCodeEditText, "field 'authCodeEditText' and method 'inputPhoneNumber'");
        target.authCodeEditText = Utils.castView(view, R.id.authCodeEditText, "field 'authCodeEditText'", EditText.class);
        viewAuthCode = view;
        authCodeTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.inputPhoneNumber(s);
            }
        };
        ((TextView) view).addTextChangedListener(authCodeTextWatcher);
        view = Utils.findRequiredView(source, R.id.requestAuthCodeButton, "field 'requestAuthCodeButton' and method 'requestAuthCode'");
        target.requestAuthCodeButton = Utils.castView(view, R.id.requestAuthCodeButton, "field 'requestAuthCodeButton'", TextView.class);
        viewRequestAuthCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.requestAuthCode();
            }
        });
        // Views with no handler are found and cast in one call and are not kept for unbind.
        target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", BottomNavigationView.class);
        target.llVc = Utils.findRequiredViewAsType(source, R.id.ll_vc, "field 'llVc'", LinearLayout.class);
        target.cbYszc = Utils.findRequiredViewAsType(source, R.id.cb_yszc, "field 'cbYszc'", CheckBox.class);
        // These three views get click handlers but no activity field, so only the listener is
        // cleared later.
        view = Utils.findRequiredView(source, R.id.tv_pw_forget, "method 'passwordLogin'");
        viewPasswordLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.passwordLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_login_qq, "method 'qqLogin'");
        viewQqLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.qqLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_login_wx, "method 'wxLogin'");
        viewWxLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.wxLogin();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SMSLoginActivity target = this.target;
        // Calling unbind twice throws here, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the activity's view references.
        target.loginButton = null;
        target.phoneNumberEditText = null;
        target.authCodeEditText = null;
        target.requestAuthCodeButton = null;
        target.bottomNavigation = null;
        target.llVc = null;
        target.cbYszc = null;

        // Listeners are removed through the saved view references, since the activity's fields
        // were nulled above.
        viewLogin.setOnClickListener(null);
        viewLogin = null;
        ((TextView) viewPhoneNumber).removeTextChangedListener(phoneNumberTextWatcher);
        phoneNumberTextWatcher = null;
        viewPhoneNumber = null;
        ((TextView) viewAuthCode).removeTextChangedListener(authCodeTextWatcher);
        authCodeTextWatcher = null;
        viewAuthCode = null;
        viewRequestAuthCode.setOnClickListener(null);
        viewRequestAuthCode = null;
        viewPasswordLogin.setOnClickListener(null);
        viewPasswordLogin = null;
        viewQqLogin.setOnClickListener(null);
        viewQqLogin = null;
        viewWxLogin.setOnClickListener(null);
        viewWxLogin = null;


    }

}
