/*
 * Finds each view that UrgentMsgDetailActivity declares with @BindView and assigns it to the
 * matching field. It throws if the layout lacks one of the ids or the view has another type. The
 * first constructor searches the activity's decor view, and the second searches a given root.
 * unbind clears all seven fields and then refuses a second call by throwing IllegalStateException.
 */
package cn.talravia.awchat.app.workbench.urgentmsg;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

import com.hjq.bar.TitleBar;

public class UrgentMsgDetailActivity_ViewBinding implements Unbinder {
    private UrgentMsgDetailActivity target;

    @UiThread
    public UrgentMsgDetailActivity_ViewBinding(UrgentMsgDetailActivity target) {
        // Delegates to the two-argument constructor with the window's decor view as the search
        // root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UrgentMsgDetailActivity_ViewBinding(UrgentMsgDetailActivity target, View source) {
        this.target = target;

        // The time rows are looked up here too. The send screen has the same layout but does not
        // bind them.
        target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
        target.tvUserType = Utils.findRequiredViewAsType(source, R.id.tv_user_type, "field 'tvUserType'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvTimeType = Utils.findRequiredViewAsType(source, R.id.tv_time_type, "field 'tvTimeType'", TextView.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.btCommit = Utils.findRequiredViewAsType(source, R.id.bt_commit, "field 'btCommit'", Button.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UrgentMsgDetailActivity target = this.target;
        // A null target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target before the fields means a failure partway through still leaves the
        // binder marked as cleared.
        this.target = null;

        target.tvUser = null;
        target.tvUserType = null;
        target.tvTime = null;
        target.tvTimeType = null;
        target.etContent = null;
        target.btCommit = null;
        target.titleBar = null;
    }
}
