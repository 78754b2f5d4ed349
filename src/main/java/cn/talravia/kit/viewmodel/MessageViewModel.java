/*
 * Wraps image, video, location or any other content into a message for a given conversation and
 * passes it to the conversation activity, which owns sending. Every send path ends in sendMessage,
 * so the activity only ever receives messages with a conversation and content set.
 */
package cn.talravia.kit.viewmodel;

import cn.talravia.kit.conversation.ConversationActivity;
import cn.talravia.kit.third.location.data.LocationData;
import cn.wildfirechat.message.ImageMessageContent;
import cn.wildfirechat.message.LocationMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.VideoMessageContent;
import cn.wildfirechat.model.Conversation;

import com.talravia.common.file.FileHelper;

import java.io.File;

/**
 * Builds the open chat's outgoing messages and hands them to it, which shows and sends them.
 */
public class MessageViewModel {
    private final ConversationActivity activity;

    public MessageViewModel(ConversationActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the conversation and content are filled in; everything else on the message keeps the
     * default from the Message constructor until the activity's send takes over.
     */
    public void sendMessage(Conversation conversation, MessageContent content) {
        Message message = new Message();
        message.conversation = conversation;
        message.content = content;
        activity.send(message);
    }

    /** The image is uploaded when sent; the thumbnail (null: none) travels in the message. */
    public void sendImageMessage(Conversation conversation, File thumbnail, File image) {
        ImageMessageContent content = new ImageMessageContent();
        content.localPath = image.getPath();
        content.thumbnail = thumbnail == null ? null : FileHelper.readFile(activity, thumbnail.getPath());
        sendMessage(conversation, content);
    }

    public void sendVideoMessage(Conversation conversation, File video) {
        VideoMessageContent content = new VideoMessageContent();
        content.localPath = video.getPath();
        sendMessage(conversation, content);
    }

    public void sendLocationMessage(Conversation conversation, LocationData location) {
        // The point of interest, latitude and longitude are copied from the location data, in that
        // order, into the message content.
        sendMessage(conversation, new LocationMessageContent(location.getPoi(), location.getLat(), location.getLng()));
    }
}
