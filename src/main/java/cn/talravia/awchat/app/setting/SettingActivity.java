/*
 * Binds three option rows of the settings layout so that each one opens its own screen.
 */
package cn.talravia.awchat.app.setting;

import android.content.Intent;

import cn.talravia.awchat.R;
import cn.talravia.kit.WfcBaseActivity;

/**
 * Settings: the entry of account and security, font size, and privacy rights.
 */
public class SettingActivity extends WfcBaseActivity {

    @Override
    protected int contentLayout() {
        return R.layout.setting_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("设置");
        open(R.id.accountSecurityOptionItemView, AccountSecurityActivity.class);
        open(R.id.fontSizeOptionItemView, FontSizeActivity.class);
        open(R.id.privacyRightsOptionItemView, PrivacyRightsActivity.class);
    }

    /**
     * Each click starts a new instance of the given activity. viewId must exist in
     * setting_activity, or findViewById returns null here.
     */
    private void open(int viewId, Class<?> activity) {
        findViewById(viewId).setOnClickListener(v -> startActivity(new Intent(this, activity)));
    }
}
