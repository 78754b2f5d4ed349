/* Stand-in for the haibin CalendarView library's calendar (not served): a drawn month grid (six weeks from Sunday)
   with scheme marks, a one-week mode for CalendarLayout, and a year view of twelve months. A tap selects a day,
   a horizontal swipe moves a month (a week in week mode, a year in the year view). A scheme text ending in "1"
   draws a dot under the day; the rest of the text is drawn small in the scheme colour. */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The library's CalendarView is a FrameLayout holding paged month, week and year views drawn by
 * configurable MonthView and WeekView classes; this stub is one plain View that measures and draws
 * everything itself with fixed sizes and colours, and it moves by a single fling rather than by
 * dragged pages.
 */
public class CalendarView extends View {
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ACCENT = 0xFF2E7AFB;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final GestureDetector gestures;
    private final Calendar today = Calendar.of(java.util.Calendar.getInstance());
    private int shownYear = today.getYear();
    private int shownMonth = today.getMonth();
    private Calendar selected = today;
    private Map<String, Calendar> schemes = new HashMap<>();
    private boolean weekMode;
    private boolean yearMode;
    private int yearShown;

    private OnCalendarInterceptListener interceptListener;
    private OnYearChangeListener yearChangeListener;
    private OnWeekChangeListener weekChangeListener;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarSelectListener selectListener;
    private OnYearViewChangeListener yearViewChangeListener;

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        /**
         * This stub sets no date range and never calls onCalendarOutOfRange, whereas the library
         * calls it when a day outside the range set on the view is chosen.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearViewChangeListener {
        void onYearViewChange(boolean isClose);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                move(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        weekChangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearViewChangeListener(OnYearViewChangeListener listener) {
        yearViewChangeListener = listener;
    }

    /** The marks to draw, keyed by Calendar.toString(). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates == null ? new HashMap<>() : schemeDates;
        invalidate();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public int getCurYear() {
        return today.getYear();
    }

    /** The 42 days the month grid shows, from the Sunday on or before the 1st. */
    public List<Calendar> getCurrentMonthCalendars() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        List<Calendar> days = new ArrayList<>(42);
        for (int i = 0; i < 42; i++) {
            days.add(Calendar.of(c));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    public void showYearSelectLayout(int year) {
        yearShown = year;
        if (!yearMode) {
            yearMode = true;
            requestLayout();
            if (yearViewChangeListener != null) yearViewChangeListener.onYearViewChange(false);
        }
        invalidate();
    }

    public void closeYearSelectLayout() {
        if (!yearMode) return;
        yearMode = false;
        requestLayout();
        invalidate();
        if (yearViewChangeListener != null) yearViewChangeListener.onYearViewChange(true);
    }

    void setWeekMode(boolean weekMode) {
        this.weekMode = weekMode;
        requestLayout();
        invalidate();
    }

    private List<Calendar> week() {
        List<Calendar> days = getCurrentMonthCalendars();
        int row = Math.max(0, days.indexOf(selected)) / 7;
        return new ArrayList<>(days.subList(row * 7, row * 7 + 7));
    }

    /** Shows the month of the given day, telling the listeners when month or year changed. */
    private void showMonthOf(Calendar day) {
        if (day.getYear() == shownYear && day.getMonth() == shownMonth) return;
        boolean yearChanged = day.getYear() != shownYear;
        shownYear = day.getYear();
        shownMonth = day.getMonth();
        if (monthChangeListener != null) monthChangeListener.onMonthChange(shownYear, shownMonth);
        if (yearChanged && yearChangeListener != null) yearChangeListener.onYearChange(shownYear);
    }

    private void select(Calendar day, boolean isClick) {
        List<Calendar> oldWeek = week();
        showMonthOf(day);
        selected = day;
        if (weekMode && !oldWeek.contains(day) && weekChangeListener != null) weekChangeListener.onWeekChange(week());
        if (selectListener != null) selectListener.onCalendarSelect(selected, isClick);
        invalidate();
    }

    private void move(int step) {
        if (yearMode) {
            yearShown += step;
            if (yearChangeListener != null) yearChangeListener.onYearChange(yearShown);
            invalidate();
        } else if (weekMode) {
            java.util.Calendar c = selected.toJavaCalendar();
            c.add(java.util.Calendar.DAY_OF_MONTH, 7 * step);
            select(Calendar.of(c), false);
        } else {
            select(firstShownDay(shownYear, shownMonth + step), false);
        }
    }

    /** Today when it lies in that month, otherwise the 1st. */
    private Calendar firstShownDay(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        Calendar first = Calendar.of(c);
        return first.getYear() == today.getYear() && first.getMonth() == today.getMonth() ? today : first;
    }

    private void onTap(float x, float y) {
        if (yearMode) {
            int col = (int) (x / (getWidth() / 3f));
            int row = (int) ((y - header()) / cellHeight());
            if (row < 0 || row > 3 || col > 2) return;
            int month = row * 3 + col + 1;
            closeYearSelectLayout();
            select(firstShownDay(yearShown, month), true);
            return;
        }
        int col = (int) (x / (getWidth() / 7f));
        int row = (int) ((y - header()) / cellHeight());
        if (row < 0 || col > 6 || row >= (weekMode ? 1 : 6)) return;
        Calendar day = (weekMode ? week() : getCurrentMonthCalendars()).get(row * 7 + col);
        if (interceptListener != null && interceptListener.onCalendarIntercept(day)) {
            interceptListener.onCalendarInterceptClick(day, true);
            return;
        }
        select(day, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private float header() {
        return (yearMode ? 40 : 30) * density;
    }

    private float cellHeight() {
        return (yearMode ? 56 : 52) * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = yearMode ? 4 : weekMode ? 1 : 6;
        int height = (int) (header() + rows * cellHeight());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextAlign(Paint.Align.CENTER);
        if (yearMode) {
            drawYear(canvas);
            return;
        }
        float w = getWidth() / 7f;
        paint.setTextSize(12 * density);
        paint.setColor(0xFF999999);
        for (int i = 0; i < 7; i++) canvas.drawText(WEEK_NAMES[i], w * i + w / 2, header() * 0.65f, paint);
        List<Calendar> days = weekMode ? week() : getCurrentMonthCalendars();
        float h = cellHeight();
        for (int i = 0; i < days.size(); i++) {
            Calendar day = days.get(i);
            float cx = w * (i % 7) + w / 2;
            float top = header() + h * (i / 7);
            boolean inMonth = weekMode || day.getMonth() == shownMonth;
            if (day.sameDay(selected)) {
                paint.setColor(ACCENT);
                canvas.drawCircle(cx, top + h * 0.42f, Math.min(w, h) * 0.36f, paint);
            }
            paint.setTextSize(15 * density);
            paint.setColor(day.sameDay(selected) ? Color.WHITE : day.sameDay(today) ? ACCENT : inMonth ? 0xFF333333 : 0xFFBBBBBB);
            canvas.drawText(String.valueOf(day.getDay()), cx, top + h * 0.5f, paint);
            Calendar scheme = schemes.get(day.toString());
            if (scheme == null || scheme.getScheme() == null) continue;
            String text = scheme.getScheme();
            paint.setColor(scheme.getSchemeColor() == 0 ? Color.RED : scheme.getSchemeColor());
            if (text.endsWith("1")) {
                canvas.drawCircle(cx, top + h * 0.86f, 2.5f * density, paint);
                text = text.substring(0, text.length() - 1);
            }
            if (!text.isEmpty()) {
                paint.setTextSize(9 * density);
                canvas.drawText(text, cx + w * 0.3f, top + h * 0.25f, paint);
            }
        }
    }

    private void drawYear(Canvas canvas) {
        paint.setTextSize(17 * density);
        paint.setColor(0xFF333333);
        canvas.drawText(yearShown + "年", getWidth() / 2f, header() * 0.7f, paint);
        float w = getWidth() / 3f;
        float h = cellHeight();
        paint.setTextSize(15 * density);
        for (int m = 1; m <= 12; m++) {
            boolean current = yearShown == shownYear && m == shownMonth;
            paint.setColor(current ? ACCENT : 0xFF333333);
            canvas.drawText(m + "月", w * ((m - 1) % 3) + w / 2, header() + h * ((m - 1) / 3) + h * 0.6f, paint);
        }
    }
}
