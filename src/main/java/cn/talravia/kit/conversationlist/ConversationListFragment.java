/*
 * Chat list page. onCreateView inflates the RecyclerView, wires the adapter and row clicks, and
 * registers for incoming messages. onResume and every incoming batch rebuild all the rows with
 * ConversationListAdapter.load. onDestroyView removes the listener, so it lives exactly as long as
 * the view.
 */
package cn.talravia.kit.conversationlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.kit.R;
import cn.talravia.kit.conversation.ConversationActivity;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.OnReceiveMessageListener;

import java.util.List;

/**
 * MainActivity's chat page: the conversations, friends and groups; a row opens its chat. It
 * refreshes when shown and when messages arrive.
 */
public class ConversationListFragment extends Fragment implements OnReceiveMessageListener {
    /**
     * Held by the fragment rather than the view, so one adapter serves each new view.
     */
    private final ConversationListAdapter adapter = new ConversationListAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.conversation_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener((item, holder, position) -> ConversationActivity.start(getContext(), item.conversation));
        // Paired with the removal in onDestroyView; registering anywhere else would leave a
        // listener after the view is gone.
        ChatManager.Instance().addOnReceiveMessageListener(this);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading each time the page is shown picks up chats that changed while another screen
        // was on top.
        adapter.replaceItems(ConversationListAdapter.load());
    }

    @Override
    public void onReceiveMessage(List<Message> messages) {
        // The messages themselves are ignored; any incoming batch triggers a full reload.
        adapter.replaceItems(ConversationListAdapter.load());
    }

    @Override
    public void onDestroyView() {
        ChatManager.Instance().removeOnReceiveMessageListener(this);
        super.onDestroyView();
    }
}
