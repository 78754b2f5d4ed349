/* Stand-in for the IM client SDK cn.wildfirechat (not served): a conversation with its last message. */
package cn.wildfirechat.model;

import cn.wildfirechat.message.Message;

public class ConversationInfo {
    public Conversation conversation;
    public Message lastMessage;
    public long timestamp;
}
