/*
 * Activity for one conversation, opened through start with the Conversation as a Parcelable extra.
 * The messages list is the adapter's only data. afterViews loads stored messages; received
 * messages of this chat and locally sent ones are appended, each change followed by an adapter
 * notification. Text goes through MessageViewModel and picked files through the filePicker
 * launcher into sendFiles. The panel's entries delegate to ChatFunctions, which also receives
 * activity results. The receive listener registered in afterViews is removed in onDestroy.
 */
package cn.talravia.kit.conversation;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.file.FilePickerActivity;
import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.conversation.ext.core.ChatFunction;
import cn.talravia.kit.conversation.ext.core.ChatFunctions;
import cn.talravia.kit.conversation.message.viewholder.NormalMessageContentViewHolder;
import cn.talravia.kit.conversationlist.ConversationListAdapter;
import cn.talravia.kit.viewmodel.MessageViewModel;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.message.TypingMessageContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.OnReceiveMessageListener;
import cn.wildfirechat.remote.SendMessageCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One chat: its messages as bubbles, new ones arriving while it is open, and an input that sends
 * text, with a "+" panel of more input functions (ChatFunctions).
 */
public class ConversationActivity extends WfcBaseActivity implements OnReceiveMessageListener {
    private Conversation conversation;
    /**
     * The adapter reads this list directly by position, so every change to it must be followed by
     * an adapter notification.
     */
    private final List<Message> messages = new ArrayList<>();
    private RecyclerView recyclerView;
    private EditText inputEditText;
    private MessageViewModel messageViewModel;
    private ChatFunctions chatFunctions;
    /**
     * Each row is bound by a NormalMessageContentViewHolder, which gets this activity and the
     * message at that position.
     */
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

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. Every result, a cancelled one included, goes to sendFiles.
     */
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
        // Opens at the newest message, which is last in the list.
        recyclerView.scrollToPosition(messages.size() - 1);
        inputEditText = findViewById(R.id.inputEditText);
        messageViewModel = new MessageViewModel(this);
        findViewById(R.id.sendButton).setOnClickListener(v -> {
            // Text that is empty after trimming is ignored and the field keeps its content;
            // otherwise the field is cleared before sending.
            String text = inputEditText.getText().toString().trim();
            if (!text.isEmpty()) {
                inputEditText.setText("");
                messageViewModel.sendMessage(conversation, new TextMessageContent(text));
            }
        });
        findViewById(R.id.fileButton).setOnClickListener(v -> filePicker.launch(new Intent(this, FilePickerActivity.class)));
        setupExtPanel();
        // Registered last, after the list and adapter exist, since onReceiveMessage writes into
        // both.
        ChatManager.Instance().addOnReceiveMessageListener(this);
    }

    /** The "+" button shows the panel of input functions; a checked function's entry is selected. */
    private void setupExtPanel() {
        // Built only after messageViewModel exists, because every function is handed it.
        chatFunctions = new ChatFunctions(this, conversation, messageViewModel);
        LinearLayout panel = findViewById(R.id.extPanel);
        for (ChatFunction function : chatFunctions.functions) {
            TextView entry = new TextView(this);
            entry.setGravity(Gravity.CENTER);
            entry.setText(function.getTitle(this));
            // Only the top drawable is set, which puts the icon above the title; 0 asks for the
            // panel icon.
            entry.setCompoundDrawablesWithIntrinsicBounds(0, function.getIcon(0), 0, 0);
            entry.setSelected(function.isChecked());
            entry.setOnClickListener(v -> {
                chatFunctions.onClick(function, v);
                // Refreshed after the click so that a toggling function shows its new state.
                v.setSelected(function.isChecked());
            });
            // Width 0 with weight 1 splits the panel's width equally among the entries.
            panel.addView(entry, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        findViewById(R.id.extButton).setOnClickListener(v -> panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    }

    /** Shows a new message of this chat (a typing signal is only sent) and sends it. */
    public void send(Message message) {
        // Typing signals get an empty callback and never enter the list or the adapter, so they
        // leave no bubble.
        if (message.content instanceof TypingMessageContent) {
            ChatManager.Instance().sendMessage(message, new SendMessageCallback() {
                @Override
                public void onSuccess(long messageUid, long timestamp) {
                }

                @Override
                public void onFail(int errorCode) {
                }
            });
            return;
        }
        // Appended before sendMessage so that the indexOf lookups there can find it.
        messages.add(message);
        sendMessage(message);
        recyclerView.scrollToPosition(messages.size() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of a ChatFunction's startActivityForResult are routed back to that function by
        // ChatFunctions.
        chatFunctions.onActivityResult(requestCode, resultCode, data);
    }

    /** Sends each file picked with the file picker as a file message. */
    private void sendFiles(Intent data) {
        // A result without a data intent sends nothing.
        if (data == null) {
            return;
        }
        // Each path becomes its own file message carrying the local path, file name and length,
        // sent through MessageViewModel.
        for (String path : data.getStringArrayListExtra("paths")) {
            File file = new File(path);
            FileMessageContent content = new FileMessageContent();
            content.localPath = path;
            content.setName(file.getName());
            content.setSize((int) file.length());
            messageViewModel.sendMessage(conversation, content);
        }
    }

    /** Sends (or sends again) a message of this chat, its bubble following its status. */
    public void sendMessage(Message message) {
        ChatManager.Instance().sendMessage(message, new SendMessageCallback() {
            @Override
            public void onSuccess(long messageUid, long timestamp) {
                // The position is looked up again when the callback runs, so rows added while the
                // send was pending do not shift the refresh onto the wrong row.
                adapter.notifyItemChanged(messages.indexOf(message));
            }

            @Override
            public void onFail(int errorCode) {
                adapter.notifyItemChanged(messages.indexOf(message));
            }
        });
        // Refreshed immediately as well, so the bubble is redrawn before any callback arrives.
        adapter.notifyItemChanged(messages.indexOf(message));
    }

    @Override
    public void onReceiveMessage(List<Message> received) {
        for (Message message : received) {
            // Messages of other conversations are skipped; each matching one is inserted at the
            // end and scrolled to.
            if (message.conversation.equals(conversation)) {
                messages.add(message);
                adapter.notifyItemInserted(messages.size() - 1);
                recyclerView.scrollToPosition(messages.size() - 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in afterViews, so received messages stop reaching a
        // destroyed screen.
        ChatManager.Instance().removeOnReceiveMessageListener(this);
        super.onDestroy();
    }
}
