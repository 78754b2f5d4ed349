/*
 * Robolectric tests for the notepad screens, run against the in-process SERVER. note() seeds notes
 * owned by the logged-in user directly into the server's Notepad state. The tests then open
 * NotepadActivity from the workbench and check its two ViewPager pages: the list of all notes on
 * tab 0 and the category grid on tab 1. Several tests push pull-to-refresh, load-more and event
 * 4101 reloads against each other to check that every note is listed once, in order, after replies
 * arrive out of step. The fake clock is advanced between loads so each spinner has finished before
 * the next gesture.
 */
package cn.talravia.awchat.app.notepad;

import static cn.talravia.awchat.AppTestSupport.SERVER;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.settle;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static cn.talravia.awchat.NotesTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import awserver.Notepad;
import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.NotesTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.kit.net.HttpUtils;

import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.talravia.common.common.BaseVPAdapter;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotepadTest {
    /**
     * Static and incremented before use, so ids start at 1001 and never repeat within one JVM run,
     * even across tests.
     */
    private static int seeded = 1000;
    /**
     * Set per test by NotesTestSupport.login(); note() and mine() filter on its uid.
     */
    private User me;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        me = NotesTestSupport.login();
    }

    private long mine() {
        // Counts only this user's notes, so a check such as assertEquals(1, mine()) ignores any
        // other owner's rows.
        return SERVER.state(Notepad.class).notes.stream().filter(n -> n.owner.equals(me.uid)).count();
    }

    /**
     * Adds the note straight into server state, bypassing the app. It returns the live object, so
     * a test can later change fields such as isTop as if another device had.
     */
    private Notepad.Note note(String title, int type, String time, String content) {
        Notepad.Note note = new Notepad.Note();
        note.id = ++seeded;
        note.owner = me.uid;
        note.title = title;
        note.type = type;
        note.create_time = time;
        note.content = content;
        SERVER.state(Notepad.class).notes.add(note);
        return note;
    }

    private NotepadActivity open() {
        return NotesTestSupport.openFromWorkbench(R.id.workbench_notepad, NotepadActivity.class);
    }

    /** Tab 0 is 全部, tab 1 分类. */
    private static View page(NotepadActivity notepad, int tab) {
        ViewPager pager = notepad.findViewById(R.id.vp_content);
        // getItem returns the page's fragment; its view exists only once the pager has created it.
        return ((BaseVPAdapter<?>) pager.getAdapter()).getItem(tab).getView();
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.rv_list);
    }

    @Test
    public void allNotesListShowsRowsAfterPullToRefresh() {
        NotepadActivity notepad = open();
        View all = page(notepad, 0);
        TextView empty = all.findViewById(R.id.tv_empty);
        // The first load of an empty account ends with the empty view shown.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("无记录", empty.getText().toString());

        // type 2 shows as the 工作 tag, and isTop = 1 puts this note first despite its older time.
        note("周报", 2, "2024-03-01 09:00:00", "第一行<br>第二行<img src=\"http://127.0.0.1/a.png\">").isTop = 1;
        note("买菜", 3, "2024-03-02 09:00:00", "鸡蛋");
        // The first refresh's spinner has gone back before the user pulls again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((SmartRefreshLayout) all.findViewById(R.id.refresh_layout)).autoRefresh();
        RecyclerView list = list(all);
        // Both seeded notes appear only after the second load, because they were added after the
        // first one.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, empty.getVisibility());
        View pinned = row(list, 0);
        assertEquals("周报", text(pinned, R.id.tv_title));
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.istop).getVisibility());
        assertEquals("工作", text(pinned, R.id.tag));
        assertEquals("2024-03-01 09:00:00", text(pinned, R.id.tv_time));
        // The row turns br tags into line breaks and drops the img tag from the text. The picture
        // shows instead as the iv_pic icon asserted below.
        assertEquals("第一行\n第二行", text(pinned, R.id.tv_content));
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.iv_pic).getVisibility());
        View other = row(list, 1);
        assertEquals("买菜", text(other, R.id.tv_title));
        assertEquals(View.GONE, other.findViewById(R.id.istop).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.iv_pic).getVisibility());
    }

    @Test
    public void loadMoreReachesTheEnd() {
        for (int i = 0; i < 12; i++) {
            // Dates run from 2024-03-01 to 2024-03-12; %02d gives e.g. 03-09 for i = 8.
            note("笔记" + i, 0, String.format("2024-03-%02d 09:00:00", i + 1), "");
        }
        NotepadActivity notepad = open();
        RecyclerView list = list(page(notepad, 0));
        // The first page holds 10 of the 12 notes.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Newest first: i = 11 has the latest date, 2024-03-12, so 笔记11 tops the list.
        assertEquals("笔记11", text(row(list, 0), R.id.tv_title));
        // A category change reloads 全部 once: page 1 is not appended again, and no page is skipped.
        row(list, 0).performClick();
        NotepadAddActivity edit = NotesTestSupport.next(notepad, NotepadAddActivity.class);
        ((Spinner) edit.findViewById(R.id.sp_type)).setSelection(2);
        edit.findViewById(R.id.bt_save).performClick();
        waitFor(() -> "工作".equals(text(row(list, 0), R.id.tag)));
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        // Each two-second idle lets the previous spinner finish, because a load-more started
        // during one would be ignored.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        refresh.autoLoadMore();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The second page adds the remaining 2, so 10 + 2 = 12 rows; a duplicated page 1 would
        // give 22.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        refresh.autoLoadMore();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // With every note listed, the next load-more reports the end instead of adding rows.
        waitFor(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void failedLoadMoreStopsItsSpinner() {
        RecyclerView list = twelveNotesFirstPage();
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        // The network is gone: nothing answers there.
        AppService.apiUrl = "http://127.0.0.1:1/app";
        refresh.autoLoadMore();
        // settle waits for the layout to return to no refresh state, which proves the failure
        // callback closed the spinner.
        settle(() -> refresh.getState() == RefreshState.None);
        // The failed page leaves the 10 rows already shown.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void refreshWhileALoadIsUnderWayListsEachNoteOnce() {
        RecyclerView list = twelveNotesFirstPage();
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        // The server answers neither load before both are sent: a note changed elsewhere, then a pull.
        synchronized (SERVER) {
            // Both the event reload and the pull are queued while the server is held, so their
            // replies race.
            EventBus.getDefault().post(new EventMessage<>(4101, 0));
            refresh.autoRefresh();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        waitFor(() -> list.getAdapter().getItemCount() >= 10);
        settle(() -> refresh.getState() == RefreshState.None);
        // Exactly 10 means the two answers replaced the first page rather than stacking it twice.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("笔记11", text(row(list, 0), R.id.tv_title));
    }

    @Test
    public void changeAfterAReloadWasAnsweredIsShown() throws Exception {
        Notepad.Note old = note("旧", 0, "2024-03-01 09:00:00", "");
        old.isTop = 1;
        note("新", 1, "2024-03-02 09:00:00", "");
        RecyclerView list = list(page(open(), 0));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A reload is under way and answered, its reply not handled yet, when the note is unpinned
        // on another device and that change's 4101 comes.
        EventBus.getDefault().post(new EventMessage<>(4101, 0));
        // Reads HttpUtils' static OkHttp client by reflection, to see when the reload's request
        // has finished.
        Dispatcher calls = ((OkHttpClient) AppTestSupport.field(HttpUtils.class, "client").get(null)).dispatcher();
        // Polls every 20 ms for up to 1500 tries, about 30 seconds, until no call is running.
        for (int i = 0; i < 1500 && calls.runningCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
        // Unpinned on the server after the first reload was answered. The second 4101 must
        // therefore load again rather than be merged into the first.
        old.isTop = 0;
        EventBus.getDefault().post(new EventMessage<>(4101, 0));
        // Without the pin, the newer note 新 sorts first.
        waitFor(() -> "新".equals(text(row(list, 0), R.id.tv_title)));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.istop).getVisibility());
    }

    /** Twelve notes on the server, the notepad open with its first page of 10 listed. */
    private RecyclerView twelveNotesFirstPage() {
        for (int i = 0; i < 12; i++) {
            note("笔记" + i, 0, String.format("2024-03-%02d 09:00:00", i + 1), "");
        }
        RecyclerView list = list(page(open(), 0));
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return list;
    }

    /** Taps the row's more button and the menu item of that label. */
    private static void menu(View row, String label) {
        row.findViewById(R.id.iv_more).performClick();
        // The menu is the application's latest popup window; its direct children are the item
        // TextViews.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            // Clicks every item whose text matches, and nothing when none does.
            if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
        // Drains the looper so the click's handlers run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses bt_sure on the latest dialog, e.g. the delete confirmation.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
    }

    @Test
    public void addAndEditNoteWithPicture() throws Exception {
        NotepadActivity notepad = open();
        RecyclerView list = list(page(notepad, 0));
        notepad.findViewById(R.id.iv_add).performClick();
        NotepadAddActivity add = NotesTestSupport.next(notepad, NotepadAddActivity.class);
        ((EditText) add.findViewById(R.id.et_title)).setText("采购");
        ((Spinner) add.findViewById(R.id.sp_type)).setSelection(3);
        ((EditText) add.findViewById(R.id.et_content)).setText("买菜\n买水果");
        // Storage permissions are granted before bt_pic, so the picker can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.bt_pic).performClick();
        File picked = new File(add.getCacheDir(), "note.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 8×8 PNG gives the picker a real file to hand back.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setRealPath(picked.getPath());
        // Calls the picker's result listener directly with one LocalMedia, as if the user had
        // chosen the file.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(media)));
        ViewGroup pics = add.findViewById(R.id.ll_pics);
        waitFor(() -> pics.getChildCount() == 1);
        add.findViewById(R.id.bt_save).performClick();
        waitFor(add::isFinishing);

        Notepad.Note saved = SERVER.state(Notepad.class).notes.stream().filter(n -> n.owner.equals(me.uid)).findFirst().get();
        assertEquals("采购", saved.title);
        assertEquals(3, saved.type);
        // On save the newline becomes br, and the uploaded picture is appended as an img tag. Its
        // URL points under /media/.
        assertEquals(true, saved.content.startsWith("买菜<br>买水果<img src=\"http://") && saved.content.contains("/media/"));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("买菜\n买水果", text(row(list, 0), R.id.tv_content));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_pic).getVisibility());

        row(list, 0).performClick();
        NotepadAddActivity edit = NotesTestSupport.next(notepad, NotepadAddActivity.class);
        assertEquals("买菜\n买水果", ((EditText) edit.findViewById(R.id.et_content)).getText().toString());
        // Reopening the note restores the text and its one picture from the stored content.
        assertEquals(1, ((ViewGroup) edit.findViewById(R.id.ll_pics)).getChildCount());
        ((EditText) edit.findViewById(R.id.et_title)).setText("周末采购");
        edit.findViewById(R.id.bt_save).performClick();
        waitFor(edit::isFinishing);
        // Editing updates the same server object, so saved reflects the new title, and mine()
        // stays 1.
        assertEquals("周末采购", saved.title);
        assertEquals(1, mine());
        waitFor(() -> "周末采购".equals(text(row(list, 0), R.id.tv_title)));
    }

    @Test
    public void pinUnpinAndDelete() {
        Notepad.Note old = note("旧", 0, "2024-03-01 09:00:00", "");
        note("新", 1, "2024-03-02 09:00:00", "");
        RecyclerView list = list(page(open(), 0));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // With neither note pinned, the later date puts 新 first.
        assertEquals("新", text(row(list, 0), R.id.tv_title));

        // Row 1 is 旧; pinning it sets isTop to 1 on the server object and moves it to row 0.
        menu(row(list, 1), "置顶");
        waitFor(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, old.isTop);
        waitFor(() -> "旧".equals(text(row(list, 0), R.id.tv_title)));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.istop).getVisibility());

        // After the pin, 旧 is row 0, so 取消 is applied to it.
        menu(row(list, 0), "取消");
        waitFor(() -> old.isTop == 0 && "新".equals(text(row(list, 0), R.id.tv_title)));

        // Once unpinned, 旧 is back at row 1, so it is the note deleted.
        menu(row(list, 1), "删除");
        confirm();
        waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, mine());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("新", text(row(list, 0), R.id.tv_title));
    }

    @Test
    public void failedDeleteKeepsTheRow() {
        Notepad.Note note = note("草稿", 0, "2024-03-01 09:00:00", "");
        RecyclerView list = list(page(open(), 0));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Deleted on another device meanwhile.
        SERVER.state(Notepad.class).notes.remove(note);
        menu(row(list, 0), "删除");
        confirm();
        // The server reports the missing note, and the list keeps the row rather than removing it
        // locally.
        waitFor(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void categoriesCountAndOpenTheirNotes() {
        note("日记", 0, "2024-03-01 09:00:00", "");
        note("随笔", 0, "2024-03-02 09:00:00", "");
        note("方案", 2, "2024-03-03 09:00:00", "");
        NotepadActivity notepad = open();
        ((TabLayout) notepad.findViewById(R.id.tl_tab)).getTabAt(1).select();
        RecyclerView grid = list(page(notepad, 1));
        // Grid rows follow the type number: row 0 is type 0, with two notes, and row 2 is type 2,
        // with one.
        waitFor(() -> "总共2篇".equals(text(row(grid, 0), R.id.tv_total_num)));
        assertEquals("日常", text(row(grid, 0), R.id.tv_tag));
        assertEquals("工作", text(row(grid, 2), R.id.tv_tag));
        assertEquals("总共1篇", text(row(grid, 2), R.id.tv_total_num));
        // Row 8 exists with no notes, so the grid lists categories that have none.
        assertEquals("总共0篇", text(row(grid, 8), R.id.tv_total_num));

        row(grid, 2).performClick();
        NotepadListActivity work = NotesTestSupport.next(notepad, NotepadListActivity.class);
        // The category's list screen is titled with its tag.
        assertEquals("工作", work.getTitle().toString());
        RecyclerView list = work.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("方案", text(row(list, 0), R.id.tv_title));
        menu(row(list, 0), "删除");
        confirm();
        // A change to a type-2 note refreshes the counts too.
        waitFor(() -> "总共0篇".equals(text(row(grid, 2), R.id.tv_total_num)));
        assertEquals("总共2篇", text(row(grid, 0), R.id.tv_total_num));
    }
}
