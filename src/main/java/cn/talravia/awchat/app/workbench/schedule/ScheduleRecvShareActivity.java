/*
 * Lists schedule messages received in single and group chats and opens one through the router. The
 * list is rebuilt from the chat store on every onResume, so it includes messages that arrived
 * while the screen was away.
 */
package cn.talravia.awchat.app.workbench.schedule;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.adpter.ScheduleRecvAdapter;
import cn.talravia.kit.RoutePaths;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.bean.ScheduleMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.remote.ChatManager;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The schedules shared with me in chats, newest first; a row opens the receive screen.
 */
public class ScheduleRecvShareActivity extends WfcBaseActivity {
    private final ScheduleRecvAdapter adapter = new ScheduleRecvAdapter();

    @Override
    protected int contentLayout() {
        // Reuses the note list layout for its rv_list and tv_empty views.
        return R.layout.fragment_note_item;
    }

    @Override
    protected void afterViews() {
        setTitle("收到的日程");
        ((TextView) findViewById(R.id.tv_empty)).setText("暂无收到的日程");
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Passes the schedule's raw content string along with the message itself.
        adapter.setItemClickListener((message, holder, position) -> ARouter.getInstance().build(RoutePaths.receivePath)
                .withString("scheduleReceive", ((ScheduleMessageContent) message.content).content)
                .withParcelable("Message", message).navigation(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<Message> received = new ArrayList<>();
        for (ConversationInfo info : ChatManager.Instance().getConversationList(
                Arrays.asList(Conversation.ConversationType.Single, Conversation.ConversationType.Group), Collections.singletonList(0))) {
            for (Message message : ChatManager.Instance().getMessages(info.conversation)) {
                if (message.content instanceof ScheduleMessageContent && message.direction == MessageDirection.Receive) {
                    // Each match is put at the front, so the list is the scan reversed: later
                    // messages of a conversation, and later conversations, come first.
                    received.add(0, message);
                }
            }
        }
        // Replaces the rows rather than appending, so repeated resumes do not duplicate them.
        adapter.replaceItems(received);
        // The empty text shows only when no conversation held a received schedule.
        findViewById(R.id.tv_empty).setVisibility(received.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
