/* Stand-in for the IM client SDK cn.wildfirechat (not served): the "is typing" signal (0 text, 1 voice, 2 camera, 3 location, 4 file). */
package cn.wildfirechat.message;

public class TypingMessageContent extends MessageContent {
    private int typingType;

    public TypingMessageContent() {
    }

    public TypingMessageContent(int typingType) {
        this.typingType = typingType;
    }

    public int getTypingType() {
        return typingType;
    }
}
