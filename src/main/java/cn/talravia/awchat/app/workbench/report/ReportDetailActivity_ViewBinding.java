/*
 * Wires the detail screen's annotated view fields to views found by id, and clears them again. The
 * one-argument constructor searches the activity's window decor view. Either constructor looks up
 * all ten fields, and each lookup throws when its view is absent or has the wrong type. unbind
 * nulls the fields once, and calling it a second time throws.
 */
package cn.talravia.awchat.app.workbench.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

import com.talravia.common.widget.imggridview.ImageGridView;

public final class ReportDetailActivity_ViewBinding implements Unbinder {
    private ReportDetailActivity target;

    @UiThread
    public ReportDetailActivity_ViewBinding(ReportDetailActivity target) {
        // The whole window is the search root, so the content layout must already be set when this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReportDetailActivity_ViewBinding(ReportDetailActivity target, View source) {
        this.target = target;

        target.mToday = Utils.findRequiredViewAsType(source, R.id.edit_today, "field 'mToday'", TextView.class);
        target.mTomorrow = Utils.findRequiredViewAsType(source, R.id.edit_tomorrow, "field 'mTomorrow'", TextView.class);
        target.mOther = Utils.findRequiredViewAsType(source, R.id.edit_other, "field 'mOther'", TextView.class);
        target.tvWork = Utils.findRequiredViewAsType(source, R.id.tv_work, "field 'tvWork'", TextView.class);
        target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tv_plan, "field 'tvPlan'", TextView.class);
        target.tvUsers = Utils.findRequiredViewAsType(source, R.id.tv_users, "field 'tvUsers'", TextView.class);
        target.imageGridView = Utils.findRequiredViewAsType(source, R.id.gv_img, "field 'imageGridView'", ImageGridView.class);
        target.layoutPlan = Utils.findRequiredView(source, R.id.layout_plan, "field 'layoutPlan'");
        target.layoutOther = Utils.findRequiredView(source, R.id.layout_other, "field 'layoutOther'");
        target.layoutFiles = Utils.findRequiredView(source, R.id.layout_files, "field 'layoutFiles'");
    }

    @Override
    public void unbind() {
        // target is cleared first, which makes unbind single-use. Nulling the fields stops the
        // activity from holding on to its views.
        ReportDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToday = null;
        target.mTomorrow = null;
        target.mOther = null;
        target.tvWork = null;
        target.tvPlan = null;
        target.tvUsers = null;
        target.imageGridView = null;
        target.layoutPlan = null;
        target.layoutOther = null;
        target.layoutFiles = null;
    }
}
