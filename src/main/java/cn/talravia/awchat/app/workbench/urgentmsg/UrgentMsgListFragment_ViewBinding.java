/*
 * Finds the list, refresh layout and empty text inside the fragment's root view and assigns them
 * to its @BindView fields, throwing if one is missing or of the wrong type. There is only a
 * root-view constructor, because a fragment has no window of its own. unbind nulls the three
 * fields and throws on a second call.
 */
package cn.talravia.awchat.app.workbench.urgentmsg;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class UrgentMsgListFragment_ViewBinding implements Unbinder {
    private UrgentMsgListFragment target;

    @UiThread
    public UrgentMsgListFragment_ViewBinding(UrgentMsgListFragment target, View source) {
        // The target is kept only so unbind can clear these fields later.
        this.target = target;

        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UrgentMsgListFragment target = this.target;
        // The target is null once a first unbind has run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvList = null;
        target.refreshLayout = null;
        target.tvEmpty = null;
    }
}
