/*
 * Shared helpers for the setting tests: one opens MainActivity on its Me tab, one taps a view and
 * drains the main looper, and one asks the server whether a password logs in. All of them block
 * through AppTestSupport.waitFor or looper idling rather than sleeping, so callers get settled UI
 * or a definite answer.
 */
package cn.talravia.awchat.app.setting;

import static cn.talravia.awchat.AppTestSupport.waitFor;

import android.app.Activity;
import android.widget.TextView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.app.login.model.LoginResult;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.kit.net.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Me tab of MainActivity, where the user starts, its taps and a check of the account's password.
 */
final class MeTestSupport {
    private MeTestSupport() {
    }

    /** MainActivity on its Me tab, once Me shows the user. */
    static MainActivity openMeTab() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the tab is tapped.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.main_me);
        // A non-empty name is the sign that the user fetch finished; the method returns only after
        // it.
        waitFor(() -> ((TextView) activity.findViewById(R.id.nameTextView)).length() > 0);
        return activity;
    }

    /** Taps the view and lets the main looper run (ButterKnife lets the next tap through then). */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Whether the server takes the password for the number. */
    static boolean passwordWorks(String mobile, String password) {
        // The Boolean box starts as null, so the wait can tell "no answer yet" apart from a false
        // answer.
        Boolean[] works = new Boolean[1];
        AppService.getInstance().passwordLogin(mobile, password, new AppService.LoginCallback() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                works[0] = true;
            }

            @Override
            public void onFailure(int errorCode, String message) {
                works[0] = false;
            }
        });
        waitFor(() -> works[0] != null);
        // Runs only after the wait, once the login callback has fired.
        HttpUtils.reset(); // the check's login token is not the app's
        return works[0];
    }
}
