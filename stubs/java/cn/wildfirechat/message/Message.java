/* Stand-in for the IM client SDK cn.wildfirechat (not served): one message of a conversation;
 * parcelled with its content as the content class's name and JSON. */
package cn.wildfirechat.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.model.Conversation;

import com.google.gson.Gson;

public class Message implements Parcelable {
    public long messageId;
    public Conversation conversation;
    public String sender;
    public String[] toUsers;
    public MessageContent content;
    public MessageDirection direction;
    public MessageStatus status;
    public long messageUid;
    public long serverTime;
    public String localExtra;

    public Message() {
    }

    protected Message(Parcel in) {
        messageId = in.readLong();
        conversation = in.readParcelable(Conversation.class.getClassLoader());
        sender = in.readString();
        toUsers = in.createStringArray();
        String contentClass = in.readString();
        String contentJson = in.readString();
        if (contentClass != null) {
            try {
                // This stub carries the content as its class name plus Gson JSON, so an unknown
                // class name gives null content and only fields Gson handles survive; in the SDK
                // the content is itself Parcelable and is parcelled as such.
                content = (MessageContent) new Gson().fromJson(contentJson, Class.forName(contentClass));
            } catch (ClassNotFoundException e) {
                content = null;
            }
        }
        int direction = in.readInt();
        this.direction = direction < 0 ? null : MessageDirection.values()[direction];
        int status = in.readInt();
        this.status = status < 0 ? null : MessageStatus.values()[status];
        messageUid = in.readLong();
        serverTime = in.readLong();
        localExtra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(messageId);
        dest.writeParcelable(conversation, flags);
        dest.writeString(sender);
        dest.writeStringArray(toUsers);
        dest.writeString(content == null ? null : content.getClass().getName());
        dest.writeString(content == null ? null : new Gson().toJson(content));
        dest.writeInt(direction == null ? -1 : direction.ordinal());
        dest.writeInt(status == null ? -1 : status.ordinal());
        dest.writeLong(messageUid);
        dest.writeLong(serverTime);
        dest.writeString(localExtra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
