/*
 * Shows one urgent message read-only, reusing the send screen's layout. The message comes in as a
 * Serializable "d" extra set by createIntent, and without it the activity finishes at once.
 * afterViews hides the commit button, locks the content field, and fills the person and time rows
 * according to whether the current user sent the message.
 */
package cn.talravia.awchat.app.workbench.urgentmsg;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.talravia.awchat.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.wildfirechat.remote.ChatManager;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class UrgentMsgDetailActivity extends WfcBaseActivity {

    @BindView(R.id.tv_user_type)
    TextView tvUserType;
    @BindView(R.id.tv_user)
    TextView tvUser;
    @BindView(R.id.tv_time_type)
    TextView tvTimeType;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.bt_commit)
    Button btCommit;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    protected int contentLayout() {
        // This is the send screen's layout. Its commit button is hidden and its content field
        // locked in afterViews.
        return R.layout.activity_send_urgent_msg;
    }

    public static Intent createIntent(Context context, UrgentMsgInfo urgentMsgInfo) {
        // afterViews reads the "d" extra back with getSerializableExtra, so the two keys must
        // match.
        return new Intent(context, UrgentMsgDetailActivity.class).putExtra("d", urgentMsgInfo);
    }

    private UrgentMsgInfo msgInfo;
    /**
     * The pattern gives minute precision on a 24-hour clock with two-digit fields, so an hour of
     * nine prints as 09. Seconds are dropped.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    @Override
    protected void afterViews() {
        msgInfo = (UrgentMsgInfo) getIntent().getSerializableExtra("d");
        if (msgInfo == null) {
            // The return is needed because finish does not end this method, and every later step
            // dereferences msgInfo.
            finish();
            return;
        }
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                onBackPressed();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                OnTitleBarListener.super.onRightClick(titleBar);
            }

            @Override
            public void onTitleClick(TitleBar titleBar) {
                OnTitleBarListener.super.onTitleClick(titleBar);
            }
        });
        // The detail view shows the message without offering to send it again.
        btCommit.setVisibility(View.GONE);
        etContent.setText(msgInfo.getContent());
        // Turning off clicks and both kinds of focus keeps the EditText from taking focus or
        // opening the keyboard, so it acts as a plain label.
        etContent.setClickable(false);
        etContent.setFocusable(false);
        etContent.setFocusableInTouchMode(false);
        // equals is called on the current user's id from getUserId(), so it must not be null. The first
        // branch labels the other party as the recipient and the time as the send time. The second
        // branch labels the sender and shows the same createTime as the receive time.
        if (ChatManager.Instance().getUserId().equals(msgInfo.getSendUserId())) { //提醒人

            tvUserType.setText("发送给");
            tvUser.setText(ChatManager.Instance().getUserDisplayName(msgInfo.getTargetUserId()));
            tvTimeType.setText("发送时间");
            // Both branches format the same createTime and differ only in the label above it.
            tvTime.setText(dateFormat.format(msgInfo.getCreateTime()));
        } else {
            tvUserType.setText("发送人");
            tvUser.setText(ChatManager.Instance().getUserDisplayName(msgInfo.getSendUserId()));
            tvTimeType.setText("接收时间");
            tvTime.setText(dateFormat.format(msgInfo.getCreateTime()));

        }
    }
}
