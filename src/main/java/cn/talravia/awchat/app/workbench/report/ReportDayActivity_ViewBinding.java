/*
 * Binds the form's views, from a given root or the decor view. Clicks on the recipient label,
 * group label and commit button go to ReportDayActivity.onClick, which tells them apart by view
 * id. The three clicked views are held in their own fields so unbind can detach their listeners
 * after it clears the activity's view fields.
 */
package cn.talravia.awchat.app.workbench.report;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

import com.talravia.common.widget.imggridview.ImageGridView;

public final class ReportDayActivity_ViewBinding implements Unbinder {
  private ReportDayActivity target;

  private View viewCommit;

  private View viewUsers;

  private View viewGroups;

  @UiThread
  public ReportDayActivity_ViewBinding(ReportDayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportDayActivity_ViewBinding(final ReportDayActivity target, View source) {
    this.target = target;

    View view;
    target.mToday = Utils.findRequiredViewAsType(source, R.id.edit_today, "field 'mToday'", EditText.class);
    target.mTomorrow = Utils.findRequiredViewAsType(source, R.id.edit_tomorrow, "field 'mTomorrow'", EditText.class);
    target.mOther = Utils.findRequiredViewAsType(source, R.id.edit_other, "field 'mOther'", EditText.class);
    target.tvWork = Utils.findRequiredViewAsType(source, R.id.tv_work, "field 'tvWork'", TextView.class);
    target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tv_plan, "field 'tvPlan'", TextView.class);
    // tv_users is both a field and a click source, so the view is found once, cast into the field
    // and kept in viewUsers.
    view = Utils.findRequiredView(source, R.id.tv_users, "field 'tvUsers' and method 'onClick'");
    target.tvUsers = Utils.castView(view, R.id.tv_users, "field 'tvUsers'", TextView.class);
    viewUsers = view;
    // The debouncing listener passes a click to doClick and ignores further clicks until it resets
    // on the main thread, so a quick double tap does not open the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_groups, "field 'tvGroups' and method 'onClick'");
    target.tvGroups = Utils.castView(view, R.id.tv_groups, "field 'tvGroups'", TextView.class);
    viewGroups = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.imageGridView = Utils.findRequiredViewAsType(source, R.id.gv_img, "field 'imageGridView'", ImageGridView.class);
    // The section containers are bound as plain View since only their visibility is changed.
    target.layoutPlan = Utils.findRequiredView(source, R.id.layout_plan, "field 'layoutPlan'");
    target.layoutOther = Utils.findRequiredView(source, R.id.layout_other, "field 'layoutOther'");
    target.cbNotify = Utils.findRequiredViewAsType(source, R.id.cb_notify, "field 'cbNotify'", CheckBox.class);
    // The commit button is bound only for its listener and gets no field, which is why the
    // activity looks it up by id itself.
    view = Utils.findRequiredView(source, R.id.bt_commit, "method 'onClick'");
    viewCommit = view;
    // Debounced like the labels, which helps keep a quick double tap on commit from sending two
    // submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ReportDayActivity target = this.target;
    // A second unbind throws because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToday = null;
    target.mTomorrow = null;
    target.mOther = null;
    target.tvWork = null;
    target.tvPlan = null;
    target.tvUsers = null;
    target.tvGroups = null;
    target.imageGridView = null;
    target.layoutPlan = null;
    target.layoutOther = null;
    target.cbNotify = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which capture
    // the activity.
    viewUsers.setOnClickListener(null);
    viewUsers = null;
    viewGroups.setOnClickListener(null);
    viewGroups = null;
    viewCommit.setOnClickListener(null);
    viewCommit = null;
  }
}
