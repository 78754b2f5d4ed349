package cn.talravia.awchat.app;

import static cn.talravia.awchat.AppTestSupport.SERVER;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import awserver.Extras;
import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.kit.ApiService;
import cn.talravia.kit.WfcUIKit;
import cn.talravia.kit.bean.UploadFileResp;
import cn.talravia.kit.favorite.FavoriteItem;
import cn.talravia.kit.group.GroupAnnouncement;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.base.BaseResult;
import cn.talravia.kit.net.base.StatusResult;
import cn.wildfirechat.message.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {
    /**
     * Filled by callbacks on the UI thread and drained by next. When several calls are in flight,
     * tests only assert results that are all alike, because their arrival order is not fixed.
     */
    private final List<Object> got = new ArrayList<>();
    private ApiService api;
    private User me;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        me = AppTestSupport.login("13900000001", "甲");
        api = WfcUIKit.getInstance().getAppServiceProvider();
    }

    private <T> HttpCallback<T> answer() {
        return new HttpCallback<T>() {
            @Override
            public void onUiSuccess(T t) {
                // A null success payload is recorded as "ok" so that void replies still count. A
                // failure becomes the code followed by the message, so code 500 with "error" gives
                // "500error".
                got.add(t == null ? "ok" : t);
            }

            @Override
            public void onUiFailure(int code, String msg) {
                got.add(code + msg);
            }
        };
    }

    private Object next() {
        // Blocks until some callback has delivered a result; remove(0) makes sure each result is
        // used only once.
        waitFor(() -> !got.isEmpty());
        return got.remove(0);
    }

    private Object extras(String field) throws Exception {
        // getDeclaredField finds only fields declared on Extras itself; a renamed field throws
        // NoSuchFieldException.
        Field f = Extras.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(SERVER.state(Extras.class));
    }

    @Test
    public void tokenTextAndUpload() throws Exception {
        api.fetchToken(answer());
        // The returned token must map back to the logged-in user on the server.
        assertEquals(me, SERVER.users.byToken((String) next()));
        api.fetchText(answer());
        assertEquals("欢迎使用畅聊", next());

        // The file sits in the app's cache directory. The test requires only that the returned URL
        // keeps the .txt extension and serves back exactly the UTF-8 bytes written.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "会议纪要.txt");
        Files.write(file.toPath(), "纪要".getBytes(StandardCharsets.UTF_8));
        // Only onUiSuccess is overridden, so a failed upload adds nothing to got and next keeps
        // waiting.
        api.uploadFile(file, new HttpCallback<BaseResult<UploadFileResp>>() {
            @Override
            public void onUiSuccess(BaseResult<UploadFileResp> reply) {
                got.add(reply.getResult().getUrl());
            }
        });
        String url = (String) next();
        assertTrue(url.endsWith(".txt"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals("纪要".getBytes(StandardCharsets.UTF_8), in.readAllBytes());
        }
    }

    @Test
    public void favourites() {
        FavoriteItem item = new FavoriteItem();
        item.setType(1);
        item.setTitle("会议室在三楼");
        api.saveFavorite(item, new HttpCallback<StatusResult>() {
            @Override
            public void onUiSuccess(StatusResult result) {
                got.add(result.isSuccess());
            }
        });
        assertEquals(true, next());
        ApiService.FavoriteListCallback list = new ApiService.FavoriteListCallback() {
            @Override
            public void onSuccess(List<FavoriteItem> items, boolean hasNext) {
                got.add(items);
            }

            @Override
            public void onError(int errCode, String msg) {
                got.add(msg);
            }
        };
        api.fetchFavorites(0, 20, list);
        List<FavoriteItem> items = (List<FavoriteItem>) next();
        assertEquals("会议室在三楼", items.get(0).getTitle());

        // The mute call takes the id as a string, while deleteFavorite takes it unchanged; both
        // target the item just listed.
        api.setFavoriteMuted(String.valueOf(items.get(0).getId()), true, answer());
        assertEquals("ok", next());
        api.deleteFavorite(items.get(0).getId(), answer());
        assertEquals("ok", next());
        api.fetchFavorites(0, 20, list);
        // After the delete, the same page request must return an empty list rather than an error
        // message.
        assertEquals(Collections.emptyList(), next());
    }

    @Test
    public void groupSettingsAnnouncementsEventsAndRecalls() throws Exception {
        api.setGroupSilent("g1", true, answer());
        api.setGroupPinned("g1", true, answer());
        api.setGroupMuted("g1", false, answer());
        api.quitGroup("g1", answer());
        // Four calls are in flight at once, and all of them reply "ok", so the order in which they
        // arrive does not matter.
        for (int i = 0; i < 4; i++) {
            assertEquals("ok", next());
        }
        Map<String, Map<String, Object>> config = (Map<String, Map<String, Object>>) extras("groupConfig");
        // Settings are stored per user and group under the key uid/groupId, and that entry holds
        // exactly the three flags set above.
        assertEquals(Map.of("silent", true, "pinned", true, "muted", false), config.get(me.uid + "/g1"));
        assertTrue(((Collection<?>) extras("quitGroups")).contains(me.uid + "/g1"));

        ApiService.AnnouncementUpdateCallback published = new ApiService.AnnouncementUpdateCallback() {
            @Override
            public void onSuccess(GroupAnnouncement announcement) {
                got.add(announcement.author);
            }

            @Override
            public void onError(int errCode, String msg) {
                got.add(msg);
            }
        };
        api.publishAnnouncement("g1", "周五团建", published);
        // The author is not passed in, so the server must fill it with the caller's uid.
        assertEquals(me.uid, next());
        api.fetchGroupAnnouncement("g1", new ApiService.GroupAnnouncementCallback() {
            @Override
            public void onSuccess(GroupAnnouncement announcement) {
                got.add(announcement.text);
            }

            @Override
            public void onError(int errCode, String msg) {
                got.add(msg);
            }
        });
        assertEquals("周五团建", next());

        // recordEvent and recallMessages take no callback, so their effects are polled from server
        // state. events is fetched once, so the wait relies on the server appending to that same
        // list object.
        api.recordEvent("open", "Workbench", 12);
        Message message = new Message();
        message.messageUid = 42;
        // Only messageUid is set, and the recalled collection must hold it as the long 42L.
        api.recallMessages(Collections.singletonList(message));
        List<Map<String, Object>> events = (List<Map<String, Object>>) extras("events");
        waitFor(() -> !events.isEmpty() && ((Collection<?>) uncheckedExtras("recalled")).contains(42L));
        assertEquals("Workbench", events.get(0).get("screen"));
    }

    /**
     * Wraps the checked reflection exceptions so that extras can be called inside the waitFor
     * lambda.
     */
    private Object uncheckedExtras(String field) {
        try {
            return extras(field);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
