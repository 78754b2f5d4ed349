/*
 * Screen that creates or edits either a schedule (type 0) or a to-do (type 1, which hides the
 * time, repeat and reminder rows and uses a note box). afterViews reads the item, edit mode and
 * user id from the Intent, or builds a fresh item from a "title" extra, binds every view and
 * listener, and lets showSchedule fill the form. The start/end/all-day flags and the two Calendar
 * fields are the shared state: click handlers and the date dialog change them, then
 * refreshDateTimeTexts redraws the labels and clears repeat for items crossing days. save
 * validates and hands off to addSchedule or updateSchedule. These post the form with list choices
 * as array indexes and, on success, may write a device calendar event, store schedules locally,
 * post refresh events and close.
 */
package cn.talravia.awchat.app.workbench.schedule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.calendar.CalendarEvent;
import cn.talravia.awchat.calendar.AdvanceTimeConverter;
import cn.talravia.awchat.calendar.CalendarProviderUtils;
import cn.talravia.awchat.calendar.RepeatRuleConverter;
import cn.talravia.awchat.bean.ScheduleInfo;
import cn.talravia.awchat.util.CalendarUtils;
import cn.talravia.awchat.widget.dialog.ScheduleDateDialog;
import cn.talravia.file.CustomDialog;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.file.util.DateUtils;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.util.PermissionHelper;
import cn.talravia.kit.mm.MMPreviewActivity;


import com.alibaba.android.arouter.facade.annotation.Route;
import com.talravia.common.common.BaseDialog;
import com.talravia.common.common.BasePopWindow;
import com.talravia.common.dialog.DialogUI;
import com.talravia.common.listener.dialog.DialogItemListener;
import com.talravia.common.listener.dialog.DialogListener;
import com.talravia.common.popupwindoow.ListPopup;
import com.talravia.common.util.ImageUtils;
import com.talravia.common.widget.imggridview.ImageGridView;
import com.talravia.common.widget.imggridview.ImageGridViewAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/work/bench/scheduleAndNote")
public class ScheduleAddActivity extends WfcBaseActivity {
    private TextView gradeText;//重要标签
    private TextView tagText;//标签
    /**
     * Though marked deprecated, this view is still written by setPublicState and its click toggles
     * isPublic.
     */
    @Deprecated
    private TextView privateText;//私密
    private EditText titleEdit;//标题
    private EditText noteEdit;//便签
    private LinearLayout tipLayout;//提醒
    private TextView tipText;
    private LinearLayout repeatLayout;//重复
    private TextView repeatText;
    private LinearLayout remarkLayout;//备注
    private TextView remarkText;
    private LinearLayout locationLayout;//地点
    private TextView locationText;
    private ImageGridView imageGrid;//图片
    private LinearLayout cancelLayout;//取消
    private Button cancelButton;
    private Button saveButton;
    private LinearLayout startTimeLayout;//开始时间
    private TextView startCheckText;
    private LinearLayout endTimeLayout;//结束时间
    private TextView endCheckText;
    private LinearLayout allDayLayout;
    private TextView allDayCheckText;
    private TextView startDateText;//开始日期
    private TextView startTimeText;//开始时间
    private TextView endDateText;//结束日期
    private TextView endTimeText;//结束时间
    private LinearLayout timeLayout;//时间设置
    /**
     * Edit mode from the "mEditType" extra, default 0. It is sent as edit_type on update, and mode
     * 0 also makes the update success path delete the old device calendar event before adding the
     * new one.
     */
    int editType;
    /**
     * Item from the "mScheduleInfo" extra or built from the "title" extra. Its id picks add (0) or
     * update (anything else), and its type picks schedule (0) or to-do (1).
     */
    ScheduleInfo scheduleInfo;
    /**
     * From the "u" extra and may be null. When non-empty, adding shows a generic toast and skips
     * the device calendar, and updating skips the calendar as well.
     */
    String userId;
    /**
     * When false the start is sent as an empty string and the start labels show the placeholders
     * below. startCalendar still keeps its value.
     */
    boolean hasStart = true;
    /**
     * When false the end sent equals the start string, and endCalendar may be null.
     */
    boolean hasEnd = false;
    /**
     * Switches labels to year plus month/day/weekday, and makes save snap start to 00:00:00 and
     * end to 23:59:59.
     */
    boolean allDay = false;
    boolean isPublic = false;//是否公开
    /**
     * Set by showSchedule to the stored start, or to the current time when there is none, so
     * handlers can copy from it once afterViews has run.
     */
    Calendar startCalendar;
    /**
     * Null until an end is first set by showSchedule, a click handler or the date dialog.
     * refreshDateTimeTexts reads it whenever hasEnd is true.
     */
    Calendar endCalendar;
    String emptyDateText = "----/--/--";
    String emptyTimeText = "--:--";
    String yearFormat = "%04d";
    /**
     * Callers pass the 0-based Calendar month plus one, so month index 2 and day 5 print as
     * .../03/05.
     */
    String dateFormat = "%04d/%02d/%02d";
    /**
     * Month/day plus a weekday name from chinese_week_string_array_1, used beside the year-only
     * date in all-day mode.
     */
    String monthDayFormat = "%02d/%02d %s";
    String timeFormat = "%02d:%02d";

    /**
     * 编辑
     */
    private void updateSchedule(long id) {
        // Shown until the screen finishes on success, or hidden on either failure path.
        showLoadDialog();
        String url = AppService.apiUrl + "/schedule/InfoTips/EditCustomerInfoTips";
        // Collects every form value under the server's field names, and HttpUtils.post sends it
        // with the URL.
        Map<String, Object> header = new HashMap<>();
        header.put("title", titleEdit.getText().toString());//标题
        // A start-only item is sent with end equal to start, and showSchedule later reads equal
        // strings back as "no end".
        String start = "";
        if (hasStart) {
            start = DateUtils.format(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");//开始时间
        }
        header.put("tips_start_datetime", start);
        String end = start;
        if (hasEnd) {
            end = DateUtils.format(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");//结束时间
        }
        // For a recurring item the day the user opened is sent as time, so the server knows which
        // occurrence is being edited. Otherwise an empty string is sent.
        String occurrenceDay="";
        if (scheduleInfo.getRepeat_is_cycle()){
            occurrenceDay=scheduleInfo.getSelectTimeYMDStr();
        }
        header.put("time", occurrenceDay);
        header.put("tips_end_datetime", end);//结束时间
        header.put("is_full_day", allDay ? 1 : 0);
        header.put("type", scheduleInfo.getType());//类型
        // Reminder, repeat, tag and grade go out as the position of the shown label in the
        // matching ScheduleInfo array, so the label text must match an array entry exactly.
        header.put("repeat_setting", ScheduleInfo.indexOf(ScheduleInfo.Tip, tipText.getText().toString()));//提醒
        header.put("repeat_time", ScheduleInfo.indexOf(ScheduleInfo.Repeat, repeatText.getText().toString()));//重复
        header.put("tag", ScheduleInfo.indexOf(ScheduleInfo.Tag, tagText.getText().toString()));//标签
        header.put("grade", ScheduleInfo.indexOf(ScheduleInfo.Grade, gradeText.getText().toString()));//重要程度
        header.put("is_open", isPublic ? 1 : 0);//是否公开
        header.put("address", locationText.getText().toString());//地点
        // A to-do keeps its text in noteEdit and a schedule in the remark row, but both fill the
        // same remark field.
        header.put("remark", scheduleInfo.getType() == 1 ? noteEdit.getText().toString() : remarkText.getText().toString());//备注
        header.put("edit_type", editType);//记录编辑模式
        header.put("id", id);
        header.put("userId", userId);
        // Pictures are numbered pic1, pic2… in grid order. Existing local files go as compressed
        // Base64, http paths are sent unchanged, and any other path is skipped without using a
        // number. For [local, other, http] the result is pic1 = local and pic2 = http.
        List<String> picList = imageGrid.getData();
        int picNum = 1;
        for (String path : picList) {
            File f = new File(path);
            if (f.exists() && f.isFile()) {
                header.put("pic" + picNum++, ImageUtils.toBase64(ImageUtils.compress(this, path)));
            } else {
                if (path.startsWith("http")) {
                    header.put("pic" + picNum++, path);
                }
            }
        }
        // Only errors raised while starting the request land in the catch below. Server failures
        // arrive in onUiFailure.
        try {
            HttpUtils.post(url, header, new HttpCallback<ScheduleInfo>() {
                @Override
                public void onUiSuccess(ScheduleInfo info) {
                    //记录日历事件: own schedules only, the edited event replacing the old one
                    if (scheduleInfo.getType() == 0 && TextUtils.isEmpty(userId) && XXPermissions.isGranted(ScheduleAddActivity.this, Permission.Group.CALENDAR)) {
                        // Mode 0 deletes the event stored under this id in the app's calendar
                        // account before the edited one is added.
                        if (editType == 0) {
                            CalendarProviderUtils.deleteEvent(ScheduleAddActivity.this, CalendarProviderUtils.getCalendarAccountId(ScheduleAddActivity.this), info.getId());
                        }
                        // Copies the selected year, month and day onto the server's copy before
                        // its times are read.
                        info.setSelectTime(scheduleInfo.getSelectYear(), scheduleInfo.getSelectMonth(), scheduleInfo.getSelectDay());
                        long startTime = DateUtils.dateTimeToMillis(info.getTips_start_datetime());
                        // An empty end string gives a zero-length event at the start time.
                        long endTime = info.getTips_end_datetime().equals("") ? startTime : DateUtils.dateTimeToMillis(info.getTips_end_datetime());
                        // Reminder and repeat indexes are turned into the calendar's advance time
                        // and recurrence rule, and the item id is kept with the event for the
                        // later delete.
                        CalendarEvent ce = new CalendarEvent(info.getTitle(), info.getRemark(), "", startTime, endTime, AdvanceTimeConverter.convert(info.getRepeat_setting()), RepeatRuleConverter.convert(info.getRepeat_time()), info.getId());
                        CalendarProviderUtils.addEvent(ScheduleAddActivity.this, ce);
                    }
                    // Only schedules go to the local store. saveOrUpdate keyed by tipId overwrites
                    // the earlier row, and to-dos just trigger their list refresh.
                    if (scheduleInfo.getType() == 0) {
                        //更新本地数据
                        info.saveOrUpdate("tipId=" + info.getId());
                        //刷新日程
                        EventMessage.post(4098);
                    } else {
                        //刷新备忘
                        EventMessage.post(4101, 0);
                    }
                    // Besides the refresh codes, the returned info itself is posted under code
                    // 4097 on the default EventBus.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage<>(4097, info));
                    finish();
                }

                @Override
                public void onUiFailure(int code, String msg) {
                    // The form stays open with its values, so the user can retry.
                    hideLoadDialog();
                    showToast(msg);
                }
            });
        } catch (Exception e) {
            hideLoadDialog();
            e.printStackTrace();
            showToast("编辑失败！");
        }
    }

    /**
     * Fills the form from info and sets hasStart, hasEnd, allDay and both calendars. It needs the
     * views bound first, and it ends by redrawing the date labels.
     */
    private void showSchedule(ScheduleInfo info) {
        if (!TextUtils.isEmpty(info.getTitle()))
            titleEdit.setText(info.getTitle());//标题
        hasStart = !TextUtils.isEmpty(info.getTips_start_datetime());
        // Stored times are parsed to the minute. With no start, the start calendar is now, so the
        // end handlers always have a base to copy.
        startCalendar = hasStart ? CalendarUtils.toCalendar(DateUtils.parse(info.getTips_start_datetime(), "yyyy-MM-dd HH:mm").getTime()) : CalendarUtils.toCalendar(System.currentTimeMillis());
        // An end identical to the start string counts as no end, matching how a start-only item is
        // sent.
        if (!TextUtils.isEmpty(info.getTips_end_datetime()) && !info.getTips_start_datetime().equals(info.getTips_end_datetime())) {
            System.out.println("结束时间不为空：" + info.getTips_end_datetime());
            hasEnd = true;
            endCalendar = CalendarUtils.toCalendar(DateUtils.parse(info.getTips_end_datetime(), "yyyy-MM-dd HH:mm").getTime());
        }
        //设置指定日期
        if (scheduleInfo.getId()!=0 && scheduleInfo.getRepeat_is_cycle()){
            startCalendar.set(scheduleInfo.getSelectYear(),scheduleInfo.getSelectMonth()-1,scheduleInfo.getSelectDay());
            if (endCalendar!=null){
                endCalendar.set(scheduleInfo.getSelectYear(),scheduleInfo.getSelectMonth()-1,scheduleInfo.getSelectDay());
            }
        }
        //设置提醒选项：
        tipText.setText(ScheduleInfo.Tip[info.getRepeat_setting()]);
        //设置重复选项：
        repeatText.setText(ScheduleInfo.Repeat[info.isModifyThisTime()?0:info.getRepeat_time()]);
        // Stored grade and tag values are used directly as array indexes, for both the text and
        // the grade icon.
        gradeText.setText(ScheduleInfo.Grade[info.getGrade()]);
        gradeText.setBackgroundResource(ScheduleInfo.GradeIcon[info.getGrade()]);
        tagText.setText(ScheduleInfo.Tag[info.getTag()]);
        // Reads is_open from the scheduleInfo field. afterViews passes that same object as info.
        setPublicState(scheduleInfo.getIs_open());

        // A to-do hides the repeat, reminder and time rows and shows its remark in the note box.
        if (info.getType() == 1) {
            repeatLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            noteEdit.setText(scheduleInfo.getRemark());
        }
        remarkText.setText(info.getRemark());
        locationText.setText(info.getAddress());
        imageGrid.addItems(info.getPicList());
        setCheckIcon(startCheckText, hasStart);
        setCheckIcon(endCheckText, hasEnd);
        // allDay is assigned inside the call, so it is set before refreshDateTimeTexts formats the
        // labels.
        setCheckIcon(allDayCheckText, allDay = info.getIs_full_day() == 1);
        refreshDateTimeTexts();
    }

    /**
     * @param check    控制按钮是否为选中状态
     */
    private void setCheckIcon(TextView tv_check, boolean check) {
        // The mark is the right-hand compound drawable, with no left, top or bottom drawable.
        tv_check.setCompoundDrawablesWithIntrinsicBounds(0, 0, check ? R.mipmap.wedate_sch_new_select : R.mipmap.wedate_sch_new_unselect, 0);
    }

    /**
     * This is the only place isPublic changes, so the flag and the button's colour and label stay
     * in step.
     */
    private void setPublicState(boolean isOpen) {
        isPublic = isOpen;
        privateText.setBackgroundResource(isPublic ? R.drawable.shape_blue_fillet5 : R.drawable.shape_grey_fillet5);
        privateText.setText(isPublic ? "公开" : "私密");
    }

    /**
     * Rebuilds the four date/time labels from the flags and calendars. Every handler that changes
     * those calls this afterwards.
     */
    private void refreshDateTimeTexts() {
        // Indexed by DAY_OF_WEEK - 1, so Calendar's Sunday (1) takes entry 0.
        String[] ws = getResources().getStringArray(R.array.chinese_week_string_array_1);
        // At 09:07 on month index 2, day 5, a timed item shows ####/03/05 and 09:07. An all-day
        // one shows the four-digit year and 03/05 followed by the weekday.
        startDateText.setText(hasStart ? (allDay ? String.format(yearFormat, startCalendar.get(Calendar.YEAR))
                : String.format(dateFormat, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH) + 1, startCalendar.get(Calendar.DAY_OF_MONTH))) : emptyDateText);
        startTimeText.setText(hasStart ? (allDay ? String.format(monthDayFormat, startCalendar.get(Calendar.MONTH) + 1, startCalendar.get(Calendar.DAY_OF_MONTH), ws[startCalendar.get(Calendar.DAY_OF_WEEK) - 1])
                : String.format(timeFormat, startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE))) : emptyTimeText);

        endDateText.setText(hasEnd ? (allDay ? String.format(yearFormat, endCalendar.get(Calendar.YEAR))
                : String.format(dateFormat, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1, endCalendar.get(Calendar.DAY_OF_MONTH))) : emptyDateText);
        endTimeText.setText(hasEnd ? (allDay ? String.format(monthDayFormat, endCalendar.get(Calendar.MONTH) + 1, endCalendar.get(Calendar.DAY_OF_MONTH), ws[endCalendar.get(Calendar.DAY_OF_WEEK) - 1])
                : String.format(timeFormat, endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE))) : emptyTimeText);
        // With both ends set, an end past the start day's end makes the item cross days, and such
        // items cannot repeat. The repeat choice therefore falls back to the first entry.
        if (hasStart && hasEnd && !isEndNotAfterStart()) {
            //跨天默认不重复
            repeatText.setText(ScheduleInfo.Repeat[0]);
        }
    }

    /**
     * Full-screen text prompt prefilled with content and capped at maxLength characters.
     * Confirming writes the trimmed text into textView, and cancelling leaves it unchanged.
     */
    private void showInputDialog(String title, String hint, String content, final TextView textView, int maxLength) {
        new CustomDialog.FullScreenInputDialogBuilder(this)
                .setDialogTitle(title)
                .setContent(content)
                .setHintText(hint)
                .setMaxLength(maxLength)
                .setCallback(new DialogListener<String>() {
                    @Override
                    public void onConfirm(BaseDialog dialog, String data) {
                        textView.setText(data.trim());
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show(this);
    }

    /**
     * Bottom sheet listing items followed by a 取消 entry.
     */
    private void showListDialog(final TextView textView, String[] items) {
        new CustomDialog.SimpleListBuilder(this)
                .setGravity(Gravity.BOTTOM)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setItems(items)
                .setItems("取消")
                .setItemCallback(new DialogItemListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position, String data) {
                        // Compared by text, so any entry reading 取消 is treated as dismissal and
                        // textView keeps its value.
                        if (data.equals("取消")) {
                            return;
                        }
                        textView.setText(data);
                    }
                })
                .show(this);
    }

    /**
     * Drop-down shown under anchorView. Picking an entry copies its text into textView.
     */
    private void showPopupList(View anchorView, final TextView textView, String[] items) {
        new ListPopup<String>(this)
                .setList(items)
                .setListener(new ListPopup.OnListener<String>() {
                    @Override
                    public void onSelected(BasePopWindow popup, int position, String data) {
                        textView.setText(data);
                        // For grade, the background switches to the GradeIcon at the picked
                        // label's index.
                        if (textView == gradeText) {
                            gradeText.setBackgroundResource(ScheduleInfo.GradeIcon[ScheduleInfo.indexOf(ScheduleInfo.Grade, data)]);
                        }
                    }

                    @Override
                    public void onCancel(BasePopWindow popup) {

                    }
                })
                .showAsDropDown(anchorView, 0, 0, Gravity.BOTTOM | Gravity.LEFT);
    }

    /**
     * Saves at once when calendar access is already granted. Otherwise it explains why access is
     * needed, requests the calendar group, and saves only after a grant.
     */
    private void requestCalendarPermission() {
        if (!XXPermissions.isGranted(this, Permission.Group.CALENDAR)) {
            new CustomDialog.MessageBuilder(this, true)
                    .setTitleResId(R.string.permissions_use_desc)
                    .setContentResId(R.string.calendar_use_desc)
                    .setSureText("去授权")
                    .setSureColor(R.color.red)
                    .setCancelText("取消")
                    .setCancelColor(R.color.text_color_hint)
                    .setCallback(new DialogListener<Object>() {
                        @Override
                        public void onConfirm(BaseDialog dialog, Object data) {
                            XXPermissions.with(ScheduleAddActivity.this)
                                    .permission(Permission.Group.CALENDAR)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            // After a denial the system permission page is opened
                                            // so the user can enable access by hand. No save
                                            // happens on this path.
                                            showToast("获取日历权限失败，请手动开启!");
                                            XXPermissions.startPermissionActivity(ScheduleAddActivity.this, permissions);
                                        }

                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            save();
                                        }
                                    });
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {

                        }
                    })
                    .show(this);
        } else {
            save();
        }
    }

    /**
     * 显示时间选择
     */
    @Deprecated
    private void showTimePicker(Calendar calendar) {
        // The picker allows no time earlier than now.
        new DialogUI.TimerBuilder(this)
                .setMinDate(System.currentTimeMillis())
                .setListener(new DialogUI.TimerBuilder.TimerCallback() {
                    @Override
                    public void onConfirm(int y,int m, int d, int hour, int min) {
                        // The picker's month is 1-based and Calendar's is 0-based, so m = 3
                        // becomes index 2. Seconds are left as they were.
                        calendar.set(y, m - 1,d,hour, min);
                        refreshDateTimeTexts();
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show(this);
    }

    /**
     * 结束时间不晚于开始时间当天结束
     */
    private boolean isEndNotAfterStart() {
        // True only when both calendars exist and the end is at or before the end of the start's
        // day, as CalendarUtils.endOfDay gives it. A null calendar gives false, which callers
        // treat as crossing days.
        return endCalendar != null && startCalendar != null && endCalendar.getTimeInMillis() <= CalendarUtils.endOfDay(startCalendar).getTimeInMillis();
    }

    /**
     * intiPanel picks the panel the dialog opens on: 0 from the start row and 1 from the end row.
     * The dialog receives the current flags and times, with 0 standing for a missing end.
     */
    private void showDateSettingDialog(int intiPanel) {
        ScheduleDateDialog.Builder builder = new ScheduleDateDialog.Builder(this);
        builder.setData(intiPanel,
                        hasStart, hasEnd,
                        allDay,
                        startCalendar.getTimeInMillis(),
                        endCalendar == null ? 0 : endCalendar.getTimeInMillis())
                .setListener(new ScheduleDateDialog.DateSettingListener() {
                    @Override
                    public void onDateSet(Dialog dialog, boolean isAllDay, boolean hasToStart, long startDateTime, boolean hasToEnd, long endDateTime) {
                        // The flag fields are assigned inside these calls, so fields and icons
                        // change together.
                        setCheckIcon(allDayCheckText, allDay = isAllDay);
                        setCheckIcon(startCheckText, hasStart = hasToStart);
                        setCheckIcon(endCheckText, hasEnd = hasToEnd);
                        if (hasToStart) {
                            // Calendars are created on first use, so an end chosen for the first
                            // time has somewhere to go. Times of a disabled end are ignored.
                            if (startCalendar == null) startCalendar = Calendar.getInstance();
                            startCalendar.setTimeInMillis(startDateTime);
                        }
                        if (hasToEnd) {
                            if (endCalendar == null) endCalendar = Calendar.getInstance();
                            endCalendar.setTimeInMillis(endDateTime);
                        }
                        refreshDateTimeTexts();
                        if (hasStart && hasEnd) {
                            if (!isEndNotAfterStart()) {
                                if (ScheduleInfo.indexOf(ScheduleInfo.Repeat, repeatText.getText().toString()) != 0) {
                                    showToast("跨天日程暂不支持设置重复");
                                    repeatText.setText(ScheduleInfo.Repeat[0]);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                })
                .showDialog();
    }

    /**
     * Handles the back arrow. A non-blank title asks whether to save, and SaveConfirmListener then
     * saves or closes. A blank title closes immediately.
     */
    private void confirmExit(View view) {
        if (!titleEdit.getText().toString().trim().equals("")){
            new CustomDialog.MessageBuilder(this)
                    .setTitleText("系统提示")
                    .setContent("是否保存此次修改？")
                    .setSureText("保存")
                    .setCancelText("不保存")
                    .setCallback(new SaveConfirmListener(this))
                    .show(getSupportFragmentManager());
        }else{
            finish();
        }
    }

    /**
     * Opens the screen for a new to-do: type 1, id 0, edit mode 0 and no user.
     */
    public static void launch(Context context) {
        ScheduleInfo scheduleInfo = new ScheduleInfo();
        scheduleInfo.setType(1);
        launchWithInfo(context, scheduleInfo, 0,null);
    }

    /**
     * 以指定日期添加日程
     */
    public static void launchForDate(Context context, com.haibin.calendarview.Calendar date,String userId) {
        ScheduleInfo scheduleInfo = new ScheduleInfo();
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.set(date.getYear(), date.getMonth() - 1, date.getDay());
        }
        String dateStr = DateUtils.format(c.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
        scheduleInfo.setTips_start_datetime(dateStr);
        launchWithInfo(context, scheduleInfo, 0,userId);
    }

    /**
     * The static launchers pass these three extras, which afterViews reads back. ScheduleInfo
     * travels as a Serializable extra.
     */
    public static void launchWithInfo(Context context, ScheduleInfo scheduleInfo, int editType,String userId) {
        context.startActivity(
                new Intent(context, ScheduleAddActivity.class)
                        .putExtra("mEditType", editType)
                        .putExtra("mScheduleInfo", scheduleInfo)
                        .putExtra("u",userId));
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_schedule_add;
    }

    @Override
    protected void afterViews() {
        gradeText = findViewById(R.id.tv_grade);
        tagText = findViewById(R.id.tv_tag);
        privateText = findViewById(R.id.tv_private);
        titleEdit = findViewById(R.id.et_content);
        noteEdit = findViewById(R.id.et_note);
        tipLayout = findViewById(R.id.ll_tip_setting);
        tipText = findViewById(R.id.tv_tip_setting);
        repeatLayout = findViewById(R.id.ll_repeat);
        repeatText = findViewById(R.id.tv_repeat);
        remarkLayout = findViewById(R.id.ll_remark);
        remarkText = findViewById(R.id.tv_remark);
        locationLayout = findViewById(R.id.ll_location);
        locationText = findViewById(R.id.tv_location);
        imageGrid = findViewById(R.id.gv_img);
        cancelLayout = findViewById(R.id.ll_cancel);
        cancelButton = findViewById(R.id.bt_cancel);
        saveButton = findViewById(R.id.bt_save);
        startTimeLayout = findViewById(R.id.ll_starttime);
        startCheckText = findViewById(R.id.tv_starttime);
        endTimeLayout = findViewById(R.id.ll_endtime);
        endCheckText = findViewById(R.id.tv_endtime);
        allDayLayout = findViewById(R.id.ll_all_day);
        allDayCheckText = findViewById(R.id.tv_allday_check);
        startDateText = findViewById(R.id.tv_starttime_1);
        startTimeText = findViewById(R.id.tv_starttime_2);
        endDateText = findViewById(R.id.tv_endtime_1);
        endTimeText = findViewById(R.id.tv_endtime_2);

        timeLayout=findViewById(R.id.ll_time);
        // The back arrow goes through the save prompt instead of closing directly.
        left_back.setOnClickListener(v-> confirmExit(v));
        scheduleInfo = (ScheduleInfo) getIntent().getSerializableExtra("mScheduleInfo");
        editType = getIntent().getIntExtra("mEditType", 0);
        userId= getIntent().getStringExtra("u");
        // A non-empty title extra replaces any passed item with a fresh one of the given type,
        // default 0. A schedule also gets the current time as its start, so showSchedule sets
        // hasStart.
        String title=getIntent().getStringExtra("title");
        if(title!=null&&title.length()>0){
            int type=getIntent().getIntExtra("type",0);
            scheduleInfo=new ScheduleInfo();
            scheduleInfo.setType(type);
            scheduleInfo.setTitle(title);
            if(type==0){
                Calendar c = Calendar.getInstance();
                String dateStr = DateUtils.format(c.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
                scheduleInfo.setTips_start_datetime(dateStr);
            }
        }
        // Schedules are titled 修改 or 添加 depending on whether the id is positive. To-dos swap the
        // remark row for the note box.
        if (scheduleInfo.getType() == 0) {
            setTitle((scheduleInfo.getId()>0?"修改":"添加")+"日程");
        } else {
            setTitle("待办");
            titleEdit.setHint("请输入标题");
            remarkLayout.setVisibility(View.GONE);
            noteEdit.setVisibility(View.VISIBLE);
        }
        // The cancel row is hidden. The header's 提交 text and the save button both lead to
        // onSaveClick.
        findViewById(R.id.ll_cancel).setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("提交");
        startTimeLayout.setOnClickListener(v -> onStartTimeClick(v));
        endTimeLayout.setOnClickListener(v -> onEndTimeClick(v));
        startCheckText.setOnClickListener(v -> onStartToggleClick(v));
        endCheckText.setOnClickListener(v -> onEndToggleClick(v));
        allDayLayout.setOnClickListener(v -> onAllDayClick(v));
        gradeText.setOnClickListener(v -> onGradeClick(v));
        tagText.setOnClickListener(v -> onTagClick(v));
        privateText.setOnClickListener(v -> onPrivateClick(v));
        imageGrid.setOnPickListener(new ImageGridViewAdapter.OnPickListener() {
            @Override
            public void onPreview(List<String> previewData, int position) {
                MMPreviewActivity.previewImages(ScheduleAddActivity.this, previewData, position, false);
            }

            @Override
            public void onPickRequest(List<String> data, int all, int max) {
                // Asks only for the slots left: with max 9 and 3 already chosen, up to 6 more.
                PermissionHelper.pickImages(ScheduleAddActivity.this, imageGrid, max - all);
            }
        });
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        saveButton.setOnClickListener(v -> onSaveClick(v));
        tv_right.setOnClickListener(v -> onSaveClick(v));
        repeatLayout.setOnClickListener(v -> onRepeatClick(v));
        tipLayout.setOnClickListener(v -> onTipClick(v));
        remarkLayout.setOnClickListener(v -> onRemarkClick(v));
        locationLayout.setOnClickListener(v -> onLocationClick(v));
        // Must run last, because it needs both the bound views and the resolved scheduleInfo.
        showSchedule(scheduleInfo);
    }

    private void onStartTimeClick(View v) {
        showDateSettingDialog(0);
    }

    /**
     * Turns the end on before the dialog opens. A newly enabled end defaults to one hour after
     * start, so 09:30 gives 10:30, while an end that is already on keeps its time.
     */
    private void onEndTimeClick(View v) {
        setCheckIcon(endCheckText, true);

        if (!hasEnd) {
            hasEnd = true;
            endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
            endCalendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        refreshDateTimeTexts();
        showDateSettingDialog(1);
    }

    /**
     * Only flips the flag. startCalendar keeps its value, so turning start back on restores the
     * earlier time.
     */
    private void onStartToggleClick(View v) {
        hasStart = !hasStart;
        setCheckIcon(startCheckText, hasStart);
        refreshDateTimeTexts();
    }

    /**
     * Each time the end is switched on it is reset to start plus one hour, discarding any earlier
     * end. Switching it off keeps endCalendar but hides it.
     */
    private void onEndToggleClick(View v) {
        hasEnd = !hasEnd;
        setCheckIcon(endCheckText, hasEnd);
        if (hasEnd) {
            endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
            endCalendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        refreshDateTimeTexts();
    }

    /**
     * Turning all-day on forces an end. A missing end becomes 23:59:59 on the start's day, while
     * an existing end keeps its value. Turning all-day off leaves the end enabled.
     */
    private void onAllDayClick(View v) {
        if (!allDay) {
            hasEnd = true;
            setCheckIcon(endCheckText, true);
            if (endCalendar == null) {
                endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
                endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                endCalendar.set(Calendar.MINUTE, 59);
                endCalendar.set(Calendar.SECOND, 59);
            }
        }
        // Toggled after the end is set up, so the redraw sees a valid end calendar.
        setCheckIcon(allDayCheckText, allDay = !allDay);
        refreshDateTimeTexts();
    }

    private void onGradeClick(View v) {
        showPopupList(gradeText, gradeText, ScheduleInfo.Grade);
    }

    private void onTagClick(View v) {
        showPopupList(tagText, tagText, ScheduleInfo.Tag);
    }

    private void onPrivateClick(View v) {
        setPublicState(!isPublic);
    }

    private void onCancelClick(View v) {
        finish();
    }

    private void onSaveClick(View v) {
        save();
    }

    /**
     * Also reached from SaveConfirmListener and after a calendar grant. All-day times are snapped
     * before any check, so even a rejected save leaves them at day bounds.
     */
    final void save() {
        if (allDay) {
            startCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.SECOND, 0);
            endCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endCalendar.set(Calendar.MINUTE, 59);
            endCalendar.set(Calendar.SECOND, 59);
        }
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            showToast("还没输入标题");
            return;
        }
        // Only schedules need a start. A to-do can be saved without one.
        if (scheduleInfo.getType() == 0 && !hasStart) {
            showToast("请选择开始时间");
            return;
        }
        // Compared only when both ends are on, and equal times pass.
        if (hasEnd && hasStart && startCalendar.getTimeInMillis() > endCalendar.getTimeInMillis()) {
            showToast("开始时间不能在结束时间之后");
            return;
        }
        //保存到服务器
        if (scheduleInfo.getId() == 0) {
            //新建
            addSchedule();
        } else {//更新
            updateSchedule(scheduleInfo.getId());
        }
    }

    /**
     * Blocks the repeat list only for items whose end passes the start's day. With either end off
     * the list always opens.
     */
    private void onRepeatClick(View v) {
        if (hasStart && hasEnd) {
            if (!isEndNotAfterStart()) {
                showToast("跨天日程暂不支持设置重复");
                return;
            }
        }
        showListDialog(repeatText, ScheduleInfo.Repeat);
    }

    private void onTipClick(View v) {
        showListDialog(tipText, ScheduleInfo.Tip);
    }

    private void onRemarkClick(View v) {
        // Remarks are capped at 100 characters, and locations below at 50.
        showInputDialog("备注", "您要记点什么", remarkText.getText().toString(), remarkText, 100);
    }

    private void onLocationClick(View v) {
        showInputDialog("地点", "输入你要的地点", locationText.getText().toString(), locationText, 50);
    }

    /**
     * Posts the same form fields as updateSchedule, without time, edit_type and id.
     */
    private void addSchedule() {//上传schedule到服务器
        showLoadDialog();
        String url = AppService.apiUrl + "/schedule/InfoTips/AddCustomerInfoTips";
        Map<String, Object> header = new HashMap<>();
        header.put("title", titleEdit.getText().toString());//标题
        String start = "";
        if (hasStart) {
            start = DateUtils.format(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");//开始时间
        }
        header.put("tips_start_datetime", start);
        String end = start;
        if (hasEnd) {
            end = DateUtils.format(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");//结束时间
        }
        header.put("tips_end_datetime", end);//结束时间
        header.put("is_full_day", allDay ? 1 : 0);
        header.put("type", scheduleInfo.getType());//类型
        header.put("repeat_setting", ScheduleInfo.indexOf(ScheduleInfo.Tip, tipText.getText().toString()));//提醒
        header.put("repeat_time", ScheduleInfo.indexOf(ScheduleInfo.Repeat, repeatText.getText().toString()));//重复
        header.put("tag", ScheduleInfo.indexOf(ScheduleInfo.Tag, tagText.getText().toString()));//标签
        header.put("grade", ScheduleInfo.indexOf(ScheduleInfo.Grade, gradeText.getText().toString()));//重要程度
        header.put("is_open", isPublic ? 1 : 0);//是否公开
        header.put("address", locationText.getText().toString());//地点
        header.put("remark", scheduleInfo.getType() == 1 ? noteEdit.getText().toString() : remarkText.getText().toString());//备注
        header.put("userId", userId);
        List<String> picList = imageGrid.getData();
        int picNum = 1;
        // Unlike the edit path, the number advances for every entry and only existing local files
        // are sent. So [remote, local] sends only pic2.
        for (String path : picList) {
            File f = new File(path);
            if (f.exists() && f.isFile()) {
                header.put("pic" + picNum, ImageUtils.toBase64(ImageUtils.compress(this, path)));
            }
            picNum++;
        }

        HttpUtils.post(url, header, new HttpCallback<ScheduleInfo>() {
            @Override
            public void onUiSuccess(ScheduleInfo info) {
                hideLoadDialog();
                // With a target user only a generic toast is shown and the device calendar is left
                // alone.
                if (userId != null && !userId.equals("")) {
                    showToast("操作成功！");
                } else {
                    showToast("添加成功！");
                    //记录日历事件 (schedules only: a to-do has no time)
                    if (scheduleInfo.getType() == 0) {
                        // Calendar failures are caught and logged, so the local save and the
                        // refresh below still happen.
                        try {
                            info.setSelectTime(scheduleInfo.getSelectYear(), scheduleInfo.getSelectMonth(), scheduleInfo.getSelectDay());
                            long startTime = DateUtils.dateTimeToMillis(info.getTips_start_datetime());
                            long endTime = info.getTips_end_datetime().equals("") ? startTime : DateUtils.dateTimeToMillis(info.getTips_end_datetime());
                            CalendarEvent ce = new CalendarEvent(info.getTitle(), info.getRemark(), "", startTime, endTime, AdvanceTimeConverter.convert(info.getRepeat_setting()), RepeatRuleConverter.convert(info.getRepeat_time()), info.getId());
                            CalendarProviderUtils.addEvent(ScheduleAddActivity.this, ce);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (scheduleInfo.getType() == 0) {
                    // A new schedule is inserted with save(), where the edit path uses
                    // saveOrUpdate keyed by tipId.
                    info.save();
                    //刷新日程
                    EventMessage.post(4098);
                } else {
                    //刷新备忘
                    EventMessage.post(4101, 0);
                }
                finish();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                hideLoadDialog();
                // Code 22 shows the server message in a one-button dialog that closes the screen
                // either way. Other codes only toast, and the form stays open.
                if (code == 22) {
                    new CustomDialog.MessageBuilder(ScheduleAddActivity.this)
                            .setTitleText("系统提示")
                            .setContent(msg)
                            .setSingleButtonText("确定")
                            .setCallback(new DialogListener<Object>() {
                                @Override
                                public void onConfirm(BaseDialog dialog, Object data) {
                                    finish();
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    finish();
                                }
                            })
                            .show(ScheduleAddActivity.this);
                } else {
                    showToast(msg);
                }
            }
        });
    }
}
