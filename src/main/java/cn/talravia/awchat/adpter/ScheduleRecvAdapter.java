/*
 * Binds received schedule-share messages to item_schedule_recv_share rows. Each row shows the
 * shared title, the sender's display name and the server time as "MM-dd HH:mm".
 */
package cn.talravia.awchat.adpter;

import cn.talravia.awchat.R;
import cn.talravia.kit.bean.ScheduleMessageContent;
import cn.talravia.file.util.DateUtils;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.remote.ChatManager;

import com.talravia.common.common.BaseRVAdapter;
import com.talravia.common.common.BaseViewHolder;

/**
 * A shared-schedule message: its title, who shared it and when.
 */
public class ScheduleRecvAdapter extends BaseRVAdapter<Message> {
    @Override
    protected void convert(Message msg, BaseViewHolder holder, int position, int viewType) {
        // The content is cast to ScheduleMessageContent, so every message in the list must carry
        // that type or binding throws ClassCastException.
        holder.setText(R.id.tv_title, ((ScheduleMessageContent) msg.content).title)
                .setText(R.id.tv_time, ChatManager.Instance().getUserDisplayName(msg.sender) + " " + DateUtils.format(msg.serverTime, "MM-dd HH:mm"));
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_schedule_recv_share;
    }
}
