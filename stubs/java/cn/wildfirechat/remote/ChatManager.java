/* Stand-in for the IM client SDK cn.wildfirechat (not served): the IM client. It keeps the
 * logged-in user and a user cache, and asks the IM server's part of stubs/server (/im/...) at the
 * host init() names; callbacks and connection status changes arrive on the main thread. */
package cn.wildfirechat.remote;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.model.ModifyMyInfoEntry;
import cn.wildfirechat.model.UserInfo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ChatManager {
    /** An IM server reply with a non-zero code (-1 when the server could not be reached). */
    static class ImException extends Exception {
        final int code;

        ImException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static ChatManager instance;

    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "im-client");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final List<OnConnectionStatusChangeListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<OnUserInfoUpdateListener> userInfoListeners = new CopyOnWriteArrayList<>();
    private Application application;
    private volatile String serverHost;
    private volatile String userId;
    private volatile String token;
    private volatile int connectionStatus = ConnectionStatus.ConnectionStatusUnconnected;

    /** Sets up the client for the IM server at host (host:port); a later call only moves it to another host. */
    public static synchronized void init(Application application, String serverHost) {
        Instance().application = application;
        instance.serverHost = serverHost;
    }

    public static synchronized ChatManager Instance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public Application getApplicationContext() {
        return application;
    }

    public String getServerHost() {
        return serverHost;
    }

    /** Logs in as userId with the app server's token; the outcome comes as a connection status change. */
    public boolean connect(String userId, String token) {
        this.userId = userId;
        this.token = token;
        setConnectionStatus(ConnectionStatus.ConnectionStatusConnecting);
        worker.execute(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("uid", userId);
                cache(call("/im/connect", body));
                if (userId.equals(this.userId)) {
                    setConnectionStatus(ConnectionStatus.ConnectionStatusConnected);
                }
            } catch (ImException e) {
                if (userId.equals(this.userId)) {
                    setConnectionStatus(e.code == -1 ? ConnectionStatus.ConnectionStatusUnconnected
                            : ConnectionStatus.ConnectionStatusTokenIncorrect);
                }
            }
        });
        return true;
    }

    /** Logs out; clearSession also forgets the cached users. */
    public void disconnect(boolean disablePush, boolean clearSession) {
        userId = null;
        token = null;
        if (clearSession) {
            users.clear();
        }
        setConnectionStatus(ConnectionStatus.ConnectionStatusLogout);
    }

    public String getUserId() {
        return userId;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    public boolean isIMServiceConnected() {
        return connectionStatus == ConnectionStatus.ConnectionStatusConnected;
    }

    public void addOnConnectionStatusChangeListener(OnConnectionStatusChangeListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeOnConnectionStatusChangeListener(OnConnectionStatusChangeListener listener) {
        connectionListeners.remove(listener);
    }

    private void setConnectionStatus(int status) {
        connectionStatus = status;
        mainHandler.post(() -> {
            for (OnConnectionStatusChangeListener listener : connectionListeners) {
                listener.onConnectionStatusChange(status);
            }
        });
    }

    public void addOnUserInfoUpdateListener(OnUserInfoUpdateListener listener) {
        if (listener != null && !userInfoListeners.contains(listener)) {
            userInfoListeners.add(listener);
        }
    }

    public void removeOnUserInfoUpdateListener(OnUserInfoUpdateListener listener) {
        userInfoListeners.remove(listener);
    }

    /**
     * The user from the cache, or (when not cached or refresh) from the server, waiting for it;
     * null when the user is unknown or the server does not answer.
     */
    public UserInfo getUserInfo(String uid, boolean refresh) {
        if (uid == null) {
            return null;
        }
        UserInfo cached = users.get(uid);
        if (cached != null && !refresh) {
            return cached;
        }
        try {
            return worker.submit(() -> fetchUser(uid)).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            return cached;
        }
    }

    /** The user, from the server when refresh or not cached, told on the main thread. */
    public void getUserInfo(String uid, boolean refresh, GetUserInfoCallback callback) {
        UserInfo cached = uid == null ? null : users.get(uid);
        if (cached != null && !refresh) {
            mainHandler.post(() -> callback.onSuccess(cached));
            return;
        }
        worker.execute(() -> {
            try {
                UserInfo userInfo = fetchUser(uid);
                mainHandler.post(() -> callback.onSuccess(userInfo));
            } catch (ImException e) {
                mainHandler.post(() -> callback.onFail(e.code));
            }
        });
    }

    private UserInfo fetchUser(String uid) throws ImException {
        JsonObject body = new JsonObject();
        body.addProperty("uid", uid);
        return cache(call("/im/user/get", body));
    }

    private UserInfo cache(JsonElement json) {
        UserInfo userInfo = gson.fromJson(json, UserInfo.class);
        if (userInfo != null && userInfo.uid != null) {
            users.put(userInfo.uid, userInfo);
        }
        return userInfo;
    }

    /** The alias given to the user, else the display name, else the id. */
    public String getUserDisplayName(UserInfo userInfo) {
        if (userInfo == null) {
            return "";
        }
        if (userInfo.friendAlias != null && !userInfo.friendAlias.isEmpty()) {
            return userInfo.friendAlias;
        }
        return userInfo.displayName != null && !userInfo.displayName.isEmpty() ? userInfo.displayName : userInfo.uid;
    }

    public String getUserDisplayName(String uid) {
        UserInfo userInfo = getUserInfo(uid, false);
        return userInfo == null ? uid : getUserDisplayName(userInfo);
    }

    /** Changes my own name, portrait, ...; the cache holds the server's new copy afterwards. */
    public void modifyMyInfo(List<ModifyMyInfoEntry> values, GeneralCallback callback) {
        JsonArray entries = new JsonArray();
        for (ModifyMyInfoEntry entry : values) {
            JsonObject json = new JsonObject();
            json.addProperty("type", entry.type.name());
            json.addProperty("value", entry.value);
            entries.add(json);
        }
        JsonObject body = new JsonObject();
        body.add("entries", entries);
        worker.execute(() -> {
            try {
                UserInfo me = cache(call("/im/user/modify", body));
                mainHandler.post(() -> {
                    for (OnUserInfoUpdateListener listener : userInfoListeners) {
                        listener.onUserInfoUpdate(Collections.singletonList(me));
                    }
                    callback.onSuccess();
                });
            } catch (ImException e) {
                mainHandler.post(() -> callback.onFail(e.code));
            }
        });
    }

    /** Uploads a local file; mediaType is a MessageContentMediaType value. */
    public void uploadMediaFile(String mediaPath, int mediaType, UploadMediaCallback callback) {
        worker.execute(() -> {
            try {
                File file = new File(mediaPath);
                byte[] data = Files.readAllBytes(file.toPath());
                JsonElement result = send("/app/media/upload?name=" + URLEncoder.encode(file.getName(), "UTF-8"),
                        "application/octet-stream", data);
                String url = result.getAsJsonObject().get("url").getAsString();
                mainHandler.post(() -> {
                    callback.onProgress(data.length, data.length);
                    callback.onSuccess(url);
                });
            } catch (ImException e) {
                mainHandler.post(() -> callback.onFail(e.code));
            } catch (IOException e) {
                mainHandler.post(() -> callback.onFail(-1));
            }
        });
    }

    /** The group from the server, or null when there is none. */
    public GroupInfo getGroupInfo(String groupId, boolean refresh) {
        try {
            JsonObject body = new JsonObject();
            body.addProperty("groupId", groupId);
            return gson.fromJson(worker.submit(() -> call("/im/group/get", body)).get(10, TimeUnit.SECONDS), GroupInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    private JsonElement call(String path, JsonObject body) throws ImException {
        return send(path, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** POSTs to the server and gives the envelope's result, or throws with its code. */
    private JsonElement send(String path, String contentType, byte[] data) throws ImException {
        String host = serverHost;
        if (host == null) {
            throw new ImException(-1, "not initialized");
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + path).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            if (token != null) {
                connection.setRequestProperty("authToken", token);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            int status = connection.getResponseCode();
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
                int code = envelope.get("code").getAsInt();
                if (code != 0) {
                    throw new ImException(code, envelope.has("message") ? envelope.get("message").getAsString() : "");
                }
                return envelope.has("result") ? envelope.get("result") : JsonParser.parseString("null");
            }
        } catch (IOException | RuntimeException e) {
            throw new ImException(-1, String.valueOf(e));
        }
    }
}
