/*
 * Wraps the app server's HTTP API for login, favorites, group settings, uploads and usage events.
 * Every call is a POST through HttpUtils to apiUrl plus a fixed path, with form values built by
 * params. Most calls pass the caller's callback straight to HttpUtils. login, fetchString,
 * fetchFavorites and the announcement calls instead adapt the parsed reply to a narrower callback.
 * login stores the returned token in HttpUtils, so every later call carries it.
 */
package cn.talravia.awchat.app;

import cn.talravia.awchat.app.login.model.LoginResult;
import cn.talravia.kit.ApiService;
import cn.talravia.kit.AppSettings;
import cn.talravia.kit.bean.CallServerInfo;
import cn.talravia.kit.bean.UploadFileResp;
import cn.talravia.kit.favorite.FavoriteItem;
import cn.talravia.kit.group.GroupAnnouncement;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.net.base.BaseResult;
import cn.talravia.kit.net.base.StatusResult;
import cn.wildfirechat.message.Message;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The app server's calls. All of them go to apiUrl, the server at AppSettings.serverHost.
 */
public class AppService implements ApiService {
    /**
     * Built once, when the class loads, from serverHost at that moment. Being public and not
     * final, it can be reassigned, and every method reads it at call time, so a new value affects
     * all later calls.
     */
    public static String apiUrl = "http://" + AppSettings.serverHost + "/app";

    /**
     * Created eagerly at class load; getInstance always returns this same object.
     */
    private static final AppService instance = new AppService();

    public interface LoginCallback {
        void onSuccess(LoginResult loginResult);

        void onFailure(int errorCode, String message);
    }

    public interface SendCodeCallback {
        void onSendSuccess();

        void onSendFailure(int errorCode, String message);
    }

    public static AppService getInstance() {
        return instance;
    }

    /**
     * The reply is the server's AppServerInfo JSON itself.
     */
    public void requestServerInfo(HttpCallback<String> callback) {
        HttpUtils.post(apiUrl + "/api/serverInfo", params(), callback);
    }

    public void passwordLogin(String mobile, String password, LoginCallback callback) {
        login("/api/login_pwd", params("mobile", mobile, "password", password), callback);
    }

    /**
     * The ticket is the one the captcha check handed back.
     */
    public void requestAuthCode(String mobile, String ticket, SendCodeCallback callback) {
        // The reply body is ignored (Void); only success or failure is mapped onto the two
        // SendCodeCallback methods.
        HttpUtils.post(apiUrl + "/api/send_code", params("mobile", mobile, "ticket", ticket), new HttpCallback<Void>() {
            @Override
            public void onUiSuccess(Void unused) {
                callback.onSendSuccess();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                callback.onSendFailure(code, msg);
            }
        });
    }

    /**
     * Logs in by SMS code, making the account when the number is new; non-empty wxId/qqId bind
     * that third-party account to the number, with its nickname and avatar for a new account.
     */
    public void smsLogin(String mobile, String code, String wxId, String qqId, String nick, String avatar, LoginCallback callback) {
        login("/api/login", params("mobile", mobile, "code", code, "wxId", wxId, "qqId", qqId, "nick", nick, "avatar", avatar), callback);
    }

    /**
     * Fails with code 20 when no account is bound to the id.
     */
    public void thirdPartyLogin(String wxId, String qqId, LoginCallback callback) {
        login("/api/login_third", params("wxId", wxId, "qqId", qqId), callback);
    }

    /**
     * Shared by all three login calls. A reply that parses to null becomes onFailure(-1, "empty
     * reply"), so onSuccess never receives a null LoginResult.
     */
    private void login(String path, Map<String, Object> params, LoginCallback callback) {
        HttpUtils.post(apiUrl + path, params, new HttpCallback<LoginResult>() {
            @Override
            public void onUiSuccess(LoginResult loginResult) {
                if (loginResult == null) {
                    callback.onFailure(-1, "empty reply");
                    return;
                }
                // Calls made before the login is saved (the new password after an SMS check)
                // carry this token.
                HttpUtils.setToken(loginResult.getToken());
                callback.onSuccess(loginResult);
            }

            @Override
            public void onUiFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * Turns alternating key, value arguments into a form map: params("a", 1, "b", 2) gives {a=1,
     * b=2}. The loop needs both halves of a pair, so params("a", 1, "b") drops the trailing key
     * and gives {a=1}. A key that is not a String throws ClassCastException. Null values are
     * stored as null, and a repeated key keeps its last value. No arguments give an empty map,
     * which is the body of the parameterless calls.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Override
    public String getServerUrl() {
        return apiUrl;
    }

    @Override
    public void fetchToken(HttpCallback<String> callback) {
        fetchString("/api/token", callback);
    }

    @Override
    public void fetchText(HttpCallback<String> callback) {
        fetchString("/api/text", callback);
    }

    /**
     * A String callback would get the reply's whole text; these hand on only its result.
     */
    private void fetchString(String path, HttpCallback<String> callback) {
        // The reply is parsed as BaseResult so that its success flag decides which callback method
        // runs. A failed result passes on the server's own code and message, just as a transport
        // failure passes on the ones from HttpUtils.
        HttpUtils.post(apiUrl + path, params(), new HttpCallback<BaseResult<String>>() {
            @Override
            public void onUiSuccess(BaseResult<String> reply) {
                if (reply.isSuccess()) {
                    callback.onUiSuccess(reply.getResult());
                } else {
                    callback.onUiFailure(reply.getCode(), reply.getMessage());
                }
            }

            @Override
            public void onUiFailure(int code, String msg) {
                callback.onUiFailure(code, msg);
            }
        });
    }

    /**
     * Unlike fetchString, the parsed CallServerInfo goes to the caller with no success check.
     */
    @Override
    @Deprecated
    public void fetchCallServerInfo(HttpCallback<CallServerInfo> callback) {
        HttpUtils.post(apiUrl + "/api/callServer", params(), callback);
    }

    @Override
    public void saveFavorite(FavoriteItem item, HttpCallback<StatusResult> callback) {
        HttpUtils.post(apiUrl + "/fav/add", params("type", item.getType(), "title", item.getTitle(), "url", item.getUrl(),
                "data", item.getData(), "origin", item.getOrigin(), "sender", item.getSender()), callback);
    }

    @Override
    public void deleteFavorite(int favoriteId, HttpCallback<Void> callback) {
        HttpUtils.post(apiUrl + "/fav/del", params("id", favoriteId), callback);
    }

    static class FavoritePage {
        List<FavoriteItem> items;
        boolean hasNext;
    }

    @Override
    public void fetchFavorites(int page, int pageSize, FavoriteListCallback callback) {
        HttpUtils.post(apiUrl + "/fav/list", params("page", page, "pageSize", pageSize), new HttpCallback<FavoritePage>() {
            @Override
            public void onUiSuccess(FavoritePage result) {
                // A reply with no items list yields an empty list, so callers can iterate without
                // a null check; hasNext passes through for paging.
                callback.onSuccess(result.items == null ? new ArrayList<>() : result.items, result.hasNext);
            }

            @Override
            public void onUiFailure(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void uploadFile(File file, HttpCallback<BaseResult<UploadFileResp>> callback) {
        String name;
        try {
            // URLEncoder makes the name fit a query string, e.g. "my report.pdf" becomes
            // "my+report.pdf". The catch exists because encode declares the checked exception, and
            // UTF-8 is a charset every Java platform must support.
            name = URLEncoder.encode(file.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            name = "file";
        }
        // The body is the file's raw bytes, sent as application/octet-stream; only the name
        // travels in the URL.
        HttpUtils.postBody(apiUrl + "/media/upload?name=" + name,
                RequestBody.create(MediaType.get("application/octet-stream"), file), callback);
    }

    @Override
    public void setGroupSilent(String groupId, boolean silent, HttpCallback<Void> callback) {
        setGroupConfig(groupId, "silent", silent, callback);
    }

    @Override
    public void setGroupPinned(String groupId, boolean pinned, HttpCallback<Void> callback) {
        setGroupConfig(groupId, "pinned", pinned, callback);
    }

    @Override
    public void setGroupMuted(String groupId, boolean muted, HttpCallback<Void> callback) {
        setGroupConfig(groupId, "muted", muted, callback);
    }

    /**
     * The three group toggles share one endpoint and differ only in the key string:
     * setGroupMuted("g1", true, cb) posts groupId=g1, key=muted, value=true.
     */
    private void setGroupConfig(String groupId, String key, boolean value, HttpCallback<Void> callback) {
        HttpUtils.post(apiUrl + "/group/config", params("groupId", groupId, "key", key, "value", value), callback);
    }

    @Override
    public void setFavoriteMuted(String favId, boolean muted, HttpCallback<Void> callback) {
        HttpUtils.post(apiUrl + "/fav/mute", params("id", favId, "muted", muted), callback);
    }

    @Override
    public void quitGroup(String groupId, HttpCallback<Void> callback) {
        HttpUtils.post(apiUrl + "/group/quit", params("groupId", groupId), callback);
    }

    @Override
    public void fetchGroupAnnouncement(String groupId, GroupAnnouncementCallback callback) {
        HttpUtils.post(apiUrl + "/group/announcement/get", params("groupId", groupId), new HttpCallback<GroupAnnouncement>() {
            @Override
            public void onUiSuccess(GroupAnnouncement announcement) {
                callback.onSuccess(announcement);
            }

            @Override
            public void onUiFailure(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void publishAnnouncement(String groupId, String text, AnnouncementUpdateCallback callback) {
        HttpUtils.post(apiUrl + "/group/announcement/post", params("groupId", groupId, "text", text), new HttpCallback<GroupAnnouncement>() {
            @Override
            public void onUiSuccess(GroupAnnouncement announcement) {
                callback.onSuccess(announcement);
            }

            @Override
            public void onUiFailure(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void recordEvent(String event, String screen, int duration) {
        // Fire and forget: success is ignored, and with no onUiFailure override a failure gets
        // only HttpCallback's own handling.
        HttpUtils.post(apiUrl + "/event/record", params("event", event, "screen", screen, "duration", duration), new HttpCallback<Void>() {
            @Override
            public void onUiSuccess(Void unused) {
            }
        });
    }

    @Override
    public void recallMessages(List<Message> messages) {
        // Only each message's uid is sent, in list order; an empty list is still posted.
        List<Long> uids = new ArrayList<>();
        for (Message message : messages) {
            uids.add(message.messageUid);
        }
        HttpUtils.post(apiUrl + "/message/recall", params("messageUids", uids), new HttpCallback<Void>() {
            @Override
            public void onUiSuccess(Void unused) {
            }
        });
    }
}
