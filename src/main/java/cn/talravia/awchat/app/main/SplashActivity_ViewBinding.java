/*
 * Binds SplashActivity's view fields by resource ID, the way ButterKnife.bind does, and clears
 * them again in unbind.
 */
package cn.talravia.awchat.app.main;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

import me.relex.circleindicator.CircleIndicator;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as the root for the lookups, so it must run after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType throws if an ID is absent or the view has a different type. The message
   * names the field.
   */
  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.groupGuide = Utils.findRequiredViewAsType(source, R.id.group_guide, "field 'groupGuide'", Group.class);
    target.groupLauncher = Utils.findRequiredViewAsType(source, R.id.group_launcher, "field 'groupLauncher'", Group.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    target.btStart = Utils.findRequiredViewAsType(source, R.id.bt_start, "field 'btStart'", Button.class);
    target.adsParent = Utils.findRequiredViewAsType(source, R.id.adsFl,"field 'adsParent'",FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // The target is cleared before the fields, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupGuide = null;
    target.groupLauncher = null;
    target.viewPager = null;
    target.indicator = null;
    target.btStart = null;
    target.adsParent = null;
  }
}
