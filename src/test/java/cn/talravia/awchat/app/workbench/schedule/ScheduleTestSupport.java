package cn.talravia.awchat.app.workbench.schedule;

import static cn.talravia.awchat.AppTestSupport.SERVER;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import awserver.Schedules;
import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.MainActivity;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.model.Conversation;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hjq.permissions.Permission;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** Accounts, the server's schedules and the calendar's taps for the schedule tests. */
final class ScheduleTestSupport {
    static User login(String name) {
        return AppTestSupport.login(name);
    }

    static User user(String name) {
        return AppTestSupport.user(name);
    }

    static Schedules schedules() {
        return SERVER.state(Schedules.class);
    }

    /** user's schedule (or, with owner, in owner's calendar) as the app would send it; start/end "yyyy-MM-dd HH:mm:ss". */
    static long addTip(User user, String owner, String title, int type, String start, String end, int repeat) {
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        body.addProperty("type", type);
        body.addProperty("tips_start_datetime", start);
        body.addProperty("tips_end_datetime", end);
        body.addProperty("repeat_time", repeat);
        body.addProperty("userId", owner);
        return call(user, "/app/schedule/InfoTips/AddCustomerInfoTips", body).getAsJsonObject("result").get("id").getAsLong();
    }

    static JsonObject call(User user, String path, JsonObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + SERVER.port() + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("authToken", SERVER.users.login(user));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a workbench entry of MainActivity and the screen it starts. */
    static <T extends Activity> T openFromWorkbench(int entryId, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_workbench).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(entryId).performClick();
        return start(main, type);
    }

    /** The activity `from` started last, created and shown. */
    static <T extends Activity> T start(Activity from, Class<T> type) {
        // ARouter starts its screens after its interceptors, off the main thread.
        AppTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static ScheduleFragment page(ScheduleActivity activity) {
        ScheduleFragment page = (ScheduleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout);
        AppTestSupport.waitFor(() -> page.pendingDate.get() == null);
        return page;
    }

    static String day(LocalDate date) {
        return date + " 09:00:00";
    }

    /** Taps the day's cell in the month shown (the month grid, 7 columns under a 30dp header, 52dp rows). */
    static void tapDay(CalendarView view, LocalDate date) {
        List<Calendar> days = view.getCurrentMonthCalendars();
        int index = -1;
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).toString().equals(date.toString().replace("-", ""))) {
                index = i;
            }
        }
        float density = view.getResources().getDisplayMetrics().density;
        float x = view.getWidth() / 7f * (index % 7 + 0.5f);
        float y = (30 + 52 * (index / 7 + 0.5f)) * density;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The user's answer in the system's permission dialog. */
    static void answerPermissions(Activity activity, boolean grant) {
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
    }

    static void grantCalendar() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.CALENDAR);
    }

    /** A view of the dialog shown last. */
    static <V extends View> V inDialog(int id) {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Clicks the view of the dialog shown last. */
    static void clickInDialog(int id) {
        inDialog(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the item with the text in the list dialog shown last. */
    static void pickInDialog(String text) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView item = (TextView) row(list, i);
            if (item.getText().toString().equals(text)) {
                item.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Picks the item at index in the popup menu shown last. */
    static void pickInPopup(int index) {
        ShadowLooper.idleMainLooper();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The list's row showing the title (in tv_title). */
    static View rowOf(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (((TextView) row.findViewById(R.id.tv_title)).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static Schedules.Tip tip(long id) {
        return schedules().tips.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    /** The owner's schedules on the day, as the server lists them to user. */
    static int countOn(User user, String owner, LocalDate date) {
        JsonObject body = new JsonObject();
        body.addProperty("date", date.toString());
        body.addProperty("userId", owner);
        return call(user, "/app/schedule/InfoTipsApi/GetInfoTipsListByDate", body).getAsJsonArray("result").size();
    }

    /** The other user's client sends content to me in our chat. */
    static void sendAs(User from, User to, MessageContent content) {
        JsonObject body = new JsonObject();
        body.add("conversation", new Gson().toJsonTree(new Conversation(Conversation.ConversationType.Single, to.uid)));
        body.addProperty("contentClass", content.getClass().getName());
        body.add("content", new Gson().toJsonTree(content));
        call(from, "/im/message/send", body);
    }

    /** The messages the user's client has, as the server sends them. */
    static JsonArray pullAs(User user) {
        return call(user, "/im/message/pull", new JsonObject()).getAsJsonArray("result");
    }

    /** The row view at position, after laying out the list. */
    static View row(RecyclerView recyclerView, int position) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }
}
