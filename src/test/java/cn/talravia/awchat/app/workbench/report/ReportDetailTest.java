/*
 * Robolectric tests of the report detail screen, using reports written through the server helpers
 * in WorkTestSupport. The author's test opens a weekly report from a list fragment and checks its
 * fields and picture preview. It then edits the report through the right-hand menu and expects the
 * new text on the server, in the detail after a pause and resume, and in the list row. The
 * recipient's test reaches the detail by an ARouter route carrying only the report id, and finds
 * the menu hidden.
 */
package cn.talravia.awchat.app.workbench.report;

import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.openFromWorkbench;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.settle;
import static cn.talravia.awchat.AppTestSupport.user;
import static cn.talravia.awchat.app.workbench.WorkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import awserver.Reports;
import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.kit.mm.MMPreviewActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class ReportDetailTest {
    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    /** A weekly report with a picture, written by author to boss through the server. */
    private static void writeWeekly(User author, User boss) {
        // The single attachment is a Base64 string of three bytes. The detail later opens it as an
        // http URL, not inline data.
        JsonArray pictures = new JsonArray();
        pictures.add(Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}));
        JsonObject more = new JsonObject();
        more.addProperty("jobPlan", "下周测试");
        more.add("attachment", pictures);
        // sendTo is stored as a JSON string holding one group entry. The edit screen shows its
        // name, and the resubmitted report keeps its id g1.
        more.addProperty("sendTo", "[{\"id\":\"g1\",\"name\":\"项目组\"}]");
        write(author, boss, "Week", "本周写代码", more);
    }

    @Test
    public void authorOpensEditsAndSeesTheNewTextEverywhere() {
        User me = login("甲");
        writeWeekly(me, user("乙"));
        ReportActivity reports = openFromWorkbench(R.id.workbench_report, ReportActivity.class);
        // The list fragment picked by indices 0 and 2 is the one the author's own weekly report
        // appears in; the later row check reads the same fragment.
        ReportTypeTabItemFragment mine = list(reports, 0, 2);
        settle(() -> rows(mine).getAdapter().getItemCount() == 1);
        row(rows(mine), 0).performClick();
        // Robolectric only records the started intent, so the detail activity is built from it.
        // The controller is kept to pause and resume it later.
        ActivityController<ReportDetailActivity> controller = Robolectric.buildActivity(ReportDetailActivity.class,
                shadowOf(reports).getNextStartedActivity()).setup();
        ReportDetailActivity detail = controller.get();
        // For a weekly report the work label reads 本周工作, and the content and plan fields come from
        // jobContent and jobPlan.
        assertEquals("本周工作", ((TextView) detail.findViewById(R.id.tv_work)).getText().toString());
        assertEquals("本周写代码", ((TextView) detail.findViewById(R.id.edit_today)).getText().toString());
        assertEquals("下周测试", ((TextView) detail.findViewById(R.id.edit_tomorrow)).getText().toString());
        assertEquals("乙", ((TextView) detail.findViewById(R.id.tv_users)).getText().toString());
        // Tapping the first grid image starts MMPreviewActivity with a urls list whose first entry
        // is an http address.
        row(detail.findViewById(R.id.gv_img), 0).findViewById(R.id.iv_img).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(MMPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringArrayListExtra("urls").get(0).startsWith("http://"));

        // The author sees the right-hand menu button; the recipient's test asserts it is GONE.
        assertEquals(View.VISIBLE, detail.right_more.getVisibility());
        detail.right_more.performClick();
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // Menu row 0 opens the writing screen for the same report, prefilled with recipient and
        // group.
        row(items, 0).performClick();
        ShadowLooper.idleMainLooper();
        ReportDayActivity edit = Robolectric.buildActivity(ReportDayActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("写周报", edit.getTitle().toString());
        assertEquals("乙", ((TextView) edit.findViewById(R.id.tv_users)).getText().toString());
        assertEquals("项目组", ((TextView) edit.findViewById(R.id.tv_groups)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_today)).setText("本周改过");
        edit.findViewById(R.id.bt_commit).performClick();
        settle(edit::isFinishing);
        // Resubmitting keeps the author and the group id and replaces jobContent.
        Reports.Report report = lastReport();
        assertEquals(me.uid, report.userId);
        assertEquals("本周改过", report.jobContent);
        assertEquals("g1", report.sendToList.get(0).get("id"));

        // Pausing and resuming the detail makes it reload. The list row, also reloaded, shows the
        // edited text.
        controller.pause().resume();
        settle(() -> "本周改过".equals(((TextView) detail.findViewById(R.id.edit_today)).getText().toString()));
        settle(() -> "本周改过".equals(((TextView) row(rows(mine), 0).findViewById(R.id.tv_work)).getText().toString()));
    }

    @Test
    public void recipientOpensTheRouteWithAnIdAndGetsNoMenu() {
        writeWeekly(user("甲"), login("乙"));
        // ARouter keeps the first test's application, so the route starts from a screen here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The route carries only the id as a string, so the detail must load the report from the
        // server itself.
        ARouter.getInstance().build("/work/report/detail").withString("id", String.valueOf(lastReport().id)).navigation(main);
        // One-element array so the lambda passed to settle can store the captured intent.
        Intent[] route = new Intent[1];
        settle(() -> (route[0] = shadowOf(main).getNextStartedActivity()) != null);
        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, route[0]).setup().get();
        settle(() -> "本周写代码".equals(((TextView) detail.findViewById(R.id.edit_today)).getText().toString()));
        assertEquals(View.GONE, detail.right_more.getVisibility());
    }
}
