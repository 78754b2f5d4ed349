/* Stand-in for the IM client SDK cn.wildfirechat (not served): a message's content; subclasses are the kinds of message. */
package cn.wildfirechat.message;

public abstract class MessageContent {
    public String extra;

    /** The one-line text a conversation list shows for the message. */
    public String digest(Message message) {
        return "";
    }
}
