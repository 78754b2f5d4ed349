/*
 * Holds one schedule or to-do as Gson parses it from server JSON and LitePal stores it, and links
 * its index fields to display text. The tag, grade, repeat and reminder choices are indexes into
 * the static label arrays, and indexOf turns a chosen label back into its index. Most text getters
 * turn null into an empty string, so callers can show or compare the value directly. getEnd_time
 * does the reverse and turns an empty string into null. setSelectTime records the calendar day the
 * item is shown under, and getSelectTimeYMDStr formats that day.
 */
package cn.talravia.awchat.bean;

import cn.talravia.awchat.R;

import com.google.gson.annotations.SerializedName;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A schedule (type 0) or to-do (type 1) as the server sends it; also the local copy of the own
 * schedules, keyed by the server id in the tipId column. The select fields hold the calendar day the
 * item was listed for.
 */
public class ScheduleInfo extends LitePalSupport implements Serializable {
    /**
     * Reminder labels: AdvanceTimeConverter turns a label's index into minutes, so the order here
     * must match the order of its table.
     */
    public static final String[] Tip = {"不提醒", "准时提醒", "提前5分钟", "提前15分钟", "提前30分钟", "提前1小时", "提前1天"};
    /**
     * Repeat labels: index 0 means no repeat, and the order must match the rule table in
     * RepeatRuleConverter.
     */
    public static final String[] Repeat = {"不重复", "每天", "每周", "每月", "每年"};
    public static final String[] Tag = {"工作", "生活", "学习", "其他"};
    public static final String[] Grade = {"一般", "重要", "紧急"};
    /**
     * Background drawables indexed by grade, in the same order as the Grade labels.
     */
    public static final int[] GradeIcon = {R.drawable.bg_title_bar_green_tag, R.drawable.bg_title_bar_blue_tag, R.drawable.bg_title_bar_red_tag};
    /**
     * This is the very same array object as GradeIcon, not a copy.
     */
    public static final int[] GradeIconItem = GradeIcon;

    /**
     * Gson fills this from the JSON key id; getId returns this server id, not the LitePal row id.
     */
    @SerializedName("id")
    private long tipId;
    private String title;
    private String tips_start_datetime;
    private String tips_end_datetime;
    private int is_full_day;
    private int type;
    private int repeat_setting;
    private int repeat_time;
    /** Last day of a repeating schedule, empty when it repeats for ever. */
    private String end_time;
    private int tag;
    private int grade;
    private boolean is_open;
    private boolean is_finish;
    private String address;
    private String remark;
    private String pic1;
    private String pic2;
    private String pic3;
    private String user_id;
    /** Who made it in user_id's calendar, empty when the owner did. */
    private String operatorId;
    private String create_time;
    private int selectYear;
    private int selectMonth;
    private int selectDay;
    private boolean modifyThisTime;

    /**
     * Linear search with equals. An item not in the array, including null, yields 0, the first
     * label, rather than -1.
     */
    public static int indexOf(String[] items, String item) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(item)) {
                return i;
            }
        }
        return 0;
    }

    public long getId() {
        return tipId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTips_start_datetime() {
        return tips_start_datetime == null ? "" : tips_start_datetime;
    }

    public void setTips_start_datetime(String tips_start_datetime) {
        this.tips_start_datetime = tips_start_datetime;
    }

    public String getTips_end_datetime() {
        return tips_end_datetime == null ? "" : tips_end_datetime;
    }

    public int getIs_full_day() {
        return is_full_day;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRepeat_setting() {
        return repeat_setting;
    }

    public int getRepeat_time() {
        return repeat_time;
    }

    /**
     * True whenever repeat_time is nonzero, whatever repeat_setting holds.
     */
    public boolean getRepeat_is_cycle() {
        return repeat_time != 0;
    }

    /**
     * Both empty and null come back as null, so a caller tests one case for a schedule that
     * repeats without end.
     */
    public String getEnd_time() {
        return end_time == null || end_time.isEmpty() ? null : end_time;
    }

    public int getTag() {
        return tag;
    }

    public int getGrade() {
        return grade;
    }

    public boolean getIs_open() {
        return is_open;
    }

    public boolean is_finish() {
        return is_finish;
    }

    public void setIs_finish(boolean is_finish) {
        this.is_finish = is_finish;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    /**
     * Builds a fresh list on each call, holding the non-empty picture paths in pic1, pic2, pic3
     * order; the list is empty when none is set.
     */
    public List<String> getPicList() {
        List<String> list = new ArrayList<>();
        for (String pic : new String[]{pic1, pic2, pic3}) {
            if (pic != null && !pic.isEmpty()) {
                list.add(pic);
            }
        }
        return list;
    }

    public String getUser_id() {
        return user_id == null ? "" : user_id;
    }

    public String getOperatorId() {
        return operatorId == null ? "" : operatorId;
    }

    public String getCreate_time() {
        return create_time == null ? "" : create_time;
    }

    public void setSelectTime(int year, int month, int day) {
        selectYear = year;
        selectMonth = month;
        selectDay = day;
    }

    public int getSelectYear() {
        return selectYear;
    }

    public int getSelectMonth() {
        return selectMonth;
    }

    public int getSelectDay() {
        return selectDay;
    }

    /** The listed day as yyyy-MM-dd, empty when the item was not listed for a day. */
    public String getSelectTimeYMDStr() {
        // A zero year marks an item never listed for a day. Otherwise the year is padded to four
        // digits, and month and day to two.
        return selectYear == 0 ? "" : String.format("%04d-%02d-%02d", selectYear, selectMonth, selectDay);
    }

    public boolean isModifyThisTime() {
        return modifyThisTime;
    }

    public void setModifyThisTime(boolean modifyThisTime) {
        this.modifyThisTime = modifyThisTime;
    }
}
