/*
 * Exercises urgent messages between the logged-in user and a second user who is a friend. Messages
 * are seeded through the server's send endpoint. The test then walks the received and sent tabs,
 * the detail screen, the empty and failed-refresh states, the send screen's checks, the chat route
 * into that screen, and long-press deletion. Screens reached by starting an activity are built by
 * hand from the intent Robolectric recorded, and their results are handed back with receiveResult,
 * so each hop between screens is explicit.
 */
package cn.talravia.awchat.app.workbench.urgentmsg;

import static cn.talravia.awchat.AppTestSupport.SERVER;
import static cn.talravia.awchat.AppTestSupport.call;
import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.openFromWorkbench;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.settle;
import static cn.talravia.awchat.AppTestSupport.user;
import static cn.talravia.awchat.app.workbench.WorkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import awserver.Chat;
import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.app.main.MainActivity;
import cn.wildfirechat.model.Conversation;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UrgentMsgTest {
    private User me;
    private User other;
    /**
     * Each test sets this once the tab screen is open. list() reads it, so list() must not be
     * called before then.
     */
    private UrgentMsgTabActivity tabs;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        me = login("甲");
        other = user("乙");
        SERVER.state(Chat.class).befriend(me.uid, other.uid);
    }

    /**
     * Sends from one user straight through the server, so the messages exist before any screen
     * opens.
     */
    private static void send(User from, User to, String content) {
        JsonObject body = new JsonObject();
        body.addProperty("targetUserId", to.uid);
        body.addProperty("content", content);
        call(from, "/app/urgent/send", body);
    }

    /** The list of tab 0 (received) or 1 (sent), once it shows count rows. */
    private RecyclerView list(int tab, int count) {
        // Selecting the tab first makes its page the one showing; settle then waits until the
        // adapter reports exactly count rows.
        tabs.layoutTab.getTabAt(tab).select();
        RecyclerView list = tabs.pagerAdapter.getItem(tab).rvList;
        settle(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsShowTheOtherPersonAndRowsOpenTheirDetail() {
        send(other, me, "快回电话");
        send(me, other, "收到请回复");
        tabs = openFromWorkbench(R.id.workbench_urgent, UrgentMsgTabActivity.class);
        View received = row(list(0, 1), 0);
        assertEquals("快回电话", text(received, R.id.tv_content));
        assertEquals("乙", text(received, R.id.tv_user_name));
        // Row times are shown to the minute, in the form "yyyy-MM-dd HH:mm".
        assertTrue(text(received, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        View sent = row(list(1, 1), 0);
        assertEquals("收到请回复", text(sent, R.id.tv_content));
        assertEquals("乙", text(sent, R.id.tv_user_name));

        received.performClick();
        // The detail screen is built from the intent that the row tap started. For a received
        // message it labels the other user as the sender and the time as the receive time.
        UrgentMsgDetailActivity detail = Robolectric.buildActivity(UrgentMsgDetailActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        assertEquals("发送人", text(detail.getWindow().getDecorView(), R.id.tv_user_type));
        assertEquals("乙", detail.tvUser.getText().toString());
        assertEquals("接收时间", detail.tvTimeType.getText().toString());
        assertEquals("快回电话", detail.etContent.getText().toString());
        // Lets the first detail screen's posted work finish before the sent row is tapped.
        ShadowLooper.idleMainLooper();
        sent.performClick();
        detail = Robolectric.buildActivity(UrgentMsgDetailActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        assertEquals("发送给", detail.tvUserType.getText().toString());
        assertEquals("乙", detail.tvUser.getText().toString());
        assertEquals("发送时间", detail.tvTimeType.getText().toString());
        assertEquals(View.GONE, detail.btCommit.getVisibility());
    }

    @Test
    public void emptyListShowsItsViewAndAFailedRefreshStops() {
        tabs = openFromWorkbench(R.id.workbench_urgent, UrgentMsgTabActivity.class);
        // Opens the received tab and waits for it to load with no rows.
        list(0, 0);
        UrgentMsgListFragment received = tabs.pagerAdapter.getItem(0);
        settle(() -> received.tvEmpty.getVisibility() == View.VISIBLE);
        assertEquals("无记录", received.tvEmpty.getText().toString());
        settle(() -> received.refreshLayout.getState() == RefreshState.None);

        // Pointing the API at port 1 on the loopback address makes the refresh request fail. The
        // test then expects a toast and the refresh layout back at None rather than still
        // refreshing.
        AppService.apiUrl = "http://127.0.0.1:1/app";
        received.refreshLayout.autoRefresh();
        settle(() -> toast() != null);
        settle(() -> received.refreshLayout.getState() == RefreshState.None);
    }

    @Test
    public void sendChecksThenReachesTheTargetAndTheSentList() {
        tabs = openFromWorkbench(R.id.workbench_urgent, UrgentMsgTabActivity.class);
        // The sent tab is loaded empty first, so the row seen after sending comes from the reload
        // that the returned result brings.
        list(1, 0);
        tabs.titleBar.getRightView().performClick();
        // The send screen is started for a result, and its intent is kept so that result can be
        // routed back later.
        Intent sendIntent = shadowOf(tabs).getNextStartedActivityForResult().intent;
        SendUrgentMsgActivity send = Robolectric.buildActivity(SendUrgentMsgActivity.class, sendIntent).setup().get();
        // The checks come in order: empty content is refused first, then a missing target.
        send.btCommit.performClick();
        assertEquals("内容不能为空", toast());
        ((EditText) send.findViewById(R.id.et_content)).setText("马上开会");
        send.btCommit.performClick();
        assertEquals("请先选择发送给的人", toast());
        send.tvUser.performClick();
        pick(send, 0);
        assertEquals("乙", send.tvUser.getText().toString());
        // Setting the flag on the server's user makes the send fail with the target-setting toast;
        // clearing it lets the same send through.
        other.noSendUrgentMsg = true;
        send.btCommit.performClick();
        assertEquals("对方已设置禁止发送着急令", toast());
        other.noSendUrgentMsg = false;
        send.btCommit.performClick();
        // A successful send finishes the screen, and the success toast is read only after that.
        settle(send::isFinishing);
        assertEquals("发送成功", toast());

        // Hands the send screen's result code and intent back to the tab screen, which is what
        // brings the new message into the sent list.
        shadowOf(tabs).receiveResult(sendIntent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        assertEquals("马上开会", text(row(list(1, 1), 0), R.id.tv_content));
        // The receiver's own list on the server holds the message too, which shows it reached the
        // target.
        assertEquals("马上开会", call(other, "/app/urgent/list/receive", new JsonObject())
                .getAsJsonArray("result").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void chatRouteBringsItsTarget() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ARouter.getInstance().build("/work/bench/SendUrgentMsg")
                .withParcelable("conv", new Conversation(Conversation.ConversationType.Single, other.uid)).navigation(main);
        // A one-slot array lets the lambda store the intent it finds. The started activity may
        // appear only after ARouter's navigation has run, so settle is used instead of a single
        // read.
        Intent[] route = new Intent[1];
        settle(() -> (route[0] = shadowOf(main).getNextStartedActivity()) != null);
        SendUrgentMsgActivity send = Robolectric.buildActivity(SendUrgentMsgActivity.class, route[0]).setup().get();
        // The route's conv extra names the other user, so the send screen opens with the target
        // already filled in.
        assertEquals("乙", send.tvUser.getText().toString());
    }

    @Test
    public void longPressDeletesAfterConfirm() {
        send(other, me, "删掉我");
        tabs = openFromWorkbench(R.id.workbench_urgent, UrgentMsgTabActivity.class);
        // A long press shows a confirm AlertDialog, and here the negative button is the one that
        // deletes.
        row(list(0, 1), 0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        list(0, 0);
        // The delete reaches the server, so the receiver's list there is empty too.
        assertEquals(0, call(me, "/app/urgent/list/receive", new JsonObject()).getAsJsonArray("result").size());
    }
}
