/*
 * Connects MyInfoActivity's portrait, nickname and account views to its fields, and routes clicks
 * on the nickname row, the portrait and the avatar layout to onClick. The three clicked views are
 * kept so unbind can detach their listeners as well as clear the fields.
 */
package cn.talravia.awchat.app.setting;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;
import cn.talravia.kit.widget.OptionItemView;

public final class MyInfoActivity_ViewBinding implements Unbinder {
  private MyInfoActivity target;

  /**
   * Held only so unbind can remove the click listeners these views were given.
   */
  private View nickerView;
  private View portraitView;
  private View avatarView;

  @UiThread
  public MyInfoActivity_ViewBinding(MyInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInfoActivity_ViewBinding(final MyInfoActivity target, View source) {
    this.target = target;

    View view;
    target.portraitImageView = Utils.findRequiredViewAsType(source, R.id.portraitImageView, "field 'portraitImageView'", ImageView.class);
    // The nickname row is both a field and a click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.nickerOptionItemView, "field 'nicker' and method 'onClick'");
    target.nicker = Utils.castView(view, R.id.nickerOptionItemView, "field 'nicker'", OptionItemView.class);
    nickerView = view;
    // Debouncing listeners drop clicks that arrive before the previous one has been handled, so a
    // quick double tap does not open two screens or dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The account row is display-only and gets no listener.
    target.account = Utils.findRequiredViewAsType(source, R.id.accountOptionItemView, "field 'account'", OptionItemView.class);
    // The portrait is looked up again for its click listener; it is the same view as the field
    // bound above.
    view = Utils.findRequiredView(source, R.id.portraitImageView, "method 'onClick'");
    portraitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_avatar, "method 'onClick'");
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyInfoActivity target = this.target;
    // Fails if unbind is called twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.portraitImageView = null;
    target.nicker = null;
    target.account = null;

    nickerView.setOnClickListener(null);
    nickerView = null;
    portraitView.setOnClickListener(null);
    portraitView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
  }
}
