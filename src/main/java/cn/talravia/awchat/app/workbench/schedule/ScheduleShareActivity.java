/*
 * Shows a day's schedules as a checklist and turns the checked ones into chat messages. start()
 * packs the list and the day into the Intent, and afterViews fills the adapter from them. share()
 * builds one ScheduleMessageContent per checked item and hands the batch to ForwardActivity, where
 * the chat is picked.
 */
package cn.talravia.awchat.app.workbench.schedule;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.adpter.ScheduleSelectAdapter;
import cn.talravia.awchat.bean.ScheduleInfo;
import cn.talravia.file.util.DateUtils;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.bean.ScheduleMessageContent;
import cn.talravia.kit.conversation.forward.ForwardActivity;
import cn.wildfirechat.message.Message;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks some of a day's schedules (or the to-dos, time -1) and sends each to a chat picked next.
 */
@Route(path = "/work/schedule/share")
public class ScheduleShareActivity extends WfcBaseActivity {
    private final ScheduleSelectAdapter adapter = new ScheduleSelectAdapter();

    public static void start(Context context, List<ScheduleInfo> items, long time) {
        // The list is copied into an ArrayList so it can go in as a Serializable extra whatever
        // list type the caller passed.
        context.startActivity(new Intent(context, ScheduleShareActivity.class)
                .putExtra("items", new ArrayList<>(items)).putExtra("time", time));
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_schedule_share;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void afterViews() {
        setTitle("分享日程");
        // -1, which is also the default, stands for the to-do list: the header reads "待办" and the
        // rows hide their time.
        long time = getIntent().getLongExtra("time", -1);
        ((TextView) findViewById(R.id.tv_date)).setText(time == -1 ? "待办" : DateUtils.format(time, "yyyy年MM月dd日"));
        adapter.setMaskTitle(true);
        adapter.setHideTime(time == -1);
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        adapter.replaceItems((List<ScheduleInfo>) getIntent().getSerializableExtra("items"));
        findViewById(R.id.bt_share).setOnClickListener(v -> share());
    }

    private void share() {
        List<Long> ids = adapter.getSelectedIds();
        ArrayList<Message> messages = new ArrayList<>();
        for (ScheduleInfo info : adapter.getItems()) {
            // Walks the adapter's items rather than the ids, so the messages keep the list's
            // order.
            if (ids.contains(info.getId())) {
                Message message = new Message();
                // The title is the message's text, and the whole ScheduleInfo travels as JSON in
                // content, which the receive list passes on as "scheduleReceive".
                message.content = new ScheduleMessageContent(info.getTitle(), new Gson().toJson(info));
                messages.add(message);
            }
        }
        // With nothing checked, the screen stays open.
        if (messages.isEmpty()) {
            showToast("请选择要分享的日程");
            return;
        }
        startActivity(new Intent(this, ForwardActivity.class).putParcelableArrayListExtra("messages", messages));
        // The screen closes as soon as the forward screen is started, whatever happens there.
        finish();
    }
}
