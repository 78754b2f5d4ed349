/*
 * Connects PasswordForgetActivity's fields to views in its layout. It routes clicks on the next,
 * commit and request-code buttons to next, SetUserPwd and requestAuthCode. The constructor fills
 * the fields and sets the listeners, and unbind undoes both. unbind may run only once: it clears
 * the target, so a second call throws IllegalStateException.
 */
package cn.talravia.awchat.app.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

public class PasswordForgetActivity_ViewBinding implements Unbinder {
  private PasswordForgetActivity target;

  /**
   * The clicked views are kept here so unbind can still remove their listeners after the target's
   * fields are nulled.
   */
  private View view_next;

  private View view_commit;

  private View view_request;

  @UiThread
  public PasswordForgetActivity_ViewBinding(PasswordForgetActivity target) {
    // With no root given, views are looked up under the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordForgetActivity_ViewBinding(final PasswordForgetActivity target, View source) {
    this.target = target;

    View view;
    // If the id is absent or the view has another type, findRequiredViewAsType throws an exception
    // naming the quoted field rather than leaving the field null.
    target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.et_password_forget_phone, "field 'mPhoneView'", EditText.class);
    target.mCodeView = Utils.findRequiredViewAsType(source, R.id.et_password_forget_code, "field 'mCodeView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mNextView' and method 'next'");
    target.mNextView = Utils.castView(view, R.id.btn_next, "field 'mNextView'", Button.class);
    view_next = view;
    // The debouncing listener drops a repeat click that arrives before the first has been handled,
    // so a fast double tap calls next only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    target.layoutAccount = Utils.findRequiredView(source, R.id.layout_account, "field 'layoutAccount'");
    target.layoutPassword = Utils.findRequiredView(source, R.id.layout_password, "field 'layoutPassword'");
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPasswordView'", EditText.class);
    target.mNewPasswordView = Utils.findRequiredViewAsType(source, R.id.et_password_new, "field 'mNewPasswordView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_password_forget_commit, "field 'mCommitView' and method 'SetUserPwd'");
    target.mCommitView = Utils.castView(view, R.id.btn_password_forget_commit, "field 'mCommitView'", Button.class);
    view_commit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SetUserPwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.requestAuthCodeButton, "field 'requestAuthCodeButton' and method 'requestAuthCode'");
    target.requestAuthCodeButton = Utils.castView(view, R.id.requestAuthCodeButton, "field 'requestAuthCodeButton'", TextView.class);
    view_request = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestAuthCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordForgetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneView = null;
    target.mCodeView = null;
    target.mNextView = null;
    target.layoutAccount = null;
    target.layoutPassword = null;
    target.mPasswordView = null;
    target.mNewPasswordView = null;
    target.mCommitView = null;
    target.requestAuthCodeButton = null;

    view_next.setOnClickListener(null);
    view_next = null;
    view_commit.setOnClickListener(null);
    view_commit = null;
    view_request.setOnClickListener(null);
    view_request = null;
  }
}
