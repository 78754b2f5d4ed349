/*
 * Finds each view that SendUrgentMsgActivity declares with @BindView and assigns it to the
 * matching field, failing if an id is missing or has the wrong type. The one-argument constructor
 * searches the activity's window decor view, and the two-argument one searches any given root.
 * unbind nulls the same fields and works once. A second call throws IllegalStateException, because
 * the target was already cleared.
 */
package cn.talravia.awchat.app.workbench.urgentmsg;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

import com.hjq.bar.TitleBar;

public class SendUrgentMsgActivity_ViewBinding implements Unbinder {
    private SendUrgentMsgActivity target;

    @UiThread
    public SendUrgentMsgActivity_ViewBinding(SendUrgentMsgActivity target) {
        // Searching the decor view requires that the content layout is already set on the window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SendUrgentMsgActivity_ViewBinding(SendUrgentMsgActivity target, View source) {
        this.target = target;

        // The quoted string names the field in the error that findRequiredViewAsType raises when
        // the view is missing or of another type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.tvUserType = Utils.findRequiredViewAsType(source, R.id.tv_user_type, "field 'tvUserType'", TextView.class);
        target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
        target.llTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'llTime'", LinearLayoutCompat.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.btCommit = Utils.findRequiredViewAsType(source, R.id.bt_commit, "field 'btCommit'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SendUrgentMsgActivity target = this.target;
        // Clearing target first makes a repeated unbind fail fast and stops this binder from
        // keeping the activity alive.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.tvUserType = null;
        target.tvUser = null;
        target.llTime = null;
        target.etContent = null;
        target.btCommit = null;
    }
}
