/*
 * Forwards content to a chat the user picks. afterViews lists the chats with
 * ConversationListAdapter, and a tap calls forward. forward turns the intent extras into message
 * contents and sends each one through ChatManager. Every send callback, whether it succeeds or
 * fails, counts down a shared counter, and sent opens the chosen chat and closes this screen once
 * the counter reaches zero. The contents are sent one after another without waiting for replies,
 * so the callbacks can arrive in any order.
 */
package cn.talravia.kit.conversation.forward;

import android.content.Intent;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.conversation.ConversationActivity;
import cn.talravia.kit.conversationlist.ConversationListAdapter;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.SendMessageCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a chat and sends it what was handed over: a share from another app (isShare, with the text
 * shareContent and the local paths files) or chat messages (messages); then opens that chat.
 */
public class ForwardActivity extends WfcBaseActivity {

    @Override
    protected int contentLayout() {
        return R.layout.conversation_list;
    }

    @Override
    protected void afterViews() {
        setTitle("选择一个聊天");
        ConversationListAdapter adapter = new ConversationListAdapter();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.replaceItems(ConversationListAdapter.load());
        // Each tap starts a forward to that row's conversation; the intent extras are read again
        // on each tap.
        adapter.setItemClickListener((item, holder, position) -> forward(item.conversation));
    }

    private void forward(Conversation conversation) {
        Intent intent = getIntent();
        List<MessageContent> contents = new ArrayList<>();
        // A share builds its contents from the text and the files; otherwise the contents of the
        // forwarded messages are reused as they are.
        if (intent.getBooleanExtra("isShare", false)) {
            String text = intent.getStringExtra("shareContent");
            if (text != null) {
                contents.add(new TextMessageContent(text));
            }
            for (String path : intent.getStringArrayListExtra("files")) {
                FileMessageContent file = new FileMessageContent();
                file.localPath = path;
                // Name and size come from the local file at the time of forwarding; the size is
                // narrowed to int.
                file.setName(new File(path).getName());
                file.setSize((int) new File(path).length());
                contents.add(file);
            }
        } else {
            ArrayList<Message> messages = intent.getParcelableArrayListExtra("messages");
            for (Message message : messages) {
                contents.add(message.content);
            }
        }
        // A one-element array lets the anonymous callbacks decrement the shared count. With three
        // contents the callbacks pass 2, 1 and then 0, and only the 0 opens the chat. With no
        // contents nothing is sent, so the screen stays open.
        int[] left = {contents.size()};
        for (MessageContent content : contents) {
            Message message = new Message();
            message.conversation = conversation;
            message.content = content;
            ChatManager.Instance().sendMessage(message, new SendMessageCallback() {
                @Override
                public void onSuccess(long messageUid, long timestamp) {
                    sent(--left[0], conversation);
                }

                @Override
                public void onFail(int errorCode) {
                    Toast.makeText(ForwardActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    sent(--left[0], conversation);
                }
            });
        }
    }

    /** When the last message is through, opens the chat. */
    private void sent(int left, Conversation conversation) {
        // Whichever callback arrives last brings the count to 0, so the chat opens exactly once.
        if (left == 0) {
            ConversationActivity.start(this, conversation);
            finish();
        }
    }
}
