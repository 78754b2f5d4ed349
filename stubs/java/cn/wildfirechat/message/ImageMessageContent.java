/* Stand-in for the IM client SDK cn.wildfirechat (not served): an image message. */
package cn.wildfirechat.message;

public class ImageMessageContent extends MediaMessageContent {
    public ImageMessageContent() {
        mediaType = MessageContentMediaType.IMAGE;
    }

    @Override
    public String digest(Message message) {
        return "[图片]";
    }
}
