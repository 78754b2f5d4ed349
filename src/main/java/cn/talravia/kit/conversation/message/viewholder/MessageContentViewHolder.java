/*
 * Base row for the chat list. The constructor keeps the hosting ConversationActivity, and onBind
 * stores the bound message and shows its server time.
 */
package cn.talravia.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.talravia.kit.R;
import cn.talravia.kit.conversation.ConversationActivity;
import cn.wildfirechat.message.Message;

import com.blankj.utilcode.util.TimeUtils;

/**
 * Base of the chat's message rows: the message and its time.
 */
public abstract class MessageContentViewHolder extends RecyclerView.ViewHolder {
    /**
     * Filled by MessageContentViewHolder_ViewBinding when a subclass calls ButterKnife.bind.
     */
    @BindView(R.id.timeTextView)
    TextView timeTextView;

    protected final ConversationActivity activity;
    protected Message message;

    public MessageContentViewHolder(ConversationActivity activity, @NonNull View itemView) {
        super(itemView);
        this.activity = activity;
    }

    /**
     * Subclasses must call this first, because their click handlers read the message field that is
     * set here.
     */
    public void onBind(Message message) {
        this.message = message;
        // Shows month, day, hour and minute, with no year.
        timeTextView.setText(TimeUtils.millis2String(message.serverTime, "MM-dd HH:mm"));
    }
}
