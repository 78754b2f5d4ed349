/*
 * Edits the signed-in user's display name. afterViews prefills the field from the cached user info
 * and turns the right title text into a 保存 button. save sends the trimmed name through
 * UserViewModel.modifyMyInfo and then waits on the returned LiveData.
 */
package cn.talravia.kit.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.wildfirechat.model.ModifyMyInfoEntry;
import cn.wildfirechat.model.ModifyMyInfoType;
import cn.wildfirechat.model.UserInfo;

import java.util.Collections;

/**
 * Changes my display name through the IM client; 保存 closes the screen once the server took it.
 */
public class ChangeMyNameActivity extends WfcBaseActivity {
    private EditText nameEditText;
    private UserViewModel userViewModel;

    @Override
    protected int contentLayout() {
        return R.layout.user_change_my_name_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("修改昵称");
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        nameEditText = findViewById(R.id.nameEditText);
        // refresh false reads what is already cached; when nothing is cached, the field starts
        // empty.
        UserInfo me = userViewModel.getUserInfo(userViewModel.getUserId(), false);
        if (me != null) {
            nameEditText.setText(me.displayName);
        }
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(v -> save());
    }

    private void save() {
        String name = nameEditText.getText().toString().trim();
        // A name of only spaces trims to empty and is rejected before any request.
        if (TextUtils.isEmpty(name)) {
            showToast("昵称不能为空");
            return;
        }
        showLoadDialog();
        ModifyMyInfoEntry entry = new ModifyMyInfoEntry(ModifyMyInfoType.Modify_DisplayName, name);
        // Observed with the activity as owner, so the result arrives only while the activity is
        // started, and the observer goes away with it; the loading dialog stays up until then.
        userViewModel.modifyMyInfo(Collections.singletonList(entry)).observe(this, result -> {
            hideLoadDialog();
            if (result.isSuccess()) {
                showToast("修改成功");
                finish();
            } else {
                showToast("修改失败: " + result.getErrorCode());
            }
        });
    }
}
