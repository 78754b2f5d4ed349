/*
 * Exercises the group "接龙" feature, from the chat's extension panel through SolitaireActivity.
 * setUp logs in, creates a group with one member through ChatManager's callback, waits for its id
 * and opens the group chat. The tests cover four cases: starting a new list, cancelling or
 * confirming duplicate rows, joining a list another member created through the server API, and
 * closing on a missing or unknown id. What the member receives is read with received, and the
 * latest "SolitaireMessageContent" holds the list's items as JSON.
 */
package cn.talravia.kit.conversation;

import static cn.talravia.awchat.AppTestSupport.call;
import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.user;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static cn.talravia.kit.conversation.ChatTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.kit.solitaire.SolitaireActivity;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.GeneralCallback2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SolitaireTest {
    private User member;
    private ConversationActivity chat;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        login("甲");
        member = user("乙");
        // The one-element array lets the anonymous callback hand the id back, because inner
        // classes may only capture effectively final locals.
        String[] groupId = new String[1];
        ChatManager.Instance().createGroup("项目组", Collections.singletonList(member.uid), new GeneralCallback2() {
            @Override
            public void onSuccess(String result) {
                groupId[0] = result;
            }

            // Failure is ignored, which leaves groupId[0] null so the wait below never succeeds.
            @Override
            public void onFail(int errorCode) {
            }
        });
        waitFor(() -> groupId[0] != null);
        chat = openChat(new Conversation(Conversation.ConversationType.Group, groupId[0]));
    }

    /**
     * Taps the panel entry and replays the started intent into SolitaireActivity. It then fills in
     * a theme so that a send is not stopped by the empty-theme check.
     */
    private SolitaireActivity startFromPanel() {
        tap(chat, "接龙");
        SolitaireActivity solitaire = Robolectric.buildActivity(SolitaireActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        ((EditText) solitaire.findViewById(R.id.theme)).setText("周末聚餐");
        return solitaire;
    }

    /**
     * Returns the edit field of one item row; row 0 starts filled with the starter's name.
     */
    private static EditText rowEdit(SolitaireActivity solitaire, int position) {
        return row(solitaire.findViewById(R.id.itemList), position).findViewById(R.id.item_edit);
    }

    /**
     * Waits until the user has at least one solitaire message, then returns the items of the
     * latest one as raw JSON text for an exact comparison.
     */
    private static String itemsOfLastSolitaire(User user) {
        waitFor(() -> !received(user, "SolitaireMessageContent").isEmpty());
        return received(user, "SolitaireMessageContent").get(received(user, "SolitaireMessageContent").size() - 1)
                .getAsJsonObject("content").get("items").toString();
    }

    @Test
    public void startsSolitaireThatTheGroupGets() {
        // The panel titles must appear in this order, space-separated.
        assertEquals("拍摄 位置 接龙 鸡毛信", titles(chat));
        tap(chat, "接龙");
        SolitaireActivity solitaire = Robolectric.buildActivity(SolitaireActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals("接龙结果", ((TextView) solitaire.findViewById(R.id.tv_title)).getText().toString());
        // The count shows 0 even though row 0 is already filled with the starter's name.
        assertEquals("由甲发起接龙，参与接龙目前共0人", ((TextView) solitaire.findViewById(R.id.content)).getText().toString());
        assertEquals("甲", rowEdit(solitaire, 0).getText().toString());

        // With no theme, sending only shows a toast.
        solitaire.findViewById(R.id.tv_right).performClick();
        assertEquals("主题不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) solitaire.findViewById(R.id.theme)).setText("周末聚餐");
        // The added row at position 1 is then overwritten with another name.
        solitaire.findViewById(R.id.add_item).performClick();
        rowEdit(solitaire, 1).setText("丙");
        solitaire.findViewById(R.id.tv_right).performClick();
        waitFor(solitaire::isFinishing);
        assertEquals("接龙成功！", ShadowToast.getTextOfLatestToast());

        // Items are sent in row order: the starter's pre-filled name first, then the added one.
        assertEquals("[\"甲\",\"丙\"]", itemsOfLastSolitaire(member));
        RecyclerView messages = chat.findViewById(R.id.msgRecyclerView);
        waitFor(() -> messages.getAdapter().getItemCount() == 1);
        // The bubble shows the theme, then one numbered item per line.
        assertEquals("周末聚餐\n1. 甲\n2. 丙", ((TextView) row(messages, 0).findViewById(R.id.contentTextView)).getText().toString());
    }

    @Test
    public void duplicateRowsAreConfirmedAndSentOnce() {
        SolitaireActivity solitaire = startFromPanel();
        // add_item fills the new row with the current user's name, which duplicates row 0 and
        // triggers the confirmation.
        solitaire.findViewById(R.id.add_item).performClick();
        solitaire.findViewById(R.id.tv_right).performClick();
        // The dialog is posted to the main looper, so the looper is idled before the latest dialog
        // is read.
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("重复内容将不再计入接龙结果", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.bt_cancel).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling keeps the screen open, and nothing is sent.
        assertFalse(solitaire.isFinishing());

        solitaire.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        waitFor(solitaire::isFinishing);
        // After confirming, the duplicate is dropped and only one entry goes out.
        assertEquals("[\"甲\"]", itemsOfLastSolitaire(member));
    }

    @Test
    public void joinsFromTheBubble() {
        JsonObject create = new JsonObject();
        // The group id is read back from the chat's "conversation" extra, so the member's request
        // targets this group.
        create.addProperty("groupId", chat.getIntent().<Conversation>getParcelableExtra("conversation").target);
        create.addProperty("theme", "报名");
        // items is sent as a JSON string, not as a JSON array.
        create.addProperty("items", "[{\"content\":\"乙\"}]");
        call(member, "/app/group/solitaire/create", create);
        RecyclerView messages = chat.findViewById(R.id.msgRecyclerView);
        // The list created by the member must show up as a bubble in my chat before it can be
        // tapped.
        waitFor(() -> messages.getAdapter().getItemCount() == 1);
        row(messages, 0).findViewById(R.id.contentTextView).performClick();

        SolitaireActivity solitaire = Robolectric.buildActivity(SolitaireActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        EditText theme = solitaire.findViewById(R.id.theme);
        // The existing list loads asynchronously, and the theme field fills once it arrives.
        waitFor(() -> "报名".equals(theme.getText().toString()));
        assertFalse(theme.isEnabled());
        assertEquals("接龙结果", ((TextView) solitaire.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("由乙发起接龙，参与接龙目前共1人", ((TextView) solitaire.findViewById(R.id.content)).getText().toString());
        // Send starts disabled for a joiner who has not added a row yet.
        assertFalse(solitaire.findViewById(R.id.tv_right).isEnabled());
        solitaire.findViewById(R.id.add_item).performClick();
        assertEquals("甲", rowEdit(solitaire, 1).getText().toString());
        solitaire.findViewById(R.id.tv_right).performClick();
        waitFor(solitaire::isFinishing);
        assertEquals("接龙成功！", ShadowToast.getTextOfLatestToast());
        // The member must now hold two solitaire messages, from the creation and from the join.
        // The latest lists the creator's entry, then the joiner's.
        waitFor(() -> received(member, "SolitaireMessageContent").size() == 2);
        assertEquals("[\"乙\",\"甲\"]", itemsOfLastSolitaire(member));
    }

    @Test
    public void missingOrUnknownSolitaireCloses() {
        // A route with only a flag and no id leaves SolitaireActivity nothing to load, so it
        // toasts and finishes at once.
        ARouter.getInstance().build("/group/solitaire").withInt("flag", 1).navigation();
        // ARouter starts the activity from the application context, so the intent is taken from
        // the application's shadow.
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SolitaireActivity solitaire = Robolectric.buildActivity(SolitaireActivity.class, route).setup().get();
        assertEquals("参数有误，获取接龙信息失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(solitaire.isFinishing());

        // "999" matches no list on the server, so the load fails asynchronously and the toast
        // carries the server's error text.
        SolitaireActivity.startAppend(chat, "999");
        SolitaireActivity unknown = Robolectric.buildActivity(SolitaireActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        waitFor(unknown::isFinishing);
        assertEquals("加载接龙信息失败：接龙不存在", ShadowToast.getTextOfLatestToast());
    }
}
