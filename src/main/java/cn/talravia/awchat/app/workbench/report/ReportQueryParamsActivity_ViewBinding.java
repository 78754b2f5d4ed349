/*
 * Connects the fields of ReportQueryParamsActivity to views looked up by id, and disconnects them
 * again on unbind. The one-argument constructor searches the activity's window decor view and
 * passes it to the two-argument constructor. That constructor resolves each id with
 * findRequiredViewAsType, which throws at bind time, naming the field, when a view is missing or
 * has the wrong type. unbind clears the stored target before nulling the fields, so only the first
 * call succeeds and any later call throws IllegalStateException.
 */
package cn.talravia.awchat.app.workbench.report;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

import com.hjq.bar.TitleBar;

public class ReportQueryParamsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is non-null from construction until the first unbind, and unbind
   * uses it as its already-cleared marker.
   */
  private ReportQueryParamsActivity target;

  @UiThread
  public ReportQueryParamsActivity_ViewBinding(ReportQueryParamsActivity target) {
    // The decor view is the root of the whole window, so ids anywhere in the content view are
    // found. The activity's content view must already be set, or every required lookup below
    // fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportQueryParamsActivity_ViewBinding(ReportQueryParamsActivity target, View source) {
    this.target = target;

    // Each lookup passes the field name only for the error message; the id and class decide which
    // view is found and how it is cast.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvBegin = Utils.findRequiredViewAsType(source, R.id.tv_begin, "field 'tvBegin'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
    target.tvUserType = Utils.findRequiredViewAsType(source, R.id.tv_user_type, "field 'tvUserType'", TextView.class);
    target.btSure = Utils.findRequiredViewAsType(source, R.id.bt_sure, "field 'btSure'", Button.class);
    target.btReset = Utils.findRequiredViewAsType(source, R.id.bt_reset, "field 'btReset'", Button.class);
    target.llType = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'llType'", LinearLayout.class);
    target.llUser = Utils.findRequiredViewAsType(source, R.id.ll_user, "field 'llUser'", LinearLayout.class);
    target.llBeginTime = Utils.findRequiredViewAsType(source, R.id.ll_begin_time, "field 'llBeginTime'", LinearLayout.class);
    target.llEndTime = Utils.findRequiredViewAsType(source, R.id.ll_end_time, "field 'llEndTime'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so that the shared reference can be cleared first, while the fields of
    // the same activity are still reachable.
    ReportQueryParamsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the view tree, so the views can be
    // released with it.
    target.titleBar = null;
    target.tvType = null;
    target.tvBegin = null;
    target.tvEnd = null;
    target.tvUser = null;
    target.tvUserType = null;
    target.btSure = null;
    target.btReset = null;
    target.llType = null;
    target.llUser = null;
    target.llBeginTime = null;
    target.llEndTime = null;
  }
}
