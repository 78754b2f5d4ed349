package cn.talravia.awchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.SeekBar;

import awserver.Accounts;
import awserver.Server;
import awserver.User;

import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.app.MyApp;
import cn.talravia.awchat.captcha.BlockPuzzleDialog;
import cn.talravia.kit.AppSettings;
import cn.talravia.kit.net.HttpUtils;
import cn.wildfirechat.remote.ChatManager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared test set-up: one server stand-in on a free port that the app is pointed at (the
 * `awchat.server` setting, read when the app's classes load), and the app's static state reset
 * before each test, since Robolectric keeps statics across the tests of one run.
 */
public final class AppTestSupport {
    public static final Server SERVER;

    static {
        try {
            SERVER = Server.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("awchat.server", "127.0.0.1:" + SERVER.port());
    }

    private AppTestSupport() {
    }

    /** Forgets cached preferences and the app's one-time start state. */
    public static void reset() {
        try {
            Utils.init(RuntimeEnvironment.getApplication());
            ((Map<?, ?>) field(SPUtils.class, "SP_UTILS_MAP").get(null)).clear();
            // Each test has its own data folder: forget the FileProvider roots of the last one.
            ((Map<?, ?>) field(androidx.core.content.FileProvider.class, "sCache").get(null)).clear();
            // PictureSelector takes a call within 600 ms of the last one as a double tap.
            field(com.luck.picture.lib.utils.DoubleUtils.class, "lastClickTime").set(null, Long.MIN_VALUE / 2);
            field(MyApp.class, "serviceInitialized").set(null, false);
            MyApp.loggedIn = false;
            // ButterKnife re-enables clicks from a main-thread post that a finished test may never run.
            field(butterknife.internal.DebouncingOnClickListener.class, "enabled").set(null, true);
            // The app read the setting when its classes loaded, maybe before the server started.
            AppSettings.serverHost = "127.0.0.1:" + SERVER.port();
            AppService.apiUrl = "http://" + AppSettings.serverHost + "/app";
            HttpUtils.setBaseUrl(AppService.apiUrl);
            HttpUtils.reset();
            // Robolectric quits a test's background loopers at its end: WfcUIKit.init makes a new one.
            cn.talravia.kit.WfcUIKit.getInstance().workHandler = null;
            // ARouter starts activities from the Application of its first init; each test has its own.
            field(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext").set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper until the condition holds (server replies arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static int nextMobile;

    /** A new account on the server stand-in, not logged in. */
    public static User user(String displayName) {
        return SERVER.users.add(String.format("1990000%04d", ++nextMobile), "pw", displayName);
    }

    /** A new account with a number of its own, logged in as below. */
    public static User login(String displayName) {
        return login(String.format("1990000%04d", ++nextMobile), displayName);
    }

    /** A new account on the server stand-in, logged in on the app as a login screen leaves it. */
    public static User login(String mobile, String displayName) {
        User user = SERVER.users.add(mobile, "secret1", displayName);
        MyApp.connectServiceThen(null);
        waitFor(MyApp::isServiceInitialized);
        MyApp.saveLogin(user.uid, SERVER.users.login(user));
        waitFor(() -> ChatManager.Instance().isIMServiceConnected());
        return user;
    }

    /** Drops the open slider captcha's piece `error` pixels from where the server's answer is. */
    public static void solveCaptcha(int error) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BlockPuzzleDialog);
        Dialog captcha = ShadowDialog.getLatestDialog();
        SeekBar slider = captcha.findViewById(R.id.sb_puzzle);
        waitFor(slider::isEnabled);
        slider.setProgress(SERVER.state(Accounts.class).lastPuzzleAnswer() + error);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    /** The code the server stand-in sent by SMS (it prints it; people read it there). */
    public static String smsCode(String mobile) {
        return SERVER.state(Accounts.class).lastCode(mobile);
    }
}
