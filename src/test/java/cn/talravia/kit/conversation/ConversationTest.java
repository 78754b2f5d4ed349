/*
 * End-to-end Robolectric tests of the conversation list and chat screen, with a second account at
 * the other end. Each test logs in as 甲 and creates 乙, then opens MainActivity. It clicks a list
 * row and builds ConversationActivity from the intent Robolectric captured, because that activity
 * is never started on its own. Sending checks both the chat rows and what the other account pulls
 * from the server. waitFor is used wherever the result arrives asynchronously.
 */
package cn.talravia.kit.conversation;

import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.pullAs;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.sendAs;
import static cn.talravia.awchat.AppTestSupport.user;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.MainActivity;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.GeneralCallback2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    @Before
    public void setUp() {
        // Each test starts from AppTestSupport.reset(), so the message counts below cover only
        // what that test sends.
        AppTestSupport.reset();
    }

    @Test
    public void conversationPageOpensChatThatSendsAndReceives() {
        User me = login("甲");
        User other = user("乙");
        // The message goes from 乙 into a Single conversation whose target is 甲's uid, so 甲's list
        // shows one row named 乙.
        sendAs(other, new Conversation(Conversation.ConversationType.Single, me.uid), new TextMessageContent("你好"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The wait covers both the row count and the bound text, so the checks that follow read a
        // filled-in row.
        waitFor(() -> list.getAdapter().getItemCount() == 1
                && "你好".equals(((TextView) row(list, 0).findViewById(R.id.contentTextView)).getText().toString()));
        View row = row(list, 0);
        assertEquals("乙", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.timeTextView)).getText().toString().isEmpty());

        row.performClick();
        // Clicking the row only records the intent, and the chat is built from that recorded
        // intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, next).setup().get();
        assertEquals("乙", chat.getTitle().toString());
        RecyclerView messages = chat.findViewById(R.id.msgRecyclerView);
        assertEquals("乙", ((TextView) row(messages, 0).findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("你好", ((TextView) row(messages, 0).findViewById(R.id.contentTextView)).getText().toString());

        ((EditText) chat.findViewById(R.id.inputEditText)).setText("在吗");
        chat.findViewById(R.id.sendButton).performClick();
        // 乙's pull holds the first "你好" plus the new "在吗", so a size of 2 means the reply arrived,
        // and it sits at index 1.
        waitFor(() -> pullAs(other).size() == 2);
        assertEquals("在吗", pullAs(other).get(1).getAsJsonObject().getAsJsonObject("content").get("content").getAsString());
        assertEquals("甲", ((TextView) row(messages, 1).findViewById(R.id.nameTextView)).getText().toString());

        sendAs(other, new Conversation(Conversation.ConversationType.Single, me.uid), new TextMessageContent("在"));
        // The chat shows "你好", "在吗" and now "在", so the new message is row 2.
        waitFor(() -> messages.getAdapter().getItemCount() == 3);
        assertEquals("在", ((TextView) row(messages, 2).findViewById(R.id.contentTextView)).getText().toString());
    }

    @Test
    public void groupOpensFromConversationPageAndReachesMembers() {
        login("甲");
        User member = user("乙");
        // A one-element array lets the anonymous callback store the id, because a local variable
        // captured there must stay effectively final.
        String[] groupId = new String[1];
        ChatManager.Instance().createGroup("项目组", Collections.singletonList(member.uid), new GeneralCallback2() {
            @Override
            public void onSuccess(String result) {
                groupId[0] = result;
            }

            @Override
            public void onFail(int errorCode) {
            }
        });
        waitFor(() -> groupId[0] != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The group's row is titled with the group name given to createGroup.
        assertEquals("项目组", ((TextView) row(list, 0).findViewById(R.id.nameTextView)).getText().toString());
        row(list, 0).performClick();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) chat.findViewById(R.id.inputEditText)).setText("大家好");
        chat.findViewById(R.id.sendButton).performClick();
        // The member should pull exactly one message, the "大家好" sent from the chat.
        waitFor(() -> pullAs(member).size() == 1);
        // The pulled message's conversation target must be the id createGroup returned, which
        // shows the text went to the group and not to a single chat.
        assertEquals(groupId[0], pullAs(member).get(0).getAsJsonObject().getAsJsonObject("conversation").get("target").getAsString());
    }
}
