/*
 * Binds FirstSetActivity's annotated fields to views under a root view and sends clicks on the
 * commit button, portrait and next button to its onClick. Create it after the layout is set, since
 * lookup throws on missing views. unbind nulls the fields and removes the listeners, and must be
 * called only once.
 */
package cn.talravia.awchat.app.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

public final class FirstSetActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null means the bindings have already been released.
     */
    private FirstSetActivity target;

    /**
     * Kept apart from the activity's fields so unbind can still detach listeners after nulling
     * those fields.
     */
    private View viewPortrait;

    private View viewCommit;

    private View viewNext;

    @UiThread
    public FirstSetActivity_ViewBinding(FirstSetActivity target) {
        // Uses the window's decor view as the root, so the content layout must already be in
        // place.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FirstSetActivity_ViewBinding(final FirstSetActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired calls throw if the id is missing or the view has the wrong type; the
        // string names the field in that error.
        target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.et_password_reset_code, "field 'mPasswordView'", EditText.class);
        target.mPasswordAgainView = Utils.findRequiredViewAsType(source, R.id.et_password_reset_password, "field 'mPasswordAgainView'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_password_reset_commit, "field 'mCommitView' and method 'onClick'");
        target.mCommitView = Utils.castView(view, R.id.btn_password_reset_commit, "field 'mCommitView'", Button.class);
        viewCommit = view;
        // The debouncing listener drops rapid repeat taps before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mNickNameView = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'mNickNameView'", EditText.class);
        target.layoutNicker = Utils.findRequiredView(source, R.id.layout_nicker, "field 'layoutNicker'");
        target.layoutSetPwd = Utils.findRequiredView(source, R.id.layout_SetPwd, "field 'layoutSetPwd'");
        view = Utils.findRequiredView(source, R.id.portraitImageView, "field 'portraitImageView' and method 'onClick'");
        target.portraitImageView = Utils.castView(view, R.id.portraitImageView, "field 'portraitImageView'", ImageView.class);
        viewPortrait = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // btn_next has no field in the activity; only its view is kept, so unbind can detach its
        // listener.
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'onClick'");
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        FirstSetActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mPasswordView = null;
        target.mPasswordAgainView = null;
        target.mCommitView = null;
        target.mNickNameView = null;
        target.layoutNicker = null;
        target.layoutSetPwd = null;
        target.portraitImageView = null;

        viewCommit.setOnClickListener(null);
        viewCommit = null;
        viewPortrait.setOnClickListener(null);
        viewPortrait = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
    }
}
