/*
 * Shows one work report read-only. The report comes from the intent's "data" extra; with only an
 * "id" extra it is fetched from the server, and with neither the screen closes. Both paths end in
 * init, which fills the labels, text, images and recipients from reportInfo and shows the more
 * button to the report's author. A save event (code 4101) arriving through EventBus sets a reload
 * flag, and onResume consumes it once by fetching the report again by its id. A contact pick
 * result (request 10) rewrites the recipients line and builds a matching comma-separated id list.
 */
package cn.talravia.awchat.app.workbench.report;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.bean.IdNameInfo;
import cn.talravia.awchat.bean.ReportInfo;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.contact.pick.PickContactActivity;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.util.PermissionHelper;
import cn.talravia.kit.mm.MMPreviewActivity;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.talravia.common.widget.imggridview.ImageGridView;
import com.talravia.common.widget.imggridview.ImageGridViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/work/report/detail")
public final class ReportDetailActivity extends WfcBaseActivity {
    @BindView(R.id.edit_today)
    TextView mToday;
    @BindView(R.id.edit_tomorrow)
    TextView mTomorrow;
    @BindView(R.id.edit_other)
    TextView mOther;
    @BindView(R.id.tv_work)
    TextView tvWork;
    @BindView(R.id.tv_plan)
    TextView tvPlan;
    @BindView(R.id.tv_users)
    TextView tvUsers;
    @BindView(R.id.gv_img)
    ImageGridView imageGridView;
    @BindView(R.id.layout_plan)
    View layoutPlan;
    @BindView(R.id.layout_other)
    View layoutOther;
    @BindView(R.id.layout_files)
    View layoutFiles;

    /**
     * The report being shown. init dereferences it, so it must be set before init runs.
     */
    ReportInfo reportInfo;
    /**
     * Filled only by a request-10 pick result; pickedUserIds lists the same users' ids in the same
     * order.
     */
    ArrayList<UserInfo> pickedUsers; //收件人
    StringBuilder pickedUserIds;//收件人id集合
    /**
     * Id used by loadReportInfo. It is set from the "id" extra, or from the current report when a
     * save event arrives.
     */
    String reportId;
    int mode = 0;
    ImageView right_more;
    /**
     * Set by a save event and cleared by onResume before it reloads, so several events before the
     * screen returns cause only one fetch.
     */
    boolean reload;

    @Override
    protected int contentLayout() {
        return R.layout.activity_report_detail;
    }

    /**
     * Item 0 opens the day report screen and passes the report shown here as its "data" extra.
     */
    private void onMoreItemClick(MaterialDialog dialog, View view, int which, CharSequence text) {
        switch (which){
            case 0:
                startActivity(new Intent(this,ReportDayActivity.class).putExtra("data",reportInfo));
                break;
            case 1:
                new MaterialDialog
                        .Builder(this)
                        .content("确定要删除吗？")
                        .negativeText("取消")
                        .positiveText("确认")
                        .onPositive((confirmDialog, action) -> {
                        })
                        .build().show();

                break;
            case 2:
                startActivityForResult(PickContactActivity.buildPickIntent(this, 5,null,null),10);
                break;
        }

    }

    /**
     * 显示更多菜单
     * @param view
     */
    private void showMoreMenu(View view) {
        // The position of an entry in this list is the which index that onMoreItemClick switches
        // on.
        List<String> items = new ArrayList<>();
        items.add("修改");
        new MaterialDialog
                .Builder(this)
                .items(items)
                .itemsCallback((dialog, itemView, which, text) -> onMoreItemClick(dialog, itemView, which, text))
                .show();
    }

    /**
     * Shows the load dialog and posts reportId to the report-info endpoint, hiding the dialog on
     * either outcome. On success it replaces reportInfo and reruns init; on failure it only toasts
     * the server message and leaves the screen as it was.
     */
    private void loadReportInfo() {
        showLoadDialog();
        String url= AppService.apiUrl+"/work/report/getReportInfoById";
        Map<String,Object> map = new HashMap<>();
        map.put("reportId",reportId);
        HttpUtils.request(url,map, new HttpCallback<ReportInfo>() {
            @Override
            public void onUiSuccess(ReportInfo data) {
                hideLoadDialog();
                reportInfo = data;
                init();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                hideLoadDialog();
                showToast(msg);
            }
        });
    }

    @Override
    protected void afterViews() {
        // The more button sits at the end of the toolbar, hidden until init shows it to the author.
        right_more = new ImageView(this);
        right_more.setVisibility(View.GONE);
        toolbar.addView(right_more, new Toolbar.LayoutParams(Gravity.END));
        // Registered before any early return, so on every path through afterViews the unregister
        // in onDestroy has a matching register, even when the screen finishes at once.
        EventBus.getDefault().register(this);
        //获取传入的数据
        reportInfo = (ReportInfo) getIntent().getSerializableExtra("data");
        reportId = (String) getIntent().getSerializableExtra("id");
        // With an id only, init waits until the fetch succeeds. With neither extra there is
        // nothing to show, so the screen finishes.
        if(reportInfo == null){
            if(reportId != null) {
                loadReportInfo();
                return;
            }
            finish();
            return;
        }
        init();
    }

    void init(){
        setTitle("详情");
        right_more.setImageResource(R.mipmap.ic_more);
        right_more.setOnClickListener(view -> showMoreMenu(view));
        // The more button is made visible only when the current user's id equals the report's
        // user id. Otherwise its visibility stays as the layout sets it.
        if(ChatManager.Instance().getUserId().equals(reportInfo.getUserId())){
            right_more.setVisibility(View.VISIBLE);
        }
        // Type 0 is a plain report with a single content block, so the plan and other-matters
        // blocks are hidden. Types 1, 2 and 3 relabel the two blocks for day, week and month, and
        // any other value gets the year labels.
        switch(reportInfo.getTypeVal()){//0普通、1日、2周、3月
            case 0:tvWork.setText("工作内容");
                layoutPlan.setVisibility(View.GONE);
                layoutOther.setVisibility(View.GONE);
                break;
            case 1:tvWork.setText("今日工作");
                tvPlan.setText("明日计划");
                break;
            case 2:tvWork.setText("本周工作");
                tvPlan.setText("下周计划");
                break;
            case 3:tvWork.setText("本月工作");
                tvPlan.setText("下月计划");
                break;
            default:tvWork.setText("本年工作");
                tvPlan.setText("明年计划");
                break;
        }
        // 初始化图片添加
        imageGridView.setOnPickListener(new ImageGridViewAdapter.OnPickListener() {
            @Override
            public void onPreview(List<String> imgs, int position) {
                // 跳转到预览页面
                MMPreviewActivity.previewImages(ReportDetailActivity.this,imgs,  position,false);
            }

            @Override
            public void onPickRequest(List<String> imgs, int currentSize, int max) {
                PermissionHelper.pickImages(ReportDetailActivity.this, imageGridView, (max-currentSize));
            }
        });
        // 设置不使用任何动画
        imageGridView.setItemAnimator(null);
        imageGridView.setAddImgId(R.mipmap.ic_camera);
        // Editing is turned off because this screen only displays the report's images.
        imageGridView.setCanModify(false);
        mToday.setText(reportInfo.getJobContent());
        mTomorrow.setText(reportInfo.getJobPlan());
        mOther.setText(reportInfo.getOtherMatters());
        imageGridView.setData(reportInfo.getPicList());

        // getPicList must not be null here, since size() is called on it. An empty list hides the
        // attachment block.
        if(reportInfo.getPicList().size()==0){
            layoutFiles.setVisibility(View.GONE);
        }

        // Names are joined with commas and no trailing comma, so A, B and C give "A,B,C". With a
        // null list the recipient line keeps its previous text.
        if(reportInfo.getReportToList()!=null){
            StringBuilder sb = new StringBuilder();
            for(IdNameInfo idNameInfo:reportInfo.getReportToList()){
                if(sb.length() == 0){
                    sb.append(idNameInfo.getName());
                }else{
                    sb.append(",");
                    sb.append(idNameInfo.getName());
                }
            }
            tvUsers.setText(sb.toString());
        }
    }

    /**
     * Code 4101 (a report was saved): back on screen, this shows the report as the server now has
     * it.
     */
    @Subscribe
    public void onEvent(EventMessage<?> messageEvent) {
        // reportInfo must already be loaded, because the id is taken from it. The fetch itself
        // waits for onResume, so it runs when the screen is visible again.
        if (messageEvent.getCode() == 4101 && reportInfo != null) {
            reportId = reportInfo.getId().toString();
            reload = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before loading, so a later resume with no new event does not fetch
        // again.
        if (reload) {
            reload = false;
            loadReportInfo();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the recipients unchanged.
        if (resultCode != RESULT_OK || data == null)
            return;

        switch (requestCode) {
            case 10:
                pickedUsers = data.getParcelableArrayListExtra("pickedUsers");
                pickedUserIds = new StringBuilder();
                StringBuilder sb = new StringBuilder();
                // Both builders grow together, and the length of pickedUserIds decides whether a
                // comma goes first. Users a and b with names A and B give "A,B" and "a,b".
                for (UserInfo pickUser : pickedUsers) {
                    if (pickedUserIds.length() == 0) {
                        sb.append(pickUser.displayName);
                        pickedUserIds.append(pickUser.uid);
                    } else {
                        sb.append("," + pickUser.displayName);
                        pickedUserIds.append("," + pickUser.uid);
                    }

                }
                tvUsers.setText(sb.toString());
                break;
        }
    }
}
