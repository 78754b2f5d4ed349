/*
 * Binds ScheduleFriendActivity's title bar by id and clears it in unbind; a layout without
 * title_bar makes construction throw.
 */
package cn.talravia.awchat.app.workbench.schedule;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

import com.hjq.bar.TitleBar;

public class ScheduleFriendActivity_ViewBinding implements Unbinder {
    private ScheduleFriendActivity target;

    @UiThread
    public ScheduleFriendActivity_ViewBinding(ScheduleFriendActivity target) {
        // The one-argument form searches the whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScheduleFriendActivity_ViewBinding(ScheduleFriendActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or not a TitleBar.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScheduleFriendActivity target = this.target;
        // Unbinding twice throws, since the first call clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleBar = null;
    }
}
