/*
 * Tests the system share entry point. ShareActivity takes SEND or SEND_MULTIPLE intents, needs a
 * saved login and hands off to ForwardActivity with an "isShare" flag. Picking the friend's chat
 * there opens ConversationActivity. A provider registered under another package serves files from
 * a temporary directory, so shared streams are read through real content URIs. savedLogin must run
 * before a share, and shareToFriend replays each started intent into the next activity and returns
 * what the friend received.
 */
package cn.talravia.kit.conversation;

import static cn.talravia.awchat.AppTestSupport.pullAs;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.user;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import awserver.Chat;
import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.ShareActivity;
import cn.talravia.awchat.app.login.LoginActivity;
import cn.talravia.kit.AppSettings;
import cn.talravia.kit.conversation.forward.ForwardActivity;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /** Another app's files, served by its own provider. */
    public static class OtherAppFiles extends ContentProvider {
        /**
         * Static because Robolectric constructs the provider itself; setUp assigns a new temporary
         * directory before each test.
         */
        static File dir;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Both are set by savedLogin and stay null in tests that do not call it.
     */
    private User me;
    private User friend;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // A fresh directory per test keeps each test's files apart from every other's.
        OtherAppFiles.dir = Files.createTempDirectory("other-app").toFile();
        Files.write(new File(OtherAppFiles.dir, "report.pdf").toPath(), "PDF".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(OtherAppFiles.dir, "notes.txt").toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.other.files";
        info.packageName = "com.other.app";
        Robolectric.buildContentProvider(OtherAppFiles.class).create(info);
    }

    /** An account that logged in on an earlier run: saved, the IM not yet connected. */
    private void savedLogin() {
        me = user("甲");
        friend = user("乙");
        AppTestSupport.SERVER.state(Chat.class).befriend(me.uid, friend.uid);
        // The uid and a fresh server token are written straight into the "config" preferences and
        // committed synchronously, so they are in place before ShareActivity starts. Without them
        // the share screen goes to login, as loggedOutOpensLogin shows.
        SPUtils.getInstance("config").put("id", me.uid, true);
        SPUtils.getInstance("config").put("token", AppTestSupport.SERVER.users.login(me), true);
    }

    /** Shares, picks the friend's chat and returns what the friend received. */
    private JsonArray shareToFriend(Intent share) {
        Activity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        // The hand-off to ForwardActivity is asynchronous, so the test waits for the start before
        // reading it.
        waitFor(() -> shadowOf(shareActivity).peekNextStartedActivity() != null);
        Intent next = shadowOf(shareActivity).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), next.getComponent().getClassName());
        // ForwardActivity must receive the isShare flag as true; the default false would fail this
        // check.
        assertTrue(next.getBooleanExtra("isShare", false));
        ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, next).setup().get();
        // Row 0 is expected to be the friend, the only contact befriended.
        row(forward.findViewById(R.id.recyclerView), 0).performClick();
        waitFor(() -> shadowOf(forward).peekNextStartedActivity() != null);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(forward).getNextStartedActivity()).setup().get();
        // The title confirms that the picked row led into the friend's conversation.
        assertEquals("乙", chat.getTitle().toString());
        RecyclerView messages = chat.findViewById(R.id.msgRecyclerView);
        JsonArray received = pullAs(friend);
        // The chat must show one row per message the friend received.
        assertEquals(received.size(), messages.getAdapter().getItemCount());
        // Text messages carry a "content" field and show the shared text. File messages show the
        // "[文件]" prefix followed by their name. Because of operator precedence, the concatenation
        // is the whole else branch of the ternary, so only files get the prefix.
        assertEquals(received.get(0).getAsJsonObject().getAsJsonObject("content").has("content") ? "分享的文字" : "[文件]"
                + received.get(0).getAsJsonObject().getAsJsonObject("content").get("name").getAsString(), ((TextView) row(messages, 0).findViewById(R.id.contentTextView)).getText().toString());
        return received;
    }

    @Test
    public void loggedOutOpensLogin() {
        // No savedLogin here, so there is no stored session.
        Activity activity = Robolectric.buildActivity(ShareActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After starting LoginActivity, the share screen finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedTextReachesThePickedChat() {
        savedLogin();
        JsonArray received = shareToFriend(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "分享的文字"));
        assertEquals(1, received.size());
        assertEquals("分享的文字", received.get(0).getAsJsonObject().getAsJsonObject("content").get("content").getAsString());
    }

    @Test
    public void sharedFileIsSentAsFile() throws Exception {
        savedLogin();
        JsonArray received = shareToFriend(new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.other.files/report.pdf")));
        assertEquals(1, received.size());
        JsonObject file = received.get(0).getAsJsonObject().getAsJsonObject("content");
        // Only the extension is checked, so the sent name may differ from report.pdf.
        assertTrue(file.get("name").getAsString().endsWith(".pdf"));
        // Fetching remoteUrl shows that the bytes reached the server intact.
        try (InputStream in = new URL(file.get("remoteUrl").getAsString()).openStream()) {
            assertArrayEquals("PDF".getBytes(StandardCharsets.UTF_8), in.readAllBytes());
        }
    }

    @Test
    public void severalFilesAreSentAndAnUnresolvableUriIsSkipped() {
        savedLogin();
        ArrayList<Uri> uris = new ArrayList<>(Arrays.asList(Uri.parse("content://com.other.files/report.pdf"),
                Uri.parse("content://com.other.files/gone.txt"), Uri.parse("content://com.other.files/notes.txt")));
        JsonArray received = shareToFriend(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        // Two of the three URIs resolve, and the second received item must be notes.txt's, which
        // keeps the list's order.
        assertEquals(2, received.size());
        assertTrue(received.get(1).getAsJsonObject().getAsJsonObject("content").get("name").getAsString().endsWith(".txt"));
    }

    @Test
    public void failedConnectionShowsToast() {
        savedLogin();
        // Both the app API and the IM host point at a refused port, so connecting cannot succeed.
        cn.talravia.awchat.app.AppService.apiUrl = "http://127.0.0.1:1/app";
        AppSettings.serverHost = "127.0.0.1:1";
        Activity activity = Robolectric.buildActivity(ShareActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "分享的文字")).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("服务器连接失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        // On failure no next activity may start; the share screen only finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
