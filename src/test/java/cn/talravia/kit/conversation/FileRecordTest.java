/*
 * Robolectric tests of the file records screen, opened from the Me tab. Files and images 乙 sends
 * to 甲 become LitePal FileMsg records. FileRecordListActivity shows them in pages (chat files, a
 * WeChat folder, other folders), and each page has tabs by file type. open navigates there and
 * keeps the ActivityController in screen. page and list dig through the pager and child fragments
 * to a tab's RecyclerView, and menu drives the long-press popup. The tests cover ordering,
 * preview, download, delete, select mode, search, folder tabs and the work thread after the screen
 * is left.
 */
package cn.talravia.kit.conversation;

import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.pullAs;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.sendMediaAs;
import static cn.talravia.awchat.AppTestSupport.settle;
import static cn.talravia.awchat.AppTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.file.bean.FileMsg;
import cn.talravia.file.bean.TabInfo;
import cn.talravia.file.fragment.FileBaseFragment;
import cn.talravia.file.fragment.FileBaseItemFragment;
import cn.talravia.file.fragment.FileFragment;
import cn.talravia.kit.WfcUIKit;
import cn.talravia.kit.conversation.file.FileRecordListActivity;
import cn.talravia.kit.conversation.forward.ForwardActivity;
import cn.talravia.kit.mm.MMPreviewActivity;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.remote.ChatManager;
import com.talravia.common.widget.NoScrollViewPager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.ImageMessageContent;
import cn.wildfirechat.model.Conversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileRecordTest {
    private User me;
    private User sender;
    private FileRecordListActivity activity;
    /**
     * Kept so a test can drive the screen's lifecycle itself, as the refresh test does.
     */
    private ActivityController<FileRecordListActivity> screen;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        me = login("甲");
        sender = user("乙");
    }

    /**
     * The bytes of data become the file's content, so "DOC" later shows as a size of 3B.
     */
    private void receive(String name, String data) {
        FileMessageContent file = new FileMessageContent();
        file.setName(name);
        sendMediaAs(sender, new Conversation(Conversation.ConversationType.Single, me.uid), file, name, data.getBytes(StandardCharsets.UTF_8));
    }

    private void receiveImage(String name) {
        sendMediaAs(sender, new Conversation(Conversation.ConversationType.Single, me.uid), new ImageMessageContent(), name, new byte[]{1});
    }

    private FileBaseFragment<?, ?> page(int index) {
        FileFragment files = (FileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ViewPager pager = files.getView().findViewById(R.id.vp_content);
        // The tests read this fragment's view and child fragments, so getItem must hand back the
        // attached page rather than a new one.
        return (FileBaseFragment<?, ?>) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private RecyclerView list(FileBaseFragment<?, ?> page, String tab) {
        for (Fragment fragment : page.getChildFragmentManager().getFragments()) {
            // Tabs are matched by the name in their "tabInfo" argument. Only fragments already in
            // the child manager are searched, so a tab that hasn't been created ends in the
            // AssertionError.
            if (fragment instanceof FileBaseItemFragment && ((TabInfo) fragment.getArguments().getSerializable("tabInfo")).getName().equals(tab)) {
                return fragment.getView().findViewById(R.id.rv_list);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Long-presses the row and picks the menu entry. */
    static void menu(RecyclerView list, int position, String entry) {
        row(list, position).performLongClick();
        // The popup's content view is read as a ViewGroup of TextViews, and every entry whose text
        // matches is clicked.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(entry)) items.getChildAt(i).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private List<FileMsg> records() {
        // The records are ordered by serverTime ascending, so index 0 is the oldest record.
        return LitePal.where().order("serverTime").find(FileMsg.class);
    }

    /** Me tab → 文件. */
    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_me).performClick();
        // Idling lets the Me tab render before its file-records item is clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.fileRecordOptionItemView).performClick();
        Intent files = shadowOf(main).getNextStartedActivity();
        assertEquals(FileRecordListActivity.class.getName(), files.getComponent().getClassName());
        screen = Robolectric.buildActivity(FileRecordListActivity.class, files).setup();
        activity = screen.get();
    }

    @Test
    public void chatFilesListByTypeNewestFirstAndFollowNewMessages() throws Exception {
        receive("plan.docx", "DOC");
        // The pause keeps the two server times apart, so the newest-first order below is fixed.
        Thread.sleep(5);
        receive("report.pdf", "PDF");
        receiveImage("photo.jpg");
        // Three records are expected, the image included.
        settle(() -> LitePal.where().find(FileMsg.class).size() == 3);
        open();
        RecyclerView docs = list(page(0), "文档");
        // Only the two documents land in 文档, and the image goes to 图片.
        settle(() -> docs.getAdapter().getItemCount() == 2);
        // Newest first: report.pdf arrived after plan.docx.
        assertEquals("report.pdf", text(docs, 0, R.id.tv_name));
        assertEquals("文件已过期或已被清理", text(docs, 0, R.id.tv_detail));
        assertEquals(1, list(page(0), "图片").getAdapter().getItemCount());

        page(0).getView().findViewById(R.id.iv_sort).performClick();
        // iv_sort reverses the order, so the oldest file, plan.docx, comes first.
        assertEquals("plan.docx", text(docs, 0, R.id.tv_name));

        receive("notes.txt", "TXT");
        // The third document shows up in the open list without reopening the screen.
        settle(() -> docs.getAdapter().getItemCount() == 3);
    }

    @Test
    public void imagesPreviewAtTheirIndexAndFilesOpenAfterDownload() throws Exception {
        receive("plan.docx", "DOC");
        receiveImage("one.jpg");
        Thread.sleep(5);
        receiveImage("two.jpg");
        settle(() -> records().size() == 3);
        open();
        RecyclerView images = list(page(0), "图片");
        settle(() -> images.getAdapter().getItemCount() == 2);
        // records() ascend as plan.docx, one.jpg, two.jpg, and the image list is newest first, so
        // row 1 is one.jpg. The preview's urls list, index 1 and position all point at it.
        row(images, 1).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(MMPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(records().get(1).getRemoteUrl(), preview.getStringArrayListExtra("urls").get(1));
        assertEquals(1, preview.getIntExtra("position", -1));

        RecyclerView docs = list(page(0), "文档");
        row(docs, 0).performClick();
        // An undownloaded document is downloaded first, and the view intent only starts once that
        // ends, hence the wait.
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // The downloaded copy at the record's localPath holds the bytes 乙 sent.
        assertEquals("DOC", new String(Files.readAllBytes(new File(records().get(0).getLocalPath()).toPath()), StandardCharsets.UTF_8));
        page(0).getView().findViewById(R.id.iv_sort).performClick();
        // After the download the detail names the sender and the size, 3B for "DOC".
        assertTrue(text(docs, 0, R.id.tv_detail).contains("来自乙 3B"));
    }

    @Test
    public void fileOpenedInTheChatIsTheFileManagersCopy() {
        receive("plan.docx", "DOC");
        settle(() -> records().size() == 1);
        ConversationActivity chat = ChatTestSupport.openChat(new Conversation(Conversation.ConversationType.Single, sender.uid));
        row(chat.findViewById(R.id.msgRecyclerView), 0).findViewById(R.id.contentTextView).performClick();
        // Opening the file from the chat waits until the chat starts an activity for it.
        settle(() -> shadowOf(chat).peekNextStartedActivity() != null);

        open();
        RecyclerView docs = list(page(0), "文档");
        settle(() -> docs.getAdapter().getItemCount() == 1);
        assertTrue(text(docs, 0, R.id.tv_detail).contains("来自乙 3B"));
        // The copy is there: it opens at once, with no download.
        row(docs, 0).performClick();
        // The record opens at once, without the settle the download case needs.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void deleteAfterConfirmRemovesFileRecordAndMessage() throws Exception {
        receive("a.docx", "A");
        receive("b.docx", "B");
        settle(() -> records().size() == 2);
        FileMsg first = records().get(0);
        // A real file is put at the first record's localPath, so the delete can be shown to remove
        // it from disk.
        new File(first.getLocalPath()).getParentFile().mkdirs();
        Files.write(new File(first.getLocalPath()).toPath(), new byte[]{1});
        open();
        RecyclerView docs = list(page(0), "文档");
        settle(() -> docs.getAdapter().getItemCount() == 2);
        // "多选" enters select mode. After that, row clicks toggle selection instead of opening
        // files.
        menu(docs, 0, "多选");
        row(docs, 0).performClick();
        row(docs, 1).performClick();
        page(0).getView().findViewById(R.id.tv_select_del).performClick();
        ShadowLooper.idleMainLooper();
        // Nothing is deleted until the dialog is confirmed.
        assertEquals(2, records().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, records().size());
        assertEquals(0, docs.getAdapter().getItemCount());
        assertFalse(new File(first.getLocalPath()).exists());
        assertNull(ChatManager.Instance().getMessage(first.getMessageId()));
        // The deletion also reaches the server, so 甲's pull drains to nothing.
        settle(() -> pullAs(me).size() == 0);
    }

    @Test
    public void selectModeForwardsLocksPagingAndEndsOnCancelOrBack() {
        receive("a.docx", "A");
        receive("b.docx", "B");
        settle(() -> records().size() == 2);
        open();
        FileBaseFragment<?, ?> chatFiles = page(0);
        RecyclerView docs = list(chatFiles, "文档");
        settle(() -> docs.getAdapter().getItemCount() == 2);

        menu(docs, 1, "转发");
        ArrayList<Message> one = shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra("messages");
        // The list is newest first, so row 1 is the older record, records().get(0), and it alone
        // is forwarded.
        assertEquals(records().get(0).getMessageId(), one.get(0).messageId);

        menu(docs, 0, "多选");
        View bar = chatFiles.getView().findViewById(R.id.ll_select);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // In select mode the inner pager can't be swiped.
        assertFalse(((NoScrollViewPager) chatFiles.getView().findViewById(R.id.vp_content)).isScrollable());
        // autoRefresh returns false, so no refresh can start while selecting.
        assertFalse(((SmartRefreshLayout) chatFiles.getView().findViewById(R.id.refresh_layout)).autoRefresh());
        // No way into the 保密柜 mode: neither its header icon nor its select-bar entry shows.
        assertEquals(View.GONE, chatFiles.getView().findViewById(R.id.tv_select_security_cabinet).getVisibility());
        assertEquals(View.INVISIBLE, activity.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.iv_right).getVisibility());
        row(docs, 0).performClick();
        row(docs, 1).performClick();
        chatFiles.getView().findViewById(R.id.tv_select_forward).performClick();
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(2, forward.getParcelableArrayListExtra("messages").size());

        // The header's tv_right cancels select mode, which hides the bar and unlocks paging.
        activity.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.tv_right).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(((NoScrollViewPager) chatFiles.getView().findViewById(R.id.vp_content)).isScrollable());
        menu(docs, 0, "多选");
        // The first back only ends select mode. The second back finishes the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingBeforeARefreshEndsLeavesTheWorkThreadRunning() throws Exception {
        receive("a.docx", "A");
        settle(() -> records().size() == 1);
        open();
        settle(() -> list(page(0), "文档").getAdapter().getItemCount() == 1);
        SmartRefreshLayout refresh = page(0).getView().findViewById(R.id.refresh_layout);
        // The first refresh must have ended, so that autoRefresh below starts a new one.
        settle(() -> refresh.getState() == RefreshState.None);
        // The refresh's load waits on the work thread until the user has left the screen.
        Handler work = WfcUIKit.getInstance().workHandler;
        CountDownLatch left = new CountDownLatch(1);
        // This task blocks the single work handler until the latch is released, so the refresh's
        // load queues behind it.
        work.post(() -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored, so the interruption isn't lost.
                Thread.currentThread().interrupt();
            }
        });
        refresh.autoRefresh();
        settle(() -> refresh.getState() == RefreshState.Refreshing);
        // The screen is destroyed while its refresh is still Refreshing.
        screen.pause().stop().destroy();
        left.countDown();

        CountDownLatch next = new CountDownLatch(1);
        work.post(next::countDown);
        // A task posted after the release must run within 10 seconds, which shows the work thread
        // is still taking work after the screen is gone.
        assertTrue(next.await(10, TimeUnit.SECONDS));
    }

    private List<String> search(FileBaseFragment<?, ?> page, String chip, String typed) {
        ViewGroup overlay = page.getView().findViewById(R.id.container);
        RadioGroup chips = overlay.findViewById(R.id.rg_group);
        for (int i = 0; i < chips.getChildCount(); i++) {
            // A chip is picked by its text through RadioGroup.check. A chip name with no match
            // leaves the checked chip as it was.
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(chip)) chips.check(chips.getChildAt(i).getId());
        }
        ((EditText) overlay.findViewById(R.id.et_content)).setText(typed);
        // Results are read at once after setText, with no wait, so the filter must update the list
        // synchronously.
        RecyclerView found = overlay.findViewById(R.id.rv_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < found.getAdapter().getItemCount(); i++) {
            names.add(text(found, i, R.id.tv_name));
        }
        return names;
    }

    @Test
    public void searchFiltersByChipAndText() {
        receive("plan.docx", "A");
        receive("plan.pptx", "B");
        receive("budget.xlsx", "C");
        settle(() -> records().size() == 3);
        FileMsg unknown = records().get(2);
        unknown.setSourceName(null);
        // The newest record, budget.xlsx, loses its sourceName, so searching "乙" under 所有 finds
        // only the other two files.
        unknown.save();
        open();
        FileBaseFragment<?, ?> chatFiles = page(0);
        settle(() -> list(chatFiles, "文档").getAdapter().getItemCount() == 3);
        // Clicking the search field opens the search overlay inside the page's container.
        chatFiles.getView().findViewById(R.id.et_content).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(2, search(chatFiles, "所有", "乙").size());
        // Results keep newest first: plan.pptx arrived after plan.docx.
        assertEquals(List.of("plan.pptx", "plan.docx"), search(chatFiles, "所有", "plan"));
        assertEquals(List.of("plan.pptx"), search(chatFiles, "PPT", "plan"));
        assertEquals(List.of("budget.xlsx"), search(chatFiles, "EXCEL", "bud"));
        // A search with no matches shows tv_empty.
        assertEquals(List.of(), search(chatFiles, "文件名", "zzz"));
        assertEquals(View.VISIBLE, chatFiles.getView().findViewById(R.id.container).findViewById(R.id.tv_empty).getVisibility());
    }

    private static File write(File dir, String name, String data, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        // setLastModified sets the time the folder tabs sort by.
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void weChatAndOtherTabsListTheirFolders() throws Exception {
        File weChat = new File(Environment.getExternalStorageDirectory(), "Download/WeiXin");
        File doc = write(weChat, "a.docx", "A", 1000_000);
        // The dot-file is left out, which is why 文档 holds one item.
        write(weChat, ".hidden.docx", "H", 1000_000);
        File older = write(weChat, "b.jpg", "B", 1000_000);
        // c.jpg is newer (2000000 ms against 1000000), so the newest-first image list puts b.jpg
        // at row 1. Its preview URL is the local path.
        write(weChat, "c.jpg", "C", 2000_000);
        // This folder under the QQ package's data directory is listed by the third page.
        write(new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"), "x.pdf", "X", 1000_000);
        open();
        ((RadioGroup) activity.findViewById(R.id.rg_tab)).check(R.id.rb_2);
        FileBaseFragment<?, ?> weChatFiles = page(1);
        RecyclerView docs = list(weChatFiles, "文档");
        settle(() -> docs.getAdapter().getItemCount() == 1);
        assertEquals("a.docx", text(docs, 0, R.id.tv_name));

        RecyclerView images = list(weChatFiles, "图片");
        row(images, 1).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(older.getPath(), preview.getStringArrayListExtra("urls").get(1));
        assertEquals(1, preview.getIntExtra("position", -1));

        menu(docs, 0, "转发");
        Intent forward = shadowOf(activity).getNextStartedActivity();
        // Local files are forwarded as a share of file paths, not as messages.
        assertTrue(forward.getBooleanExtra("isShare", false));
        assertEquals(List.of(doc.getPath()), forward.getStringArrayListExtra("files"));
        menu(docs, 0, "删除");
        // "删除" removes the file from disk and the list at once, with no confirm dialog.
        assertFalse(doc.exists());
        assertEquals(0, docs.getAdapter().getItemCount());

        ((RadioGroup) activity.findViewById(R.id.rg_tab)).check(R.id.rb_3);
        RecyclerView otherDocs = list(page(2), "文档");
        settle(() -> otherDocs.getAdapter().getItemCount() == 1);
        assertEquals("x.pdf", text(otherDocs, 0, R.id.tv_name));
    }
}
