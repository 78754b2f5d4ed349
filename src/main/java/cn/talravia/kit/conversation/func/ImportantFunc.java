/*
 * Adds a checkable toggle to the chat function panel that stores a Boolean flag under
 * IMPORTANT_KEY in the extras map of the conversation's ext state.
 */
package cn.talravia.kit.conversation.func;

import android.content.Context;
import android.view.View;

import cn.talravia.kit.R;
import cn.talravia.kit.annotation.ExtContextMenuItem;
import cn.talravia.kit.conversation.ext.core.ChatFunction;
import cn.talravia.kit.conversation.ext.core.ConversationExtState;
import cn.wildfirechat.model.Conversation;

public class ImportantFunc extends ChatFunction {

    public static final String IMPORTANT_KEY = "is_important";

    @Override
    public String getDisplayName(Context context, String singleText) {
        return getTitle(context);
    }

    @Override
    public int getIcon(int single) {
        return R.drawable.selector_chat_private;
    }

    public static boolean isImportant(ConversationExtState conversation) {
        // An absent key reads as false; a stored value that is not a Boolean makes the cast throw.
        return (boolean) conversation.extras.getOrDefault(IMPORTANT_KEY, false);
    }

    @Override
    public boolean isChecked() {
        return isImportant(extState);
    }

    @ExtContextMenuItem
    public void toggleImportant(View view, Conversation conversation) {
        // Writes the inverse of the current flag, so the first toggle on a fresh state stores
        // true; the conversation argument is not used.
        extState.extras.put(IMPORTANT_KEY, !isChecked());
    }

    @Override
    public int getOrder() {
        return 100;
    }

    @Override
    public String getTitle(Context context) {
        return "鸡毛信";
    }

}
