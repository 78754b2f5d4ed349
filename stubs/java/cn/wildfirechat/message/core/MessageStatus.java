/* Stand-in for the IM client SDK cn.wildfirechat (not served): where a message stands; a received one is Unread. */
package cn.wildfirechat.message.core;

public enum MessageStatus {
    Sending, Sent, Send_Failure, Unread
}
