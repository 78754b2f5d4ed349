/*
 * Collects feedback text and optional images and posts them to the feedback endpoint. afterViews
 * sets up the title bar and the image grid's preview and pick handlers, then setupContentView
 * fills in any preset text and links the commit button's enabled state to whether text is present.
 * On commit, each picked file that still exists is read, Base64-encoded and sent with the text,
 * and a successful reply closes the screen.
 */
package cn.talravia.awchat.app.setting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.mm.MMPreviewActivity;
import cn.talravia.kit.util.PermissionHelper;
import cn.talravia.kit.util.TextFormatUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talravia.common.file.FileHelper;
import com.talravia.common.widget.imggridview.ImageGridView;
import com.talravia.common.widget.imggridview.ImageGridViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered under this ARouter path, so it can be opened by route as well as by an explicit
 * intent.
 */
@Route(path = "/feed/back")
public final class FeedBackActivity extends WfcBaseActivity {

    @BindView(R.id.advise_edit)
    EditText mContentView;

    @BindView(R.id.gv_img)
    ImageGridView imageGridView;

    /**
     * Assigned in afterViews before setupContentView runs, because both the watcher and the
     * initial enable call use it.
     */
    private Button commitButton;

    private void submitFeedback() {
        showLoadDialog();
        // The text is sent as entered; only the button's disabled state keeps empty text from
        // being submitted.
        String adviseStr = mContentView.getText().toString();
        final String url = AppService.apiUrl + "/feedback/AddFeedback";
        Map<String, Object> params = new HashMap<>();
        params.put("content", adviseStr);
        //图片: every picked image, in order
        List<String> images = new ArrayList<>();
        // Paths that no longer exist or are not regular files are skipped, so a removed image
        // drops out of the request instead of failing it.
        for (String filePath : imageGridView.getData()) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                // Each image is read fully into memory and Base64-encoded, so the request grows
                // with the number and size of the images.
                images.add(FileHelper.encodeBase64(FileHelper.readFile(FeedBackActivity.this, filePath)));
            }
        }
        // When no image was picked, an empty list is sent.
        params.put("attach_file", images);
        HttpUtils.post(url, params, new HttpCallback<Void>() {
            @Override
            public void onUiSuccess(Void unused) {
                showToast("感谢你的反馈，我们会尽快完善！");
                finish();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                // The dialog is hidden and the text and images stay in place, so the user can
                // submit again.
                hideLoadDialog();
                showToast("反馈失败，请稍后重试！");
            }
        });
    }

    @OnClick(R.id.bt_commit)
    public void onClick(View view) {
        if (view.getId() == R.id.bt_commit) {
            submitFeedback();
        }
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_feedback;
    }

    /**
     * Pre-fills the text when opened with a "content" extra. The text is set before the watcher is
     * added, so the button state is set from it below.
     */
    protected void setupContentView() {
        //编辑提示词
        String content = getIntent().getStringExtra("content");
        if (!TextFormatUtils.isEmpty(content)) {
            // Example: the extra "X" fills the field with 关于网页（X）被禁止访问的反馈：, and the button is then
            // enabled further down.
            mContentView.setText("关于网页（" + content + "）被禁止访问的反馈：");
        }
        //监听内容区域是否填写内容
        mContentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing all the text disables the button again.
                commitButton.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A text filled in from the extra counts too.
        commitButton.setEnabled(!TextUtils.isEmpty(mContentView.getText()));
    }

    @Override
    protected void afterViews() {
        tv_title.setText("意见反馈");
        tv_right.setText("提交");
        // The title bar's right action is hidden and disabled; submitting goes only through
        // bt_commit.
        tv_right.setVisibility(View.GONE);
        tv_right.setEnabled(false);
        commitButton = findViewById(R.id.bt_commit);
        //初始化选图框架
        imageGridView.setOnPickListener(new ImageGridViewAdapter.OnPickListener() {
            @Override
            public void onPreview(List<String> items, int position) {
                MMPreviewActivity.previewImages(FeedBackActivity.this, items, position, false);
            }

            @Override
            public void onPickRequest(List<String> items, int startCount, int readOnlyCount) {
                // Passes readOnlyCount minus startCount as the pick count; for example, 9 and 3
                // give 6.
                PermissionHelper.pickImages(FeedBackActivity.this, imageGridView, readOnlyCount - startCount);
            }
        });
        imageGridView.setItemAnimator(null);
        imageGridView.setAddImgId(R.mipmap.ic_camera);
        // Has to run after commitButton is assigned above.
        setupContentView();
    }
}
