/*
 * Connects AccountSecurityActivity to its layout. The constructor finds each required view by id,
 * stores four of them in the activity's fields, and installs debounced click listeners that call
 * the matching activity methods. It keeps the seven clickable views so unbind can detach their
 * listeners and clear the activity's fields, and unbind may run only once.
 */
package cn.talravia.awchat.app.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;
import cn.talravia.kit.widget.OptionItemView;

/**
 * One instance per activity; it holds the target until unbind clears it.
 */
public class AccountSecurityActivity_ViewBinding implements Unbinder {
    private AccountSecurityActivity target;

    /**
     * Each of these views is kept only so unbind can remove its listener.
     */
    private View accountItemClickView;
    private View wxItemClickView;
    private View qqItemClickView;
    private View exitClickView;
    private View privacySettingClickView;
    private View cancellationClickView;
    private View changePwdClickView;

    @UiThread
    public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target) {
        // Uses the window's decor view as the root, so every id is searched for across the whole
        // activity window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target, View source) {
        this.target = target;

        // findRequiredView fails when the id is missing, so a layout lacking any bound id stops
        // binding. The description string names the field and method in that error.
        View view = Utils.findRequiredView(source, R.id.accountItemView, "field 'accountItemView' and method 'copyAccount'");
        target.accountItemView = Utils.castView(view, R.id.accountItemView, "field 'accountItemView'", OptionItemView.class);
        accountItemClickView = view;
        // DebouncingOnClickListener drops further clicks until the first has been handled, so a
        // fast double tap runs copyAccount, a login or a dialog just once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.copyAccount();
            }
        });
        // phoneItemView has no click handler, so only the field is assigned.
        target.phoneItemView = Utils.findRequiredViewAsType(source, R.id.phoneItemView, "field 'phoneItemView'", OptionItemView.class);
        view = Utils.findRequiredView(source, R.id.wxItemView, "field 'wxItemView' and method 'bindWechat'");
        target.wxItemView = Utils.castView(view, R.id.wxItemView, "field 'wxItemView'", OptionItemView.class);
        wxItemClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindWechat();
            }
        });
        view = Utils.findRequiredView(source, R.id.qqItemView, "field 'qqItemView' and method 'bindQq'");
        target.qqItemView = Utils.castView(view, R.id.qqItemView, "field 'qqItemView'", OptionItemView.class);
        qqItemClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindQq();
            }
        });
        // The exit, privacy, cancellation and password views are only made clickable; the activity
        // holds no field for them.
        view = Utils.findRequiredView(source, R.id.exitOptionItemView, "method 'exit'");
        exitClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.exit();
            }
        });
        view = Utils.findRequiredView(source, R.id.privacySettingOptionItemView, "method 'privacySetting'");
        privacySettingClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.privacySetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancellation, "method 'cancellation'");
        cancellationClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancellation();
            }
        });
        view = Utils.findRequiredView(source, R.id.changePwd, "method 'changePwd'");
        changePwdClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changePwd();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountSecurityActivity target = this.target;
        // A second call throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views.
        target.accountItemView = null;
        target.phoneItemView = null;
        target.wxItemView = null;
        target.qqItemView = null;

        // Removing the listeners stops these views from keeping this binding and its target
        // reachable.
        accountItemClickView.setOnClickListener(null);
        accountItemClickView = null;
        wxItemClickView.setOnClickListener(null);
        wxItemClickView = null;
        qqItemClickView.setOnClickListener(null);
        qqItemClickView = null;
        exitClickView.setOnClickListener(null);
        exitClickView = null;
        privacySettingClickView.setOnClickListener(null);
        privacySettingClickView = null;
        cancellationClickView.setOnClickListener(null);
        cancellationClickView = null;
        changePwdClickView.setOnClickListener(null);
        changePwdClickView = null;
    }
}
