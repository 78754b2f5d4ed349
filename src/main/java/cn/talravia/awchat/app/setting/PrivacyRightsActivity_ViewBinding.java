/*
 * Binds PrivacyRightsActivity's switch field and routes clicks on the switch, the privacy row and
 * the agreement row to their handler methods. Each clicked view is kept so unbind can detach its
 * listener.
 */
package cn.talravia.awchat.app.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

import com.kyleduo.switchbutton.SwitchButton;

public class PrivacyRightsActivity_ViewBinding implements Unbinder {
  private PrivacyRightsActivity target;

  private View keepView;
  private View privacyView;
  private View agreementView;

  @UiThread
  public PrivacyRightsActivity_ViewBinding(PrivacyRightsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyRightsActivity_ViewBinding(final PrivacyRightsActivity target, View source) {
    this.target = target;

    View view;
    // The switch is both a field and a click source. Each click runs personalizedAds.
    view = Utils.findRequiredView(source, R.id.keepSwitchButton, "field 'keepSwitchButton' and method 'personalizedAds'");
    target.keepSwitchButton = Utils.castView(view, R.id.keepSwitchButton, "field 'keepSwitchButton'", SwitchButton.class);
    // Kept so unbind can remove this listener.
    keepView = view;
    // Debounced like the other two listeners, so clicks that arrive before the previous one is
    // handled are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.personalizedAds();
      }
    });
    // The two option rows are click sources only and get no field.
    view = Utils.findRequiredView(source, R.id.privacyOptionItemView, "method 'privacySetting'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privacySetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.agreementOptionItemView, "method 'agreement'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.agreement();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyRightsActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keepSwitchButton = null;

    // Removing the listeners stops later clicks from calling back into the unbound activity.
    keepView.setOnClickListener(null);
    keepView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
  }
}
