package cn.talravia.awchat.app.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.app.login.model.LoginResult;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.kit.net.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * A new logged-in account and the Me tab of MainActivity, where the user starts.
 */
final class MeTestSupport {
    private MeTestSupport() {
    }

    static User login(String displayName) {
        return AppTestSupport.login(displayName);
    }

    /** MainActivity on its Me tab, once Me shows the user. */
    static MainActivity openMeTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.main_me);
        await(() -> ((TextView) activity.findViewById(R.id.nameTextView)).length() > 0);
        return activity;
    }

    /** Taps the view and lets the main looper run (ButterKnife lets the next tap through then). */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The activity the given one started last, created and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Whether the server takes the password for the number. */
    static boolean passwordWorks(String mobile, String password) {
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
        await(() -> works[0] != null);
        HttpUtils.reset(); // the check's login token is not the app's
        return works[0];
    }

    static void await(BooleanSupplier condition) {
        AppTestSupport.waitFor(condition);
    }
}
