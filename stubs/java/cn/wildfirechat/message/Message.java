/* Stand-in for the IM client SDK cn.wildfirechat (not served): one message of a conversation. */
package cn.wildfirechat.message;

import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.model.Conversation;

public class Message {
    public long messageId;
    public Conversation conversation;
    public String sender;
    public String[] toUsers;
    public MessageContent content;
    public MessageDirection direction;
    public int status;
    public long messageUid;
    public long serverTime;
    public String localExtra;
}
