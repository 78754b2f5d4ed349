package cn.talravia.kit.conversation;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.file.FilePickerActivity;
import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.conversation.message.viewholder.NormalMessageContentViewHolder;
import cn.talravia.kit.conversationlist.ConversationListAdapter;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.OnReceiveMessageListener;
import cn.wildfirechat.remote.SendMessageCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One chat: its messages as bubbles, new ones arriving while it is open, and an input that sends
 * text.
 */
public class ConversationActivity extends WfcBaseActivity implements OnReceiveMessageListener {
    private Conversation conversation;
    private final List<Message> messages = new ArrayList<>();
    private RecyclerView recyclerView;
    private EditText inputEditText;
    private final RecyclerView.Adapter<NormalMessageContentViewHolder> adapter = new RecyclerView.Adapter<NormalMessageContentViewHolder>() {
        @NonNull
        @Override
        public NormalMessageContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NormalMessageContentViewHolder(ConversationActivity.this,
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull NormalMessageContentViewHolder holder, int position) {
            holder.onBind(messages.get(position));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    };

    private final ActivityResultLauncher<Intent> filePicker = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> sendFiles(result.getData()));

    public static void start(Context context, Conversation conversation) {
        context.startActivity(new Intent(context, ConversationActivity.class).putExtra("conversation", conversation));
    }

    @Override
    protected int contentLayout() {
        return R.layout.conversation_activity;
    }

    @Override
    protected void afterViews() {
        conversation = getIntent().getParcelableExtra("conversation");
        setTitle(ConversationListAdapter.title(conversation));
        messages.addAll(ChatManager.Instance().getMessages(conversation));
        recyclerView = findViewById(R.id.msgRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(messages.size() - 1);
        inputEditText = findViewById(R.id.inputEditText);
        findViewById(R.id.sendButton).setOnClickListener(v -> {
            String text = inputEditText.getText().toString().trim();
            if (!text.isEmpty()) {
                Message message = new Message();
                message.conversation = conversation;
                message.content = new TextMessageContent(text);
                inputEditText.setText("");
                messages.add(message);
                sendMessage(message);
                recyclerView.scrollToPosition(messages.size() - 1);
            }
        });
        findViewById(R.id.fileButton).setOnClickListener(v -> filePicker.launch(new Intent(this, FilePickerActivity.class)));
        ChatManager.Instance().addOnReceiveMessageListener(this);
    }

    /** Sends each file picked with the file picker as a file message. */
    private void sendFiles(Intent data) {
        if (data == null) {
            return;
        }
        for (String path : data.getStringArrayListExtra("paths")) {
            FileMessageContent content = new FileMessageContent();
            content.localPath = path;
            content.setName(new File(path).getName());
            content.setSize((int) new File(path).length());
            Message message = new Message();
            message.conversation = conversation;
            message.content = content;
            messages.add(message);
            sendMessage(message);
        }
        recyclerView.scrollToPosition(messages.size() - 1);
    }

    /** Sends (or sends again) a message of this chat, its bubble following its status. */
    public void sendMessage(Message message) {
        ChatManager.Instance().sendMessage(message, new SendMessageCallback() {
            @Override
            public void onSuccess(long messageUid, long timestamp) {
                adapter.notifyItemChanged(messages.indexOf(message));
            }

            @Override
            public void onFail(int errorCode) {
                adapter.notifyItemChanged(messages.indexOf(message));
            }
        });
        adapter.notifyItemChanged(messages.indexOf(message));
    }

    @Override
    public void onReceiveMessage(List<Message> received) {
        for (Message message : received) {
            if (message.conversation.equals(conversation)) {
                messages.add(message);
                adapter.notifyItemInserted(messages.size() - 1);
                recyclerView.scrollToPosition(messages.size() - 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        ChatManager.Instance().removeOnReceiveMessageListener(this);
        super.onDestroy();
    }
}
