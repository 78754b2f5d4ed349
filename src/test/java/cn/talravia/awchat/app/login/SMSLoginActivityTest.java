/*
 * Robolectric tests for signing in with a text-message code. setUp reaches SMSLoginActivity the
 * way a user does, from LoginActivity, and then ticks the consent box. requestCode then fills in
 * the mobile number, taps the request button, passes the captcha and waits for a toast. submitCode
 * enters a code and taps login. Each test uses its own mobile number and asserts on toasts,
 * started activities or the codes AppTestSupport records per number.
 */
package cn.talravia.awchat.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Runs every test against a fresh AppTestSupport.reset(), so no code, cooldown or registered user
 * carries over from another test.
 */
@RunWith(RobolectricTestRunner.class)
public class SMSLoginActivityTest {
    /**
     * Built anew in each setUp from the intent LoginActivity really started.
     */
    private SMSLoginActivity activity;
    /**
     * Kept because one test checks its enabled state across the cooldown.
     */
    private TextView requestButton;

    @Before
    public void setUp() {
        // Runs before any activity is built, so the activities start from an empty support state.
        AppTestSupport.reset();
        // setup() drives the full lifecycle, so the click below hits a laid-out view.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping tv_reAccount is what starts SMSLoginActivity; the intent is taken from the
        // shadow rather than built by hand, so the screen gets the same extras as in the app.
        login.findViewById(R.id.tv_reAccount).performClick();
        activity = Robolectric.buildActivity(SMSLoginActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((CheckBox) activity.findViewById(R.id.cb_yszc)).setChecked(true);
        requestButton = activity.findViewById(R.id.requestAuthCodeButton);
    }

    /**
     * Any toast ends the wait, success or refusal, so callers must check its text or reset
     * ShadowToast first.
     */
    private void requestCode(String mobile) {
        ((EditText) activity.findViewById(R.id.phoneNumberEditText)).setText(mobile);
        requestButton.performClick();
        // Passing 0 makes the puzzle succeed here; missedPuzzleSendsNoCodeAndOffersANewOne passes
        // 40 and gets the failure tip instead.
        AppTestSupport.solveCaptcha(0);
        // The toast arrives asynchronously after the server replies, so the method blocks until
        // one exists.
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private void submitCode(String code) {
        ((EditText) activity.findViewById(R.id.authCodeEditText)).setText(code);
        activity.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void newNumberRegistersBySmsCode() {
        // The number has no account yet, so a correct code registers it.
        requestCode("13700000001");
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        // smsCode returns the code the server issued for this number, so the test needs no fixed
        // value.
        submitCode(AppTestSupport.smsCode("13700000001"));
        // The activity finishes only after a successful login.
        AppTestSupport.waitFor(activity::isFinishing);
        // FirstSetActivity opens on top of MainActivity.
        assertEquals(FirstSetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Registration is logged under the MANAnalytics tag. The wait polls the log until an entry
        // contains userRegister, because the log is written after the screens start.
        AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("MANAnalytics").stream().anyMatch(l -> l.msg.contains("userRegister")));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        requestCode("13700000002");
        // Clears the request toast; otherwise the wait below would return at once on the old text.
        ShadowToast.reset();
        submitCode("0000000");
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the prefix is compared, because the rest is the server's message text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败：5 "));
        // A failed login keeps the screen open so the user can retry.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void buttonWaitsNinetySecondsAndTheServerRefusesARepeatSooner() {
        requestCode("13700000003");
        // The button is disabled right after a code is sent.
        assertFalse(requestButton.isEnabled());
        // Advances the main looper's clock by exactly 90 seconds, which is enough for the
        // countdown to re-enable the button.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertTrue(requestButton.isEnabled());
        ShadowToast.reset();
        // The client lets the request through after 90 seconds, but the server still refuses it,
        // so the toast is the refusal message and not success.
        requestCode("13700000003");
        assertEquals("验证码发送过于频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missedPuzzleSendsNoCodeAndOffersANewOne() {
        ((EditText) activity.findViewById(R.id.phoneNumberEditText)).setText("13700000004");
        requestButton.performClick();
        // The failure tip is shown inside the puzzle dialog, which stays open.
        AppTestSupport.solveCaptcha(40);
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_puzzle_tip);
        // The tip updates asynchronously, so the test polls it rather than reading it once.
        AppTestSupport.waitFor(() -> "验证失败，请重试".contentEquals(tip.getText()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A null code proves the server never issued one for this number.
        assertNull(AppTestSupport.smsCode("13700000004"));
    }
}
