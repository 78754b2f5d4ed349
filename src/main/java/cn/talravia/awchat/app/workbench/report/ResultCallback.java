/*
 * Carries a filter chosen on the query screen back to the list page that was on screen when search
 * was opened. On a RESULT_OK reply with data, it hands the "data" QueryParams to that page.
 */
package cn.talravia.awchat.app.workbench.report;

import android.app.Activity;
import android.content.Intent;

import cn.talravia.awchat.app.workbench.report.pojo.QueryParams;

import com.lorvania.kits.activity.OnActivityResultListener;

class ResultCallback implements OnActivityResultListener {
    final ReportLookFragment reportLookFragment;
    final ReportTypeTabItemFragment tabItemFragment;

    ResultCallback(ReportLookFragment reportLookFragment, ReportTypeTabItemFragment fragment) {
        this.reportLookFragment = reportLookFragment;
        tabItemFragment = fragment;
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        // A cancel or missing data leaves the page's query unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            QueryParams queryParams = data.getParcelableExtra("data");
            tabItemFragment.setQueryParams(queryParams);
        }
    }
}
