/*
 * Binds FeedBackActivity's text field and image grid by id and sends debounced clicks on bt_commit
 * to onClick together with the clicked view. unbind clears both fields and the listener, and it
 * throws if called a second time.
 */
package cn.talravia.awchat.app.setting;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

import com.talravia.common.widget.imggridview.ImageGridView;

public final class FeedBackActivity_ViewBinding implements Unbinder {
    private FeedBackActivity target;

    private View commitClickView;

    @UiThread
    public FeedBackActivity_ViewBinding(FeedBackActivity target) {
        // Uses the window's decor view as the search root for every id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
        this.target = target;

        target.mContentView = Utils.findRequiredViewAsType(source, R.id.advise_edit, "field 'mContentView'", EditText.class);
        target.imageGridView = Utils.findRequiredViewAsType(source, R.id.gv_img, "field 'imageGridView'", ImageGridView.class);
        // bt_commit is not stored in a field here; FeedBackActivity looks it up itself in
        // afterViews.
        View view = Utils.findRequiredView(source, R.id.bt_commit, "method 'onClick'");
        commitClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View o) {
                target.onClick(o);
            }
        });
    }

    @Override
    public void unbind() {
        FeedBackActivity target = this.target;
        // Throws on a second call, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentView = null;
        target.imageGridView = null;

        commitClickView.setOnClickListener(null);
        commitClickView = null;
    }
}
