/*
 * Checks that messages handed to ForwardActivity through its "messages" extra reach the chat
 * picked from its list. A sender posts a file and then a text into my single chat, and the test
 * waits until both are stored locally. It builds the forward list from the stored file record and
 * the second stored message. It then taps the target's row and reads back from the server what the
 * target received.
 */
package cn.talravia.kit.conversation;

import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.pullAs;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.sendAs;
import static cn.talravia.awchat.AppTestSupport.sendMediaAs;
import static cn.talravia.awchat.AppTestSupport.user;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import awserver.Chat;
import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.file.bean.FileMsg;
import cn.talravia.kit.conversation.forward.ForwardActivity;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForwardActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    @Test
    public void forwardedMessagesReachThePickedChat() {
        User me = login("甲");
        User sender = user("乙");
        User target = user("丙");
        // Only the target is befriended with me, and the test expects its name on row 1 of the
        // picker.
        AppTestSupport.SERVER.state(Chat.class).befriend(me.uid, target.uid);
        Conversation toMe = new Conversation(Conversation.ConversationType.Single, me.uid);
        FileMessageContent file = new FileMessageContent();
        file.setName("plan.docx");
        sendMediaAs(sender, toMe, file, "plan.docx", "DOC".getBytes(StandardCharsets.UTF_8));
        sendAs(sender, toMe, new TextMessageContent("看看这个"));
        // The sender's messages are stored under a Single conversation keyed by the sender's uid,
        // not mine. Waiting for two of them ensures the file and the text have both arrived before
        // the records are read.
        waitFor(() -> ChatManager.Instance().getMessages(new Conversation(Conversation.ConversationType.Single, sender.uid)).size() == 2);

        // As the file manager hands its chosen records over.
        List<FileMsg> records = LitePal.where().order("mediaType").find(FileMsg.class);
        ArrayList<Message> messages = new ArrayList<>();
        // Only one media message was sent, so records holds just the file's record, and its stored
        // message id is used to fetch the full message.
        messages.add(ChatManager.Instance().getMessage(records.get(0).getMessageId()));
        // Index 1 is taken to be the text; the last assertion, which expects the text as the
        // second forwarded item, relies on this order.
        messages.add(ChatManager.Instance().getMessages(new Conversation(Conversation.ConversationType.Single, sender.uid)).get(1));
        ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class,
                new Intent().putExtra("messages", messages)).setup().get();
        assertEquals("丙", ((TextView) row(forward.findViewById(R.id.recyclerView), 1).findViewById(R.id.nameTextView)).getText().toString());
        row(forward.findViewById(R.id.recyclerView), 1).performClick();
        // The next started activity is treated as the sign that forwarding finished, so the server
        // is only polled after it.
        waitFor(() -> shadowOf(forward).peekNextStartedActivity() != null);

        // The target must receive both items, in the order of the list passed in: the file first,
        // then the text.
        assertEquals(2, pullAs(target).size());
        JsonObject forwarded = pullAs(target).get(0).getAsJsonObject().getAsJsonObject("content");
        assertEquals("plan.docx", forwarded.get("name").getAsString());
        // The forwarded file must carry the same remoteUrl that the content object holds after
        // sendMediaAs, so forwarding is expected to reuse the uploaded address.
        assertEquals(file.remoteUrl, forwarded.get("remoteUrl").getAsString());
        assertEquals("看看这个", pullAs(target).get(1).getAsJsonObject().getAsJsonObject("content").get("content").getAsString());
    }
}
