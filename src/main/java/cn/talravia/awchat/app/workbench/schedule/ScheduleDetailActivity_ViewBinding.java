/*
 * Binds ScheduleDetailActivity's receive button to its field and its click handler, and unbind
 * clears both the field and the listener.
 */
package cn.talravia.awchat.app.workbench.schedule;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

public class ScheduleDetailActivity_ViewBinding implements Unbinder {
    private ScheduleDetailActivity target;

    private View sourceView;

    @UiThread
    public ScheduleDetailActivity_ViewBinding(ScheduleDetailActivity target) {
        // The one-argument form searches the whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScheduleDetailActivity_ViewBinding(ScheduleDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks bt_receive; the text names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.bt_receive, "field 'btnReceive' and method 'onRecevieSchedule'");
        target.btnReceive = Utils.castView(view, R.id.bt_receive, "field 'btnReceive'", Button.class);
        sourceView = view;
        // DebouncingOnClickListener ignores clicks that arrive before the main thread re-enables
        // it after the last one, so a fast double tap calls onRecevieSchedule once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRecevieSchedule();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScheduleDetailActivity target = this.target;
        // A second unbind throws, since the first clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.btnReceive = null;

        sourceView.setOnClickListener(null);
        sourceView = null;
    }
}
