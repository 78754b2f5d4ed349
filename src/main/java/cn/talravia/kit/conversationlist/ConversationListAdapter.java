/*
 * Adapter for chat rows, plus two static helpers. load collects the rows and title finds a chat's
 * name, which convert and other screens use. Rows added for friends and groups that have no chat
 * yet carry no last message, so convert leaves their content and time empty.
 */
package cn.talravia.kit.conversationlist;

import cn.talravia.kit.R;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.blankj.utilcode.util.TimeUtils;
import com.talravia.common.common.BaseRVAdapter;
import com.talravia.common.common.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Rows of chats: portrait, name, last message and its time.
 */
public class ConversationListAdapter extends BaseRVAdapter<ConversationInfo> {

    /** The conversations, latest first, then friends and groups that have no message yet. */
    public static List<ConversationInfo> load() {
        ChatManager chatManager = ChatManager.Instance();
        // Only single and group chats are asked for, and the line list passed is just 0.
        List<ConversationInfo> rows = chatManager.getConversationList(
                Arrays.asList(Conversation.ConversationType.Single, Conversation.ConversationType.Group), Collections.singletonList(0));
        // Collects the conversations already listed. Candidates are compared against it with
        // Conversation.equals, so a chat that already has a row is not added again.
        List<Conversation> known = new ArrayList<>();
        for (ConversationInfo row : rows) {
            known.add(row.conversation);
        }
        // Friends are queued before groups, and both come after the existing rows, in the order
        // the SDK returns them.
        List<Conversation> more = new ArrayList<>();
        for (String uid : chatManager.getMyFriendList(false)) {
            more.add(new Conversation(Conversation.ConversationType.Single, uid));
        }
        for (GroupInfo group : chatManager.getMyGroups()) {
            more.add(new Conversation(Conversation.ConversationType.Group, group.target));
        }
        for (Conversation conversation : more) {
            if (!known.contains(conversation)) {
                ConversationInfo row = new ConversationInfo();
                row.conversation = conversation;
                rows.add(row);
            }
        }
        return rows;
    }

    /** The other user's name, or the group's. */
    public static String title(Conversation conversation) {
        if (conversation.type == Conversation.ConversationType.Group) {
            GroupInfo group = ChatManager.Instance().getGroupInfo(conversation.target, false);
            // Falls back to the group id when no group info is available.
            return group == null ? conversation.target : group.name;
        }
        return ChatManager.Instance().getUserDisplayName(conversation.target);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.conversation_item;
    }

    @Override
    protected void convert(ConversationInfo item, BaseViewHolder holder, int position, int viewType) {
        // Only single chats look up a user. Group rows pass null as the portrait URL.
        UserInfo user = item.conversation.type == Conversation.ConversationType.Single
                ? ChatManager.Instance().getUserInfo(item.conversation.target, false) : null;
        holder.setImageUrl(R.id.portraitImageView, user == null ? null : user.portrait)
                .setText(R.id.nameTextView, title(item.conversation))
                .setText(R.id.contentTextView, item.lastMessage == null ? "" : item.lastMessage.content.digest(item.lastMessage))
                .setText(R.id.timeTextView, item.lastMessage == null ? "" : TimeUtils.millis2String(item.timestamp, "MM-dd HH:mm"));
    }
}
