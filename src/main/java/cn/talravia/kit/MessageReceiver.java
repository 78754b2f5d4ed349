package cn.talravia.kit;

import cn.wildfirechat.message.Message;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.a5;
import cn.wildfirechat.remote.m6;

/**
 * Singleton: the private constructor leaves INSTANCE as the only instance.
 */
public final class MessageReceiver implements ChatManager.z1 {

    public static final MessageReceiver INSTANCE;

    private MessageReceiver() {
    }

    static {
        INSTANCE = new MessageReceiver();
    }

    @Override
    public final boolean a(Message message, int i, m6 extra) {
        // Returns the result of WfcUIKit unchanged.
        return WfcUIKit.access$4300(message, i, extra);
    }

    @Override
    public void b(Message message, m6 extra, int i) {
        // Passes this receiver along with the message arguments to a5.a.
        a5.a(this, message, extra, i);
    }
}
