/*
 * Lets the user write an urgent message to one person and post it to the server's /urgent/send
 * endpoint. afterViews can prefill the recipient from a "conv" Conversation extra, hides the time
 * row and wires the recipient field to a contact picker. The picker's result comes back through
 * UserPickCallback, which sets targetUser and calls showTargetUser. The commit button checks the
 * content, the recipient and the recipient's opt-out flag before posting. On success the activity
 * returns RESULT_OK and finishes, and UrgentMsgTabActivity uses that to reload its sent list.
 */
package cn.talravia.awchat.app.workbench.urgentmsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.contact.pick.PickContactActivity;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.net.base.BaseResult;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lorvania.kits.activity.ActivityResultHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The route path lets the screen be opened by router as well as through createIntent.
 */
@Route(path = "/work/bench/SendUrgentMsg") // 路由地址
public class SendUrgentMsgActivity extends WfcBaseActivity {

    /**
     * These fields are filled by SendUrgentMsgActivity_ViewBinding from the layout given by
     * contentLayout, and its unbind sets them back to null.
     */
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tv_user_type)
    TextView tvUserType;
    @BindView(R.id.tv_user)
    TextView tvUser;
    /**
     * This row is hidden in afterViews, since a message being written has no time to show.
     */
    @BindView(R.id.ll_time)
    LinearLayoutCompat llTime;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.bt_commit)
    Button btCommit;

    @Override
    protected int contentLayout() {
        // The same layout backs UrgentMsgDetailActivity, which turns it into a read-only view.
        return R.layout.activity_send_urgent_msg;
    }

    public static Intent createIntent(Context context) {
        // The intent carries no "conv" extra, so afterViews leaves the recipient empty and the
        // user must pick one.
        return new Intent(context, SendUrgentMsgActivity.class);
    }

    /**
     * This field is package-private so UserPickCallback can assign it. It stays null until it is
     * prefilled or picked, and onCommitClick refuses to post while it is null.
     */
    UserInfo targetUser;

    /**
     * The View argument is unused and exists only to match View.OnClickListener. UserPickCallback
     * keeps just the first user the picker returns.
     */
    private void pickTargetUser(View v) {
        ActivityResultHelper.startActivityForResult(this, PickContactActivity.buildPickIntent(this, 1, null, null), new UserPickCallback(this));
    }

    /**
     * The checks run in order: empty content, then a missing recipient, then the recipient's
     * opt-out, and the first one that fails shows its toast and stops. TextUtils.isEmpty only
     * rejects zero-length text, so content of three spaces passes and is posted.
     */
    private void onCommitClick(View v) {
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            ToastUtils.showShort("内容不能为空");
            return;
        }
        if (targetUser == null) {
            ToastUtils.showShort("请先选择发送给的人");
            return;
        }
        // The returned UserInfo is dereferenced directly, so this lookup must not return null.
        if (ChatManager.Instance().getUserInfo(targetUser.uid, true).isNoSendUrgentMsg()) {
            ToastUtils.showShort("对方已设置禁止发送着急令");
            return;
        }
        postUrgentMsg();
    }

    private void postUrgentMsg() {
        // Every callback branch below calls hideLoadDialog, so the dialog closes on failure, on
        // server rejection and on success.
        showLoadDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("targetUserId", targetUser.uid);
        // The content is read from the field again at post time, so it matches what passed
        // validation only if nothing changed in between.
        params.put("content", etContent.getText().toString());
        HttpUtils.request(AppService.apiUrl + "/urgent/send", params, new HttpCallback<BaseResult<Void>>() {
            @Override
            public void onUiFailure(int code, String msg) {
                hideLoadDialog();
                ToastUtils.showShort(msg);
            }

            @Override
            public void onUiSuccess(BaseResult<Void> result) {
                if (result.isSuccess()) {
                    hideLoadDialog();
                    ToastUtils.showShort("发送成功");
                    // The result is set before finish so the caller's result callback sees
                    // RESULT_OK.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    hideLoadDialog();
                    ToastUtils.showShort(result.getMessage());
                }
            }
        });
    }

    /**
     * UserPickCallback calls this after each pick. A null targetUser clears the text instead of
     * failing.
     */
    final void showTargetUser() {
        tvUser.setText(targetUser == null ? "" : ChatManager.Instance().getUserDisplayName(targetUser.uid));
    }

    @Override
    protected void afterViews() {
        // The conversation's target is used directly as a user id, so a prefilled recipient is
        // that conversation's other party.
        Conversation currentConv = getIntent().getParcelableExtra("conv");
        if (currentConv != null) {
            targetUser = ChatManager.Instance().getUserInfo(currentConv.target, false);
            showTargetUser();
        }
        llTime.setVisibility(View.GONE);
        tvUserType.setText("发送给");
        // Tapping the recipient name opens the picker whether or not a recipient was prefilled,
        // and a new pick replaces it.
        tvUser.setOnClickListener(this::pickTargetUser);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                onBackPressed();
            }

            // The right and title clicks only fall back to the interface defaults.
            @Override
            public void onRightClick(TitleBar titleBar) {
                OnTitleBarListener.super.onRightClick(titleBar);
            }

            @Override
            public void onTitleClick(TitleBar titleBar) {
                OnTitleBarListener.super.onTitleClick(titleBar);
            }
        });
        btCommit.setOnClickListener(this::onCommitClick);
    }

}
