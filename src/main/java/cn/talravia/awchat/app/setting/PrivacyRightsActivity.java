/*
 * Shows a privacy screen where two rows open the user agreement and the privacy policy in an
 * in-app web view. A switch turns personalized ads on or off in the BeiZis ad library. The switch
 * state is written to a preference on each click and read back on every resume.
 */
package cn.talravia.awchat.app.setting;

import butterknife.BindView;
import butterknife.OnClick;

import cn.talravia.awchat.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.WfcWebViewActivity;
import cn.talravia.kit.util.PreferenceUtils;

import com.beizi.fusion.BeiZis;
import com.kyleduo.switchbutton.SwitchButton;

public class PrivacyRightsActivity extends WfcBaseActivity {

    @BindView(R.id.keepSwitchButton)
    SwitchButton keepSwitchButton;

    @Override
    protected void afterViews() {
        setTitle("个人隐私与权限");
    }

    @Override
    protected int contentLayout() {
        return R.layout.privacy_rights_activity;
    }

    @OnClick(R.id.agreementOptionItemView)
    void agreement() {
        WfcWebViewActivity.startWithUrl(this, "畅聊AW用户服务协议", "http://www.service.example/privacy/agreement.html?v=1.3");
    }

    @OnClick(R.id.keepSwitchButton)
    void personalizedAds() {
        if (keepSwitchButton.isChecked()) {
            BeiZis.setSupportPersonalized(true);
            // The preference stores the opposite of the switch: checked writes false, unchecked
            // writes true.
            PreferenceUtils.setBoolean(this, "SupportPersonalized", false);
        } else {
            BeiZis.setSupportPersonalized(false);
            PreferenceUtils.setBoolean(this, "SupportPersonalized", true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because of that inversion, a false value shows the switch as checked. Only the switch is
        // set here; the ad library setting changes only on a click.
        if (PreferenceUtils.getBoolean(this, "SupportPersonalized")) {
            keepSwitchButton.setChecked(false);
        } else {
            keepSwitchButton.setChecked(true);
        }
    }

    @OnClick(R.id.privacyOptionItemView)
    void privacySetting() {
        WfcWebViewActivity.startWithUrl(this, "畅聊AW隐私政策", "http://www.service.example/privacy/index.html?v=1.3");
    }

}
