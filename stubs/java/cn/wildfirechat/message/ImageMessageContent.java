/* Stand-in for the IM client SDK cn.wildfirechat (not served): an image message. */
package cn.wildfirechat.message;

public class ImageMessageContent extends MediaMessageContent {
    /** A small JPEG of the image, sent in the message; null when there is none. */
    public byte[] thumbnail;

    public ImageMessageContent() {
        mediaType = MessageContentMediaType.IMAGE;
    }

    @Override
    public String digest(Message message) {
        return "[图片]";
    }
}
