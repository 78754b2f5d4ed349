/*
 * Connects LoginActivity's annotated fields and handlers to views in its layout. The constructor
 * finds each required view under the given root, casts it into the matching activity field and
 * attaches a click listener or TextWatcher that calls the annotated method. Every view that
 * receives a listener is kept in a field of its own so unbind can detach that listener and drop
 * the references. unbind may run only once per binding.
 */
package cn.talravia.awchat.app.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null marks a binding that has already been
     * released.
     */
    private LoginActivity target;

    private View loginButtonView;
    private TextWatcher passwordEditTextWatcher;
    private View passwordEditTextView;
    private TextWatcher accountEditTextWatcher;
    private View accountEditTextView;
    private View reAccountView;
    private View forgetPasswordView;
    private View qqLoginView;
    private View wxLoginView;

    /**
     * Uses the window's decor view as the root, so every id is looked up anywhere in the
     * activity's view tree.
     */
    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent; the description string names the field and
        // method for that error.
        view = Utils.findRequiredView(source, R.id.loginButton, "field 'loginButton' and method 'login'");
        target.loginButton = Utils.castView(view, R.id.loginButton, "field 'loginButton'", Button.class);
        loginButtonView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so login cannot
        // be triggered twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
        view = Utils.findRequiredView(source, R.id.accountEditText, "field 'accountEditText' and method 'inputAccount'");
        target.accountEditText = Utils.castView(view, R.id.accountEditText, "field 'accountEditText'", EditText.class);
        accountEditTextView = view;
       // Only afterTextChanged does work; both fields' watchers call the same inputAccount, so
       // either edit re-evaluates the login button.
       accountEditTextWatcher = new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void afterTextChanged(Editable s) {
               target.inputAccount(s);
           }
       };

        ((TextView) view).addTextChangedListener(accountEditTextWatcher);

        view = Utils.findRequiredView(source, R.id.passwordEditText, "field 'passwordEditText' and method 'inputAccount'");
        target.passwordEditText = Utils.castView(view, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
        passwordEditTextView = view;
        passwordEditTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.inputAccount(s);
            }
        };

        ((TextView) view).addTextChangedListener(passwordEditTextWatcher);

        // The checkbox only needs its field set; it gets no listener here, so it is not tracked
        // for unbind.
        target.cbYszc = Utils.findRequiredViewAsType(source, R.id.cb_yszc, "field 'cbYszc'", CheckBox.class);

        // These four views have no activity field; their references exist only to remove the click
        // listeners later.
        view = Utils.findRequiredView(source, R.id.tv_reAccount, "method 'reAccount'");
        reAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reAccount();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_pw_forget, "method 'forgetPassword'");
        forgetPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgetPassword();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_login_qq, "method 'qqLogin'");
        qqLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.qqLogin();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_login_wx, "method 'wxLogin'");
        wxLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.wxLogin();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind fails fast rather than touching listeners that were already removed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity fields first means later use of the views through the activity
        // hits null rather than detached views.
        target.loginButton = null;
        target.accountEditText = null;
        target.passwordEditText = null;
        target.cbYszc = null;

        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
        ((TextView) accountEditTextView).removeTextChangedListener(accountEditTextWatcher);
        accountEditTextWatcher = null;
        accountEditTextView = null;
        ((TextView) passwordEditTextView).removeTextChangedListener(passwordEditTextWatcher);
        passwordEditTextWatcher = null;
        passwordEditTextView = null;
        reAccountView.setOnClickListener(null);
        reAccountView = null;
        forgetPasswordView.setOnClickListener(null);
        forgetPasswordView = null;
        qqLoginView.setOnClickListener(null);
        qqLoginView = null;
        wxLoginView.setOnClickListener(null);
        wxLoginView = null;
    }
}
