/*
 * Tests the forgot-password flow on PasswordForgetActivity. setUp registers a user with a fresh
 * mobile number and reaches the screen through the login screen's link. It then requests an SMS
 * code, solves the captcha, enters the code the server issued and waits for the new-password
 * section. The tests submit passwords through commit and check the validation toasts, the
 * MainActivity that starts and a later login with the new password. One test asks for a code again
 * to meet the server's refusal.
 */
package cn.talravia.awchat.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.app.login.model.LoginResult;
import cn.talravia.awchat.app.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PasswordForgetActivityTest {
    /**
     * The counter is static, so it keeps counting across the fresh instance JUnit creates for each
     * test: the first instance gets 13600000001, the next 13600000002.
     */
    private static int next = 1;
    // A number a test: the server refuses a second code to one number within a minute.
    private final String MOBILE = "1360000000" + next++;
    private PasswordForgetActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        AppTestSupport.SERVER.users.add(MOBILE, "oldpass1", "Carol");
        // The screen is built from the intent recorded when the login screen's link was clicked,
        // so it starts the way that link starts it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_pw_forget).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes clicks again after a main-thread post
        activity = Robolectric.buildActivity(PasswordForgetActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        text(R.id.et_password_forget_phone, MOBILE);
        activity.findViewById(R.id.requestAuthCodeButton).performClick();
        // The code request brings up a captcha, which must be solved before the server sends the
        // SMS.
        AppTestSupport.solveCaptcha(0);
        AppTestSupport.waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        text(R.id.et_password_forget_code, AppTestSupport.smsCode(MOBILE));
        activity.findViewById(R.id.btn_next).performClick();
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.layout_password).getVisibility() == View.VISIBLE);
    }

    private void text(int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private void commit(String password, String again) {
        text(R.id.et_password, password);
        text(R.id.et_password_new, again);
        activity.findViewById(R.id.btn_password_forget_commit).performClick();
        // Drains posted main-thread work so the commit's immediate effects, such as a validation
        // toast, can be seen by the caller.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newPasswordLogsInAndWorksAfterwards() {
        commit("newpass123", "newpass123");
        AppTestSupport.waitFor(activity::isFinishing);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clear, main.getFlags() & clear);
        AtomicReference<LoginResult> result = new AtomicReference<>();
        // A fresh login through AppService with the new password must succeed. Failures are
        // ignored, so a rejected password would leave result null and the wait would never pass.
        AppService.getInstance().passwordLogin(MOBILE, "newpass123", new AppService.LoginCallback() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                result.set(loginResult);
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
        AppTestSupport.waitFor(() -> result.get() != null);
    }

    @Test
    public void refusedCodeRequestLetsTheUserAskAgain() {
        // setUp has already requested a code for MOBILE, so this second screen's request for the
        // same number is refused.
        PasswordForgetActivity again = Robolectric.buildActivity(PasswordForgetActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.et_password_forget_phone)).setText(MOBILE);
        again.findViewById(R.id.requestAuthCodeButton).performClick();
        AppTestSupport.solveCaptcha(0);
        AppTestSupport.waitFor(() -> "验证码发送过于频繁，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the request button must be enabled again so the user can retry.
        assertTrue(again.findViewById(R.id.requestAuthCodeButton).isEnabled());
    }

    @Test
    public void mismatchAndShortPasswordAreRefused() {
        // Both checks run on the same screen: the mismatch is reported first, and then a matching
        // five-character pair fails the eight-character minimum.
        commit("newpass123", "newpass124");
        assertEquals("密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        commit("short", "short");
        assertEquals("密码不能少于8位", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
