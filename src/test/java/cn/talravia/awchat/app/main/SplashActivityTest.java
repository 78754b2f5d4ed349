/*
 * Robolectric tests for SplashActivity's start-up path. On first start it shows a consent dialog,
 * then a four-page guide, then LoginActivity. Refusing consent finishes the screen. A stored
 * IsAgree flag plus a lastGuideVersion equal to BuildConfig.VERSION_CODE skip both straight to
 * login. The tests read the activity's groupGuide, groupLauncher, viewPager and btStart fields
 * directly.
 */
package cn.talravia.awchat.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.BuildConfig;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.login.LoginActivity;
import cn.talravia.kit.util.PreferenceUtils;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Preferences are cleared by AppTestSupport.reset() before each test, so each one starts as a
 * first start unless it writes the flags itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    @Test
    public void firstStartShowsConsentThenGuideThenLogin() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        // Start-up creates the fav directory under external files.
        assertTrue(new File(activity.getExternalFilesDir("fav").getPath()).isDirectory());

        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        TextView message = consent.findViewById(R.id.tv_dialog_message_message);
        String text = message.getText().toString();
        // The two titles are fixed-position substrings of the consent message. Characters 28 to 33
        // hold the first six-character title, one separator sits at 34, and 35 to 40 hold the
        // second.
        assertEquals("《用户协议》", text.substring(28, 34));
        assertEquals("《隐私政策》", text.substring(35, 41));

        consent.findViewById(R.id.tv_dialog_message_confirm).performClick();
        // The dialog dismissal and the guide switch are posted, so the looper is drained before
        // asserting.
        ShadowLooper.idleMainLooper();
        assertFalse(consent.isShowing());
        // Confirming persists consent under IsAgree, which laterStartGoesStraightToLogin relies
        // on.
        assertTrue(PreferenceUtils.getBoolean(activity, "IsAgree"));

        // Four guide pages; the start button only on the last one.
        assertEquals(View.VISIBLE, activity.groupGuide.getVisibility());
        assertEquals(View.GONE, activity.groupLauncher.getVisibility());
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        assertEquals(View.GONE, activity.btStart.getVisibility());
        // The second argument turns off the animation, so the page change and the button's
        // visibility update happen at once.
        activity.viewPager.setCurrentItem(3, false);
        assertEquals(View.VISIBLE, activity.btStart.getVisibility());

        activity.btStart.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.loginButton));
        // The login button starts disabled on a fresh LoginActivity.
        assertFalse(login.findViewById(R.id.loginButton).isEnabled());
    }

    @Test
    public void disagreeClosesTheScreen() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message_cancel).performClick();
        assertTrue(activity.isFinishing());
        // Refusing writes no consent, so the dialog would appear again on the next start.
        assertFalse(PreferenceUtils.getBoolean(activity, "IsAgree"));
    }

    @Test
    public void laterStartGoesStraightToLogin() {
        PreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "IsAgree", true);
        // The guide counts as seen only when the stored version matches the current VERSION_CODE.
        SPUtils.getInstance().put("lastGuideVersion", BuildConfig.VERSION_CODE, true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A null latest dialog shows no consent dialog was ever created.
        assertEquals(null, ShadowDialog.getLatestDialog());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
