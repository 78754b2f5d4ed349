/*
 * Connects ReportWriteFragment's five view fields and five click methods to views in the given
 * layout. Each clickable id gets a DebouncingOnClickListener that calls the matching fragment
 * method. The clickable views are kept in fields so that unbind can detach their listeners and
 * null every reference. The target doubles as the already-cleared marker, so unbind works once and
 * then throws.
 */
package cn.talravia.awchat.app.workbench.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

public class ReportWriteFragment_ViewBinding implements Unbinder {
  private ReportWriteFragment target;

  /**
   * These views hold the click listeners and are kept only so that unbind can remove those
   * listeners.
   */
  private View dayView;

  private View weekView;

  private View monthView;

  private View yearView;

  private View sampleView;

  @UiThread
  public ReportWriteFragment_ViewBinding(final ReportWriteFragment target, View source) {
    this.target = target;

    // A missing view or a wrong type throws here, naming the field, before the fragment uses it.
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.left_back = Utils.findRequiredViewAsType(source, R.id.left_back, "field 'left_back'", ImageView.class);
    target.right_query = Utils.findRequiredViewAsType(source, R.id.right_query, "field 'right_query'", ImageView.class);
    target.right_more = Utils.findRequiredViewAsType(source, R.id.right_more, "field 'right_more'", ImageView.class);
    View view;
    // The lookup only checks that the view exists; no cast is needed to attach a click listener.
    view = Utils.findRequiredView(source, R.id.iv_day, "method 'dayReport'");
    dayView = view;
    // The debouncing listener ignores a click that arrives before the reset posted by the previous
    // click has run. As a result, a quick double tap opens a single activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.dayReport();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_week, "method 'weekReport'");
    weekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.weekReport();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_month, "method 'monthReport'");
    monthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.monthReport();
      }
    });
    // The method name is passed only for the error message; the call below is the one that must
    // match the fragment.
    view = Utils.findRequiredView(source, R.id.iv_year, "method 'yearhReport'");
    yearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.yearhReport();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sample, "method 'sampleReport'");
    sampleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.sampleReport();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportWriteFragment target = this.target;
    // unbind can be called only once; the target is cleared before any other work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_left = null;
    target.tv_title = null;
    target.left_back = null;
    target.right_query = null;
    target.right_more = null;

    // The listeners are removed because each one holds the fragment, and the views could otherwise
    // keep it reachable.
    dayView.setOnClickListener(null);
    dayView = null;
    weekView.setOnClickListener(null);
    weekView = null;
    monthView.setOnClickListener(null);
    monthView = null;
    yearView.setOnClickListener(null);
    yearView = null;
    sampleView.setOnClickListener(null);
    sampleView = null;
  }
}
