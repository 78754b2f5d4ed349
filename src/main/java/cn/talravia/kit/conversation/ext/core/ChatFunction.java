/*
 * Abstract base for the panel's input functions. Subclasses supply a title and icon and may
 * override the order, the checked state and onActivityResult. ChatFunctions fills the public
 * fields and index right after construction, so they are still null or 0 inside a subclass
 * constructor.
 */
package cn.talravia.kit.conversation.ext.core;

import android.content.Context;
import android.content.Intent;

import cn.talravia.kit.conversation.ConversationActivity;
import cn.talravia.kit.viewmodel.MessageViewModel;
import cn.wildfirechat.model.Conversation;

/**
 * One function of the chat input's "+" panel. ChatFunctions makes one per open chat and fills its
 * fields; a tap on its entry runs its {@link cn.talravia.kit.annotation.ExtContextMenuItem} method.
 */
public abstract class ChatFunction {
    public ConversationActivity activity;
    public Conversation conversation;
    public ConversationExtState extState;
    public MessageViewModel messageViewModel;
    int index;

    public abstract String getTitle(Context context);

    public String getDisplayName(Context context, String singleText) {
        return getTitle(context);
    }

    /** The entry's icon; single is 1 where the function is shown alone, 0 on the panel. */
    public abstract int getIcon(int single);

    /** Entries are shown in ascending order. */
    public int getOrder() {
        return 100;
    }

    /** Whether the entry shows as checked (a toggle's state). */
    public boolean isChecked() {
        return false;
    }

    /** Starts an activity whose result comes back to this function's onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        // Packs index+1 above the low 8 bits; index 2 with requestCode 5 gives (3 << 8) | 5 = 773.
        // requestCode must stay within 0–255, or it spills into the index bits.
        activity.startActivityForResult(intent, ((index + 1) << 8) | requestCode);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
