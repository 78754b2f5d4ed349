package cn.talravia.awchat.app.workbench;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.kit.contact.pick.PickContactActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Accounts, the workbench entries, the picker and other accounts' server calls for workbench tests. */
public final class WorkTestSupport {
    public static User user(String name) {
        return AppTestSupport.user(name);
    }

    public static User login(String name) {
        return AppTestSupport.login(name);
    }

    /** Opens MainActivity's workbench page, taps the entry and builds the screen it starts. */
    public static <A extends Activity> A openFromWorkbench(int entryId, Class<A> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.main_workbench);
        main.findViewById(entryId).performClick();
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Answers the picker that from started: ticks the rows and confirms. */
    public static void pick(Activity from, int... rows) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        PickContactActivity picker = Robolectric.buildActivity(PickContactActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.pick_list);
        for (int row : rows) {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        picker.findViewById(R.id.pick_confirm).performClick();
        shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, its clock moving on (animations, delays), until the condition holds. */
    public static void settle(BooleanSupplier condition) {
        AppTestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The text of the latest toast, plain or ToastUtils' (which shows it in its own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView message = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Another account's client: one call to the app server as that user; the reply envelope. */
    public static JsonObject call(User user, String path, JsonObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + AppTestSupport.SERVER.port() + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("authToken", AppTestSupport.SERVER.users.login(user));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The row view at position, after laying out the list. */
    public static View row(RecyclerView recyclerView, int position) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 20000);
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }
}
