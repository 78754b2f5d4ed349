/*
 * Adds a panel entry that opens the solitaire creation screen for the current conversation's
 * target, without sending anything itself.
 */
package cn.talravia.kit.conversation.func;

import android.content.Context;
import android.view.View;

import cn.talravia.kit.R;
import cn.talravia.kit.annotation.ExtContextMenuItem;
import cn.talravia.kit.conversation.ext.core.ChatFunction;
import cn.talravia.kit.solitaire.SolitaireActivity;
import cn.wildfirechat.model.Conversation;

public class SolitaireFunc extends ChatFunction {

    @Override
    public String getDisplayName(Context context, String singleText) {
        return getTitle(context);
    }

    @Override
    public int getIcon(int single) {
        return R.mipmap.ic_func_solitaire;
    }

    @ExtContextMenuItem
    public void openSolitaire(View view, Conversation conversation) {
        // Only the conversation target is passed on; the view and the rest of the conversation are
        // not used, and no permission is needed.
        SolitaireActivity.startCreate(activity, conversation.target);
    }

    @Override
    public int getOrder() {
        return 100;
    }

    @Override
    public String getTitle(Context context) {
        return "接龙";
    }
}
