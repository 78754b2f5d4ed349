package cn.talravia.awchat.app.setting;

import static org.junit.Assert.assertEquals;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.app.MyApp;
import cn.talravia.awchat.app.login.model.LoginResult;
import cn.talravia.awchat.app.main.MainActivity;
import cn.wildfirechat.remote.ChatManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * A new account logged in the way the login screen does it, and the Me tab of MainActivity.
 */
final class MeTestSupport {
    private static int next = 1000;

    private MeTestSupport() {
    }

    static User login(String displayName) {
        User user = AppTestSupport.SERVER.users.add("1390000" + next++, "secret1", displayName);
        // The app's classes may have loaded before AppTestSupport set awchat.server: start
        // discovery at the stand-in, which then names itself as the IM and API host.
        AppService.apiUrl = "http://127.0.0.1:" + AppTestSupport.SERVER.port() + "/app";
        MyApp.connectServiceThen(() -> {
        });
        await(MyApp::isServiceInitialized);
        AppService.getInstance().passwordLogin(user.mobile, "secret1", new AppService.LoginCallback() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                MyApp.saveLogin(loginResult.getUserId(), loginResult.getToken());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                throw new AssertionError(message);
            }
        });
        await(() -> user.uid.equals(ChatManager.Instance().getUserId()) && ChatManager.Instance().isIMServiceConnected());
        return user;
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
        return works[0];
    }

    /** MainActivity on its Me tab, once Me shows the user. */
    static MainActivity openMeTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_me).performClick();
        await(() -> activity.findViewById(R.id.nameTextView) != null
                && ((android.widget.TextView) activity.findViewById(R.id.nameTextView)).length() > 0);
        return activity;
    }

    /** Taps the view and lets the main looper run (ButterKnife lets the next tap through then). */
    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The activity the given one started last, created and resumed. */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (server replies arrive from other threads). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
