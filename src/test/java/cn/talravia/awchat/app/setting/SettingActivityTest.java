/*
 * Covers screens under Settings. A font size chosen on the slider is saved only after the back
 * dialog's confirm, and a restarted MainActivity applies it as its font scale. Leaving with the
 * size unchanged closes the screen at once. The privacy screen's ad switch is checked in both the
 * ad SDK and the stored preference, and its two entries open the agreement and privacy web pages.
 */
package cn.talravia.awchat.app.setting;

import static cn.talravia.awchat.AppTestSupport.next;
import static cn.talravia.awchat.app.setting.MeTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.awchat.app.main.SplashActivity;
import cn.talravia.kit.WfcWebViewActivity;
import cn.talravia.kit.util.PreferenceUtils;
import cn.talravia.kit.util.SpUtils;
import cn.talravia.kit.widget.FontSizeView;

import com.beizi.fusion.BeiZis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    /** Me → 设置. */
    private SettingActivity openSettings() {
        AppTestSupport.login("小明");
        MainActivity main = MeTestSupport.openMeTab();
        click(main, R.id.setting);
        return next(main, SettingActivity.class);
    }

    @Test
    public void fontSizeIsSavedOnBackAndAppliedAtTheNextStart() {
        SettingActivity settings = openSettings();
        click(settings, R.id.fontSizeOptionItemView);
        FontSizeActivity font = next(settings, FontSizeActivity.class);
        FontSizeView slider = font.findViewById(R.id.fsv_font_size);
        TextView preview = font.findViewById(R.id.tv_font_size1);
        // Progress 1 is the starting step; moving to 2 enlarges the preview text immediately,
        // before anything is saved.
        assertEquals(1, slider.getProgress());
        float before = preview.getTextSize();
        slider.setProgress(2);
        assertTrue(preview.getTextSize() > before);

        click(font, R.id.left_back);
        // Going back with a changed size shows a confirm dialog; its positive button saves the
        // scale and restarts through SplashActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Step 2 is stored as the scale 1.125; the default of 0f makes a missing key fail, and a
        // delta of 0 demands the exact value.
        assertEquals(1.125f, (float) SpUtils.get(font, "字体大小调整", 0f), 0f);
        next(font, SplashActivity.class);

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A newly built MainActivity applies the stored scale to its configuration.
        assertEquals(1.125f, restarted.getResources().getConfiguration().fontScale, 0f);
    }

    @Test
    public void unchangedFontSizeJustCloses() {
        SettingActivity settings = openSettings();
        click(settings, R.id.fontSizeOptionItemView);
        FontSizeActivity font = next(settings, FontSizeActivity.class);
        click(font, R.id.left_back);
        // With no change, back finishes the screen directly, without a dialog.
        assertTrue(font.isFinishing());
    }

    @Test
    public void personalisedAdsSwitchAndAgreementPages() {
        SettingActivity settings = openSettings();
        click(settings, R.id.privacyRightsOptionItemView);
        PrivacyRightsActivity privacy = next(settings, PrivacyRightsActivity.class);
        // One tap is checked in two places: the ad SDK's personalisation flag and the stored
        // "SupportPersonalized" preference.
        click(privacy, R.id.keepSwitchButton);
        assertFalse(BeiZis.isSupportPersonalized());
        assertTrue(PreferenceUtils.getBoolean(privacy, "SupportPersonalized"));

        click(privacy, R.id.agreementOptionItemView);
        assertTrue(next(privacy, WfcWebViewActivity.class).getUrl().contains("/privacy/agreement.html"));
        click(privacy, R.id.privacyOptionItemView);
        assertTrue(next(privacy, WfcWebViewActivity.class).getUrl().contains("/privacy/index.html"));
    }
}
