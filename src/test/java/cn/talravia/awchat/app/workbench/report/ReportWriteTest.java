/*
 * Robolectric tests of writing reports from the report screen's entry icons. setUp logs in 甲 and
 * befriends 乙 so 乙 can be picked as recipient. Each entry icon's started intent is turned into a
 * ReportDayActivity by hand. A daily report with text, a recipient, a group and one picture is
 * committed, then checked on the server and in the author's list. The other entries must open
 * their own titles, and a commit without a recipient is refused.
 */
package cn.talravia.awchat.app.workbench.report;

import static cn.talravia.awchat.AppTestSupport.SERVER;
import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.openFromWorkbench;
import static cn.talravia.awchat.AppTestSupport.settle;
import static cn.talravia.awchat.AppTestSupport.user;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static cn.talravia.awchat.app.workbench.WorkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import awserver.Chat;
import awserver.Reports;
import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.GeneralCallback2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReportWriteTest {
    private User me;
    private User boss;
    private ReportActivity reports;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        me = login("甲");
        boss = user("乙");
        SERVER.state(Chat.class).befriend(me.uid, boss.uid);
    }

    /**
     * Opens the report screen from the workbench, taps one entry, and builds the writing screen
     * from the started intent. reports is kept so the tests can reach its list fragments.
     */
    private ReportDayActivity openWrite(int entryId) {
        reports = openFromWorkbench(R.id.workbench_report, ReportActivity.class);
        reports.findViewById(entryId).performClick();
        return Robolectric.buildActivity(ReportDayActivity.class, shadowOf(reports).getNextStartedActivity()).setup().get();
    }

    @Test
    public void dailyReportGoesToThePickedRecipient() throws Exception {
        // One-element array so the anonymous callback can hand back the new group's id.
        String[] groupId = new String[1];
        // The group contains the boss. Its id is later expected in the report's sendTo list.
        ChatManager.Instance().createGroup("项目组", Collections.singletonList(boss.uid), new GeneralCallback2() {
            @Override
            public void onSuccess(String result) {
                groupId[0] = result;
            }

            @Override
            public void onFail(int errorCode) {
            }
        });
        // Waits until group creation has reported success.
        settle(() -> groupId[0] != null);
        ReportDayActivity day = openWrite(R.id.iv_day);
        ReportTypeTabItemFragment mine = list(reports, 0, 1);
        assertEquals("写日报", day.getTitle().toString());
        assertEquals("今日工作", ((TextView) day.findViewById(R.id.tv_work)).getText().toString());
        // Commit stays disabled while the text fields are empty and is enabled once today's and
        // tomorrow's text are filled.
        assertFalse(day.findViewById(R.id.bt_commit).isEnabled());
        ((EditText) day.findViewById(R.id.edit_today)).setText("写代码");
        ((EditText) day.findViewById(R.id.edit_tomorrow)).setText("测试");
        assertTrue(day.findViewById(R.id.bt_commit).isEnabled());

        day.findViewById(R.id.tv_users).performClick();
        // Picker row 0 is the boss, the only friend.
        pick(day, 0);
        assertEquals("乙", ((TextView) day.findViewById(R.id.tv_users)).getText().toString());
        // Lets the recipient picker close before the group picker is opened.
        ShadowLooper.idleMainLooper();
        day.findViewById(R.id.tv_groups).performClick();
        pick(day, 0);
        assertEquals("项目组", ((TextView) day.findViewById(R.id.tv_groups)).getText().toString());
        File picture = new File(day.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 4×4 PNG into the cache directory so the image grid receives an
            // existing file path.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        day.imageGridView.addItem(picture.getPath());
        ShadowLooper.idleMainLooper();
        day.findViewById(R.id.bt_commit).performClick();

        // Commit finishes the screen on success and shows the success toast.
        waitFor(day::isFinishing);
        assertEquals("提交报告成功！", ShadowToast.getTextOfLatestToast());
        Reports.Report report = lastReport();
        assertEquals(me.uid, report.userId);
        assertEquals("Daily", report.type);
        assertEquals("写代码", report.jobContent);
        // The picked friend is the report's recipient and the group is its sendTo. The one picture
        // is stored in picList.
        assertEquals(boss.uid, report.reportToList.get(0).get("id"));
        assertEquals(groupId[0], report.sendToList.get(0).get("id"));
        assertEquals(1, report.picList.size());
        // The committed report shows up in the author's list fragment.
        settle(() -> rows(mine).getAdapter().getItemCount() == 1);
    }

    @Test
    public void eachEntryOpensItsKindAndARecipientIsRequired() {
        // Entries and titles pair by index, from 写周报 for iv_week to 写汇报 for iv_sample.
        int[] entries = {R.id.iv_week, R.id.iv_month, R.id.iv_year, R.id.iv_sample};
        String[] titles = {"写周报", "写月报", "写年报", "写汇报"};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(titles[i], openWrite(entries[i]).getTitle().toString());
            // Flushes the last opened screen before the next entry is tapped.
            ShadowLooper.idleMainLooper();
        }
        ReportDayActivity sample = openWrite(R.id.iv_sample);
        ((EditText) sample.findViewById(R.id.edit_today)).setText("内容");
        // With text but no recipient, commit shows 请选择汇报对象！ and the screen stays open.
        sample.findViewById(R.id.bt_commit).performClick();
        assertEquals("请选择汇报对象！", ShadowToast.getTextOfLatestToast());
        assertFalse(sample.isFinishing());
    }
}
