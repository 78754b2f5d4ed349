/*
 * Declares the app's backend operations: token and text fetches, favorites, file upload, group
 * settings, announcements, event recording and message recall. Every method returns void, so
 * results come back only through an HttpCallback or one of the nested callback interfaces, whose
 * onError passes an error code and a message.
 */
package cn.talravia.kit;

import cn.talravia.kit.bean.CallServerInfo;
import cn.talravia.kit.bean.UploadFileResp;
import cn.talravia.kit.favorite.FavoriteItem;
import cn.talravia.kit.group.GroupAnnouncement;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.base.BaseResult;
import cn.talravia.kit.net.base.StatusResult;
import cn.wildfirechat.message.Message;

import java.io.File;
import java.util.List;

/**
 * App-level backend service interface.
 */
public interface ApiService {

    String getServerUrl();
    void fetchToken(HttpCallback<String> callback);
    void fetchText(HttpCallback<String> callback);
    @Deprecated
    void fetchCallServerInfo(HttpCallback<CallServerInfo> callback);

    void saveFavorite(FavoriteItem item, HttpCallback<StatusResult> callback);

    void deleteFavorite(int favoriteId, HttpCallback<Void> callback);

    interface FavoriteListCallback {
        void onSuccess(List<FavoriteItem> items, boolean hasNext);
        void onError(int errCode, String msg);
    }

    /**
     * page and pageSize select one slice of the favorites; the hasNext flag given to onSuccess
     * lets the caller decide whether to request the following page.
     */
    void fetchFavorites(int page, int pageSize, FavoriteListCallback callback);

    void uploadFile(File file, HttpCallback<BaseResult<UploadFileResp>> callback);

    void setGroupSilent(String groupId, boolean silent, HttpCallback<Void> callback);
    void setGroupPinned(String groupId, boolean pinned, HttpCallback<Void> callback);
    void setGroupMuted(String groupId, boolean muted, HttpCallback<Void> callback);
    /**
     * The favorite id is a String here, while deleteFavorite takes an int.
     */
    void setFavoriteMuted(String favId, boolean muted, HttpCallback<Void> callback);
    void quitGroup(String groupId, HttpCallback<Void> callback);

    interface GroupAnnouncementCallback {
        void onSuccess(GroupAnnouncement announcement);
        void onError(int errCode, String msg);
    }
    void fetchGroupAnnouncement(String groupId, GroupAnnouncementCallback callback);

    /**
     * Same shape as GroupAnnouncementCallback but a separate type, so one callback object serves
     * both fetch and publish only if it implements both interfaces.
     */
    interface AnnouncementUpdateCallback {
        void onSuccess(GroupAnnouncement announcement);
        void onError(int errCode, String msg);
    }
    void publishAnnouncement(String groupId, String text, AnnouncementUpdateCallback callback);

    /**
     * Takes no callback, so the caller learns nothing of success or failure; recallMessages below
     * works the same way.
     */
    void recordEvent(String event, String screen, int duration);

    void recallMessages(List<Message> messages);
}
