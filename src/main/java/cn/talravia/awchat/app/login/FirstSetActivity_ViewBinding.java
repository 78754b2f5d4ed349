package cn.talravia.awchat.app.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.c.c_2;
import butterknife.c.g_2;

import cn.talravia.awchat.R;

public final class FirstSetActivity_ViewBinding implements Unbinder {
    private FirstSetActivity target;

    private View viewPortrait;

    private View viewCommit;

    private View viewNext;

    @UiThread
    public FirstSetActivity_ViewBinding(FirstSetActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FirstSetActivity_ViewBinding(final FirstSetActivity target, View source) {
        this.target = target;

        View view;
        target.mCodeView = g_2.f(source, R.id.et_password_reset_code, "field 'mCodeView'", EditText.class);
        target.mPasswordView = g_2.f(source, R.id.et_password_reset_password, "field 'mPasswordView'", EditText.class);
        view = g_2.e(source, R.id.btn_password_reset_commit, "field 'mCommitView' and method 'onClick'");
        target.mCommitView = g_2.c(view, R.id.btn_password_reset_commit, "field 'mCommitView'", Button.class);
        viewCommit = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mNickNameView = g_2.f(source, R.id.et_nickname, "field 'mNickNameView'", EditText.class);
        target.layoutNicker = g_2.e(source, R.id.layout_nicker, "field 'layoutNicker'");
        target.layoutSetPwd = g_2.e(source, R.id.layout_SetPwd, "field 'layoutSetPwd'");
        view = g_2.e(source, R.id.portraitImageView, "field 'portraitImageView' and method 'onClick'");
        target.portraitImageView = g_2.c(view, R.id.portraitImageView, "field 'portraitImageView'", ImageView.class);
        viewPortrait = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = g_2.e(source, R.id.btn_next, "method 'onClick'");
        viewNext = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        FirstSetActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mCodeView = null;
        target.mPasswordView = null;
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
