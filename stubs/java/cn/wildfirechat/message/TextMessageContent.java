/* Stand-in for the IM client SDK cn.wildfirechat (not served): a text message. */
package cn.wildfirechat.message;

public class TextMessageContent extends MessageContent {
    private String content;

    public TextMessageContent() {
    }

    public TextMessageContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String digest(Message message) {
        return content;
    }
}
