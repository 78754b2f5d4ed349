/*
 * Drives the to-do screen against the test server. Tips of type 1 with empty start and end are
 * seeded through the same add endpoint the app uses. The two tabs, unfinished and finished, are
 * told apart by each tab fragment's isFinish argument and are checked after each change. Lists
 * load asynchronously, so every check on them waits for the expected row counts instead of reading
 * them at once.
 */
package cn.talravia.awchat.app.workbench.schedule;

import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.next;
import static cn.talravia.awchat.AppTestSupport.openFromWorkbench;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static cn.talravia.awchat.app.workbench.schedule.ScheduleTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;

import com.hjq.bar.TitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TodoTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    /** To-dos job 1: the two tabs, add, tick (moves over), open, edit, delete. */
    @Test
    public void todosAreAddedTickedOpenedEditedAndDeleted() {
        User me = login("甲");
        long milk = addTip(me, null, "买牛奶", 1, "", "", 0);
        long bill = addTip(me, null, "交电费", 1, "", "", 0);
        // Marking the tip finished on the server before the screen opens puts it straight into the
        // finished tab.
        tip(bill).is_finish = true;
        TodoActivity activity = openFromWorkbench(R.id.workbench_todo, TodoActivity.class);
        RecyclerView open = list(activity, 0);
        RecyclerView done = list(activity, 1);
        // Both lists must reach one row each; a wait on only one of them could read the other
        // before it has loaded.
        waitFor(() -> open.getAdapter().getItemCount() == 1 && done.getAdapter().getItemCount() == 1);
        assertEquals("买牛奶", title(open, 0));
        assertEquals("交电费", title(done, 0));

        activity.findViewById(R.id.iv_add).performClick();
        ScheduleAddActivity editor = next(activity, ScheduleAddActivity.class);
        assertEquals("待办", editor.getTitle().toString());
        ((EditText) editor.findViewById(R.id.et_content)).setText("还书");
        ((EditText) editor.findViewById(R.id.et_note)).setText("三楼借阅处");
        // Saving returns to the list, which then shows the new to-do beside 买牛奶, so there are two
        // unfinished rows. The server copy must keep type 1 and store the note as its remark.
        editor.findViewById(R.id.tv_right).performClick();
        waitFor(() -> open.getAdapter().getItemCount() == 2);
        assertTrue(schedules().tips.stream().anyMatch(t -> t.title.equals("还书") && t.type == 1 && t.remark.equals("三楼借阅处")));

        // Ticking moves the tip across: the server marks it finished, the unfinished tab drops to
        // one row and the finished tab grows to two.
        rowOf(open, "买牛奶").findViewById(R.id.cb_complete).performClick();
        waitFor(() -> tip(milk).is_finish && open.getAdapter().getItemCount() == 1 && done.getAdapter().getItemCount() == 2);

        // Only 还书 is still unfinished, so from here on row 0 of the open list is that tip.
        row(open, 0).performClick();
        // A plain tap opens the detail screen. Only the started intent is checked; the screen
        // itself is never built.
        assertEquals(ScheduleDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(open, 0).findViewById(R.id.iv_more).performClick();
        // Popup item 0 edits, and the editor comes back filled with the tip's content.
        pickInPopup(0);
        assertEquals("还书", ((EditText) next(activity, ScheduleAddActivity.class).findViewById(R.id.et_content)).getText().toString());
        row(open, 0).findViewById(R.id.iv_more).performClick();
        // Popup item 1 deletes, but only after the confirm dialog's bt_sure is clicked. After that
        // the list is empty and the server no longer holds the tip.
        pickInPopup(1);
        clickInDialog(R.id.bt_sure);
        waitFor(() -> open.getAdapter().getItemCount() == 0);
        assertTrue(schedules().tips.stream().noneMatch(t -> t.title.equals("还书")));
    }

    /** To-dos job 2: share the unfinished to-dos; none → "没有可分享的待办". */
    @Test
    public void sharingTakesTheUnfinishedTodos() {
        User me = login("甲");
        TodoActivity activity = openFromWorkbench(R.id.workbench_todo, TodoActivity.class);
        // With no to-dos, the unfinished tab shows its empty view instead of rows.
        View empty = tab(activity, 0).findViewById(R.id.tv_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无待办", ((TextView) empty).getText().toString());
        ((TitleBar) activity.findViewById(R.id.title_bar)).getRightView().performClick();
        // Sharing when there is nothing unfinished gives this toast.
        assertEquals("没有可分享的待办", toast());

        addTip(me, null, "订机票", 1, "", "", 0);
        // The tip was added on the server behind the screen, so the screen is reopened to load the
        // list again.
        activity.finish();
        activity = openFromWorkbench(R.id.workbench_todo, TodoActivity.class);
        RecyclerView reloaded = list(activity, 0);
        waitFor(() -> reloaded.getAdapter().getItemCount() == 1);
        ((TitleBar) activity.findViewById(R.id.title_bar)).getRightView().performClick();
        ScheduleShareActivity share = next(activity, ScheduleShareActivity.class);
        assertEquals("待办", ((TextView) share.findViewById(R.id.tv_date)).getText().toString());
        // The share screen receives the one unfinished to-do, under the 待办 heading.
        assertEquals(1, ((RecyclerView) share.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    /** The tab for isFinish (0 unfinished, 1 finished). */
    private static View tab(TodoActivity activity, int isFinish) {
        Fragment todo = activity.getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout);
        for (Fragment tab : todo.getChildFragmentManager().getFragments()) {
            // Each tab fragment carries its isFinish value in its arguments; if no tab matches,
            // the test fails.
            if (tab.getArguments().getInt("isFinish") == isFinish) {
                return tab.getView();
            }
        }
        throw new AssertionError("no tab " + isFinish);
    }

    private static RecyclerView list(TodoActivity activity, int isFinish) {
        return tab(activity, isFinish).findViewById(R.id.rv_list);
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }
}
