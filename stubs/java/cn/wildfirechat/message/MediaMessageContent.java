/* Stand-in for the IM client SDK cn.wildfirechat (not served): content with a media file, kept locally and/or at a remote URL. */
package cn.wildfirechat.message;

public abstract class MediaMessageContent extends MessageContent {
    public String localPath;
    public String remoteUrl;
    public MessageContentMediaType mediaType = MessageContentMediaType.GENERAL;
}
