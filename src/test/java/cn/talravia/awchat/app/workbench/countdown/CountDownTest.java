/*
 * Robolectric tests drive the countdown screens against the in-process server state behind SERVER.
 * Each test resets the support state and logs in. Items are seeded straight into the server's
 * Countdown list, and the screens are opened from the workbench. Assertions read the rendered rows
 * and the same server objects. Because Robolectric starts no activity and returns no result by
 * itself, helpers pump the main looper, hand each child's result back to its parent, and drive the
 * long-press menu. The tests cover list order and ticking, filtering, adding and editing, pinning
 * and deleting, and the timer after a pause and resume.
 */
package cn.talravia.awchat.app.workbench.countdown;

import static cn.talravia.awchat.AppTestSupport.SERVER;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static cn.talravia.awchat.NotesTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import awserver.Countdown;
import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.NotesTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.MainActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hjq.bar.TitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CountDownTest {
    /**
     * One day in milliseconds, used to place seeded dates relative to the current time.
     */
    private static final long DAY = CountDownUtil.MS_PER_DAY;
    /**
     * This counter is static and setUp never resets it, so ids keep rising across tests in the
     * same JVM. The first seeded item gets 1001, and no two seeded items share an id.
     */
    private static long seeded = 1000;
    /**
     * The user logged in by setUp; seeded items are owned by this user, and mine() filters on it.
     */
    private User me;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        me = NotesTestSupport.login();
    }

    /**
     * Seeds an item by adding it to the server list directly, with no UI step, so a test can fix
     * exact dates and pin state before the list loads.
     */
    private Countdown.Item seed(String title, String type, long date, boolean top) {
        Countdown.Item item = new Countdown.Item();
        item.id = ++seeded;
        item.owner = me.uid;
        item.title = title;
        item.type = type;
        item.date = date;
        item.isTop = top;
        SERVER.state(Countdown.class).items.add(item);
        return item;
    }

    /**
     * Reads back only this user's items from server state, so the assertions see what the screens
     * saved.
     */
    private List<Countdown.Item> mine() {
        return SERVER.state(Countdown.class).items.stream().filter(x -> x.owner.equals(me.uid)).collect(Collectors.toList());
    }

    /**
     * Reaches the list the way a user does, by tapping the countdown entry on the workbench.
     */
    private CountDownListActivity open() {
        return NotesTestSupport.openFromWorkbench(R.id.workbench_countdown, CountDownListActivity.class);
    }

    /** A second passes: the rows count from the wall clock, the timer ticks on the looper's. */
    private static void oneSecond() {
        // The 1100 ms of real sleep pushes the wall clock past a full second, so the recomputed
        // seconds text differs. The following idle of one looper second then makes the screen's
        // timer fire and redraw.
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The child's result reaches the screen that started it for a result. */
    private static void returnResult(Activity parent, Activity child) {
        // Feeds the child's result code and intent into the parent as if the child had returned.
        // The idle then runs whatever refresh the parent posts in response.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses the row and picks the menu item at index (编辑, 置顶/取消置顶, 删除). */
    private static void longPressMenu(RecyclerView list, int position, int index) {
        // The last refresh's spinner has gone back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The long press opens an AlertDialog list. Clicking position index, with index also
        // passed as the id, picks that menu entry.
        row(list, position).performLongClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listFiltersByTypePinsAndTicks() {
        // One captured now anchors all seeds. The birthday lies 2 d 3 h 4 min 30 s ahead, so it
        // still reads 2天3时4分 for up to 30 s of test delay. The past item lies one day and 5 s
        // behind.
        long now = System.currentTimeMillis();
        seed("生日", "生活", now + 2 * DAY + 3 * CountDownUtil.MS_PER_HOUR + 4 * CountDownUtil.MS_PER_MINUTE + 30_000, false);
        seed("入职", "工作", now - DAY - 5_000, false);
        seed("结婚纪念", "纪念日", now + 100 * DAY, true);
        CountDownListActivity countdowns = open();
        RecyclerView list = countdowns.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The pinned item is 100 days away, yet it comes first and uses view type 1, while
        // unpinned rows use type 0.
        assertEquals("结婚纪念", text(row(list, 0), R.id.tv_title));
        assertEquals(1, list.getAdapter().getItemViewType(0));
        assertEquals(0, list.getAdapter().getItemViewType(1));

        // Unpinned rows follow in date order, so the past item 入职 is row 1 and the birthday is row
        // 2.
        View birthday = row(list, 2);
        assertEquals("生日", text(birthday, R.id.tv_title));
        // The days, hours and minutes left are shown in tv_1. For a future item tv_3 is hidden.
        assertEquals("2天3时4分", text(birthday, R.id.tv_1));
        assertEquals(View.GONE, birthday.findViewById(R.id.tv_3).getVisibility());
        String seconds = text(birthday, R.id.tv_2);
        oneSecond();
        // The seconds text changes after one second, which proves the row ticks.
        assertNotEquals(seconds, text(birthday, R.id.tv_2));
        View past = row(list, 1);
        // Counted from its date one day and 5 s back, the past item shows 1天0时0分, and its tv_3
        // becomes visible.
        assertEquals("1天0时0分", text(past, R.id.tv_1));
        assertEquals(View.VISIBLE, past.findViewById(R.id.tv_3).getVisibility());

        ((Spinner) countdowns.findViewById(R.id.spinner)).setSelection(4);
        // Spinner position 4 leaves only the item whose type is 工作.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && "入职".equals(text(row(list, 0), R.id.tv_title)));
    }

    @Test
    public void addThenEditFromLongPress() {
        CountDownListActivity countdowns = open();
        RecyclerView list = countdowns.findViewById(R.id.rv_list);
        ((TitleBar) countdowns.findViewById(R.id.title_bar)).getRightView().performClick();
        CountDownInfoActivity add = NotesTestSupport.next(countdowns, CountDownInfoActivity.class);
        ((EditText) add.findViewById(R.id.et_title)).setText("新年");
        ((Spinner) add.findViewById(R.id.sp_type)).setSelection(1);
        add.findViewById(R.id.tv_date).performClick();
        ShadowLooper.idleMainLooper();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker_date)).updateDate(2030, 0, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        add.findViewById(R.id.bt_save).performClick();
        waitFor(add::isFinishing);
        returnResult(countdowns, add);

        // No item was seeded in this test, so the only item this user owns is the one just saved.
        Countdown.Item saved = mine().get(0);
        assertEquals("纪念日", saved.type);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(saved.date);
        assertEquals(2030, date.get(Calendar.YEAR));
        assertEquals(1, date.get(Calendar.DAY_OF_YEAR));
        waitFor(() -> list.getAdapter().getItemCount() == 1 && "新年".equals(text(row(list, 0), R.id.tv_title)));

        // Menu index 0 opens the editor prefilled from the pressed row.
        longPressMenu(list, 0, 0);
        CountDownInfoActivity edit = NotesTestSupport.next(countdowns, CountDownInfoActivity.class);
        assertEquals("新年", ((EditText) edit.findViewById(R.id.et_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_title)).setText("元旦");
        edit.findViewById(R.id.bt_save).performClick();
        waitFor(edit::isFinishing);
        returnResult(countdowns, edit);
        // The edit changed the same server object held in saved, and the size check shows an
        // update rather than a second item.
        assertEquals("元旦", saved.title);
        assertEquals(1, mine().size());
        waitFor(() -> list.getAdapter().getItemCount() == 1 && "元旦".equals(text(row(list, 0), R.id.tv_title)));
    }

    @Test
    public void detailShowsRunningCountAndItsEditRefreshesList() {
        // Seeded exactly three days ahead. The few milliseconds spent before rendering make the
        // detail read 还有2天23时59分 followed by seconds.
        seed("考试", "倒计时", System.currentTimeMillis() + 3 * DAY, false);
        CountDownListActivity countdowns = open();
        RecyclerView list = countdowns.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        CountDownDetailActivity detail = NotesTestSupport.next(countdowns, CountDownDetailActivity.class);
        assertEquals("考试", text(detail.getWindow().getDecorView(), R.id.tv_name));
        String count = text(detail.getWindow().getDecorView(), R.id.tv_1);
        assertEquals(true, count.startsWith("还有2天23时59分"));
        oneSecond();
        assertNotEquals(count, text(detail.getWindow().getDecorView(), R.id.tv_1));

        detail.findViewById(R.id.bt_edit).performClick();
        CountDownInfoActivity edit = NotesTestSupport.next(detail, CountDownInfoActivity.class);
        ((EditText) edit.findViewById(R.id.et_title)).setText("期末考试");
        edit.findViewById(R.id.bt_save).performClick();
        waitFor(edit::isFinishing);
        // Returning the editor's result to the detail screen makes it show the new title.
        returnResult(detail, edit);
        assertEquals("期末考试", text(detail.getWindow().getDecorView(), R.id.tv_name));
        // Going back from the detail and delivering its result to the list makes the list reload
        // the renamed item.
        detail.onBackPressed();
        returnResult(countdowns, detail);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && "期末考试".equals(text(row(list, 0), R.id.tv_title)));
    }

    @Test
    public void pinUnpinAndDeleteFromLongPress() {
        long now = System.currentTimeMillis();
        // Two unpinned items, 1 and 9 days ahead, so the nearer one starts on top.
        seed("近", "生活", now + DAY, false);
        Countdown.Item far = seed("远", "生活", now + 9 * DAY, false);
        RecyclerView list = open().findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("近", text(row(list, 0), R.id.tv_title));

        // Menu index 1 pins the far item; it moves to row 0, the server object's isTop flips, and
        // the row takes view type 1.
        longPressMenu(list, 1, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && "远".equals(text(row(list, 0), R.id.tv_title)));
        assertEquals(true, far.isTop);
        assertEquals(1, list.getAdapter().getItemViewType(0));

        // The same menu entry on the pinned row unpins it, and date order puts 近 back on top.
        longPressMenu(list, 0, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && "近".equals(text(row(list, 0), R.id.tv_title)));
        assertEquals(false, far.isTop);

        // Menu index 2 deletes 近. A success toast appears and one item remains in both the list
        // and the server.
        longPressMenu(list, 0, 2);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("远", text(row(list, 0), R.id.tv_title));
        assertEquals(1, mine().size());
    }

    @Test
    public void pauseAndResumeKeepOneTickASecond() {
        // Builds the main screen by hand so the list activity can be driven through its lifecycle
        // with an ActivityController.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.main_workbench);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.workbench_countdown).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The list is built from the intent the workbench tap started, and setup takes it to
        // resumed.
        ActivityController<CountDownListActivity> countdowns = Robolectric.buildActivity(CountDownListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Something over the list pauses it without stopping it, then it comes back.
        countdowns.pause().resume();
        AtomicInteger ticks = new AtomicInteger();
        // The extra listener counts every tick of the list's timer.
        countdowns.get().timer.register(0L, ticks::incrementAndGet);
        // The idle flushes any tick posted at once, and the counter is zeroed so only the next
        // three seconds count.
        ShadowLooper.idleMainLooper();
        ticks.set(0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Exactly three ticks in three seconds: the pause and resume must leave one running timer,
        // not two or none.
        assertEquals(3, ticks.get());
    }
}
