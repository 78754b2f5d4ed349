/*
 * Helpers shared by the workbench tests. They answer a contact picker that an activity launched
 * for a result, and read the latest toast however it was shown. They also write reports straight
 * through the server API and read the last one stored, and walk the report screen's tabs to a
 * given list. The picker helper completes the start-for-result round trip by hand. The list helper
 * selects the bottom item and both tab levels before returning the page fragment, so callers see
 * the list as a user would reach it.
 */
package cn.talravia.awchat.app.workbench;

import static cn.talravia.awchat.AppTestSupport.SERVER;
import static cn.talravia.awchat.AppTestSupport.call;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import awserver.Reports;
import awserver.User;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.workbench.report.ReportActivity;
import cn.talravia.awchat.app.workbench.report.ReportLookFragment;
import cn.talravia.awchat.app.workbench.report.ReportTypeTabFragment;
import cn.talravia.awchat.app.workbench.report.ReportTypeTabItemFragment;
import cn.talravia.kit.contact.pick.PickContactActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talravia.common.common.BaseVPAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The contact picker, toasts, and the reports on the server and on the report screens, for workbench tests. */
public final class WorkTestSupport {
    /** Answers the picker that from started: ticks the rows and confirms. */
    public static void pick(Activity from, int... rows) {
        // Takes the intent that from started for a result; if none was started, this throws
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        PickContactActivity picker = Robolectric.buildActivity(PickContactActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.pick_list);
        for (int row : rows) {
            // getView builds the row view for each index, and performItemClick with that view, the
            // position and id ticks the row as a tap would.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        picker.findViewById(R.id.pick_confirm).performClick();
        // Feeds the picker's result code and data back to from as its activity result, then idles
        // so the work it posts runs before returning.
        shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The text of the latest toast, plain or ToastUtils' (which shows it in its own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Toasts with a custom view carry their text in android.R.id.message; a plain toast has no
        // view, or no such child, so the method falls back to the text ShadowToast recorded.
        TextView message = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** A report of the type written by author to the recipient through the server. */
    public static void write(User author, User recipient, String type, String text) {
        write(author, recipient, type, text, new JsonObject());
    }

    /** A report as above, with the more fields (a plan, pictures) in its body too. */
    public static void write(User author, User recipient, String type, String text, JsonObject more) {
        // reportTo is a one-entry array of the recipient's id and name, and it is sent as a JSON
        // string rather than as a nested array.
        JsonObject to = new JsonObject();
        to.addProperty("id", recipient.uid);
        to.addProperty("name", recipient.displayName);
        JsonArray list = new JsonArray();
        list.add(to);
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("jobContent", text);
        body.addProperty("reportTo", list.toString());
        // Fields from more are added after the fixed ones, so a key of the same name in more
        // replaces type, jobContent or reportTo.
        for (Map.Entry<String, JsonElement> field : more.entrySet()) {
            body.add(field.getKey(), field.getValue());
        }
        // Sends the body to the report endpoint as the author.
        call(author, "/app/work/report/createOrUpdateReport", body);
    }

    /** The report the server stored last. */
    public static Reports.Report lastReport() {
        // With no stored reports, get(-1) throws.
        List<Reports.Report> reports = SERVER.state(Reports.class).reports;
        return reports.get(reports.size() - 1);
    }

    /** The look page's list of listType (0 mine, 1 received) and tab, shown as a user taps there. */
    public static ReportTypeTabItemFragment list(ReportActivity reports, int listType, int tab) {
        ((BottomNavigationView) reports.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.report_look);
        // Index 1 of the activity's fragments is taken as the look page once that bottom item is
        // selected, so this relies on the manager's fragment order.
        ReportLookFragment look = (ReportLookFragment) reports.getSupportFragmentManager().getFragments().get(1);
        ((TabLayout) look.getView().findViewById(R.id.tl_tab)).getTabAt(listType).select();
        // Every child fragment is cast, so a child of another type throws ClassCastException; the
        // match is the one whose isFinish argument equals listType.
        for (Fragment fragment : look.getChildFragmentManager().getFragments()) {
            ReportTypeTabFragment types = (ReportTypeTabFragment) fragment;
            if (types.getArguments().getInt("isFinish") == listType) {
                ((TabLayout) types.getView().findViewById(R.id.tl_tab)).getTabAt(tab).select();
                ViewPager pages = types.getView().findViewById(R.id.vp_content);
                // Selecting the inner tab first lets its page be created; the adapter's item at
                // the same index is the list returned.
                return (ReportTypeTabItemFragment) ((BaseVPAdapter<?>) pages.getAdapter()).getItem(tab);
            }
        }
        // No child fragment had a matching isFinish argument.
        throw new AssertionError("no list " + listType);
    }

    public static RecyclerView rows(ReportTypeTabItemFragment list) {
        // Valid only once the list fragment's view exists, as it does after list() has selected
        // its tab.
        return list.getView().findViewById(R.id.rv_list);
    }
}
