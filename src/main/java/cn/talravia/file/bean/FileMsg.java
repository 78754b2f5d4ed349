/*
 * Turns image, video and file chat messages into LitePal rows, and sorts such rows by server time.
 * handleNewMessage builds a row from the message and fills in the sender, time, conversation type,
 * and the peer or group name. It adds the file name, remote URL, local path and media type, then
 * saves or updates the row keyed by messageId and posts an EventBus event. When the message has no
 * local path, the path is built from the media directory and the name DownloadHelper derives from
 * the remote URL.
 */
package cn.talravia.file.bean;

import android.text.TextUtils;

import cn.talravia.kit.WfcUIKit;
import cn.talravia.kit.ServiceHolder;
import cn.talravia.kit.util.DownloadHelper;
import cn.wildfirechat.message.CallStartMessageContent;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.ImageMessageContent;
import cn.wildfirechat.message.MediaMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.VideoMessageContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.model.UserInfo;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class FileMsg extends LitePalSupport implements Serializable {

    /**
     * Declared unique, and handleNewMessage saves with a messageId condition, so a message seen
     * again updates its existing row instead of adding another.
     */
    @Column(defaultValue = "unknown", unique = true)
    private long messageId;

    private long size;
    private String localPath;
    private String remoteUrl;
    private int mediaType;
    private String fileName;

    /**
     * Display name of the single-chat peer or the group. It stays null for other conversation
     * types or when the lookup returns null.
     */
    private String sourceName;
    private String sender;
    private long serverTime;
    /**
     * Numeric conversation type; it stays 0 when the message has no conversation or no type.
     */
    private int chatType;

    public FileMsg(Message message) {
        messageId = message.messageId;
        sender = message.sender;
        serverTime = message.serverTime;
        if (message.conversation != null && message.conversation.type != null) {
            chatType = message.conversation.type.getValue();
            if (message.conversation.type == Conversation.ConversationType.Single) {
                UserInfo userInfo = ServiceHolder.chatManager.getUserInfo(message.conversation.target, false);
                if (userInfo != null) {
                    sourceName = userInfo.displayName;
                }
            } else if (message.conversation.type == Conversation.ConversationType.Group) {
                GroupInfo groupInfo = ServiceHolder.chatManager.getGroupInfo(message.conversation.target, false);
                if (groupInfo != null) {
                    sourceName = groupInfo.name;
                }
            }
        }
        // Only file messages give a name here. For image and video messages fileName stays null,
        // and getFileName falls back to localPath.
        if (message.content instanceof FileMessageContent) {
            FileMessageContent fileMessageContent = (FileMessageContent) message.content;
            if (fileMessageContent != null) {
                fileName = fileMessageContent.getName();
            }
        }
    }

    public static void handleNewMessage(Message message, boolean isConnected) {
        // Image, video and file messages are stored. Call-start messages are only logged, and all
        // other kinds are ignored.
        if (message.content instanceof ImageMessageContent || message.content instanceof VideoMessageContent
                || message.content instanceof FileMessageContent) {
            MediaMessageContent fileMessageContent = (MediaMessageContent) message.content;
            FileMsg fileMsg = new FileMsg(message);
            fileMsg.setRemoteUrl(fileMessageContent.remoteUrl);
            fileMsg.setLocalPath(fileMessageContent.localPath);
            // A local path is built when the message has none. For example, with media directory
            // /m and a derived name a.jpg, the stored path becomes /m/a.jpg.
            if (TextUtils.isEmpty(fileMessageContent.localPath)) {
                String fileName = DownloadHelper.getFileName(fileMessageContent.remoteUrl);
                fileMsg.setLocalPath(new File(WfcUIKit.getInstance().getMediaDir(), fileName).getPath());
            }

            // Stored as the media type's int value.
            fileMsg.setMediaType(fileMessageContent.mediaType.getValue());

            // Rows are matched by messageId, passed as a string argument for the condition.
            fileMsg.saveOrUpdate("messageId = ?", String.valueOf(message.messageId));
            // Posted once for each stored message, after the save, carrying code 2306 and the
            // value true.
            EventBus.getDefault().post(new EventMessage<Boolean>(2306, true));
        } else if (message.content instanceof CallStartMessageContent) {
            System.out.println("收到音视频通话邀请");
        }
    }
    /**
     * Sorts the given list in place and returns that same list. Multiplying by -1 reverses the
     * order when isDesc is true. For example, times 10 and 20 give Long.compare -1, which becomes
     * 1, so 20 comes first. Rows with equal times keep their order, since Collections.sort is
     * stable.
     */
    public static List<FileMsg> sortForTime(List<FileMsg> list,boolean isDesc){
        Collections.sort(list,new Comparator<FileMsg>() {
            @Override
            public int compare(FileMsg o1, FileMsg o2) {
                return  Long.compare(o1.getServerTime(),o2.getServerTime())*(isDesc?-1:1);
            }
        });
        return list;
    }

    public int getChatType() {
        return chatType;
    }

    public String getFileName() {
        // Falls back to localPath when no name was recorded, as happens for images and videos.
        return fileName == null ? localPath : fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getMediaType() {
        return mediaType;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getSender() {
        return sender;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getSize() {
        return size;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
