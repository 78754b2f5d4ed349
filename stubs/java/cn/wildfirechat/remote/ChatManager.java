/* Stand-in for the IM client SDK cn.wildfirechat (not served): the IM client. It keeps the
 * logged-in user and a user cache, and asks the IM server's part of stubs/server (/im/...) at the
 * host init() names; callbacks and connection status changes arrive on the main thread. The
 * session's messages are kept in memory: sent ones, and the ones a polling thread pulls from the
 * server (all of them at connect), which are handed to the receive listeners. Typing signals are
 * sent but neither kept nor handed on. */
package cn.wildfirechat.remote;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import cn.wildfirechat.message.MediaMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.TypingMessageContent;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.model.GroupMember;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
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
    /** Sends one message at a time, so they reach the server in the order they were sent. */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "im-send");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final List<OnConnectionStatusChangeListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<OnUserInfoUpdateListener> userInfoListeners = new CopyOnWriteArrayList<>();
    private final List<OnReceiveMessageListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    /** Held while sending or pulling, so a pull never meets a sent message before its uid is known. */
    private final Object syncLock = new Object();
    private volatile int session;
    private long lastUid;
    private long localIds;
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
        int session = ++this.session;
        setConnectionStatus(ConnectionStatus.ConnectionStatusConnecting);
        worker.execute(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("uid", userId);
                cache(call("/im/connect", body));
                if (session != this.session) {
                    return;
                }
                synchronized (syncLock) {
                    messages.clear();
                    lastUid = 0;
                    pull();
                }
                if (userId.equals(this.userId)) {
                    setConnectionStatus(ConnectionStatus.ConnectionStatusConnected);
                }
                while (session == this.session) {
                    Thread.sleep(300);
                    try {
                        pull();
                    } catch (ImException ignored) {
                        // the next round tries again
                    }
                }
            } catch (InterruptedException ignored) {
                // the session's poll ends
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
        session++;
        messages.clear();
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
                String url = upload(mediaPath);
                long size = new File(mediaPath).length();
                mainHandler.post(() -> {
                    callback.onProgress(size, size);
                    callback.onSuccess(url);
                });
            } catch (ImException e) {
                mainHandler.post(() -> callback.onFail(e.code));
            } catch (IOException e) {
                mainHandler.post(() -> callback.onFail(-1));
            }
        });
    }

    private String upload(String mediaPath) throws ImException, IOException {
        File file = new File(mediaPath);
        JsonElement result = send("/app/media/upload?name=" + URLEncoder.encode(file.getName(), "UTF-8"),
                "application/octet-stream", Files.readAllBytes(file.toPath()));
        return result.getAsJsonObject().get("url").getAsString();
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

    public void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        if (listener != null && !receiveListeners.contains(listener)) {
            receiveListeners.add(listener);
        }
    }

    public void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListeners.remove(listener);
    }

    /** Pulls the messages after the last one known and hands the new ones to the receive listeners. */
    private void pull() throws ImException {
        synchronized (syncLock) {
            JsonObject body = new JsonObject();
            body.addProperty("since", lastUid);
            List<Message> received = new ArrayList<>();
            for (JsonElement element : call("/im/message/pull", body).getAsJsonArray()) {
                JsonObject json = element.getAsJsonObject();
                Message message = new Message();
                message.messageId = message.messageUid = json.get("uid").getAsLong();
                message.sender = json.get("sender").getAsString();
                message.serverTime = json.get("serverTime").getAsLong();
                message.conversation = gson.fromJson(json.get("conversation"), Conversation.class);
                boolean mine = message.sender.equals(userId);
                if (message.conversation.type == Conversation.ConversationType.Single && !mine) {
                    message.conversation.target = message.sender;
                }
                message.direction = mine ? MessageDirection.Send : MessageDirection.Receive;
                message.status = mine ? MessageStatus.Sent : MessageStatus.Unread;
                try {
                    message.content = (MessageContent) gson.fromJson(json.get("content"), Class.forName(json.get("contentClass").getAsString()));
                } catch (ClassNotFoundException e) {
                    continue;
                }
                lastUid = Math.max(lastUid, message.messageUid);
                if (getMessage(message.messageId) == null && !(message.content instanceof TypingMessageContent)) {
                    message.localExtra = localExtras().getString(String.valueOf(message.messageUid), null);
                    messages.add(message);
                    received.add(message);
                }
            }
            if (!received.isEmpty()) {
                mainHandler.post(() -> {
                    for (OnReceiveMessageListener listener : receiveListeners) {
                        listener.onReceiveMessage(received);
                    }
                });
            }
        }
    }

    /**
     * Sends msg (its conversation and content set) as me; a media content with a local file and no
     * remote URL is uploaded first. A failed message (status Send_Failure) can be sent again.
     */
    public void sendMessage(Message msg, SendMessageCallback callback) {
        msg.sender = userId;
        msg.direction = MessageDirection.Send;
        msg.status = MessageStatus.Sending;
        if (msg.messageId == 0) {
            msg.messageId = --localIds;
            msg.serverTime = System.currentTimeMillis();
            if (!(msg.content instanceof TypingMessageContent)) {
                messages.add(msg);
            }
        }
        sender.execute(() -> {
            try {
                if (msg.content instanceof MediaMessageContent && (((MediaMessageContent) msg.content).remoteUrl == null)) {
                    ((MediaMessageContent) msg.content).remoteUrl = upload(((MediaMessageContent) msg.content).localPath);
                }
                JsonObject content = gson.toJsonTree(msg.content).getAsJsonObject();
                content.remove("localPath");
                JsonObject body = new JsonObject();
                body.add("conversation", gson.toJsonTree(msg.conversation));
                body.addProperty("contentClass", msg.content.getClass().getName());
                body.add("content", content);
                synchronized (syncLock) {
                    JsonObject result = call("/im/message/send", body).getAsJsonObject();
                    msg.messageId = msg.messageUid = result.get("uid").getAsLong();
                    msg.serverTime = result.get("serverTime").getAsLong();
                }
                msg.status = MessageStatus.Sent;
                mainHandler.post(() -> callback.onSuccess(msg.messageUid, msg.serverTime));
            } catch (ImException | IOException e) {
                msg.status = MessageStatus.Send_Failure;
                mainHandler.post(() -> callback.onFail(e instanceof ImException ? ((ImException) e).code : -1));
            }
        });
    }

    public Message getMessage(long messageId) {
        for (Message message : messages) {
            if (message.messageId == messageId) {
                return message;
            }
        }
        return null;
    }

    /** Keeps the app's own note on a message (kept on the device, so it outlives the session); false when there is no such message. */
    public boolean setMessageLocalExtra(long messageId, String extra) {
        Message message = getMessage(messageId);
        if (message == null) {
            return false;
        }
        message.localExtra = extra;
        return localExtras().edit().putString(String.valueOf(message.messageUid), extra).commit();
    }

    private android.content.SharedPreferences localExtras() {
        return application.getSharedPreferences("im_local_extra", android.content.Context.MODE_PRIVATE);
    }

    /** Deletes a message of mine (sent or received) here and on the server, for me only. */
    public boolean deleteMessage(Message message) {
        messages.remove(message);
        JsonObject body = new JsonObject();
        body.addProperty("uid", message.messageUid);
        worker.execute(() -> {
            try {
                call("/im/message/delete", body);
            } catch (ImException ignored) {
            }
        });
        return true;
    }

    /** The conversation's messages, oldest first. */
    public List<Message> getMessages(Conversation conversation) {
        List<Message> found = new ArrayList<>();
        for (Message message : messages) {
            if (message.conversation.equals(conversation)) {
                found.add(message);
            }
        }
        return found;
    }

    /** The conversations of the given types that have messages, the latest first. */
    public List<ConversationInfo> getConversationList(List<Conversation.ConversationType> types, List<Integer> lines) {
        Map<Conversation, ConversationInfo> infos = new LinkedHashMap<>();
        for (Message message : messages) {
            if (types.contains(message.conversation.type) && lines.contains(message.conversation.line)) {
                ConversationInfo info = infos.computeIfAbsent(message.conversation, k -> new ConversationInfo());
                info.conversation = message.conversation;
                info.lastMessage = message;
                info.timestamp = message.serverTime;
            }
        }
        List<ConversationInfo> list = new ArrayList<>(infos.values());
        list.sort((a, b) -> Long.compare(b.timestamp, a.timestamp));
        return list;
    }

    /** My friends' ids: users I have exchanged messages with or was made friends with. */
    public List<String> getMyFriendList(boolean refresh) {
        JsonElement result = await("/im/friend/list", new JsonObject());
        return result == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(gson.fromJson(result, String[].class)));
    }

    /** The groups I am a member of. */
    public List<GroupInfo> getMyGroups() {
        JsonElement result = await("/im/group/list", new JsonObject());
        return result == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(gson.fromJson(result, GroupInfo[].class)));
    }

    /**
     * forceUpdate is ignored and every call goes to the server. The SDK serves members from its
     * cache unless forced.
     */
    public List<GroupMember> getGroupMembers(String groupId, boolean forceUpdate) {
        JsonObject body = new JsonObject();
        body.addProperty("groupId", groupId);
        JsonElement result = await("/im/group/members", body);
        List<GroupMember> members = new ArrayList<>();
        for (String uid : result == null ? new String[0] : gson.fromJson(result, String[].class)) {
            GroupMember member = new GroupMember();
            member.groupId = groupId;
            member.memberId = uid;
            members.add(member);
        }
        return members;
    }

    /** Makes a group of me and memberIds; the callback gets the new group's id. */
    public void createGroup(String groupName, List<String> memberIds, GeneralCallback2 callback) {
        JsonObject body = new JsonObject();
        body.addProperty("name", groupName);
        body.add("members", gson.toJsonTree(memberIds));
        worker.execute(() -> {
            try {
                String groupId = call("/im/group/create", body).getAsString();
                mainHandler.post(() -> callback.onSuccess(groupId));
            } catch (ImException e) {
                mainHandler.post(() -> callback.onFail(e.code));
            }
        });
    }

    /** A call made on the worker and waited for; null when it fails. */
    private JsonElement await(String path, JsonObject body) {
        try {
            return worker.submit(() -> call(path, body)).get(10, TimeUnit.SECONDS);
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
            try (InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream()) {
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
