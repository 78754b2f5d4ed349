package cn.talravia.awchat.adpter;

import cn.talravia.awchat.R;
import cn.wildfirechat.message.Message;

import com.talravia.common.common.BaseRVAdapter;
import com.talravia.common.common.BaseViewHolder;

/**
 * Binds nothing per message. Each row only inflates the shared-schedule layout.
 */
public class ScheduleRecvAdapter extends BaseRVAdapter<Message> {
    @Override
    protected void convert(Message msg, BaseViewHolder holder, int position, int index) {
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_schedule_recv_share;
    }
}
