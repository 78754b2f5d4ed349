/*
 * Binds FontSizeActivity's slider and three sample text views from a root view, which defaults to
 * the activity's window decor view, and clears those fields again on unbind.
 */
package cn.talravia.awchat.app.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;
import cn.talravia.kit.widget.FontSizeView;

public class FontSizeActivity_ViewBinding implements Unbinder {
  private FontSizeActivity target;

  @UiThread
  public FontSizeActivity_ViewBinding(FontSizeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FontSizeActivity_ViewBinding(FontSizeActivity target, View source) {
    this.target = target;

    // The required lookups throw if an id is absent or has the wrong type, so the layout must
    // contain all four views.
    target.fsvFontSize = Utils.findRequiredViewAsType(source, R.id.fsv_font_size, "field 'fsvFontSize'", FontSizeView.class);
    target.tv_font_size1 = Utils.findRequiredViewAsType(source, R.id.tv_font_size1, "field 'tv_font_size1'", TextView.class);
    target.tv_font_size2 = Utils.findRequiredViewAsType(source, R.id.tv_font_size2, "field 'tv_font_size2'", TextView.class);
    target.tv_font_size3 = Utils.findRequiredViewAsType(source, R.id.tv_font_size3, "field 'tv_font_size3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FontSizeActivity target = this.target;
    // A second unbind fails fast because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fsvFontSize = null;
    target.tv_font_size1 = null;
    target.tv_font_size2 = null;
    target.tv_font_size3 = null;
  }
}
