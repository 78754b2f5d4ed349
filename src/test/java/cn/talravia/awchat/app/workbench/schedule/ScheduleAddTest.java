/*
 * Robolectric tests of adding a schedule from the schedule screen. The first test picks a day on
 * the calendar and goes through the calendar-permission explanation to the editor. It fills in
 * title, times, weekly repeat, privacy and a remark, then checks the saved tip on the server, the
 * local LitePal row, the device-calendar insert, the list row and the calendar marks. The second
 * test walks the editor's refusals in order: no title, no start time, start after end, and a
 * repeat on a schedule spanning days.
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

import android.provider.CalendarContract;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import awserver.Schedules;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.bean.ScheduleInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class ScheduleAddTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    /** Job 2: add → calendar permission explained and granted → the editor for the picked day → server, list, marks, LitePal, device calendar. */
    @Test
    public void addedScheduleReachesServerListMarksAndDeviceCalendar() {
        login("甲");
        // Picks tomorrow, or yesterday from the 28th on, so the day stays in the shown month. On
        // the 30th it picks the 29th.
        LocalDate picked = LocalDate.now().getDayOfMonth() < 28 ? LocalDate.now().plusDays(1) : LocalDate.now().minusDays(1);
        ScheduleActivity activity = openFromWorkbench(R.id.workbench_schedule, ScheduleActivity.class);
        ScheduleFragment page = page(activity);
        tapDay(activity.findViewById(R.id.calendarView), picked);
        // The page clears pendingDate once it has handled the tapped day.
        waitFor(() -> page.pendingDate.get() == null);

        activity.findViewById(R.id.iv_add).performClick();
        // The add button first explains the calendar permission. Confirming and granting it opens
        // the editor.
        assertEquals(activity.getString(R.string.calendar_use_desc), ((TextView) inDialog(R.id.tv_content)).getText().toString());
        clickInDialog(R.id.bt_sure);
        answerPermissions(activity, true);
        ScheduleAddActivity editor = next(activity, ScheduleAddActivity.class);
        // The editor starts on the picked day, written with slashes, such as 2030/01/05 for
        // 2030-01-05.
        assertEquals(picked.toString().replace("-", "/"), ((TextView) editor.findViewById(R.id.tv_starttime_1)).getText().toString());

        ((EditText) editor.findViewById(R.id.et_content)).setText("项目评审");
        // A morning start, so the end's default of an hour later stays on the picked day at any hour of the run.
        editor.findViewById(R.id.ll_starttime).performClick();
        ((TimePicker) inDialog(R.id.tp_time)).setHour(9);
        clickInDialog(R.id.bt_sure);
        editor.findViewById(R.id.ll_endtime).performClick();
        ((TimePicker) inDialog(R.id.tp_time)).setHour(23);
        clickInDialog(R.id.bt_sure);
        assertEquals("23:" + ((TextView) editor.findViewById(R.id.tv_starttime_2)).getText().toString().substring(3),
                ((TextView) editor.findViewById(R.id.tv_endtime_2)).getText().toString());
        editor.findViewById(R.id.ll_repeat).performClick();
        // 每周 is stored as repeat_time 2.
        pickInDialog("每周");
        // Tapping tv_private stores is_open as true.
        editor.findViewById(R.id.tv_private).performClick();
        editor.findViewById(R.id.ll_remark).performClick();
        ((EditText) inDialog(R.id.et_content)).setText("带电脑");
        clickInDialog(R.id.tv_right);
        // tv_right saves, finishes the editor and shows 添加成功！.
        editor.findViewById(R.id.tv_right).performClick();
        waitFor(editor::isFinishing);
        assertEquals("添加成功！", toast());

        Schedules.Tip tip = schedules().tips.get(schedules().tips.size() - 1);
        assertEquals("项目评审", tip.title);
        assertEquals(2, tip.repeat_time);
        assertTrue(tip.is_open);
        assertEquals("带电脑", tip.remark);
        assertTrue(tip.tips_start_datetime.startsWith(picked.toString()));
        // The saved tip is also kept locally, one LitePal row per tip id.
        assertEquals(1, LitePal.where("tipId=?", String.valueOf(tip.id)).find(ScheduleInfo.class).size());
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // An insert into the device calendar's events table carries the same title.
        assertTrue(resolver.getInsertStatements().stream().anyMatch(s -> s.getUri().equals(CalendarContract.Events.CONTENT_URI)
                && "项目评审".equals(s.getContentValues().getAsString(CalendarContract.Events.TITLE))));

        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("项目评审", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        // A weekly repeat also marks the day seven later, unless that day falls in another month
        // and so cannot be marked here.
        waitFor(() -> page.schemeDates.containsKey(picked.plusDays(7).toString().replace("-", "")) || picked.plusDays(7).getMonth() != picked.getMonth());
        // The picked day's mark scheme ends in 1.
        assertTrue(page.schemeDates.get(picked.toString().replace("-", "")).getScheme().endsWith("1"));
    }

    /** The editor's checks: no title, no start, start after end, a cross-day schedule with repeat. */
    @Test
    public void editorRefusesWhatItCannotSave() {
        login("甲");
        // Permission is granted up front, so the add button opens the editor without the
        // explanation dialog.
        grantCalendar();
        ScheduleActivity activity = openFromWorkbench(R.id.workbench_schedule, ScheduleActivity.class);
        page(activity);
        activity.findViewById(R.id.iv_add).performClick();
        ScheduleAddActivity editor = next(activity, ScheduleAddActivity.class);

        // Saving with an empty title shows 还没输入标题.
        editor.findViewById(R.id.tv_right).performClick();
        assertEquals("还没输入标题", toast());
        ((EditText) editor.findViewById(R.id.et_content)).setText("出差");
        // This tap leaves no start time, so saving asks for one. The tap after the toast sets one
        // again.
        editor.findViewById(R.id.tv_starttime).performClick();
        editor.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择开始时间", toast());
        editor.findViewById(R.id.tv_starttime).performClick();

        editor.findViewById(R.id.ll_endtime).performClick();
        DatePicker date = inDialog(R.id.dp_date);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // An end date of yesterday puts the start after the end.
        date.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        clickInDialog(R.id.bt_sure);
        editor.findViewById(R.id.tv_right).performClick();
        assertEquals("开始时间不能在结束时间之后", toast());

        editor.findViewById(R.id.ll_endtime).performClick();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        date = inDialog(R.id.dp_date);
        // An end date of tomorrow makes the schedule span days, and opening the repeat row is then
        // refused with a toast.
        date.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        clickInDialog(R.id.bt_sure);
        editor.findViewById(R.id.ll_repeat).performClick();
        assertEquals("跨天日程暂不支持设置重复", toast());
        // None of the refused attempts reached the server.
        assertTrue(schedules().tips.stream().noneMatch(t -> t.title.equals("出差")));
    }
}
