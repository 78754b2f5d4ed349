/*
 * Form for writing or editing a report of one of five kinds, whose section labels and visible
 * sections depend on the kind. afterViews reads either the edited report or the kind flag from the
 * intent, sets up the form and image grid, then calls initData to prefill from an edited report.
 * Recipients and groups come back from picker screens through onActivityResult and are kept as
 * id-name lists. Submitting needs at least one recipient and sends text, kind, recipients, groups,
 * attachments and the notify flag in one request; success broadcasts a reload and closes the
 * screen.
 */
package cn.talravia.awchat.app.workbench.report;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.bean.IdNameInfo;
import cn.talravia.awchat.bean.ReportInfo;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.contact.pick.PickContactActivity;
import cn.talravia.kit.conversation.pick.GroupPicker;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.util.PermissionHelper;
import cn.talravia.kit.mm.MMPreviewActivity;
import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.model.UserInfo;

import com.talravia.common.util.AttachmentUtils;
import com.talravia.common.widget.imggridview.ImageGridView;
import com.talravia.common.widget.imggridview.ImageGridViewAdapter;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public final class ReportDayActivity extends WfcBaseActivity {

    @BindView(R.id.edit_today)
    EditText mToday;
    @BindView(R.id.edit_tomorrow)
    EditText mTomorrow;
    @BindView(R.id.edit_other)
    EditText mOther;
    @BindView(R.id.tv_work)
    TextView tvWork;
    @BindView(R.id.tv_plan)
    TextView tvPlan;
    @BindView(R.id.tv_users)
    TextView tvUsers;
    @BindView(R.id.tv_groups)
    TextView tvGroups;
    @BindView(R.id.gv_img)
    ImageGridView imageGridView;
    @BindView(R.id.layout_plan)
    View layoutPlan;
    @BindView(R.id.layout_other)
    View layoutOther;
    @BindView(R.id.cb_notify)
    CheckBox cbNotify;

    /**
     * Found by id in afterViews rather than bound as a field; the bindings only attach the click
     * listener to it.
     */
    private Button commitButton;
    /**
     * Report kind as an index from 0 to 4 into the names and titles below, where 0 is the plain
     * report.
     */
    int reportType = 0;
    List<IdNameInfo> selectedUsers = new ArrayList<>();
    List<IdNameInfo> selectedGroups = new ArrayList<>();
    /**
     * Non-null only when editing, in which case its id is sent with the submission.
     */
    ReportInfo reportInfo;

    /**
     * Maps reportType to the type value sent to the server; any value outside 0 to 4 sends an
     * empty string.
     */
    private String getReportTypeName() {
        switch (reportType) {
            case 0:
                return "Report";
            case 1:
                return "Daily";
            case 2:
                return "Week";
            case 3:
                return "Month";
            case 4:
                return "Year";
        }
        return "";
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_report_day;
    }

    private void commitReport() {
        showLoadDialog();
        String url = AppService.apiUrl + "/work/report/createOrUpdateReport";
        Map<String, Object> params = new HashMap<>();
        // A new report sends no reportId at all.
        if (reportInfo != null)
            params.put("reportId", reportInfo.getId().toString());
        params.put("jobContent", mToday.getText().toString());
        params.put("jobPlan", mTomorrow.getText().toString());
        params.put("otherMatters", mOther.getText().toString());
        params.put("type", getReportTypeName());
        // Recipients and groups are sent as JSON array strings of the id-name objects, not as
        // nested params.
        params.put("reportTo", new Gson().toJson(selectedUsers));
        params.put("sendTo", new Gson().toJson(selectedGroups));

        List<String> attachmentNew = new ArrayList<>();
        List<String> attachmentOld = new ArrayList<>();

        // The lists go into the map before they are filled. The map holds these same list objects,
        // so the additions below are included when post runs.
        params.put("attachment", attachmentNew);
        params.put("attachmentOld", attachmentOld);
        // Each grid path is sorted: an existing local file becomes a new attachment, a path
        // starting with http is kept as is in attachmentOld, and anything else is dropped.
        for (String path : imageGridView.getData()) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                attachmentNew.add(AttachmentUtils.toAttachment(this, path));
            } else if (path.startsWith("http")) {
                attachmentOld.add(path);
            }
        }
        params.put("notify", cbNotify.isChecked());
        HttpUtils.post(url, params, new HttpCallback<Void>() {
            @Override
            public void onUiSuccess(Void aVoid) {
                // The loading dialog is left open because the activity finishes right after. Code
                // 4101 reloads the submitter's lists (listType 0) and an open detail.
                EventBus.getDefault().post(new EventMessage<>(4101, 0));
                ReportDayActivity.this.showToast("提交报告成功！");
                ReportDayActivity.this.finish();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                // Only failure hides the dialog, so the form stays open for another try.
                ReportDayActivity.this.hideLoadDialog();
                ReportDayActivity.this.showToast("提交报告失败，请稍后重试！");
            }
        });
    }

    @OnClick({R.id.bt_commit, R.id.tv_users, R.id.tv_groups})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_commit:
                // Submission needs at least one recipient; groups are optional.
                if (selectedUsers.isEmpty()) {
                    showToast("请选择汇报对象！");
                    return;
                }
                commitReport();
                break;
            case R.id.tv_users:
                // Request code 10 routes the picked contacts to the first branch of
                // onActivityResult.
                Intent intent = PickContactActivity.buildPickIntent(this, 5, null, null);
                startActivityForResult(intent, 10);
                break;
            case R.id.tv_groups:
                // Request code 101 routes the picked groups to the second branch of
                // onActivityResult.
                startActivityForResult(GroupPicker.buildIntent(this, 9), 101);
                break;
            default:
                break;

        }
    }

    protected void initData() {
        mToday.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button follows only the first field: empty text disables it and any text
                // enables it. The plan and other fields never affect it.
                commitButton.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Prefills from the report being edited. setText fires the watcher above, but the button
        // is then forced on even if the job content is empty. Recipients and groups are restored
        // with their text.
        if (reportInfo != null) {
            mToday.setText(reportInfo.getJobContent());
            mTomorrow.setText(reportInfo.getJobPlan());
            mOther.setText(reportInfo.getOtherMatters());

            // On submit, entries starting with http go back as attachmentOld and local files as
            // new attachments.
            imageGridView.setData(reportInfo.getPicList());
            if (reportInfo.getReportToList() != null) {
                // The list starts empty, so after addAll the edited report's recipients are the
                // whole selection.
                selectedUsers.addAll(reportInfo.getReportToList());
            }
            refreshUsersText();
            if (reportInfo.getSendToList() != null) {
                selectedGroups.addAll(reportInfo.getSendToList());
            }
            refreshGroupsText();
            commitButton.setEnabled(true);
        }
    }

    /**
     * Joins the selected names with commas and no spaces, e.g. names A and B give "A,B". An empty
     * selection clears the label.
     */
    void refreshUsersText() {
        StringBuilder sb = new StringBuilder();
        for (IdNameInfo idNameInfo : selectedUsers) {
            if (sb.length() == 0) {
                sb.append(idNameInfo.getName());
            } else {
                sb.append(",");
                sb.append(idNameInfo.getName());
            }
        }
        tvUsers.setText(sb.toString());
    }

    void refreshGroupsText() {
        StringBuilder sb = new StringBuilder();
        for (IdNameInfo idNameInfo : selectedGroups) {
            if (sb.length() == 0) {
                sb.append(idNameInfo.getName());
            } else {
                sb.append(",");
                sb.append(idNameInfo.getName());
            }
        }
        tvGroups.setText(sb.toString());
    }

    @Override
    protected void afterViews() {
        // An edited report arrives as the serializable extra data, and its own type then takes the
        // place of the flag extra.
        reportInfo = (ReportInfo) getIntent().getSerializableExtra("data");
        if (reportInfo == null) {
            reportType = getIntent().getIntExtra("flag", 0);
        } else {
            reportType = reportInfo.getTypeVal();
        }

        // Kind 0 shows only the work section, and 1 to 3 relabel the work and plan sections. Kind
        // 4 and any other value fall to the yearly labels.
        switch (reportType) {
            case 0:
                setTitle("写汇报");
                tvWork.setText("工作内容");
                layoutPlan.setVisibility(View.GONE);
                layoutOther.setVisibility(View.GONE);
                break;
            case 1:
                setTitle("写日报");
                tvWork.setText("今日工作");
                tvPlan.setText("明日计划");
                break;
            case 2:
                setTitle("写周报");
                tvWork.setText("本周工作");
                tvPlan.setText("下周计划");
                break;
            case 3:
                setTitle("写月报");
                tvWork.setText("本月工作");
                tvPlan.setText("下月计划");
                break;
            default:
                setTitle("写年报");
                tvWork.setText("本年工作");
                tvPlan.setText("明年计划");
                break;
        }
        // Assigned before initData because the watcher and the prefill there dereference it.
        commitButton = findViewById(R.id.bt_commit);
        imageGridView.setOnPickListener(new ImageGridViewAdapter.OnPickListener() {
            @Override
            public void onPreview(List<String> currentData, int position) {
                MMPreviewActivity.previewImages(ReportDayActivity.this, currentData, position, false);
            }

            @Override
            public void onPickRequest(List<String> currentData, int currentCount, int maxCount) {
                // Asks only for the free slots, e.g. a max of 9 with 3 shown requests 6.
                PermissionHelper.pickImages(ReportDayActivity.this, imageGridView, maxCount - currentCount);
            }
        });
        // With no item animator, grid changes apply without animation.
        imageGridView.setItemAnimator(null);
        imageGridView.setAddImgId(R.mipmap.ic_camera);
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves the current selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == 10) {// 通讯录
                    ArrayList<UserInfo> userInfos = data.getParcelableArrayListExtra("pickedUsers");
                    // A new pick replaces the whole selection instead of adding to it, including
                    // recipients prefilled from an edited report.
                    selectedUsers.clear();
                    for (UserInfo u : userInfos) {
                        IdNameInfo idNameInfo = new IdNameInfo();
                        // Stores the contact's uid as the id and its display name as the label.
                        idNameInfo.setId(u.uid);
                        idNameInfo.setName(u.displayName);
                        selectedUsers.add(idNameInfo);
                    }
                    refreshUsersText();
                } else if (requestCode == 101) {// 群通讯录
                    List<GroupInfo> groupInfos = data.getParcelableArrayListExtra("groupInfos");
                    selectedGroups.clear();
                    for (GroupInfo g : groupInfos) {
                        IdNameInfo idNameInfo = new IdNameInfo();
                        // Groups use their target as the id and their name as the label.
                        idNameInfo.setId(g.target);
                        idNameInfo.setName(g.name);
                        selectedGroups.add(idNameInfo);
                    }
                    refreshGroupsText();
                }
            }
        }
    }
}
