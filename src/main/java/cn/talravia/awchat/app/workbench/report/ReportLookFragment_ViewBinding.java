/*
 * Looks up the fragment's six annotated views by id in the given root view and assigns each to its
 * field, then nulls them all on unbind. A missing or mistyped view throws during lookup, and
 * unbinding twice throws.
 */
package cn.talravia.awchat.app.workbench.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

public class ReportLookFragment_ViewBinding implements Unbinder {
  private ReportLookFragment target;

  @UiThread
  public ReportLookFragment_ViewBinding(ReportLookFragment target, View source) {
    this.target = target;

    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.left_back = Utils.findRequiredViewAsType(source, R.id.left_back, "field 'left_back'", ImageView.class);
    target.right_query = Utils.findRequiredViewAsType(source, R.id.right_query, "field 'right_query'", ImageView.class);
    target.right_more = Utils.findRequiredViewAsType(source, R.id.right_more, "field 'right_more'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportLookFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_left = null;
    target.tv_right = null;
    target.tv_title = null;
    target.left_back = null;
    target.right_query = null;
    target.right_more = null;
  }
}
