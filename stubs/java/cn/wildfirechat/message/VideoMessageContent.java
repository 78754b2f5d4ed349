/* Stand-in for the IM client SDK cn.wildfirechat (not served): a video message. */
package cn.wildfirechat.message;

public class VideoMessageContent extends MediaMessageContent {
    private long duration;

    public VideoMessageContent() {
        mediaType = MessageContentMediaType.VIDEO;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String digest(Message message) {
        return "[视频]";
    }
}
