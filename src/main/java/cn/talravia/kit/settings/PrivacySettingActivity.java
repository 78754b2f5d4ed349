/*
 * Shows two labelled switches, each mirrored in a boolean preference by bindSwitch, which other
 * settings screens reuse with the same layout.
 */
package cn.talravia.kit.settings;

import android.app.Activity;
import android.widget.TextView;

import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.util.PreferenceUtils;

import com.kyleduo.switchbutton.SwitchButton;

/**
 * Privacy settings, kept as preference flags.
 */
public class PrivacySettingActivity extends WfcBaseActivity {

    /** Labels the row and keeps its switch in the preference flag of the same name. */
    static void bindSwitch(Activity activity, int switchId, int textId, String key) {
        ((TextView) activity.findViewById(textId)).setText(key);
        SwitchButton switchButton = activity.findViewById(switchId);
        // The label text doubles as the key. The stored value is applied before the listener is
        // attached, so opening the screen writes nothing.
        switchButton.setCheckedImmediately(PreferenceUtils.getBoolean(activity, key));
        // Each toggle is saved at once; there is no separate save step.
        switchButton.setOnCheckedChangeListener((button, checked) -> PreferenceUtils.setBoolean(activity, key, checked));
    }

    @Override
    protected int contentLayout() {
        return R.layout.settings_switch_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("隐私设置");
        bindSwitch(this, R.id.firstSwitchButton, R.id.firstTextView, "加我为好友时需要验证");
        bindSwitch(this, R.id.secondSwitchButton, R.id.secondTextView, "禁止通过手机号搜索到我");
    }
}
