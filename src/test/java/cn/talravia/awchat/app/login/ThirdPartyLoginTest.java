/*
 * Robolectric tests for QQ and WeChat sign-in from LoginActivity. UMShareAPI.setAccount decides
 * which third-party account, if any, the share SDK hands back. qqLogin drives one QQ login and
 * returns the intent it started, so a test can inspect or launch the next screen. A QQ id with no
 * bound phone goes through VerifyPhoneActivity once and straight to MainActivity after that.
 */
package cn.talravia.awchat.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.MainActivity;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test starts from AppTestSupport.reset().
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    @After
    public void tearDown() {
        // setAccount is a static call, so the QQ account a test sets is cleared here and does not
        // affect later tests.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null, null, null);
    }

    /**
     * Ticking cb_yszc comes before the tap, and the main looper is drained. The helper then polls
     * until a start is recorded, because the login finishes off the main thread. peek checks
     * without consuming, and get then removes the intent, so a second call sees only the next
     * start.
     */
    private Intent qqLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_yszc)).setChecked(true);
        login.findViewById(R.id.iv_login_qq).performClick();
        ShadowLooper.idleMainLooper();
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void unboundQqBindsAPhoneThenLogsInDirectly() {
        // An empty last argument and an id the server has not seen make this an unbound QQ
        // account.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, "qq-1001", "QQ用户", "");
        Intent verify = qqLogin();
        assertEquals(VerifyPhoneActivity.class.getName(), verify.getComponent().getClassName());
        // The QQ id travels as the qqid extra, so the verify screen can bind it to the phone.
        assertEquals("qq-1001", verify.getStringExtra("qqid"));

        VerifyPhoneActivity activity = Robolectric.buildActivity(VerifyPhoneActivity.class, verify).setup().get();
        ((EditText) activity.findViewById(R.id.phoneNumberEditText)).setText("13400000001");
        activity.findViewById(R.id.requestAuthCodeButton).performClick();
        // Unlike SMSLoginActivityTest, this waits for the issued code to appear rather than for a
        // toast.
        AppTestSupport.solveCaptcha(0);
        AppTestSupport.waitFor(() -> AppTestSupport.smsCode("13400000001") != null);
        ((EditText) activity.findViewById(R.id.authCodeEditText)).setText(AppTestSupport.smsCode("13400000001"));
        activity.findViewById(R.id.loginButton).performClick();
        AppTestSupport.waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The same QQ id is now bound, so the second login skips verification.
        Intent main = qqLogin();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags and comparing to the mask requires both to be set, e.g. NEW_TASK
        // alone would give a value that differs from clear.
        assertEquals(clear, main.getFlags() & clear);
    }

    @Test
    public void noSignInAccountShowsTheAuthError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_yszc)).setChecked(true);
        // No WeChat account is set in this class, so authorization fails and the error toast is
        // expected.
        login.findViewById(R.id.iv_login_wx).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("第三方登录出错："));
    }
}
