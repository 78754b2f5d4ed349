package cn.talravia.kit;

import cn.talravia.file.bean.FileMsg;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.OnReceiveMessageListener;

import java.util.List;

/**
 * The IM receive listener WfcUIKit registers: each new message goes to the chat-file records.
 * Singleton: the private constructor leaves INSTANCE as the only instance.
 */
public final class MessageReceiver implements OnReceiveMessageListener {

    public static final MessageReceiver INSTANCE = new MessageReceiver();

    private MessageReceiver() {
    }

    @Override
    public void onReceiveMessage(List<Message> messages) {
        for (Message message : messages) {
            FileMsg.handleNewMessage(message, ChatManager.Instance().isIMServiceConnected());
        }
    }
}
