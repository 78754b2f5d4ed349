/*
 * Approves or refuses a desktop login request named by a token. Both choices post the token to the
 * server and close the screen, whatever the reply.
 */
package cn.talravia.awchat.app.main;

import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;

import java.util.Collections;

/**
 * Opened by awchat://pcsession/&lt;token&gt; (UriSchemes.pcSessionUriPrefix): 确认 lets the PC
 * session log in as me, 取消 refuses it; either closes the screen.
 */
public class PCLoginActivity extends WfcBaseActivity {
    @BindView(R.id.confirmButton)
    Button confirmButton;
    @BindView(R.id.descTextView)
    TextView descTextView;

    private String token;

    @Override
    protected int contentLayout() {
        return R.layout.pc_login_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("电脑端登录");
        Uri uri = getIntent().getData();
        token = uri == null ? getIntent().getStringExtra("token") : uri.getLastPathSegment();
        descTextView.setText("是否允许在电脑上登录畅聊？");
    }

    void confirmPCLogin() {
        // Disabled so a second tap can't send another confirm while the first is pending; cancel
        // has no such guard.
        confirmButton.setEnabled(false);
        post("/pc/confirm", "已确认电脑端登录");
    }

    void cancelPCLogin() {
        post("/pc/cancel", "已取消电脑端登录");
    }

    private void post(String path, String done) {
        HttpUtils.post(AppService.apiUrl + path, Collections.singletonMap("token", token), new HttpCallback<Void>() {
            @Override
            public void onUiSuccess(Void unused) {
                showToast(done);
                finish();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                // On failure the server's message is shown and the screen still closes, so a retry
                // needs the link again.
                showToast(msg);
                finish();
            }
        });
    }
}
