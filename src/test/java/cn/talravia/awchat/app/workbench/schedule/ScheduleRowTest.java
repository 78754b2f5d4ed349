/*
 * Exercises the per-row actions of the day list: the done checkbox, and the more popup whose entry
 * 0 edits and entry 1 deletes. For a repeating tip, a dialog then asks whether the action covers
 * this occurrence or all repeats. Each test seeds tips for today, opens the user's calendar, and
 * checks both the rows and the server's tips through tip(id) and countOn(user, null, day).
 */
package cn.talravia.awchat.app.workbench.schedule;

import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.next;
import static cn.talravia.awchat.AppTestSupport.openFromWorkbench;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static cn.talravia.awchat.app.workbench.schedule.ScheduleTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class ScheduleRowTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    /** Job 3: tick done (and its failure), edit one day of a repeating schedule, delete a one-off. */
    @Test
    public void rowTicksEditsAndDeletes() {
        User me = login("甲");
        LocalDate today = LocalDate.now();
        long report = addTip(me, null, "写周报", 0, day(today), day(today), 0);
        // Repeat code 1; the counts below expect this tip to recur the next day.
        long run = addTip(me, null, "晨跑", 0, day(today), day(today), 1);
        long parcel = addTip(me, null, "取快递", 0, day(today), day(today), 0);
        ScheduleActivity activity = openFromWorkbench(R.id.workbench_schedule, ScheduleActivity.class);
        page(activity);
        RecyclerView list = activity.findViewById(R.id.rv_list);

        rowOf(list, "写周报").findViewById(R.id.cb_complete).performClick();
        waitFor(() -> tip(report).is_finish);
        // Removing the tip on the server makes the next done call fail, which the screen reports
        // in a toast.
        schedules().tips.remove(tip(parcel));
        rowOf(list, "取快递").findViewById(R.id.cb_complete).performClick();
        waitFor(() -> "设置失败！".equals(toast()));

        rowOf(list, "晨跑").findViewById(R.id.iv_more).performClick();
        // Entry 0 of the more popup is edit.
        pickInPopup(0);
        pickInDialog("修改此次");
        ScheduleAddActivity editor = next(activity, ScheduleAddActivity.class);
        assertEquals("修改日程", editor.getTitle().toString());
        ((EditText) editor.findViewById(R.id.et_content)).setText("晨跑改在晚上");
        editor.findViewById(R.id.tv_right).performClick();
        waitFor(editor::isFinishing);
        // Tomorrow still has exactly one run, and the original keeps its title, so the change
        // stays apart from the repeat.
        assertEquals(1, countOn(me, null, today.plusDays(1)));
        assertTrue(tip(run).title.equals("晨跑"));
        // Today now lists 写周报 and the edited run, and the original occurrence no longer appears.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && "晨跑改在晚上".equals(((TextView) row(list, 1).findViewById(R.id.tv_title)).getText().toString()));

        // Drains pending main-thread work so the next row's popup opens on the current list.
        ShadowLooper.idleMainLooper();
        rowOf(list, "写周报").findViewById(R.id.iv_more).performClick();
        // Entry 1 is delete; a one-off only needs the confirm button.
        pickInPopup(1);
        clickInDialog(R.id.bt_sure);
        waitFor(() -> tip(report) == null && list.getAdapter().getItemCount() == 1);
        assertEquals("删除成功！", toast());
    }

    /** A repeating schedule's "delete this one": that day goes, the others stay. */
    @Test
    public void deletingOneDayOfARepeatKeepsTheOthers() {
        User me = login("甲");
        LocalDate today = LocalDate.now();
        long run = addTip(me, null, "晨跑", 0, day(today), day(today), 1);
        ScheduleActivity activity = openFromWorkbench(R.id.workbench_schedule, ScheduleActivity.class);
        ScheduleFragment page = page(activity);
        RecyclerView list = activity.findViewById(R.id.rv_list);

        rowOf(list, "晨跑").findViewById(R.id.iv_more).performClick();
        pickInPopup(1);
        pickInDialog("删除此次");
        // Polls until the server, the load state and the list all agree that today is empty.
        waitFor(() -> countOn(me, null, today) == 0 && page.pendingDate.get() == null && list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        // Today may keep a key, but its scheme must no longer end in 1, the schedule mark.
        assertFalse(page.schemeDates.containsKey(today.toString().replace("-", "")) && page.schemeDates.get(today.toString().replace("-", "")).getScheme().endsWith("1"));
        // Tomorrow and the day a week on still get the repeat.
        assertEquals(1, countOn(me, null, today.plusDays(1)));
        assertEquals(1, countOn(me, null, today.plusDays(7)));
        // Deleting one occurrence sets no end on the repeat, so end_time stays empty.
        assertTrue(tip(run).end_time.isEmpty());
    }

    /** A weekly schedule without an end, edited for all its repeats: it stays weekly. */
    @Test
    public void editingAllRepeatsKeepsTheRepeat() {
        User me = login("甲");
        LocalDate today = LocalDate.now();
        // Repeat code 2, which the editor shows as 每周.
        long run = addTip(me, null, "晨跑", 0, day(today), day(today), 2);
        ScheduleActivity activity = openFromWorkbench(R.id.workbench_schedule, ScheduleActivity.class);
        page(activity);
        RecyclerView list = activity.findViewById(R.id.rv_list);

        rowOf(list, "晨跑").findViewById(R.id.iv_more).performClick();
        pickInPopup(0);
        pickInDialog("修改所有重复");
        ScheduleAddActivity editor = next(activity, ScheduleAddActivity.class);
        // The editor opens with the weekly repeat already chosen.
        assertEquals("每周", ((TextView) editor.findViewById(R.id.tv_repeat)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_content)).setText("晨跑五公里");
        editor.findViewById(R.id.tv_right).performClick();
        waitFor(editor::isFinishing);
        assertEquals("晨跑五公里", tip(run).title);
        // Saving for all repeats keeps repeat_time at 2.
        assertEquals(2, tip(run).repeat_time);
    }
}
