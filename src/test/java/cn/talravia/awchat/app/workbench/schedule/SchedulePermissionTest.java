/*
 * Checks how a friend's rights shape the schedule screens. Rights live in the server's
 * schedules().perm(grantor, grantee) records as look and edit flags. The first test walks
 * ScheduleActivity, then ScheduleFriendActivity, then SchedulePermissionActivity, each started for
 * a result. It passes every result back by hand with receiveResult, because the separately built
 * activities are not linked. The other tests open a friend's ScheduleActivity directly through
 * newIntent with a SchedulePerInfo, and the rights in that object decide what the page allows.
 */
package cn.talravia.awchat.app.workbench.schedule;

import static cn.talravia.awchat.AppTestSupport.SERVER;
import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.next;
import static cn.talravia.awchat.AppTestSupport.openFromWorkbench;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.user;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static cn.talravia.awchat.app.workbench.schedule.ScheduleTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import awserver.Chat;
import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.kit.bean.SchedulePerInfo;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.hjq.bar.TitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class SchedulePermissionTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    /** Job 7: 设置 → a friend → look/edit saved on the server → that friend's calendar opens. */
    @Test
    public void friendsRightsAreSavedAndTheirCalendarOpens() {
        User me = login("甲");
        User friend = user("乙");
        // Makes the two users friends so the picker has a row to show.
        SERVER.state(Chat.class).befriend(me.uid, friend.uid);
        // The friend already lets the user look, which the friend's calendar opened at the end
        // needs.
        schedules().perm(friend.uid, me.uid).look = 1;
        ScheduleActivity mine = openFromWorkbench(R.id.workbench_schedule, ScheduleActivity.class);
        ((TitleBar) mine.findViewById(R.id.title_bar)).getRightView().performClick();
        Intent pickFriend = shadowOf(mine).getNextStartedActivityForResult().intent;
        ScheduleFriendActivity friends = Robolectric.buildActivity(ScheduleFriendActivity.class, pickFriend).setup().get();
        RecyclerView list = (RecyclerView) friends.getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout).getView();
        // Row 0 is itself a TextView holding the friend's name.
        assertEquals("乙", ((TextView) row(list, 0)).getText().toString());
        row(list, 0).performClick();

        Intent setRights = shadowOf(friends).getNextStartedActivityForResult().intent;
        SchedulePermissionActivity rights = Robolectric.buildActivity(SchedulePermissionActivity.class, setRights).setup().get();
        assertEquals("乙", ((TextView) rights.findViewById(R.id.tv_name)).getText().toString());
        // Each box starts unticked for this pair, so one click each turns look and edit on, as the
        // stored values below confirm.
        rights.findViewById(R.id.cb_look).performClick();
        rights.findViewById(R.id.cb_edit).performClick();
        ((TitleBar) rights.findViewById(R.id.title_bar)).getRightView().performClick();
        // Waits for the rights screen to close before reading what the server stored.
        waitFor(rights::isFinishing);
        // Stored with the user as grantor and the friend as grantee, the reverse of the record
        // seeded above.
        assertEquals(1, schedules().perm(me.uid, friend.uid).look);
        assertEquals(1, schedules().perm(me.uid, friend.uid).edit);

        // The rights screen's result closes the picker, and the picker then forwards its own
        // result.
        shadowOf(friends).receiveResult(setRights, shadowOf(rights).getResultCode(), shadowOf(rights).getResultIntent());
        assertTrue(friends.isFinishing());
        // Handing the picker's result back to the user's calendar makes that calendar start the
        // friend's one.
        shadowOf(mine).receiveResult(pickFriend, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        ScheduleActivity theirs = next(mine, ScheduleActivity.class);
        assertEquals("乙的日程", ((TitleBar) theirs.findViewById(R.id.title_bar)).getTitle().toString());
        // Add stays hidden because the friend granted look but not edit.
        assertEquals(View.GONE, theirs.findViewById(R.id.iv_add).getVisibility());
    }

    /** Job 8: a friend's calendar: their rows only "已安排" with look, adding with edit; without rights it is refused. */
    @Test
    public void friendsCalendarFollowsTheirRights() {
        User me = login("甲");
        User friend = user("乙");
        LocalDate today = LocalDate.now();
        // A tip owned by the friend, today.
        addTip(friend, null, "董事会", 0, day(today), day(today), 0);
        schedules().perm(friend.uid, me.uid).look = 1;
        schedules().perm(friend.uid, me.uid).edit = 1;
        // The intent carries its own rights object, matching the server record set just above.
        SchedulePerInfo rights = new SchedulePerInfo();
        rights.setLook(1);
        rights.setEdit(1);
        UserInfo them = ChatManager.Instance().getUserInfo(friend.uid, false);
        ScheduleActivity theirs = Robolectric.buildActivity(ScheduleActivity.class,
                ScheduleActivity.newIntent(RuntimeEnvironment.getApplication(), them, rights)).setup().get();
        page(theirs);
        RecyclerView list = theirs.findViewById(R.id.rv_list);
        // The friend's tip is listed as 已安排, with its title hidden, even with both rights.
        assertEquals("已安排", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        // Sharing is hidden on someone else's calendar.
        assertEquals(View.GONE, theirs.findViewById(R.id.iv_share).getVisibility());

        theirs.findViewById(R.id.iv_add).performClick();
        ScheduleAddActivity editor = next(theirs, ScheduleAddActivity.class);
        ((EditText) editor.findViewById(R.id.et_content)).setText("约饭");
        editor.findViewById(R.id.tv_right).performClick();
        waitFor(editor::isFinishing);
        assertEquals("操作成功！", toast());
        // The new tip belongs to the friend and records the user as its operator.
        assertTrue(schedules().tips.stream().anyMatch(t -> t.title.equals("约饭") && t.user_id.equals(friend.uid) && t.operatorId.equals(me.uid)));
        // The list reloads after the editor closes, so the test polls until the new tip joins the
        // friend's existing one.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("约饭", ((TextView) rowOf(list, "约饭").findViewById(R.id.tv_title)).getText().toString());
    }

    /** A friend who allows nothing: the calendar says so and closes. */
    @Test
    public void refusedCalendarSaysSoAndCloses() {
        login("甲");
        User friend = user("乙");
        // The rights object is passed with nothing set on it.
        ScheduleActivity theirs = Robolectric.buildActivity(ScheduleActivity.class, ScheduleActivity.newIntent(RuntimeEnvironment.getApplication(),
                ChatManager.Instance().getUserInfo(friend.uid, false), new SchedulePerInfo())).setup().get();
        // The refusal is shown in a dialog, so the test polls until its text appears.
        waitFor(() -> inDialog(R.id.tv_content) != null && "没有日程查看权限".equals(((TextView) inDialog(R.id.tv_content)).getText().toString()));
        assertEquals(View.GONE, theirs.findViewById(R.id.iv_add).getVisibility());
        // Confirming the dialog closes the calendar.
        clickInDialog(R.id.bt_sure);
        assertTrue(theirs.isFinishing());
    }
}
