/*
 * Helper shared by the Robolectric tests. The static block starts the test server on port 0 and
 * publishes the real address as the awchat.server property before any app class reads it. reset
 * clears static state that would leak from one test to the next, using reflection where fields are
 * private. The other helpers either drive the app under test (login, captcha, activity starts,
 * list rows) or act as another account's client, posting straight to the server over
 * HttpURLConnection.
 */
package cn.talravia.awchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import awserver.Accounts;
import awserver.Server;
import awserver.User;

import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.app.MyApp;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.awchat.captcha.BlockPuzzleDialog;
import cn.talravia.kit.AppSettings;
import cn.talravia.kit.net.HttpUtils;
import cn.wildfirechat.message.MediaMessageContent;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Shared test set-up: one server stand-in on a free port that the app is pointed at (the
 * `awchat.server` setting, read when the app's classes load), and the app's static state reset
 * before each test, since Robolectric keeps statics across the tests of one run. Also what tests
 * of every screen share: accounts, other accounts' calls to the server, waiting for the looper,
 * starting the next screen and reading list rows.
 */
public final class AppTestSupport {
    /**
     * One server for the whole test run; the helpers and the app under test all use its port.
     */
    public static final Server SERVER;

    static {
        try {
            // Started with port 0 and read back through port(), so no fixed port is assumed
            // anywhere.
            SERVER = Server.start(0);
        } catch (Exception e) {
            // A failure here fails class initialization, so every test that touches this class
            // errors.
            throw new IllegalStateException(e);
        }
        // Set after start, so the property carries the port actually in use.
        System.setProperty("awchat.server", "127.0.0.1:" + SERVER.port());
    }

    private AppTestSupport() {
    }

    /** Forgets cached preferences and the app's one-time start state. */
    public static void reset() {
        try {
            // Utils is bound to this test's Application before the SharedPreferences cache is
            // cleared, so the next SPUtils lookup opens preferences in the new test's context.
            Utils.init(RuntimeEnvironment.getApplication());
            ((Map<?, ?>) field(SPUtils.class, "SP_UTILS_MAP").get(null)).clear();
            // Each test has its own data folder: forget the FileProvider roots of the last one.
            ((Map<?, ?>) field(androidx.core.content.FileProvider.class, "sCache").get(null)).clear();
            // PictureSelector takes a call within 600 ms of the last one as a double tap.
            field(com.luck.picture.lib.utils.DoubleUtils.class, "lastClickTime").set(null, Long.MIN_VALUE / 2);
            // Clearing serviceInitialized and loggedIn makes the next test go through
            // connectServiceThen and the login again.
            field(MyApp.class, "serviceInitialized").set(null, false);
            MyApp.loggedIn = false;
            // ButterKnife re-enables clicks from a main-thread post that a finished test may never run.
            field(butterknife.internal.DebouncingOnClickListener.class, "enabled").set(null, true);
            // The app read the setting when its classes loaded, maybe before the server started.
            AppSettings.serverHost = "127.0.0.1:" + SERVER.port();
            // The api url is built from the host, and the HttpUtils base url from the api url, so
            // this order matters; HttpUtils.reset runs once the new base url is in place.
            AppService.apiUrl = "http://" + AppSettings.serverHost + "/app";
            HttpUtils.setBaseUrl(AppService.apiUrl);
            HttpUtils.reset();
            // Robolectric quits a test's background loopers at its end: WfcUIKit.init makes a new one.
            cn.talravia.kit.WfcUIKit.getInstance().workHandler = null;
            // ARouter starts activities from the Application of its first init; each test has its own.
            field(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext").set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            // A missing field or class becomes an IllegalStateException, so the test fails at
            // setup.
            throw new IllegalStateException(e);
        }
    }

    /**
     * getDeclaredField finds only fields declared by that exact class, not inherited ones;
     * setAccessible lets reset read and write private statics.
     */
    public static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper until the condition holds (server replies arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The wait is bounded by thirty seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // Idles first, so queued main-thread work runs before every check, and the condition
            // is checked at least once even when time has run out.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The 20 ms sleep gives background threads time to deliver replies before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper, its clock moving on (animations, delays), until the condition holds. */
    public static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            // Unlike a plain waitFor, each pass moves the looper clock on by 100 ms, so delayed
            // posts and animations come due.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /**
     * Counts across the whole run and is not touched by reset, so every account gets a fresh
     * mobile number.
     */
    private static int nextMobile;

    /** A new account on the server stand-in, not logged in. */
    public static User user(String displayName) {
        // The number is 1990000 followed by the counter padded to four digits (0001, 0002, ...);
        // past 9999 the number gets one digit longer.
        return SERVER.users.add(String.format("1990000%04d", ++nextMobile), "pw", displayName);
    }

    /** A new account with a number of its own, logged in as below. */
    public static User login(String displayName) {
        return login(String.format("1990000%04d", ++nextMobile), displayName);
    }

    /** A new account on the server stand-in, logged in on the app as a login screen leaves it. */
    public static User login(String mobile, String displayName) {
        // Accounts made here use the password secret1, unlike user(), which uses pw.
        User user = SERVER.users.add(mobile, "secret1", displayName);
        // The app's service is connected and awaited before the login is saved, and the IM
        // connection is awaited afterwards, so the test starts with the app connected.
        MyApp.connectServiceThen(null);
        waitFor(MyApp::isServiceInitialized);
        // The token the server issues for this user is stored in the app together with the uid.
        MyApp.saveLogin(user.uid, SERVER.users.login(user));
        waitFor(() -> ChatManager.Instance().isIMServiceConnected());
        return user;
    }

    /** Drops the open slider captcha's piece `error` pixels from where the server's answer is. */
    public static void solveCaptcha(int error) {
        // Waits until the latest dialog is the captcha, then until its slider is enabled, before
        // moving the slider.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BlockPuzzleDialog);
        Dialog captcha = ShadowDialog.getLatestDialog();
        SeekBar slider = captcha.findViewById(R.id.sb_puzzle);
        waitFor(slider::isEnabled);
        // The answer comes from the server's Accounts state: an error of 0 puts the piece exactly
        // on it, and a nonzero error moves it off by that many.
        slider.setProgress(SERVER.state(Accounts.class).lastPuzzleAnswer() + error);
        // setProgress alone does not submit; calling onStopTrackingTouch on the registered
        // listener acts like the finger lifting.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    /** The code the server stand-in sent by SMS (it prints it; people read it there). */
    public static String smsCode(String mobile) {
        // Reads the last code the server recorded for that mobile, so a test can type it into the
        // app.
        return SERVER.state(Accounts.class).lastCode(mobile);
    }

    /** Another account's client: sends content to the conversation as that user. */
    public static void sendAs(User from, Conversation conversation, MessageContent content) {
        // The body holds the conversation, the content's class name and the content itself, each
        // serialized with Gson.
        JsonObject body = new JsonObject();
        body.add("conversation", new Gson().toJsonTree(conversation));
        body.addProperty("contentClass", content.getClass().getName());
        body.add("content", new Gson().toJsonTree(content));
        call(from, "/im/message/send", body);
    }

    /** Another account's client: uploads a file and sends it as content (a media message). */
    public static void sendMediaAs(User from, Conversation conversation, MediaMessageContent content, String name, byte[] data) {
        // Uploads first and stores the returned result.url in remoteUrl, so the message points at
        // the stored file; the name goes into the query string as given.
        content.remoteUrl = post(from, "/app/media/upload?name=" + name, "application/octet-stream", data)
                .getAsJsonObject("result").get("url").getAsString();
        sendAs(from, conversation, content);
    }

    /** Another account's client: every message it has, as the server sends them. */
    public static JsonArray pullAs(User user) {
        // The result array of the pull reply.
        return call(user, "/im/message/pull", new JsonObject()).getAsJsonArray("result");
    }

    /** Another account's client: one JSON call to the app server as that user; the reply envelope. */
    public static JsonObject call(User user, String path, JsonObject body) {
        // The body is the JSON text encoded as UTF-8.
        return post(user, path, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Another account's client: one request of the content type to the server as that user; the reply envelope. */
    public static JsonObject post(User user, String path, String contentType, byte[] data) {
        try {
            // Goes straight to the server over loopback, not through the app's HTTP stack.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + SERVER.port() + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // The authToken header carries a token the server issues for that user, so each call
            // acts as that account.
            connection.setRequestProperty("authToken", SERVER.users.login(user));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            // Reads the whole reply and parses it as a JSON object; an error status makes
            // getInputStream throw, which becomes an IllegalStateException.
            return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens MainActivity's workbench page, taps the entry and builds the screen it starts. */
    public static <A extends Activity> A openFromWorkbench(int entryId, Class<A> type) {
        // Builds MainActivity up to resumed, selects the workbench tab and idles, so the page's
        // views exist before the tap.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.main_workbench);
        ShadowLooper.idleMainLooper();
        main.findViewById(entryId).performClick();
        return next(main, type);
    }

    /** The activity `from` started last, checked to be of the type, created and resumed. */
    public static <A extends Activity> A next(Activity from, Class<A> type) {
        // ARouter starts its screens after its interceptors, off the main thread.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peek only looked at, so next can be
        // called again for a later start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test if the started screen is of another class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new activity is built with the same intent, so its extras arrive as the app would
        // pass them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row view at position, after laying out the list (tall enough for every row a test reads). */
    public static View row(RecyclerView recyclerView, int position) {
        // An exact measure of 1080 by 20000 px lays out every row that fits in 20000 px;
        // findViewByPosition returns null for rows beyond that.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 20000);
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }
}
