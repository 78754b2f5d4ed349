package cn.talravia.kit.conversation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.wildfirechat.message.MediaMessageContent;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.model.Conversation;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Accounts on the shared server stand-in and the other account's side of a chat. */
final class ChatTestSupport {
    static User user(String name) {
        return AppTestSupport.user(name);
    }

    /** A new account logged in the way the login screens end: saveLogin, then the IM connects. */
    static User login(String name) {
        return AppTestSupport.login(name);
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
