/*
 * Binds UrgentMsgTabActivity's title bar, tab layout and pager to its fields by view id, and
 * clears them again in unbind. The one-argument constructor looks the views up in the window's
 * decor view. Each lookup throws if the id is missing or the view has another type.
 */
package cn.talravia.awchat.app.workbench.urgentmsg;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;
import com.talravia.common.widget.NoScrollViewPager;

public class UrgentMsgTabActivity_ViewBinding implements Unbinder {
  private UrgentMsgTabActivity target;

  @UiThread
  public UrgentMsgTabActivity_ViewBinding(UrgentMsgTabActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UrgentMsgTabActivity_ViewBinding(UrgentMsgTabActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.layoutTab = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'layoutTab'", TabLayout.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UrgentMsgTabActivity target = this.target;
    // A second unbind throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the activity holding no views after unbinding.
    target.titleBar = null;
    target.layoutTab = null;
    target.vpContent = null;
  }
}
