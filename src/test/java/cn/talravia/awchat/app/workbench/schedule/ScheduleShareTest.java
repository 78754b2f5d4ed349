/*
 * Covers the schedule detail screen and the paths a schedule takes through chat. It shares a day's
 * tips to a conversation, opens a received ScheduleMessageContent from the chat or from the
 * received-shares list, and adds it to the user's own schedule. Data is seeded with addTip or by
 * calling the server path directly. Messages between users go out with sendAs, and pullAs reads
 * what a user got. Screens started by a click are picked up with next, and text fields are read
 * through the text helper at the end.
 */
package cn.talravia.awchat.app.workbench.schedule;

import static cn.talravia.awchat.AppTestSupport.call;
import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.next;
import static cn.talravia.awchat.AppTestSupport.openFromWorkbench;
import static cn.talravia.awchat.AppTestSupport.pullAs;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.sendAs;
import static cn.talravia.awchat.AppTestSupport.user;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static cn.talravia.awchat.app.workbench.schedule.ScheduleTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.kit.bean.ScheduleMessageContent;
import cn.talravia.kit.conversation.ConversationActivity;
import cn.talravia.kit.conversation.forward.ForwardActivity;
import cn.talravia.kit.mm.MMPreviewActivity;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Base64;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScheduleShareTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    /** Job 4: the detail shows every field; 修改 opens the editor, a picture the preview. */
    @Test
    public void detailShowsTheScheduleAndOpensEditorAndPreview() {
        User me = login("甲");
        LocalDate today = LocalDate.now();
        // The tip is posted straight to the add path with every field filled, so the detail screen
        // has a value for each row.
        JsonObject body = new JsonObject();
        body.addProperty("title", "年会");
        body.addProperty("tips_start_datetime", today + " 18:30:00");
        body.addProperty("tips_end_datetime", today + " 21:00:00");
        body.addProperty("grade", 2);
        body.addProperty("tag", 1);
        body.addProperty("repeat_setting", 3);
        body.addProperty("remark", "穿正装");
        body.addProperty("address", "大会堂");
        // Three bytes, Base64-encoded, are enough to make one picture cell.
        body.addProperty("pic1", Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}));
        call(me, "/app/schedule/InfoTips/AddCustomerInfoTips", body);
        ScheduleActivity activity = openFromWorkbench(R.id.workbench_schedule, ScheduleActivity.class);
        page(activity);
        rowOf(activity.findViewById(R.id.rv_list), "年会").performClick();
        ScheduleDetailActivity detail = next(activity, ScheduleDetailActivity.class);

        assertEquals("年会", text(detail, R.id.tv_content));
        // With this body, grade 2 shows as 紧急 and tag 1 as 生活.
        assertEquals("紧急", text(detail, R.id.tv_grade));
        assertEquals("生活", text(detail, R.id.tv_tag));
        // The body sets no is_open, and the tip shows as 私密.
        assertEquals("私密", text(detail, R.id.tv_private));
        assertEquals("18:30", text(detail, R.id.tv_starttime_2));
        assertEquals("21:00", text(detail, R.id.tv_endtime_2));
        // The start day shows as two-digit month and day followed by an opening parenthesis; for
        // example, month 3 and day 5 give 03-05 (.
        assertTrue(text(detail, R.id.tv_starttime_1).startsWith(String.format("%02d-%02d (", today.getMonthValue(), today.getDayOfMonth())));
        assertEquals("不重复", text(detail, R.id.tv_repeat));
        assertEquals("提前15分钟", text(detail, R.id.tv_tip));
        assertEquals("穿正装", text(detail, R.id.tv_remark));
        assertEquals("大会堂", text(detail, R.id.tv_location));
        // The creation line starts with today, since the tip was created during the test.
        assertTrue(text(detail, R.id.tv_create_time).startsWith("该日程创建于 " + today));

        RecyclerView pictures = detail.findViewById(R.id.gv_img);
        // Tapping the first picture starts the media preview.
        row(pictures, 0).findViewById(R.id.iv_img).performClick();
        assertEquals(MMPreviewActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // 修改 opens the editor filled from this tip.
        detail.findViewById(R.id.bt_modify).performClick();
        ScheduleAddActivity editor = next(detail, ScheduleAddActivity.class);
        assertEquals("修改日程", editor.getTitle().toString());
        assertEquals("年会", text(editor, R.id.et_content));
    }

    /** Job 5: the day's schedules, private ones masked, go to a chat; an empty day has nothing to share. */
    @Test
    public void shareSendsPickedSchedulesToAChat() {
        User me = login("甲");
        User friend = user("乙");
        // The friend's greeting creates the single chat that the forward screen lists as row 0.
        sendAs(friend, new Conversation(Conversation.ConversationType.Single, me.uid), new TextMessageContent("你好"));
        // Polls until that chat appears in the conversation list.
        waitFor(() -> !ChatManager.Instance().getConversationList(Collections.singletonList(Conversation.ConversationType.Single), Collections.singletonList(0)).isEmpty());
        LocalDate today = LocalDate.now();
        long open = addTip(me, null, "发布会", 0, day(today), day(today), 0);
        // Only 发布会 is open; 看牙 stays private and is masked as ****** in the share list.
        tip(open).is_open = true;
        addTip(me, null, "看牙", 0, day(today), day(today), 0);
        ScheduleActivity activity = openFromWorkbench(R.id.workbench_schedule, ScheduleActivity.class);
        page(activity);

        activity.findViewById(R.id.iv_share).performClick();
        ScheduleShareActivity share = next(activity, ScheduleShareActivity.class);
        RecyclerView list = share.findViewById(R.id.rv_list);
        assertEquals("发布会", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("******", ((TextView) row(list, 1).findViewById(R.id.tv_title)).getText().toString());
        // Picks the first row, so only 发布会 is sent.
        row(list, 0).performClick();
        share.findViewById(R.id.bt_share).performClick();
        ForwardActivity forward = next(share, ForwardActivity.class);
        row(forward.findViewById(R.id.recyclerView), 0).performClick();
        // The friend's messages are the greeting they sent and the shared schedule, so the share
        // is at index 1.
        waitFor(() -> pullAs(friend).size() == 2);
        JsonObject sent = pullAs(friend).get(1).getAsJsonObject();
        // The shared message carries the schedule content class and the tip's title.
        assertEquals(ScheduleMessageContent.class.getName(), sent.get("contentClass").getAsString());
        assertEquals("发布会", sent.getAsJsonObject("content").get("title").getAsString());

        // A day with no tips: the 1st, or the 2nd when today is the 1st.
        LocalDate free = today.getDayOfMonth() == 1 ? today.plusDays(1) : today.withDayOfMonth(1);
        tapDay(activity.findViewById(R.id.calendarView), free);
        // Calls page again after the tap, before pressing share.
        page(activity);
        activity.findViewById(R.id.iv_share).performClick();
        // Pressing share on an empty day only raises a toast.
        assertEquals("暂无日程可分享", toast());
    }

    /** Job 6: a schedule received in a chat opens the receive screen; 添加 adds it, and next time it says 知道了. */
    @Test
    public void receivedScheduleIsAddedOnceFromTheChat() {
        User me = login("甲");
        User friend = user("乙");
        // The friend sends a shared schedule to the user.
        sendAs(friend, new Conversation(Conversation.ConversationType.Single, me.uid), sharedSchedule(friend));
        // On the user's side the chat is keyed by the friend's id and must hold the message before
        // the main screen opens.
        waitFor(() -> ChatManager.Instance().getMessages(new Conversation(Conversation.ConversationType.Single, friend.uid)).size() == 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView conversations = main.findViewById(R.id.recyclerView);
        // The conversation list fills asynchronously.
        waitFor(() -> conversations.getAdapter().getItemCount() == 1);
        row(conversations, 0).performClick();
        ConversationActivity chat = next(main, ConversationActivity.class);
        RecyclerView messages = chat.findViewById(R.id.msgRecyclerView);
        // The friend's row can show before the message itself has arrived.
        waitFor(() -> messages.getAdapter().getItemCount() == 1);
        View bubble = row(messages, 0).findViewById(R.id.contentTextView);
        // The bubble shows the title behind a [日程] prefix.
        assertEquals("[日程] 聚餐", ((TextView) bubble).getText().toString());

        bubble.performClick();
        ScheduleDetailActivity receive = next(chat, ScheduleDetailActivity.class);
        assertEquals("聚餐", text(receive, R.id.tv_content));
        Button add = receive.findViewById(R.id.bt_receive);
        assertEquals(View.VISIBLE, add.getVisibility());
        // The receive screen shows 添加 and hides 修改.
        assertEquals(View.GONE, receive.findViewById(R.id.bt_modify).getVisibility());
        add.performClick();
        waitFor(receive::isFinishing);
        assertEquals("添加成功！", toast());
        // The added tip is owned by the user, not by the sender.
        assertTrue(schedules().tips.stream().anyMatch(t -> t.title.equals("聚餐") && t.user_id.equals(me.uid)));

        // Resets AppTestSupport state before tapping the same bubble again, with the chat still
        // open.
        AppTestSupport.reset();
        bubble.performClick();
        add = next(chat, ScheduleDetailActivity.class).findViewById(R.id.bt_receive);
        assertEquals("知道了", add.getText().toString());
        // On the second visit the button reads 知道了 and can't be pressed.
        assertFalse(add.isEnabled());
    }

    /** Job 9: the received shares list; a row opens the receive screen. */
    @Test
    public void receivedSharesListOpensTheReceiveScreen() {
        User me = login("甲");
        User friend = user("乙");
        sendAs(friend, new Conversation(Conversation.ConversationType.Single, me.uid), sharedSchedule(friend));
        // Polls until the shared message's chat exists before opening the list.
        waitFor(() -> !ChatManager.Instance().getConversationList(Collections.singletonList(Conversation.ConversationType.Single), Collections.singletonList(0)).isEmpty());
        // The received-shares list has its own workbench entry.
        ScheduleRecvShareActivity received = openFromWorkbench(R.id.workbench_schedule_recv, ScheduleRecvShareActivity.class);
        RecyclerView list = received.findViewById(R.id.rv_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("聚餐", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        row(list, 0).performClick();
        assertEquals("聚餐", text(next(received, ScheduleDetailActivity.class), R.id.tv_content));
    }

    /**
     * Builds the message a friend would send: a title plus a JSON body for an open tip owned by
     * owner, two days ahead, from 19:00 to 21:00, with id 99.
     */
    private static ScheduleMessageContent sharedSchedule(User owner) {
        String day = LocalDate.now().plusDays(2).toString();
        return new ScheduleMessageContent("聚餐", "{\"id\":99,\"title\":\"聚餐\",\"tips_start_datetime\":\"" + day + " 19:00:00\","
                + "\"tips_end_datetime\":\"" + day + " 21:00:00\",\"type\":0,\"is_open\":true,\"user_id\":\"" + owner.uid + "\"}");
    }

    /**
     * Reads the current text of a view by id; EditText fields work too, since they are TextViews.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
