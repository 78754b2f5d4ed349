package cn.talravia.awchat.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.BuildConfig;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.awchat.app.main.SplashActivity;
import cn.talravia.kit.util.PreferenceUtils;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        AppTestSupport.SERVER.users.add("13900000001", "secret1", "Alice");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void typeAndSubmit(String account, String password, boolean agreed) {
        ((EditText) activity.findViewById(R.id.accountEditText)).setText(account);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        ((CheckBox) activity.findViewById(R.id.cb_yszc)).setChecked(agreed);
        activity.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void buttonNeedsAMobileNumberAndSixCharacters() {
        // The button follows the fields. "12345" is too short for a mobile number, eleven digits
        // pass, and a five-character password disables the button again.
        Button button = activity.findViewById(R.id.loginButton);
        ((EditText) activity.findViewById(R.id.accountEditText)).setText("12345");
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText("secret1");
        assertFalse(button.isEnabled());
        ((EditText) activity.findViewById(R.id.accountEditText)).setText("13900000001");
        assertTrue(button.isEnabled());
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText("12345");
        assertFalse(button.isEnabled());
    }

    @Test
    public void goodPasswordSavesTheLoginAndOpensMain() {
        typeAndSubmit("13900000001", "secret1", true);
        // Login is async, so the test waits until an activity start is recorded; peek leaves that
        // intent in place for getNextStartedActivity.
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The login screens behind are cleared: CLEAR_TASK takes effect only with NEW_TASK.
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clear, next.getFlags() & clear);
        String uid = AppTestSupport.SERVER.users.byMobile("13900000001").uid;
        // The uid saved in the "config" preferences must be the server's uid for that mobile
        // number.
        assertEquals(uid, SPUtils.getInstance("config").getString("id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        typeAndSubmit("13900000001", "wrong-pass", true);
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast joins a fixed prefix with the server's failure message.
        assertEquals("登录失败:账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Passing null as the default makes a missing key visible: a failed login must store no
        // id.
        assertNull(SPUtils.getInstance("config").getString("id", null));
    }

    @Test
    public void uncheckedAgreementStopsTheLogin() {
        typeAndSubmit("13900000001", "secret1", false);
        // No wait is needed here, because the unchecked box is refused at once, before any request
        // is sent.
        assertEquals("请阅读并同意《用户协议》和《隐私政策》！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedLoginSkipsTheLoginScreen() {
        // A second user's login is stored and then reset runs; the splash must still find that
        // saved login.
        AppTestSupport.login("13900000002", "Bob");
        AppTestSupport.reset();
        // The agreement flag and the current version code as the last guide version are set, so
        // the splash has only the saved-login check left.
        PreferenceUtils.setBoolean(activity, "IsAgree", true);
        SPUtils.getInstance().put("lastGuideVersion", BuildConfig.VERSION_CODE, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
