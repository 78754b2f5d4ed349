package cn.talravia.kit.conversation;

import static org.junit.Assert.fail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.app.MyApp;
import cn.wildfirechat.message.MediaMessageContent;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Accounts on the shared server stand-in, the other account's side of a chat, and waiting. */
final class ChatTestSupport {
    private static int next;

    /**
     * AppTestSupport.reset, and the app's server address pointed at the stand-in: the address
     * setting is read when the app's classes load, which (with the Application made before the
     * first test's @Before) is before AppTestSupport sets it.
     */
    static void reset() {
        AppTestSupport.reset();
        AppService.apiUrl = "http://127.0.0.1:" + AppTestSupport.SERVER.port() + "/app";
    }

    static User user(String name) {
        return AppTestSupport.SERVER.users.add("1770000" + String.format("%04d", ++next), "pw", name);
    }

    /** A new account logged in the way the login screens end: saveLogin, then the IM connects. */
    static User login(String name) {
        User user = user(name);
        String token = AppTestSupport.SERVER.users.login(user);
        MyApp.connectServiceThen(() -> MyApp.saveLogin(user.uid, token));
        waitUntil(() -> ChatManager.Instance().isIMServiceConnected());
        return user;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** The other account's client: sends content to the conversation as that user. */
    static void sendAs(User from, Conversation conversation, MessageContent content) {
        JsonObject body = new JsonObject();
        body.add("conversation", new Gson().toJsonTree(conversation));
        body.addProperty("contentClass", content.getClass().getName());
        body.add("content", new Gson().toJsonTree(content));
        call(from, "/im/message/send", body);
    }

    /** The other account's client: every message it has, as the server sends them. */
    static JsonArray pullAs(User user) {
        return call(user, "/im/message/pull", new JsonObject()).getAsJsonArray("result");
    }

    static JsonObject call(User user, String path, JsonObject body) {
        return post(user, path, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The other account's client: uploads a file and sends it as content (a media message). */
    static void sendMediaAs(User from, Conversation conversation, MediaMessageContent content, String name, byte[] data) {
        content.remoteUrl = post(from, "/app/media/upload?name=" + name, "application/octet-stream", data)
                .getAsJsonObject("result").get("url").getAsString();
        sendAs(from, conversation, content);
    }

    private static JsonObject post(User user, String path, String contentType, byte[] data) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + AppTestSupport.SERVER.port() + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("authToken", AppTestSupport.SERVER.users.login(user));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The row view at position, after laying out the list. */
    static View row(RecyclerView recyclerView, int position) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }
}
