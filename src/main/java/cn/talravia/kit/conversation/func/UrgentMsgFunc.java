/*
 * Adds a panel entry for urgent messages that checks the target user's setting before routing to
 * the urgent-message screen. It returns 0 from getOrder, where the other functions here return
 * 100.
 */
package cn.talravia.kit.conversation.func;

import android.content.Context;
import android.view.View;

import cn.talravia.kit.R;
import cn.talravia.kit.RoutePaths;
import cn.talravia.kit.annotation.ExtContextMenuItem;
import cn.talravia.kit.conversation.ext.core.ChatFunction;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;

public class UrgentMsgFunc extends ChatFunction {

    @Override
    public String getDisplayName(Context context, String singleText) {
        return getTitle(context);
    }

    @Override
    public int getIcon(int single) {
        return R.mipmap.ic_chat_urgent_msg;
    }

    @ExtContextMenuItem
    public void sendUrgentMessage(View view, Conversation conversation) {
        // If the target's own setting (read fresh from the server) forbids urgent messages, a toast
        // is shown and the send screen is not opened.
        if (ChatManager.Instance().getUserInfo(conversation.target, true).isNoSendUrgentMsg()){
            ToastUtils.showShort("对方已设置禁止发送着急令");
            return;
        }
        // Hands the whole conversation to the routed screen as a Parcelable under the key conv,
        // which that screen must read by the same key.
        ARouter.getInstance().build(RoutePaths.urgentMsgPath).withParcelable("conv", conversation).navigation();
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public String getTitle(Context context) {
        return "着急令";
    }
}
