/*
 * Robolectric test of paging in the received daily reports list. Twenty-five reports are written
 * to the logged-in user. The list shows the first twenty newest-first, grows to twenty-five on one
 * load-more, and reports 已全部加载 on the next. A tab with nothing in it shows the empty text.
 */
package cn.talravia.awchat.app.workbench.report;

import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.openFromWorkbench;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.settle;
import static cn.talravia.awchat.AppTestSupport.user;
import static cn.talravia.awchat.app.workbench.WorkTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportLookTest {
    private ReportActivity reports;

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    @Test
    public void receivedDailyReportsPageByTwentyToTheEnd() {
        User author = user("甲");
        User me = login("乙");
        for (int i = 1; i <= 25; i++) {
            // Written in order 1 to 25, so newest first puts 日报25 on top and 日报1 last.
            write(author, me, "Daily", "日报" + i);
        }
        reports = openFromWorkbench(R.id.workbench_report, ReportActivity.class);
        ReportTypeTabItemFragment received = list(reports, 1, 1);
        // The first page stops at 20 of the 25 reports.
        settle(() -> rows(received).getAdapter().getItemCount() == 20);
        View first = row(rows(received), 0);
        assertEquals("日报25", ((TextView) first.findViewById(R.id.tv_work)).getText().toString());
        assertEquals("甲", ((TextView) first.findViewById(R.id.nameTextView)).getText().toString());

        SmartRefreshLayout refresh = received.getView().findViewById(R.id.refresh_layout);
        refresh.autoLoadMore();
        // One load-more adds the remaining 5, ending at 日报1 in row 24.
        settle(() -> rows(received).getAdapter().getItemCount() == 25);
        assertEquals("日报1", ((TextView) row(rows(received), 24).findViewById(R.id.tv_work)).getText().toString());
        // Waits for the layout to finish its first load-more before asking for another.
        settle(() -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        // With everything loaded, a further load-more only shows 已全部加载 and adds no rows.
        settle(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25, rows(received).getAdapter().getItemCount());

        // The fragment picked by indices 0 and 1 holds none of these reports, since all were
        // written by 甲. Its tv_empty shows 无记录.
        ReportTypeTabItemFragment mine = list(reports, 0, 1);
        TextView empty = mine.getView().findViewById(R.id.tv_empty);
        settle(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("无记录", empty.getText().toString());
    }
}
