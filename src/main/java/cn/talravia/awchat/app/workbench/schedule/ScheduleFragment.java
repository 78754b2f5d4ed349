/*
 * Shows a month calendar of schedules beside a list of the selected day's entries, and lets the
 * user complete, edit, delete and share them. Day marks live in schemeDates: labels from the
 * holiday.json asset come first, then a "1" suffix, or a bare "1", is added for each day with a
 * one-off or repeating schedule from the LitePal cache, and the map is handed to the CalendarView.
 * For the current user (empty userId) loadAllSchedules refills that cache from the server and then
 * rebuilds the marks through loadHolidayData; for another user that rebuild adds only the asset
 * labels. Selecting a day runs loadSchedulesByDate, whose reply fills the adapter, adjusts that
 * day's mark and, for today, may copy the entries to the device calendar on a worker thread.
 * EventBus messages trigger reloads and the add screen, and year mode swaps the month grid for a
 * year picker.
 */
package cn.talravia.awchat.app.workbench.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.adpter.ScheduleAdapter;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.bean.Holiday;
import cn.talravia.awchat.bean.ScheduleInfo;
import cn.talravia.awchat.calendar.AdvanceTimeConverter;
import cn.talravia.awchat.calendar.CalendarEvent;
import cn.talravia.awchat.calendar.CalendarProviderUtils;
import cn.talravia.awchat.calendar.RepeatRuleConverter;
import cn.talravia.awchat.util.CalendarUtils;
import cn.talravia.file.CustomDialog;
import cn.talravia.file.base.MyLazyFragment;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.file.callback.ActivityCallback;
import cn.talravia.file.util.DateUtils;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.bean.SchedulePerInfo;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.net.RequestBodyBuilder;
import cn.talravia.kit.net.base.BaseResult;
import cn.talravia.kit.widget.toprightmenu.DefaultItemDecoration;
import cn.wildfirechat.remote.ChatManager;

import com.talravia.common.listener.ChildClickListener;
import com.talravia.common.listener.ItemClickListener;
import com.talravia.common.listener.dialog.DialogListener;
import com.talravia.common.common.BaseDialog;
import com.talravia.common.common.BasePopWindow;
import com.talravia.common.common.BaseViewHolder;
import com.talravia.common.util.DisplayUtils;
import com.talravia.common.popupwindoow.ListPopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.LitePal;

public class ScheduleFragment
extends MyLazyFragment<WfcBaseActivity>
implements ActivityCallback {
    private static final String TAG = "WorkScheduleFragment";
    private CalendarLayout calendarLayout;
    private CalendarView calendarView;
    private RecyclerView recyclerView;
    private TextView currentTimeText;
    private ImageView showModeView;
    private ImageView shareView;
    private TextView emptyView;
    /**
     * Holds the selected day's schedules; each fresh loadSchedulesByDate reply replaces them, and
     * shareSchedule and refreshEmptyState read the count.
     */
    ScheduleAdapter adapter = new ScheduleAdapter();
    /**
     * True while the year picker is open; updateTitle, onTitleClick and onBackPressed read it.
     */
    boolean yearMode;
    /**
     * Every mark handed to the CalendarView, keyed by the day's Calendar.toString() in yyyyMMdd
     * form. applyOnceSchemes formats the same form, and deleteSchedule builds it by stripping
     * dashes. A trailing "1" on a mark's text means the day has at least one schedule, and a mark
     * of "1" alone means schedules with no asset label.
     */
    Map<String, Calendar> schemeDates = new HashMap<String, Calendar>();
    /**
     * Filled once from the asset and used as the base each time schemeDates is rebuilt. putAll
     * copies references, so suffix changes made through schemeDates land on these same Calendar
     * objects.
     */
    Map<String, Calendar> holidayDates = new HashMap<String, Calendar>();
    /**
     * Months whose repeating schedules have been applied, as year and month joined without
     * padding: 2024 and 3 give "20243". onMonthChanged skips months already listed.
     */
    List<String> loadedMonths = new ArrayList<String>();
    /**
     * Cleared by the first syncToCalendar call and never set back in this class, so the device
     * calendar is written at most once per fragment instance.
     */
    boolean canSyncCalendar = true;
    /**
     * Taken from the "u" argument; null or empty selects the current user's own schedules.
     */
    String userId;
    /**
     * Taken from the "p" argument and passed to the adapter. getLook() == 1 limits detail clicks
     * to entries the current user operates.
     */
    SchedulePerInfo perInfo;

    /**
     * Rebuilds schemeDates and pushes it to the calendar. The first successful call parses the
     * asset into holidayDates. Later calls restore schemeDates from holidayDates and reset
     * loadedMonths to the selected month, because the rebuild drops repeat marks of any other
     * month. One-off marks go on before repeating ones, and the finally block hands schemeDates to
     * the view even when parsing or a cache lookup throws.
     */
    private void loadHolidayData() {
        try {
            if (this.holidayDates.size() == 0) {
                StringBuilder stringBuilder = new StringBuilder();
                InputStream inputStream = this.getActivity().getAssets().open("holiday.json");
                // The \\A delimiter matches only at the start of input, so next() returns the
                // whole asset as one token.
                Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
                if (scanner.hasNext()) {
                    stringBuilder.append(scanner.next());
                }
                inputStream.close();
                List<Holiday> holidays = new Gson().fromJson(stringBuilder.toString(), new TypeToken<List<Holiday>>(){}.getType());
                for (Holiday holiday : holidays) {
                    List<Holiday.DataBean> dates = holiday.getData();
                    for (Holiday.DataBean date : dates) {
                        // Dates must be three dash-separated numbers, so "2024-10-01" gives year
                        // 2024, month 10, day 1; any other shape is skipped rather than parsed.
                        String[] strs = date.getDate().split("-");
                        if (strs.length != 3) {
                            continue;
                        }
                        Calendar calendar = new Calendar();
                        calendar.setYear(Integer.parseInt(strs[0]));
                        calendar.setMonth(Integer.parseInt(strs[1]));
                        calendar.setDay(Integer.parseInt(strs[2]));
                        // Off days and other dates get different label text and colours; schedule
                        // marks later append to this text rather than replace it.
                        if (date.isIsOffDay()) {
                            calendar.setScheme("\u4f11");
                            calendar.setSchemeColor(this.getResources().getColor(R.color.colorAccent));
                        } else {
                            calendar.setScheme("\u73ed");
                            calendar.setSchemeColor(this.getResources().getColor(R.color.red));
                        }
                        this.holidayDates.put(calendar.toString(), calendar);
                    }
                }
                this.schemeDates.putAll(this.holidayDates);
            } else {
                // Reached once the asset is loaded: marks restart from the asset labels alone, and
                // repeat marks are recomputed only for the shown month.
                Calendar calendar = this.calendarView.getSelectedCalendar();
                this.loadedMonths.clear();
                this.loadedMonths.add(String.valueOf(calendar.getYear()) + String.valueOf(calendar.getMonth()));
                this.schemeDates.clear();
                this.schemeDates.putAll(this.holidayDates);
            }
            this.applyOnceSchemes();
            this.applyRepeatSchemes();
        }
        catch (Exception e) {
            Log.e(TAG, "initHolidayData: ", e);
        }
        finally {
            this.calendarView.setSchemeDate(this.schemeDates);
        }
    }

    /**
     * Adds marks for rows with a nonzero repeat_time, limited to the days of the month grid now
     * shown, so it must run again for each newly shown month. Code 1 marks every grid day inside
     * the start-to-end window, 2 the days on the start's weekday, 3 the start's day of month, and
     * 4 that day only in the start's month. When userId is set it returns before the try, so its
     * finally does not push schemeDates.
     */
    private void applyRepeatSchemes() {
        if (!this.isUserIdEmpty()) {
            return;
        }
        try {
            // A null grid means the view has no month laid out yet; the finally still pushes
            // schemeDates.
            if (this.calendarView.getCurrentMonthCalendars() == null) {
                System.out.println("\u52a0\u8f7d\u89c6\u56fe\u63a7\u4ef6\u5931\u8d25\uff01");
                return;
            }
            List<ScheduleInfo> listData = LitePal.where("repeat_time<>0 and user_id=?", ChatManager.Instance().getUserId()).order("repeat_time asc").find(ScheduleInfo.class);
            for (ScheduleInfo tip : listData) {
                long tipStartTime = DateUtils.dateToMillis(tip.getTips_start_datetime());
                // Without an end time the window closes at the last grid day, so the entry covers
                // the rest of the shown month from its start.
                long tipEndTime = tip.getEnd_time() == null ? this.calendarView.getCurrentMonthCalendars().get(this.calendarView.getCurrentMonthCalendars().size() - 1).getTimeInMillis() : DateUtils.dateTimeToMillis(tip.getEnd_time());
                if (tip.getRepeat_time() == 1) {
                    for (Calendar month : this.calendarView.getCurrentMonthCalendars()) {
                        long time = month.getTimeInMillis();
                        // A grid day counts only when its time lies between the start and end,
                        // both inclusive.
                        if (tipStartTime > time || tipEndTime < time) continue;
                        Calendar scheme = this.schemeDates.get(month.toString());
                        if (scheme != null) {
                            // A day that already has a mark gets the suffix once; a day with no
                            // mark uses the grid Calendar itself as a new red "1" mark.
                            if (scheme.getScheme().endsWith("1")) continue;
                            this.schemeDates.get(month.toString()).setScheme(scheme.getScheme() + "1");
                            continue;
                        }
                        month.setScheme("1");
                        month.setSchemeColor(this.getResources().getColor(R.color.red));
                        this.schemeDates.put(month.toString(), month);
                    }
                    continue;
                }
                if (tip.getRepeat_time() == 2) {
                    // DAY_OF_WEEK runs from 1 (Sunday) to 7. Subtracting 1 gives 0 to 6 for
                    // comparison with getWeek(), e.g. a Wednesday start gives 4 - 1 = 3. Weekly,
                    // monthly and yearly entries stop at their end time too.
                    int day = CalendarUtils.toCalendar(tipStartTime).get(java.util.Calendar.DAY_OF_WEEK) - 1;
                    for (Calendar month : this.calendarView.getCurrentMonthCalendars()) {
                        if (tipStartTime > month.getTimeInMillis() || tipEndTime < month.getTimeInMillis() || day != month.getWeek()) continue;
                        System.out.println("\u5f53\u524d\uff1a" + month.toString());
                        Calendar scheme = this.schemeDates.get(month.toString());
                        if (scheme != null) {
                            System.out.println("\u539f\u6837\u5f0f\uff1a" + scheme.getScheme());
                            if (scheme.getScheme().endsWith("1")) continue;
                            scheme.setScheme(scheme.getScheme() + "1");
                            this.schemeDates.put(month.toString(), scheme);
                            continue;
                        }
                        month.setScheme("1");
                        month.setSchemeColor(this.getResources().getColor(R.color.red));
                        this.schemeDates.put(month.toString(), month);
                    }
                    continue;
                }
                if (tip.getRepeat_time() == 3) {
                    java.util.Calendar tipCalendar = CalendarUtils.toCalendar(tipStartTime);
                    // Index 10 of the grid supplies the year and month being shown; its day field
                    // is not used.
                    Calendar month = this.calendarView.getCurrentMonthCalendars().get(10);
                    // java.util.Calendar months are zero-based
                    int tipYear = tipCalendar.get(java.util.Calendar.YEAR);
                    int tipMonth = tipCalendar.get(java.util.Calendar.MONTH) + 1;
                    // Starts later than the shown month are skipped. A start of 2024-01-15 with
                    // March 2024 shown passes, and range becomes 2024-03-15.
                    if (tipYear > month.getYear() || tipYear == month.getYear() && tipMonth > month.getMonth()) continue;
                    Calendar range = new Calendar();
                    range.setYear(month.getYear());
                    range.setMonth(month.getMonth());
                    range.setDay(tipCalendar.get(java.util.Calendar.DAY_OF_MONTH));
                    // The built day must not lie past the end time. Its start needs no check,
                    // since the month test above already covers it.
                    if (range.getTimeInMillis() > tipEndTime) continue;
                    Calendar scheme = this.schemeDates.get(range.toString());
                    if (scheme != null) {
                        if (scheme.getScheme().endsWith("1")) continue;
                        this.schemeDates.get(range.toString()).setScheme(scheme.getScheme() + "1");
                        continue;
                    }
                    range.setScheme("1");
                    range.setSchemeColor(this.getResources().getColor(R.color.red));
                    this.schemeDates.put(range.toString(), range);
                    continue;
                }
                // Only code 4 goes past here; any other code adds nothing.
                if (tip.getRepeat_time() != 4) continue;
                java.util.Calendar tipCalendar = CalendarUtils.toCalendar(tipStartTime);
                // A yearly entry needs a start year no later than the shown year and the same
                // month. A start of 2023-05-20 with May 2025 shown marks 2025-05-20.
                Calendar month = this.calendarView.getCurrentMonthCalendars().get(10);
                // java.util.Calendar months are zero-based
                if (tipCalendar.get(java.util.Calendar.YEAR) > month.getYear() || tipCalendar.get(java.util.Calendar.MONTH) + 1 != month.getMonth()) continue;
                Calendar range = new Calendar();
                range.setYear(month.getYear());
                range.setMonth(month.getMonth());
                range.setDay(tipCalendar.get(java.util.Calendar.DAY_OF_MONTH));
                if (range.getTimeInMillis() > tipEndTime) continue;
                Calendar scheme = this.schemeDates.get(range.toString());
                if (scheme != null) {
                    if (scheme.getScheme().endsWith("1")) continue;
                    this.schemeDates.get(range.toString()).setScheme(scheme.getScheme() + "1");
                    continue;
                }
                range.setScheme("1");
                range.setSchemeColor(this.getResources().getColor(R.color.red));
                this.schemeDates.put(range.toString(), range);
            }
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
        finally {
            this.calendarView.setSchemeDate(this.schemeDates);
        }
    }

    /**
     * Marks every day from start date to end date of each repeat_time 0 row for the current user,
     * as DateUtils.getDatesBetween lists them. It only edits schemeDates, so the marks show once a
     * caller calls setSchemeDate. A day that already has a mark gets the suffix once, and an
     * unmarked day gets a new red "1" Calendar.
     */
    private void applyOnceSchemes() {
        if (!this.isUserIdEmpty()) {
            return;
        }
        List<ScheduleInfo> listData = LitePal.where("repeat_time=0 and user_id=?", ChatManager.Instance().getUserId()).find(ScheduleInfo.class);
        for (ScheduleInfo tip : listData) {
            List<LocalDate> dates = DateUtils.getDatesBetween(DateUtils.toLocalDate(tip.getTips_start_datetime()), DateUtils.toLocalDate(tip.getTips_end_datetime()));
            for (LocalDate date : dates) {
                // Matches the Calendar.toString() keys: 5 March 2024 looks up "20240305".
                String dateStr = date.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
                System.out.println("\u4e2d\u95f4\u7684\u65f6\u95f4\uff1a" + dateStr);
                Calendar scheme = this.schemeDates.get(dateStr);
                if (scheme != null) {
                    if (scheme.getScheme().endsWith("1")) continue;
                    this.schemeDates.get(dateStr).setScheme(scheme.getScheme() + "1");
                    continue;
                }
                scheme = new Calendar();
                scheme.setYear(date.getYear());
                scheme.setMonth(date.getMonthValue());
                scheme.setDay(date.getDayOfMonth());
                scheme.setScheme("1");
                scheme.setSchemeColor(this.getResources().getColor(R.color.red));
                this.schemeDates.put(scheme.toString(), scheme);
            }
        }
    }

    /**
     * True for a null or empty userId, which this class treats as viewing the current user's own
     * schedules. Sharing, server refills, schedule marks and device-calendar work all depend on
     * it.
     */
    private boolean isUserIdEmpty() {
        return TextUtils.isEmpty(this.userId);
    }

    private void setCalendarEnabled(boolean enabled) {
    }

    /**
     * Switches the CalendarLayout between its expanded and shrunk forms.
     */
    private void toggleCalendarLayout(View view) {
        if (this.calendarLayout.isExpand()) {
            this.calendarLayout.shrink();
        } else {
            this.calendarLayout.expand();
        }
    }

    /**
     * Only enters year mode; leaving it goes through onBackPressed or onYearViewChanged.
     */
    private void onTitleClick(View view) {
        if (this.yearMode) {
            return;
        }
        this.setYearMode(true);
    }

    /**
     * An empty list stops here with a toast. The selected day becomes a java.util.Calendar, whose
     * months count from zero, so 5 March 2024 is set as (2024, 2, 5). Hour and minute stay those
     * of the moment of the call, and that instant goes to the share screen with the current items.
     */
    private void shareSchedule(View view) {
        if (this.adapter.getDataSize() == 0) {
            this.showToast("\u6682\u65e0\u65e5\u7a0b\u53ef\u5206\u4eab");
            return;
        }
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(this.calendarView.getSelectedCalendar().getYear(), this.calendarView.getSelectedCalendar().getMonth() - 1, this.calendarView.getSelectedCalendar().getDay());
        ScheduleShareActivity.start(this.getContext(), this.adapter.getItems(), calendar.getTimeInMillis());
    }

    /**
     * A year change keeps the selected day's month in the title.
     */
    private void onYearChanged(int year) {
        Log.d(TAG, "onYearChange() called with: year = [" + year + "]");
        this.updateTitle(year, this.calendarView.getSelectedCalendar().getMonth());
    }

    /**
     * Repeat marks exist only for visited months, so a month is processed the first time its grid
     * appears; moving to March 2024 adds "20243" and applies repeats to that grid. One-off marks
     * are not recomputed, since applyOnceSchemes already covered every date.
     */
    private void onMonthChanged(int year, int month) {
        Log.d(TAG, "onMonthChange() called with: year = [" + year + "], month = [" + month + "]");
        String dateStr = String.valueOf(year) + String.valueOf(month);
        if (this.loadedMonths.contains(dateStr)) {
            return;
        }
        this.loadedMonths.add(dateStr);
        this.applyRepeatSchemes();
    }

    /**
     * Closing the year view from the widget also leaves year mode, so the title, icons and posted
     * events stay in step.
     */
    private void onYearViewChanged(boolean isClose) {
        Log.d(TAG, "onYearViewChange() called with: isClose = [" + isClose + "]");
        if (isClose) {
            this.setYearMode(false);
        }
    }

    /**
     * index is the item position from showRepeatDialog. Positions 0 to 2 are the three scope
     * choices, and the last item, matched here by its text, does nothing. For a delete the index
     * becomes the request type; for an edit it is passed on as the mode, and only index 1 flags
     * the info as changing this occurrence alone.
     */
    private void onRepeatChoice(boolean isDelete, ScheduleInfo info, BaseDialog dialog, int index, String text) {
        if (text.equals("\u53d6\u6d88")) {
            return;
        }
        if (isDelete) {
            this.deleteSchedule(info, index);
        } else {
            info.setModifyThisTime(index == 1);
            ScheduleAddActivity.launchWithInfo(this.getContext(), info, index, this.userId);
        }
    }

    /**
     * userId goes under "u" and perInfo under "p", and initData reads them back. A null or empty
     * userId makes the fragment use the current user's local cache. It also enables sharing,
     * calendar sync and device-calendar deletes.
     */
    public static ScheduleFragment newInstance(String userId, SchedulePerInfo perInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("u", userId);
        bundle.putSerializable("p", perInfo);
        ScheduleFragment frag = new ScheduleFragment();
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Back closes the year picker first and reports the press as handled; otherwise the host
     * handles it.
     */
    @Override
    public boolean onBackPressed() {
        if (this.yearMode) {
            this.setYearMode(false);
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule;
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView()");
        EventBus.getDefault().register(this);
        this.calendarLayout = this.findViewById(R.id.calendarLayout);
        this.calendarView = this.findViewById(R.id.calendarView);
        this.recyclerView = this.findViewById(R.id.rv_list);
        this.currentTimeText = this.findViewById(R.id.tv_current_time);
        this.showModeView = this.findViewById(R.id.iv_show_mode);
        this.shareView = this.findViewById(R.id.iv_share);
        this.emptyView = this.findViewById(R.id.tv_empty);
    }

    /**
     * Reads the arguments, wires the list, menu and calendar listeners, then shows the selected
     * day's list and starts building marks. The selected month goes into loadedMonths before the
     * marks are built, so onMonthChanged does not apply repeats for it a second time.
     */
    @Override
    protected void initData() {
        Log.d(TAG, "initData()");
        this.userId = this.getArguments().getString("u", null);
        this.perInfo = (SchedulePerInfo) this.getArguments().getSerializable("p");
        // Today's own schedules go to the device calendar.
        this.calendarSyncEnabled = this.isUserIdEmpty();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.recyclerView.addItemDecoration(new DefaultItemDecoration(this.getContext()));
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setSchedulePerInfo(this.perInfo);
        this.adapter.setItemClickListener(new ItemClickListener<ScheduleInfo, BaseViewHolder>(){

            @Override
            public void onItemClick(ScheduleInfo scheduleInfo, BaseViewHolder baseViewHolder, int position) {
                // When look is 1, only entries operated by the current user open the detail
                // screen; taps on other entries are ignored.
                if (ScheduleFragment.this.perInfo.getLook() == 1 && !scheduleInfo.getOperatorId().equals(ChatManager.Instance().getUserId())) {
                    return;
                }
                ScheduleDetailActivity.start(ScheduleFragment.this.getContext(), scheduleInfo, ScheduleFragment.this.userId);
            }

            @Override
            public boolean onItemLongClick(ScheduleInfo scheduleInfo, BaseViewHolder baseViewHolder, int position) {
                return false;
            }
        });
        this.adapter.setChildClickListener(R.id.cb_complete, new ChildClickListener<ScheduleInfo, BaseViewHolder>(){

            @Override
            public void onChildClick(View v, ScheduleInfo scheduleInfo, BaseViewHolder baseViewHolder, int position) {
                // The checkbox flips before the request, but the model's is_finish changes only
                // when the server accepts. A failed request therefore redraws the old state.
                ScheduleFragment.this.adapter.updateFinishState(!scheduleInfo.is_finish(), baseViewHolder);
                ScheduleFragment.this.setScheduleFinish(scheduleInfo, !scheduleInfo.is_finish(), ScheduleFragment.this.calendarView.getSelectedCalendar().getYear(), ScheduleFragment.this.calendarView.getSelectedCalendar().getMonth(), ScheduleFragment.this.calendarView.getSelectedCalendar().getDay());
            }

            @Override
            public boolean onChildLongClick(View v, ScheduleInfo scheduleInfo, BaseViewHolder baseViewHolder, int position) {
                return false;
            }
        });
        this.adapter.setChildClickListener(R.id.iv_more, new ChildClickListener<ScheduleInfo, BaseViewHolder>(){

            @Override
            public void onChildClick(View v, ScheduleInfo scheduleInfo, BaseViewHolder baseViewHolder, int position) {
                ScheduleFragment.this.showItemMenu(v, scheduleInfo);
            }

            @Override
            public boolean onChildLongClick(View v, ScheduleInfo scheduleInfo, BaseViewHolder baseViewHolder, int position) {
                return false;
            }
        });
        this.showModeView.setOnClickListener(this::toggleCalendarLayout);
        this.currentTimeText.setOnClickListener(this::onTitleClick);
        this.shareView.setOnClickListener(this::shareSchedule);
        // Sharing is offered only for the current user's own schedules.
        this.shareView.setVisibility(this.isUserIdEmpty() ? View.VISIBLE : View.GONE);
        this.calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener(){

            @Override
            public boolean onCalendarIntercept(Calendar calendar) {
                // Returning false lets every day be selected.
                return false;
            }

            @Override
            public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
            }
        });
        this.calendarView.setOnYearChangeListener(this::onYearChanged);
        this.calendarView.setOnWeekChangeListener(weekCalendars -> Log.d(TAG, "onWeekChange() called with: weekCalendars = [" + String.valueOf(weekCalendars) + "]"));
        this.calendarView.setOnMonthChangeListener(this::onMonthChanged);
        this.calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener(){

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // A selection updates the title and replaces the list through loadSchedulesByDate,
                // which also adjusts that day's mark.
                ScheduleFragment.this.updateTitle(calendar.getYear(), calendar.getMonth());
                ScheduleFragment.this.loadSchedulesByDate(calendar.getYear(), calendar.getMonth(), calendar.getDay());
                Log.d(TAG, "onCalendarSelect() called with: calendar = [" + calendar + "], isClick = [" + isClick + "]");
            }

            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
                Log.d(TAG, "onCalendarOutOfRange() called with: calendar = [" + calendar + "]");
            }
        });
        this.calendarView.setOnYearViewChangeListener(this::onYearViewChanged);
        this.updateTitle(this.calendarView.getSelectedCalendar().getYear(), this.calendarView.getSelectedCalendar().getMonth());
        Calendar calendar = this.calendarView.getSelectedCalendar();
        this.loadSchedulesByDate(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        System.out.println("\u6708\u6570\u636e\u52a0\u8f7d\uff1a" + String.valueOf(calendar.getYear()) + String.valueOf(calendar.getMonth()));
        this.loadedMonths.add(String.valueOf(calendar.getYear()) + String.valueOf(calendar.getMonth()));
        // The own schedules are fetched first, so the marks also show what the server holds.
        if (this.isUserIdEmpty()) {
            this.loadAllSchedules();
        } else {
            this.loadHolidayData();
        }
    }

    /**
     * Rebuilds the marks after two seconds on a Handler bound to the calling thread's looper. The
     * rebuild reads the local cache, so it shows whatever loadAllSchedules has saved by then.
     */
    @Override
    protected void lazyLoad() {
        Log.d(TAG, "initResumeView()");
        new Handler().postDelayed(() -> this.loadHolidayData(), 2000L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Code 4098 refreshes both the server cache and the selected day's list. Code 4099 with data 0
     * opens the add screen for the selected day; if the calendar permission group is missing, a
     * dialog asks for it first. Other codes and other 4099 data are ignored. For 4099 the data
     * must be an Integer, since it is unboxed directly.
     */
    @Subscribe
    public void onEvent(EventMessage eventMessage) {
        switch (eventMessage.getCode()) {
            case 4098: {
                Calendar calendar = this.calendarView.getSelectedCalendar();
                this.loadAllSchedules();
                this.loadSchedulesByDate(calendar.getYear(), calendar.getMonth(), calendar.getDay());
                break;
            }
            case 4099: {
                int from = (Integer)eventMessage.getData();
                if (from != 0) break;
                if (XXPermissions.isGranted(this.getContext(), Permission.Group.CALENDAR)) {
                    ScheduleAddActivity.launchForDate(this.getContext(), this.calendarView.getSelectedCalendar(), this.userId);
                } else {
                    new CustomDialog.MessageBuilder(this.getContext()).setContent("\u4f7f\u7528\u65e5\u7a0b\u8fc7\u7a0b\u4e2d\u9700\u8981\u7528\u5230\u8bbf\u95ee\u65e5\u5386\u6743\u9650\uff0c\u6ca1\u6709\u8be5\u6743\u9650\u6240\u6709\u4e8b\u4ef6\u5c06\u4e0d\u4f1a\u63d0\u9192\uff0c\u8bf7\u540c\u610f").setTitleResId(R.string.tip).setCallback(new DialogListener(){

                        @Override
                        public void onConfirm(BaseDialog dialog, Object tag) {
                            XXPermissions.with(ScheduleFragment.this.getContext()).permission(Permission.Group.CALENDAR).request(new OnPermissionCallback(){

                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    ScheduleAddActivity.launchForDate(ScheduleFragment.this.getContext(), ScheduleFragment.this.calendarView.getSelectedCalendar(), ScheduleFragment.this.userId);
                                }

                                // A denial shows a toast and opens the system permission screen
                                // for the denied permissions, whatever the never flag says.
                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    ScheduleFragment.this.showToast("\u6743\u9650\u5df2\u88ab\u6c38\u4e45\u62d2\u7edd\uff0c\u8bf7\u624b\u52a8\u5f00\u542f!");
                                    XXPermissions.startPermissionActivity(ScheduleFragment.this.getContext(), permissions);
                                }
                            });
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }
                    }).show(this.getChildFragmentManager());
                }
            }
        }
    }

    /**
     * Year mode shows only the year; otherwise year and month, with the month counting from 1.
     */
    private void updateTitle(int year, int month) {
        this.currentTimeText.setText(this.yearMode ? String.format("%d\u5e74", year) : String.format("%d\u5e74%d\u6708", year, month));
    }

    /**
     * Used for non-repeating entries; confirming sends delete type 0.
     */
    private void confirmDelete(ScheduleInfo scheduleInfo) {
        new CustomDialog.MessageBuilder(this.getContext()).setTitleResId(R.string.tip).setContent("\u662f\u5426\u5220\u9664\u8be5\u6761\u65e5\u7a0b\uff1f").setCallback(new DialogListener(){

            @Override
            public void onConfirm(BaseDialog dialog, Object tag) {
                ScheduleFragment.this.deleteSchedule(scheduleInfo, 0);
            }

            @Override
            public void onCancel(BaseDialog dialog) {
            }
        }).show(this.getChildFragmentManager());
    }

    /**
     * Asks the server to delete the entry, passing sourceTips as the scope type along with the
     * entry's repeat code and stamped date. The selected day is captured before the request, so
     * the list reloaded afterwards is the day selected when the delete began. On success the marks
     * change according to the scope, the device-calendar event is removed for the current user,
     * and the list is reloaded. On a refusal or failure only a toast appears.
     */
    private void deleteSchedule(ScheduleInfo scheduleInfo, int sourceTips) {
        this.showLoadingDialog();
        Calendar calendar = this.calendarView.getSelectedCalendar();
        String url = AppService.apiUrl + "/schedule/InfoTipsApi/DeleteInfoTipsById";
        Map<String, Object> map = new HashMap();
        map.put("id", scheduleInfo.getId());
        map.put("type", sourceTips);
        map.put("repeat_time", scheduleInfo.getRepeat_time());
        // getSelectTimeYMDStr holds the date that loadSchedulesByDate stamped through
        // setSelectTime.
        map.put("time", scheduleInfo.getSelectTimeYMDStr());
        map.put("userId", this.userId);
        HttpUtils.post(url, map, new HttpCallback<BaseResult>(){

            @Override
            public void onUiSuccess(BaseResult result) {
                if (result.isSuccess()) {
                    // A one-off entry loses the selected day's mark and its cached rows, which are
                    // matched on tipId. "2024-03-05" becomes the key "20240305".
                    if (scheduleInfo.getRepeat_time() == 0) {
                        ScheduleFragment.this.schemeDates.remove(scheduleInfo.getSelectTimeYMDStr().replace("-", ""));
                        LitePal.deleteAll(ScheduleInfo.class, "tipId=" + scheduleInfo.getId());
                        ScheduleFragment.this.calendarView.setSchemeDate(ScheduleFragment.this.schemeDates);
                    } else {
                        switch (sourceTips) {
                            // Scope 0, like any unknown scope, drops the cached rows and rebuilds
                            // all marks from the asset labels, one-off rows and repeating rows for
                            // the selected month.
                            case 0: {
                                LitePal.deleteAll(ScheduleInfo.class, "tipId=" + scheduleInfo.getId());
                                ScheduleFragment.this.loadedMonths.clear();
                                ScheduleFragment.this.loadedMonths.add(String.valueOf(calendar.getYear()) + String.valueOf(calendar.getMonth()));
                                ScheduleFragment.this.schemeDates.clear();
                                ScheduleFragment.this.schemeDates.putAll(ScheduleFragment.this.holidayDates);
                                ScheduleFragment.this.applyOnceSchemes();
                                ScheduleFragment.this.applyRepeatSchemes();
                                break;
                            }
                            // Scope 1 removes only the selected day's mark and keeps the cached
                            // rows, since the other occurrences remain.
                            case 1: {
                                ScheduleFragment.this.schemeDates.remove(scheduleInfo.getSelectTimeYMDStr().replace("-", ""));
                                break;
                            }
                            // Scope 2 refetches everything, and that path rebuilds the marks
                            // through loadHolidayData.
                            case 2: {
                                ScheduleFragment.this.loadAllSchedules();
                                break;
                            }
                            default: {
                                LitePal.deleteAll(ScheduleInfo.class, "tipId=" + scheduleInfo.getId());
                                ScheduleFragment.this.loadedMonths.clear();
                                ScheduleFragment.this.loadedMonths.add(String.valueOf(calendar.getYear()) + String.valueOf(calendar.getMonth()));
                                ScheduleFragment.this.schemeDates.clear();
                                ScheduleFragment.this.schemeDates.putAll(ScheduleFragment.this.holidayDates);
                                ScheduleFragment.this.applyOnceSchemes();
                                ScheduleFragment.this.applyRepeatSchemes();
                            }
                        }
                    }
                    ScheduleFragment.this.dismissLoadingDialog();
                    ScheduleFragment.this.showToast("\u5220\u9664\u6210\u529f\uff01");
                    // The event is found by the schedule id in the app's calendar account; only
                    // the current user's schedules are ever written there.
                    if (ScheduleFragment.this.isUserIdEmpty()) {
                        CalendarProviderUtils.deleteEvent(ScheduleFragment.this.getContext(), CalendarProviderUtils.getCalendarAccountId(ScheduleFragment.this.getContext()), scheduleInfo.getId());
                    }
                    ScheduleFragment.this.loadSchedulesByDate(calendar.getYear(), calendar.getMonth(), calendar.getDay());
                } else {
                    ScheduleFragment.this.dismissLoadingDialog();
                    ScheduleFragment.this.showToast(result.getMessage());
                }
            }

            @Override
            public void onUiFailure(int code, String err) {
                ScheduleFragment.this.showToast("\u5220\u9664\u5931\u8d25\uff01");
                ScheduleFragment.this.dismissLoadingDialog();
            }
        });
    }

    /**
     * Builds four items from one prefix chosen by isDelete. Positions 0 to 2 are the scope choices
     * that onRepeatChoice passes on, and position 3 closes without action.
     */
    private void showRepeatDialog(boolean isDelete, ScheduleInfo scheduleInfo) {
        String prefix = isDelete ? "\u5220\u9664" : "\u4fee\u6539";
        new CustomDialog.SimpleListBuilder(this.getContext()).setItems(new String[]{prefix + "\u6240\u6709\u91cd\u590d", prefix + "\u6b64\u6b21", prefix + "\u6b64\u6b21\u53ca\u4ee5\u540e", "\u53d6\u6d88"}).setItemCallback((dialog, index, text) -> this.onRepeatChoice(isDelete, scheduleInfo, dialog, index, text)).show(this.getChildFragmentManager());
    }

    /**
     * Position 0 edits and 1 deletes. Cycling entries go through the repeat dialog; other entries
     * either open the edit screen with mode 0 or ask to confirm a delete. The popup is anchored to
     * the tapped view inside calendarLayout, with an offset of minus 16 dp.
     */
    private void showItemMenu(View attachView, ScheduleInfo tipInfo) {
        new ListPopup<String>(this.getContext()).setList(new String[]{"\u7f16\u8f91", "\u5220\u9664"}).setListener(new ListPopup.OnListener<String>(){

            @Override
            public void onCancel(BasePopWindow popupWindow) {
            }

            @Override
            public void onSelected(BasePopWindow popupWindow, int position, String text) {
                if (tipInfo.getRepeat_is_cycle()) {
                    ScheduleFragment.this.showRepeatDialog(position == 1, tipInfo);
                } else if (position == 0) {
                    ScheduleAddActivity.launchWithInfo(ScheduleFragment.this.getContext(), tipInfo, 0, ScheduleFragment.this.userId);
                } else {
                    ScheduleFragment.this.confirmDelete(tipInfo);
                }
            }
        }).show(attachView, this.calendarLayout, -DisplayUtils.dp2px(this.getContext(), 16.0f));
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Replaces the whole local ScheduleInfo table with the server list for the current user, then
     * rebuilds the marks. A failed request rebuilds from the existing cache, so the calendar keeps
     * the last saved state. In both cases the loading dialog closes after the rebuild.
     */
    private void loadAllSchedules() {
        if (!this.isUserIdEmpty()) {
            return;
        }
        this.showLoadingDialog();
        String url = AppService.apiUrl + "/schedule/InfoTipsApi/GetInfoTipsList";
        Map<String, Object> map = new HashMap();
        map.put("type", 0);
        map.put("isfinish", 0);
        HttpUtils.post(url, map, new HttpCallback<List<ScheduleInfo>>(){

            @Override
            public void onUiSuccess(List<ScheduleInfo> scheduleInfoList) {
                // Deleting every row first keeps entries removed on the server out of the marks.
                LitePal.deleteAll(ScheduleInfo.class, new String[0]);
                LitePal.saveAll(scheduleInfoList);
                ScheduleFragment.this.loadHolidayData();
                ScheduleFragment.this.dismissLoadingDialog();
            }

            @Override
            public void onUiFailure(int code, String err) {
                ScheduleFragment.this.loadHolidayData();
                ScheduleFragment.this.dismissLoadingDialog();
            }
        });
    }

    /**
     * Sends the day zero-padded, so 2024, 3, 5 gives "2024-03-05", with type 1 to finish or 0 to
     * reopen. Only a success copies isFinish into the model.
     */
    private void setScheduleFinish(ScheduleInfo scheduleInfo, boolean isFinish, int year, int month, int day) {
        String url = AppService.apiUrl + "/schedule/InfoTipsApi/SetInfoTipsFinish";
        Map<String, Object> map = new HashMap();
        map.put("time", String.format("%04d-%02d-%02d", year, month, day));
        map.put("id", scheduleInfo.getId());
        map.put("type", isFinish ? 1 : 0);
        map.put("userId", this.userId);
        HttpUtils.post(url, map, new HttpCallback<BaseResult>(){

            @Override
            public void onUiSuccess(BaseResult result) {
                if (result.isSuccess()) {
                    scheduleInfo.setIs_finish(isFinish);
                } else {
                    // A refusal comes here too (whole-envelope callback): the row shows the model again.
                    ScheduleFragment.this.showToast("\u8bbe\u7f6e\u5931\u8d25\uff01");
                    ScheduleFragment.this.adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onUiFailure(int code, String err) {
                ScheduleFragment.this.showToast("\u8bbe\u7f6e\u5931\u8d25\uff01");
                ScheduleFragment.this.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Date of the newest list request still in flight, or null when none is; refreshEmptyState
     * shows the loading text while it is set.
     */
    AtomicReference<String> pendingDate = new AtomicReference<>();

    /**
     * Clears the list and shows the loading state before the request, so rows from the previous
     * day never stay under the new one. The request itself sends a zero-padded date. On success it
     * adjusts the day's mark, stamps each item with the day, fills the list and may sync today's
     * entries. A failure with code 22 shows a dialog that closes the host activity on either
     * button.
     */
    private void loadSchedulesByDate(final int year, final int month, final int day) {
        String date = String.format("%s-%s-%s", year, month, day);
        this.pendingDate.set(date);
        this.refreshEmptyState();
        this.adapter.clearItems();
        String url = AppService.apiUrl + "/schedule/InfoTipsApi/GetInfoTipsListByDate";
        HttpUtils.postBody(url, RequestBodyBuilder.create().add("date", String.format("%04d-%02d-%02d", year, month, day)).add("userId", this.userId).build(), new HttpCallback<List<ScheduleInfo>>(){

            @Override
            public void onUiSuccess(List<ScheduleInfo> scheduleInfoList) {
                // Only the latest request may mark the day and fill the list. pendingDate holds the
                // last requested date in the same unpadded form as date, e.g. "2024-3-5", so a
                // reply for a day the user has already left is dropped here.
                if (!date.equals(pendingDate.get())) {
                    return;
                }
                // The selected day's mark follows the reply. It gets the suffix rule above when
                // there are schedules. When there are none a holiday or workday mark loses only
                // the suffix, and a mark of the suffix alone is removed.
                Calendar calendar = ScheduleFragment.this.calendarView.getSelectedCalendar();
                if (scheduleInfoList.size() > 0) {
                    Calendar scheme = ScheduleFragment.this.schemeDates.get(calendar.toString());
                    if (scheme != null) {
                        if (!scheme.getScheme().endsWith("1")) {
                            scheme.setScheme(scheme.getScheme() + "1");
                            ScheduleFragment.this.schemeDates.put(calendar.toString(), scheme);
                        }
                    } else {
                        calendar.setScheme("1");
                        calendar.setSchemeColor(ScheduleFragment.this.getResources().getColor(R.color.red));
                        ScheduleFragment.this.schemeDates.put(calendar.toString(), calendar);
                    }
                } else {
                    Calendar scheme = ScheduleFragment.this.schemeDates.get(calendar.toString());
                    if (scheme != null && !scheme.getScheme().equals("1")) {
                        scheme.setScheme(scheme.getScheme().replace("1", ""));
                    } else {
                        ScheduleFragment.this.schemeDates.remove(calendar.toString());
                    }
                }
                for (ScheduleInfo info : scheduleInfoList) {
                    // Each item keeps the day it was listed for, which deleting and editing later
                    // read.
                    info.setSelectTime(year, month, day);
                }
                ScheduleFragment.this.adapter.replaceItems(scheduleInfoList);
                // Device sync needs a non-empty list, the own-user flag set in initData, today's
                // date and the calendar permission group; syncToCalendar then lets only its first
                // call through.
                if (!scheduleInfoList.isEmpty() && ScheduleFragment.this.calendarSyncEnabled && DateUtils.isToday(year, month, day) && XXPermissions.isGranted(ScheduleFragment.this.getContext(), Permission.Group.CALENDAR)) {
                    ScheduleFragment.this.syncToCalendar(scheduleInfoList);
                }
                // Clearing pendingDate after the list is filled lets refreshEmptyState choose
                // between the list and the empty text.
                pendingDate.set(null);
                refreshEmptyState();
            }

            @Override
            public void onUiFailure(int code, String err) {
                // This path leaves pendingDate set, so the loading text stays until the activity
                // closes.
                if (code == 22) {
                    new CustomDialog.MessageBuilder(ScheduleFragment.this.getContext()).setTitleText("\u7cfb\u7edf\u63d0\u793a").setContent(err).setSingleButtonText("\u786e\u5b9a").setCallback(new DialogListener(){

                        @Override
                        public void onConfirm(BaseDialog dialog, Object tag) {
                            ScheduleFragment.this.finishActivity();
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            ScheduleFragment.this.finishActivity();
                        }
                    }).show(ScheduleFragment.this.getActivity());
                } else {
                    ScheduleFragment.this.showToast("\u52a0\u8f7d\u5931\u8d25\uff1a" + err);
                    // Other failures end the loading state only if no newer request has replaced
                    // this one.
                    if (date.equals(pendingDate.get())) {
                        pendingDate.set(null);
                        refreshEmptyState();
                    }
                }
            }
        });
    }

    /**
     * While a request is pending, the list is hidden behind the loading text. Afterwards the list
     * shows only when the adapter holds items; otherwise the empty text shows.
     */
    private void refreshEmptyState() {
        if (this.pendingDate.get() == null) {
            this.recyclerView.setVisibility(this.adapter.getDataSize() > 0 ? View.VISIBLE : View.GONE);
            this.emptyView.setVisibility(this.adapter.getDataSize() > 0 ? View.GONE : View.VISIBLE);
            this.emptyView.setText("\u4eca\u65e5\u6682\u65e0\u5b89\u6392");
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            this.emptyView.setText("\u52a0\u8f7d\u4e2d...");
        }
    }

    /**
     * Opens the year picker at the view's current year, not the selected one, or closes it. Event
     * codes 1540 and 4100 are posted with true when leaving year mode and false when entering it.
     * The title is refreshed after yearMode changes, since updateTitle reads it, and the share and
     * mode icons are hidden in year mode.
     */
    private void setYearMode(boolean isYear) {
        this.yearMode = isYear;
        if (isYear) {
            this.calendarView.showYearSelectLayout(this.calendarView.getCurYear());
        } else {
            this.calendarView.closeYearSelectLayout();
        }
        EventMessage.post(1540, !isYear);
        this.updateTitle(this.calendarView.getSelectedCalendar().getYear(), this.calendarView.getSelectedCalendar().getMonth());
        this.shareView.setVisibility(isYear ? View.GONE : View.VISIBLE);
        this.showModeView.setVisibility(isYear ? View.GONE : View.VISIBLE);
        EventMessage.post(4100, !isYear);
    }

    /**
     * Set in initData from isUserIdEmpty and read in loadSchedulesByDate before syncing.
     */
    boolean calendarSyncEnabled = false;

    /**
     * Copies the given schedules into the device calendar on a new thread, off the UI thread. It
     * runs only for the current user and only once per instance, because canSyncCalendar is
     * cleared before the thread starts. A missing calendar account ends the run, and any exception
     * is printed before the thread ends.
     */
    private void syncToCalendar(final List<ScheduleInfo> list) {
        if (!this.isUserIdEmpty()) {
            return;
        }
        if (!this.canSyncCalendar) {
            return;
        }
        this.canSyncCalendar = false;
        new Thread(){

            @Override
            public void run() {
                try {
                    long synCalendarId = CalendarProviderUtils.getCalendarAccountId(ScheduleFragment.this.getContext());
                    List<CalendarEvent> calendars = CalendarProviderUtils.queryEvents(ScheduleFragment.this.getContext(), synCalendarId);
                    // A null list means no calendar account was found, so nothing is added.
                    if (calendars == null) {
                        System.out.println("\u6ca1\u6709\u627e\u5230\u65e5\u5386\u8d26\u53f7");
                        return;
                    }
                    int i = 0;
                    while (i < calendars.size()) {
                        CalendarEvent event = calendars.get(i);
                        System.out.println("\u65e5\u5386\u4e8b\u4ef6\uff1a" + event.getId() + " | " + event.getTitle() + " | " + event.getDescription() + " | " + event.getEventLocation() + " | " + event.getStartTime() + " | " + event.getEndTime() + " | " + event.getAdvanceTime() + " | " + event.getRRule() + " | " + event.getTipId());
                        ++i;
                    }
                    for (ScheduleInfo scheduleInfo : list) {
                        long startTime = DateUtils.dateTimeToMillis(scheduleInfo.getTips_start_datetime());
                        // An empty end text makes the event a single point in time at its start.
                        long endTime = scheduleInfo.getTips_end_datetime().equals("") ? startTime : DateUtils.dateTimeToMillis(scheduleInfo.getTips_end_datetime());
                        System.out.println("\u5f00\u59cb\u65f6\u95f4\uff1a" + startTime + " \u7ed3\u675f\u65f6\u95f4\uff1a" + endTime + " \u5f53\u524d\u65f6\u95f4\uff1a" + System.currentTimeMillis());
                        // An event with the same start, end and title counts as already synced and
                        // is skipped, so later runs do not add duplicates.
                        if (CalendarProviderUtils.isEventExist(ScheduleFragment.this.getContext(), startTime, endTime, scheduleInfo.getTitle())) continue;
                        // The remark becomes the description and the location stays empty.
                        // Reminder and recurrence come from converting repeat_setting and
                        // repeat_time, and the schedule id is stored with the event, which
                        // deleteSchedule passes when removing it.
                        CalendarEvent calendarEvent = new CalendarEvent(scheduleInfo.getTitle(), scheduleInfo.getRemark(), "", startTime, endTime, AdvanceTimeConverter.convert(scheduleInfo.getRepeat_setting()), RepeatRuleConverter.convert(scheduleInfo.getRepeat_time()), scheduleInfo.getId());
                        int result = CalendarProviderUtils.addEvent(ScheduleFragment.this.getContext(), calendarEvent);
                        System.out.println(result + "\u8bbe\u7f6e\u63d0\u9192\u7ed3\u679c\uff1a" + calendarEvent.getTitle() + " | " + calendarEvent.getDescription() + " | " + calendarEvent.getEventLocation() + " | " + calendarEvent.getStartTime() + " | " + calendarEvent.getEndTime() + " | " + calendarEvent.getAdvanceTime() + " | " + calendarEvent.getRRule());
                    }
                }
                catch (Exception e) {
                    System.out.println("\u66f4\u65b0\u5f53\u65e5\u65e5\u7a0b\u4fe1\u606f\u51fa\u9519\uff1a" + e);
                }
            }
        }.start();
    }

}
