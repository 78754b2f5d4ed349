/*
 * Lets the signed-in user change the password. The new password must match its confirmation before
 * anything is sent; then the old and new passwords go to the server's changePwd call. A loading
 * dialog covers the request. Success closes the screen, and failure shows the server's message and
 * leaves the fields for another try.
 */
package cn.talravia.awchat.app.login;

import android.widget.EditText;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the password of the logged-in account: the old one, then the new one twice.
 */
public class PasswordResetActivity extends WfcBaseActivity {
    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText confirmPasswordEditText;

    @Override
    protected int contentLayout() {
        return R.layout.login_activity_password_reset;
    }

    @Override
    protected void afterViews() {
        setTitle("修改密码");
        oldPasswordEditText = findViewById(R.id.oldPasswordEditText);
        newPasswordEditText = findViewById(R.id.newPasswordEditText);
        confirmPasswordEditText = findViewById(R.id.confirmPasswordEditText);
        findViewById(R.id.resetButton).setOnClickListener(v -> reset());
    }

    private void reset() {
        String newPassword = newPasswordEditText.getText().toString();
        // A mismatch returns before the dialog is shown, so there is nothing to hide. Two empty
        // fields match each other and pass this check.
        if (!newPassword.equals(confirmPasswordEditText.getText().toString())) {
            showToast("两次输入的密码不一致");
            return;
        }
        showLoadDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("oldPwd", oldPasswordEditText.getText().toString());
        params.put("newPwd", newPassword);
        HttpUtils.post(AppService.apiUrl + "/api/changePwd", params, new HttpCallback<Void>() {
            @Override
            public void onUiSuccess(Void unused) {
                hideLoadDialog();
                showToast("密码修改成功");
                finish();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                // The dialog is hidden on both paths, so a failed request leaves the screen
                // usable.
                hideLoadDialog();
                showToast(msg);
            }
        });
    }
}
