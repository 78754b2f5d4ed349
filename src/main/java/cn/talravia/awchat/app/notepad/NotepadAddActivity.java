/*
 * Edits a note's title, category and body, uploads picked pictures, and saves the whole note as
 * one HTML string. afterViews wires the views and, when editing, splits the stored HTML back into
 * plain text and picture URLs. pickPictures and addPicture fill the shared pics list and the
 * thumbnail row. save rebuilds the HTML from the text box and pics and posts it. After a
 * successful save it posts an EventBus message for each affected category, then closes.
 */
package cn.talravia.awchat.app.notepad;

import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.bean.NotepadItem;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.file.util.ImageLoader;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.bean.UploadFileResp;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.net.base.BaseResult;
import cn.talravia.kit.net.base.StatusResult;
import cn.talravia.kit.util.PictureSelectorHelper;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a new note, or edits the one in "data" when modifyType is 2. The content is kept as the
 * HTML the list reads: the text with <br> line breaks, then an img per picture.
 */
public class NotepadAddActivity extends WfcBaseActivity {
    private EditText titleEdit;
    private EditText contentEdit;
    private Spinner typeSpinner;
    private LinearLayout picsLayout;
    /**
     * Picture URLs in the order they will be written as img tags. addPicture is the only writer,
     * and each entry has one thumbnail in picsLayout.
     */
    private final List<String> pics = new ArrayList<>();
    /**
     * The note being edited, or null for a new note; save sends its id only when this is set.
     */
    private NotepadItem item;

    @Override
    protected int contentLayout() {
        return R.layout.activity_notepad_add;
    }

    @Override
    protected void afterViews() {
        titleEdit = findViewById(R.id.et_title);
        contentEdit = findViewById(R.id.et_content);
        typeSpinner = findViewById(R.id.sp_type);
        picsLayout = findViewById(R.id.ll_pics);
        typeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, NotepadItem.Tag));
        findViewById(R.id.bt_pic).setOnClickListener(v -> pickPictures());
        findViewById(R.id.bt_save).setOnClickListener(v -> save());
        // Only modifyType 2 loads "data"; any other value, or none, opens an empty new note even
        // if "data" is present.
        if (getIntent().getIntExtra("modifyType", 0) == 2) {
            item = (NotepadItem) getIntent().getSerializableExtra("data");
        }
        setTitle(item == null ? "新建记事" : "编辑记事");
        if (item != null) {
            titleEdit.setText(item.getTitle());
            // The spinner lists Tag in order, so the stored type is used directly as the position.
            typeSpinner.setSelection(item.getType());
            // Line breaks ride through the text extraction as a private-use character, as in the list.
            Document doc = Jsoup.parse(item.getContent().replace("<br>", "\uE000"));
            // text() decodes the entities that save wrote with htmlEncode, so "a&lt;b" shows as
            // "a<b" again.
            contentEdit.setText(doc.body().text().replace("\uE000", "\n"));
            // Existing pictures go through addPicture so they stay in pics and are written back on
            // the next save.
            for (Element img : doc.body().select("img")) {
                addPicture(img.attr("src"));
            }
        }
    }

    private void pickPictures() {
        PictureSelectorHelper.with(this).selectImages(9, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                for (LocalMedia media : result) {
                    // Each picture is uploaded on its own, so pics grows in the order the uploads
                    // finish, not the order they were picked. A failed upload only shows a toast.
                    AppService.getInstance().uploadFile(new File(media.getRealPath()), new HttpCallback<BaseResult<UploadFileResp>>() {
                        @Override
                        public void onUiSuccess(BaseResult<UploadFileResp> result) {
                            if (result.isSuccess()) {
                                addPicture(result.getResult().getUrl());
                            } else {
                                showToast(result.getMessage());
                            }
                        }

                        @Override
                        public void onUiFailure(int code, String msg) {
                            showToast("图片上传失败");
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void addPicture(String url) {
        pics.add(url);
        ImageView view = new ImageView(this);
        // Each thumbnail is 200 by 200 pixels, since LayoutParams sizes are in pixels.
        picsLayout.addView(view, new LinearLayout.LayoutParams(200, 200));
        ImageLoader.load(this, url, view);
    }

    private void save() {
        String title = titleEdit.getText().toString().trim();
        // A blank or all-space title stops here, with a toast asking for a title and no request.
        if (TextUtils.isEmpty(title)) {
            showToast("请输入标题");
            return;
        }
        // The text is escaped before newlines become <br>, so typed markup stays text: "a<b\nc"
        // becomes "a&lt;b<br>c".
        StringBuilder html = new StringBuilder(TextUtils.htmlEncode(contentEdit.getText().toString()).replace("\n", "<br>"));
        for (String pic : pics) {
            // The URL is escaped too, so a quote or & in it cannot end the src attribute early.
            html.append("<img src=\"").append(TextUtils.htmlEncode(pic)).append("\">");
        }
        // The position is the Tag index, matching what afterViews selected.
        int type = typeSpinner.getSelectedItemPosition();
        Map<String, Object> data = new HashMap<>();
        if (item != null) {
            data.put("id", item.getId());
        }
        data.put("title", title);
        data.put("type", type);
        data.put("content", html.toString());
        showLoadDialog();
        HttpUtils.request(AppService.apiUrl + "/notepad/notepad/save", data, new HttpCallback<StatusResult>() {
            @Override
            public void onUiSuccess(StatusResult result) {
                hideLoadDialog();
                if (!result.isSuccess()) {
                    showToast(result.getMessage());
                    return;
                }
                // The lists of the old and the new category and the counts reload.
                if (item != null && item.getType() != type) {
                    EventBus.getDefault().post(new EventMessage<>(4101, item.getType()));
                }
                EventBus.getDefault().post(new EventMessage<>(4101, type));
                showToast("保存成功");
                finish();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                hideLoadDialog();
                showToast(msg);
            }
        });
    }
}
