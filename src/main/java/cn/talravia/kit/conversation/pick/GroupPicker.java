/*
 * Builds the contact picker intent and turns on its group mode with the "groups" extra; maxCount
 * is passed on, and the two other arguments are null.
 */
package cn.talravia.kit.conversation.pick;

import android.content.Context;
import android.content.Intent;

import cn.talravia.kit.contact.pick.PickContactActivity;

/**
 * The group picker: the contact picker over my groups; its result is "groupInfos".
 */
public class GroupPicker {
    public static Intent buildIntent(Context context, int maxCount) {
        return PickContactActivity.buildPickIntent(context, maxCount, null, null).putExtra("groups", true);
    }
}
