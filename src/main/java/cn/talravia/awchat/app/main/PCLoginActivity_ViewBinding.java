/*
 * Wires PCLoginActivity's confirm button, description text and cancel button to its views and
 * click methods. It follows the same find, cast, assign and listen steps, and unbind clears the
 * fields and listeners exactly once.
 */
package cn.talravia.awchat.app.main;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

public class PCLoginActivity_ViewBinding implements Unbinder {
  private PCLoginActivity target;

  private View confirmButtonView;
  private View cancelButtonView;

  @UiThread
  public PCLoginActivity_ViewBinding(PCLoginActivity target) {
    // Activity form: searches from the window's decor view, so the activity's content must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PCLoginActivity_ViewBinding(final PCLoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.confirmButton, "field 'confirmButton' and method 'confirmPCLogin'");
    target.confirmButton = Utils.castView(view, R.id.confirmButton, "field 'confirmButton'", Button.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmPCLogin();
      }
    });
    // descTextView is only assigned; it gets no listener and so is not kept here.
    target.descTextView = Utils.findRequiredViewAsType(source, R.id.descTextView, "field 'descTextView'", TextView.class);
    // Cancel has a click method but no field in the activity.
    view = Utils.findRequiredView(source, R.id.cancelButton, "method 'cancelPCLogin'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelPCLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PCLoginActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirmButton = null;
    target.descTextView = null;

    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
