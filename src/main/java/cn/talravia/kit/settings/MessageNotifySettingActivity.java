/*
 * Shows two notification switches, reusing PrivacySettingActivity's layout and its bindSwitch;
 * each label text is also the switch's preference key, so renaming a label loses the value stored
 * under the old text.
 */
package cn.talravia.kit.settings;

import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;

/**
 * New-message notification settings, kept as preference flags.
 */
public class MessageNotifySettingActivity extends WfcBaseActivity {

    @Override
    protected int contentLayout() {
        return R.layout.settings_switch_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("新消息通知");
        PrivacySettingActivity.bindSwitch(this, R.id.firstSwitchButton, R.id.firstTextView, "新消息免打扰");
        PrivacySettingActivity.bindSwitch(this, R.id.secondSwitchButton, R.id.secondTextView, "通知隐藏消息详情");
    }
}
