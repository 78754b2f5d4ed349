package cn.talravia.awchat.app.workbench.report;

import static cn.talravia.awchat.app.workbench.WorkTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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

    /** A report of the type written by author to the recipient through the server. */
    static void write(User author, User recipient, String type, String text) {
        JsonObject to = new JsonObject();
        to.addProperty("id", recipient.uid);
        to.addProperty("name", recipient.displayName);
        JsonArray list = new JsonArray();
        list.add(to);
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("jobContent", text);
        body.addProperty("reportTo", list.toString());
        call(author, "/app/work/report/createOrUpdateReport", body);
    }

    /** The look page's list of listType (0 mine, 1 received) and tab, shown as a user taps there. */
    static ReportTypeTabItemFragment list(ReportActivity reports, int listType, int tab) {
        ((BottomNavigationView) reports.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.report_look);
        ReportLookFragment look = (ReportLookFragment) reports.getSupportFragmentManager().getFragments().get(1);
        ((TabLayout) look.getView().findViewById(R.id.tl_tab)).getTabAt(listType).select();
        for (Fragment fragment : look.getChildFragmentManager().getFragments()) {
            ReportTypeTabFragment types = (ReportTypeTabFragment) fragment;
            if (types.getArguments().getInt("isFinish") == listType) {
                ((TabLayout) types.getView().findViewById(R.id.tl_tab)).getTabAt(tab).select();
                return types.adapter.getItem(tab);
            }
        }
        throw new AssertionError("no list " + listType);
    }

    static RecyclerView rows(ReportTypeTabItemFragment list) {
        return list.getView().findViewById(R.id.rv_list);
    }

    @Test
    public void receivedDailyReportsPageByTwentyToTheEnd() {
        User author = user("甲");
        User me = login("乙");
        for (int i = 1; i <= 25; i++) {
            write(author, me, "Daily", "日报" + i);
        }
        reports = openFromWorkbench(R.id.workbench_report, ReportActivity.class);
        ReportTypeTabItemFragment received = list(reports, 1, 1);
        settle(() -> rows(received).getAdapter().getItemCount() == 20);
        View first = row(rows(received), 0);
        assertEquals("日报25", ((TextView) first.findViewById(R.id.tv_work)).getText().toString());
        assertEquals("甲", ((TextView) first.findViewById(R.id.nameTextView)).getText().toString());

        SmartRefreshLayout refresh = received.getView().findViewById(R.id.refresh_layout);
        refresh.autoLoadMore();
        settle(() -> rows(received).getAdapter().getItemCount() == 25);
        assertEquals("日报1", ((TextView) row(rows(received), 24).findViewById(R.id.tv_work)).getText().toString());
        settle(() -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        settle(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25, rows(received).getAdapter().getItemCount());

        ReportTypeTabItemFragment mine = list(reports, 0, 1);
        TextView empty = mine.getView().findViewById(R.id.tv_empty);
        settle(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("无记录", empty.getText().toString());
    }
}
