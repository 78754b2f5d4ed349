/*
 * Shows one schedule entry and lets the viewer share it, edit it, or copy an entry received in a
 * chat message into their own schedule. afterViews takes the entry from a serialized
 * "mScheduleInfo" extra. If that is missing, it parses JSON from "scheduleReceive" along with the
 * Message it came with, and it finishes at once when neither gives an entry. Only then are views
 * looked up and filled by bindData from the shared scheduleInfo field, which onEvent can replace
 * and rebind. The receive button posts the entry to the server and, on success, writes a local
 * extra onto the message that later openings read.
 */
package cn.talravia.awchat.app.workbench.schedule;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.bean.ScheduleInfo;
import cn.talravia.awchat.util.CalendarUtils;
import cn.talravia.kit.RoutePaths;
import cn.talravia.file.CustomDialog;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.file.util.DateUtils;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.util.PermissionHelper;
import cn.talravia.kit.mm.MMPreviewActivity;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talravia.common.common.BaseDialog;
import com.talravia.common.widget.imggridview.ImageGridView;
import com.talravia.common.widget.imggridview.ImageGridViewAdapter;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/work/schedule/receive")
public class ScheduleDetailActivity extends WfcBaseActivity {
    private TextView titleView;
    private TextView gradeView;
    private TextView tagView;
    private TextView privateView;
    private TextView startTimeView1;
    private TextView startTimeView2;
    private TextView createTimeView;
    private TextView repeatView;
    private TextView tipView;
    private Button modifyButton;
    private ConstraintLayout startTimeLayout;
    private ConstraintLayout endTimeLayout;
    private TextView endTimeView1;
    private TextView endTimeView2;
    private LinearLayout timeLayout;
    private LinearLayout repeatLayout;
    private LinearLayout tipSettingLayout;
    private TextView remarkView;
    private ImageGridView imageGridView;
    private ImageView shareButton;

    /**
     * Filled by ScheduleDetailActivity_ViewBinding, not by afterViews; its visibility, state and
     * text are changed only on the received-message path.
     */
    @BindView(R.id.bt_receive)
    Button btnReceive;

    private LinearLayout imageLayout;
    private LinearLayout remarkLayout;
    private LinearLayout locationLayout;
    private TextView locationView;
    /**
     * Set only on the JSON path in afterViews; the success callback of addCustomerInfoTips writes
     * to this message's local extra by its messageId.
     */
    Message receivedMessage;
    ScheduleInfo scheduleInfo;
    /**
     * Null or empty means the entry is the viewer's own, which makes isEditable true; on the JSON
     * path it becomes the entry's user_id.
     */
    private String sharerId;

    /**
     * The short-circuit means getOperatorId is only compared when a sharer is set; initViews uses
     * the result for both the share and modify buttons.
     */
    private boolean isEditable() {
        return TextUtils.isEmpty(sharerId) || scheduleInfo.getOperatorId().equals(ChatManager.Instance().getUserId());
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Only year, month and day are set on a Calendar of the current moment, so hour and minute
     * stay at now. ScheduleInfo's month is 1-based, so selectMonth 3 becomes Calendar month 2.
     * Only types 0 and 3 pass these millis on; every other type passes -1.
     */
    private void onShareClick(View view) {
        Calendar calendar = Calendar.getInstance();
        int selectYear = scheduleInfo.getSelectYear();
        int selectMonth = scheduleInfo.getSelectMonth();
        int selectDay = scheduleInfo.getSelectDay();
        calendar.set(selectYear, selectMonth-1, selectDay);
        ScheduleShareActivity.start(this, new ScheduleShareList(this),
                (scheduleInfo.getType()==0 || scheduleInfo.getType()==3)
                        ? calendar.getTimeInMillis() : -1);
    }

    /**
     * A repeating entry first asks which occurrences to change; a one-off entry opens the editor
     * directly with position 0, the same index as the all-repeats choice.
     */
    private void onModifyClick(View view) {
        if (scheduleInfo.getRepeat_is_cycle()) {
            showModifyDialog(false, scheduleInfo);
        } else {
            ScheduleAddActivity.launchWithInfo(this, scheduleInfo, 0, sharerId);
        }
    }

    /**
     * position indexes the list built by showModifyDialog: 0 all repeats, 1 this time, 2 this and
     * later, 3 the "取消" item, which the text check drops before anything else. The editor gets
     * position unchanged, so it must use the same order.
     */
    private void onModifyChoice(boolean isDelete, ScheduleInfo scheduleInfo, BaseDialog dialog, int position, String text) {
        if (text.equals("取消")) {
            return;
        }

        if (!isDelete) {
            // Only "this time" marks the copy as a single-occurrence edit. It sets the flag on the
            // instance passed in, which is the activity's own scheduleInfo, so any other choice
            // clears it again.
            scheduleInfo.setModifyThisTime(position == 1);
            ScheduleAddActivity.launchWithInfo(this, scheduleInfo, position, sharerId);
        }
    }

    /**
     * Copies the shown entry's fields into a form map for the server's add endpoint; is_open goes
     * as 1 or 0 rather than a boolean. The loading dialog opened here is hidden first thing in
     * both callbacks.
     */
    private void addCustomerInfoTips() {
        showLoadDialog();
        String scheduleAddUrl = AppService.apiUrl + "/schedule/InfoTips/AddCustomerInfoTips";
        Map<String,Object> map = new HashMap();
        map.put("title",scheduleInfo.getTitle());
        map.put("tips_start_datetime",scheduleInfo.getTips_start_datetime());
        map.put("tips_end_datetime",scheduleInfo.getTips_end_datetime());
        map.put("is_full_day",scheduleInfo.getIs_full_day());
        map.put("type",scheduleInfo.getType());
        map.put("repeat_setting",scheduleInfo.getRepeat_setting());
        map.put("repeat_time",scheduleInfo.getRepeat_time());
        map.put("tag",scheduleInfo.getTag());
        map.put("grade",scheduleInfo.getGrade());
        map.put("is_open",scheduleInfo.getIs_open() ? 1 : 0);
        map.put("address",scheduleInfo.getAddress());
        map.put("remark",scheduleInfo.getRemark());
        map.put("pic1", scheduleInfo.getPic1());
        map.put("pic2", scheduleInfo.getPic2());
        map.put("pic3", scheduleInfo.getPic3());
        map.put("userId","");
        HttpUtils.post(scheduleAddUrl, map,new HttpCallback<ScheduleInfo>(){
            @Override
            public void onUiSuccess(ScheduleInfo info) {
                hideLoadDialog();
                showToast("添加成功！");
                if (info.getType() == 0) {
                    info.save();
                    EventMessage.post(4098);
                }
                try {
                    boolean result = ChatManager.Instance().setMessageLocalExtra(receivedMessage.messageId, "{\"IsAdd\":1}");
                    System.out.println("更新结果：" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                hideLoadDialog();
                showToast(msg);
            }
        });
    }

    private void setPrivacy(boolean isOpen) {
        privateView.setBackgroundResource(isOpen ? R.drawable.shape_blue_fillet5 : R.drawable.shape_grey_fillet5);
        privateView.setText(isOpen ? "公开" : "私密");
    }

    /**
     * date must be in "yyyy-MM-dd HH:mm:ss" form. dateView shows "MM-dd (weekday)" and timeView shows
     * "HH:mm".
     */
    private void showTime(TextView dateView, TextView timeView, String date, boolean isStart) {
        String[] weeks = getResources().getStringArray(R.array.chinese_week_string_array_1);
        Date time = DateUtils.parse(date, "yyyy-MM-dd HH:mm:ss");
        Calendar calendar = CalendarUtils.toCalendar(time.getTime());
        // For all-day entries the clock part of the string is ignored: a start shows 00:00 and an
        // end 23:59, so an all-day end stored as 10:30:00 still reads 23:59.
        if (scheduleInfo.getIs_full_day() == 1) {
            if (isStart) {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
            }
        }
        // Calendar.MONTH is 0-based, hence +1; DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday,
        // hence -1, so a Wednesday, value 4, reads weeks[3].
        dateView.setText(String.format("%02d-%02d (%s)", calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH), weeks[calendar.get(Calendar.DAY_OF_WEEK)-1]));
        timeView.setText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
    }

    /**
     * The item order fixes the positions onModifyChoice and the editor read; isDelete only changes
     * the verb in each label.
     */
    private void showModifyDialog(boolean isDelete, ScheduleInfo scheduleInfo) {
        String modify = isDelete ? "删除" : "修改";
        new CustomDialog.SimpleListBuilder(this).setItems(new String[]{modify + "所有重复", modify + "此次", modify + "此次及以后", "取消"}).setItemCallback((dialog, position, text) -> {
            onModifyChoice(isDelete, scheduleInfo, dialog, position, text);
        }).show(this);
    }

    /**
     * Sets both the content and the visibility of each row it touches, so a second call after
     * onEvent swaps the entry leaves no row in the state of the previous entry.
     */
    private void bindData() {
        titleView.setText(scheduleInfo.getTitle());
        // A non-empty operator id names the creator via ChatManager's user info, with refresh
        // false. An empty id shows only the creation time, worded differently for type 1.
        if (!scheduleInfo.getOperatorId().equals("")) {
            UserInfo user = ChatManager.Instance().getUserInfo(scheduleInfo.getOperatorId(), false);
            String displayName = user.displayName;
            createTimeView.setText("该日程由 " + displayName + " " + scheduleInfo.getCreate_time() + "创建");
        } else {
            createTimeView.setText((scheduleInfo.getType()==1?"创建于 ":"该日程创建于 ") + scheduleInfo.getCreate_time());
        }
        // repeat_time indexes Repeat and repeat_setting indexes Tip directly, as getTag does for
        // Tag below, so each must be a valid index into its array; + "" makes the element a String
        // for setText.
        repeatView.setText(scheduleInfo.Repeat[scheduleInfo.getRepeat_time()] + "");
        tipView.setText(scheduleInfo.Tip[scheduleInfo.getRepeat_setting()] + "");

        tagView.setText(ScheduleInfo.Tag[scheduleInfo.getTag()]);
        remarkView.setText(scheduleInfo.getRemark());
        remarkLayout.setVisibility(TextUtils.isEmpty(scheduleInfo.getRemark()) ? View.GONE : View.VISIBLE);
        locationView.setText(scheduleInfo.getAddress());
        locationLayout.setVisibility(TextUtils.isEmpty(scheduleInfo.getAddress()) ? View.GONE : View.VISIBLE);
        imageGridView.setData(scheduleInfo.getPicList());
        imageLayout.setVisibility(scheduleInfo.getPicList().size() == 0 ? View.GONE : View.VISIBLE);

        setPrivacy(scheduleInfo.getIs_open());
        // Grades 1 and 2 get their own label and tag; any other value falls back to Grade[0] and
        // the green tag.
        switch (scheduleInfo.getGrade()) {
            case 1: {
                gradeView.setText(scheduleInfo.Grade[1]);
                gradeView.setBackgroundResource(R.drawable.bg_title_bar_blue_tag);
                break;
            }
            case 2: {
                gradeView.setText(scheduleInfo.Grade[2]);
                gradeView.setBackgroundResource(R.drawable.bg_title_bar_red_tag);
                break;
            }
            default: {
                gradeView.setText(scheduleInfo.Grade[0]);
                gradeView.setBackgroundResource(R.drawable.bg_title_bar_green_tag);
                break;
            }
        }
        // This second call sets the background that stays on screen, taken from GradeIcon by
        // grade, so grade must also be a valid GradeIcon index.
        gradeView.setBackgroundResource(ScheduleInfo.GradeIcon[scheduleInfo.getGrade()]);
        // Type 1 hides the time, repeat and reminder rows; a rebind with another type shows them.
        timeLayout.setVisibility(scheduleInfo.getType() == 1 ? View.GONE : View.VISIBLE);
        repeatLayout.setVisibility(scheduleInfo.getType() == 1 ? View.GONE : View.VISIBLE);
        tipSettingLayout.setVisibility(scheduleInfo.getType() == 1 ? View.GONE : View.VISIBLE);

        // Start and end rows use INVISIBLE rather than GONE, keeping their layout space. The end
        // row is also hidden when its string equals the start's, so an entry with identical times
        // shows only the start.
        if (!TextUtils.isEmpty(scheduleInfo.getTips_start_datetime())) {
            showTime(startTimeView1, startTimeView2, scheduleInfo.getTips_start_datetime(), true);
            startTimeLayout.setVisibility(View.VISIBLE);
        }else {
            startTimeLayout.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(scheduleInfo.getTips_end_datetime()) && !scheduleInfo.getTips_end_datetime().equals(scheduleInfo.getTips_start_datetime())) {
            showTime(endTimeView1, endTimeView2, scheduleInfo.getTips_end_datetime(), false);
            endTimeLayout.setVisibility(View.VISIBLE);
        }else {
            endTimeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * afterViews reads the entry back under the same "mScheduleInfo" key with getSerializableExtra
     * and the sharer under "u"; a null or empty sharerId makes the entry editable.
     */
    public static void start(Context context, ScheduleInfo item, String sharerId) {
        Intent intent = new Intent(context, ScheduleDetailActivity.class);
        context.startActivity(intent.putExtra("mScheduleInfo", item).putExtra("u", sharerId));
    }

    /**
     * Must run after all view lookups in afterViews, since bindData and the listeners use those
     * fields. An add request asks for maxCount minus selectedCount more images; 3 of 9 picked
     * allows 6.
     */
    private void initViews() {
        setTitle("日程详情");
        bindData();
        imageGridView.setOnPickListener(new ImageGridViewAdapter.OnPickListener() {
            @Override
            public void onPreview(List<String> allItems, int position) {
                MMPreviewActivity.previewImages(ScheduleDetailActivity.this, allItems, position, false);
            }

            @Override
            public void onPickRequest(List<String> allItems, int selectedCount, int maxCount) {
                PermissionHelper.pickImages(ScheduleDetailActivity.this, imageGridView, maxCount - selectedCount);
            }
        });
        shareButton.setOnClickListener(this::onShareClick);
        modifyButton.setOnClickListener(this::onModifyClick);
        shareButton.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
        modifyButton.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
    }

    /**
     * Order matters: the entry is resolved, and the activity may finish, before the status bar,
     * EventBus registration and any view lookup.
     */
    @Override
    protected void afterViews() {
        sharerId = getIntent().getStringExtra("u");
        scheduleInfo = (ScheduleInfo) getIntent().getSerializableExtra("mScheduleInfo");
        String json = getIntent().getStringExtra("scheduleReceive");
        // The JSON path runs only when no serialized entry came in, so an intent with both uses
        // mScheduleInfo and ignores the message.
        if(json != null && scheduleInfo == null){
            receivedMessage = getIntent().getParcelableExtra("Message");
            Gson gson = new Gson();
            scheduleInfo = gson.fromJson(json, ScheduleInfo.class);
            if(scheduleInfo != null){
                sharerId = scheduleInfo.getUser_id();
                String result= receivedMessage.localExtra;
                // Any non-empty local extra, such as the IsAdd tag written after a successful add,
                // shows the button disabled with "知道了"; otherwise it shows enabled with its
                // existing text.
                if(result != null && !result.equals("")){
                    btnReceive.setVisibility(View.VISIBLE);
                    btnReceive.setEnabled(false);
                    btnReceive.setText("知道了");
                }else{
                    btnReceive.setVisibility(View.VISIBLE);
                }
                // For a message with direction Send the button is hidden, whatever its local
                // extra.
                if(receivedMessage.direction == MessageDirection.Send){
                    btnReceive.setVisibility(View.GONE);
                }

            }
        }

        // Neither extra gave an entry, or the JSON parsed to null, so there is nothing to show.
        if (scheduleInfo == null) {
            finish();
            return;
        }

        ImmersionBar.with(this).statusBarColor(R.color.colorAccent).navigationBarColor(R.color.view_bg).init();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        titleView = findViewById(R.id.tv_content);
        gradeView = findViewById(R.id.tv_grade);
        tagView = findViewById(R.id.tv_tag);

        privateView = findViewById(R.id.tv_private);
        startTimeView1 = findViewById(R.id.tv_starttime_1);
        startTimeView2 = findViewById(R.id.tv_starttime_2);
        createTimeView = findViewById(R.id.tv_create_time);
        repeatView = findViewById(R.id.tv_repeat);
        tipView = findViewById(R.id.tv_tip);
        modifyButton = findViewById(R.id.bt_modify);
        startTimeLayout = findViewById(R.id.csl_start_time);
        endTimeLayout = findViewById(R.id.csl_end_time);
        endTimeView1 = findViewById(R.id.tv_endtime_1);
        endTimeView2 = findViewById(R.id.tv_endtime_2);
        timeLayout = findViewById(R.id.ll_time);
        repeatLayout = findViewById(R.id.ll_repeat);
        tipSettingLayout = findViewById(R.id.ll_tip_setting);
        remarkView = findViewById(R.id.tv_remark);
        imageGridView = findViewById(R.id.gv_img);
        shareButton = findViewById(R.id.iv_share);
        findViewById(R.id.new_title_back).setOnClickListener(this::onBackClick);
        imageLayout = findViewById(R.id.ll_gv_img);
        remarkLayout = findViewById(R.id.ll_remark);
        locationLayout = findViewById(R.id.ll_location);
        locationView = findViewById(R.id.tv_location);
        initViews();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_schedule_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. A null payload and every code other than 4097 are ignored;
     * otherwise the payload replaces the entry and bindData refreshes the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        switch (eventMessage.getCode()) {
            case 4097: {
                ScheduleInfo scheduleInfo = (ScheduleInfo) eventMessage.getData();
                if (scheduleInfo != null) {
                    this.scheduleInfo = scheduleInfo;
                    bindData();
                }
                break;
            }
        }
    }

    /**
     * Reached through the debounced listener set in ScheduleDetailActivity_ViewBinding.
     */
    @OnClick(R.id.bt_receive)
    void onRecevieSchedule(){
        // addCustomerInfoTips adds the schedule to mine and marks the message.
        addCustomerInfoTips();
    }
}
