/*
 * Shows a paged list of one report type, fetched from one of two server endpoints chosen by
 * listType. initView reads the arguments, builds the list and registers with EventBus. initData
 * wires the item click, refresh and load-more listeners, then calls autoRefresh, which leads
 * through onRefresh to loadReports for page 1. Filters live in queryParams. setQueryParams
 * replaces them and reloads, and an EventBus message with code 4101 and a matching listType also
 * reloads from page 1.
 */
package cn.talravia.awchat.app.workbench.report;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.adpter.ReportAdapter;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.app.workbench.report.pojo.QueryParams;
import cn.talravia.awchat.bean.ReportInfo;
import cn.talravia.file.base.MyLazyFragment;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.widget.toprightmenu.DefaultItemDecoration;
import cn.wildfirechat.model.UserInfo;

import com.talravia.common.common.BaseViewHolder;
import com.talravia.common.listener.ItemClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReportTypeTabItemFragment extends MyLazyFragment<WfcBaseActivity> {
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ReportAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * A value of 0 selects getMyReportList; any other value selects getReceiveReportList.
     */
    public int listType;
    public String type;
    /**
     * A 1-based page number sent to the server. Refreshes and matching events reset it to 1, and
     * onLoadMore advances it.
     */
    private int page = 1;

    public QueryParams queryParams = new QueryParams();
    /**
     * Dates go out as day strings; for example, a start time on 5 March 2021 is sent as
     * "2021-03-05".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


    private void loadReports() {
        Map<String, Object> params = new HashMap<>();
        ArrayList<UserInfo> users = queryParams.users;
        // A null user list leaves out the "users" key. Otherwise the uids are joined with commas,
        // so uids a and b give "a,b", and an empty list sends "".
        if (users != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0, cnt = users.size(); i < cnt; i++) {
                UserInfo userInfo = users.get(i);
                if (i > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(userInfo.uid);
            }
            params.put("users", stringBuilder.toString());
        }
        params.put("type", type);
        Date startTime = queryParams.startTime;
        // An unset date is still put into the map, with a null value, rather than left out.
        params.put("beginTime", startTime == null ? null : dateFormat.format(startTime));
        Date endTime = queryParams.endTime;
        params.put("endTime", endTime == null ? null : dateFormat.format(endTime));
        params.put("page", page);
        // This page size must match the 20 in onLoadMore, or the full-page test there stops
        // matching.
        params.put("size", 20);
        HttpUtils.request(listType == 0 ? AppService.apiUrl + "/work/report/getMyReportList" : AppService.apiUrl + "/work/report/getReceiveReportList", params, new HttpCallback<List<ReportInfo>>() {
            @Override
            public void onUiSuccess(List<ReportInfo> reportInfoList) {
                // Only the first page clears old rows, so a refresh never keeps results from an
                // earlier query; later pages are appended.
                if (page == 1) {
                    adapter.clearItems();
                }
                adapter.addItems(reportInfoList);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                updateEmptyView();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                // Both indicators are stopped because a failure may follow either a refresh or a
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                dismissLoadingDialog();
            }
        });
    }

    private void updateEmptyView() {
        // The empty view covers the list only while the adapter holds no rows.
        emptyView.setVisibility(adapter.getDataSize() > 0 ? View.GONE : View.VISIBLE);
        emptyView.setText("无记录");
    }

    private void onRetryClick(View view) {
        // A reload happens only when the tag is the integer 2. The cast assumes that any non-null
        // tag is an Integer, and it reloads the current page rather than page 1.
        if (view.getTag() != null && (int) view.getTag() == 2) {
            loadReports();
        }
    }


    public static ReportTypeTabItemFragment newInstance(int listType, String type) {
        Bundle args = new Bundle();
        args.putInt("isFinish", listType);
        // "t" carries the report type, which is later sent as the "type" parameter.
        args.putString("t", type);
        ReportTypeTabItemFragment fragment = new ReportTypeTabItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        loadReports();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // a full page means more data may follow
        if (adapter.getDataSize() == page * 20) {
            page++;
            loadReports();
        } else {
            refreshLayout.finishLoadMore();
            showToast("已全部加载");
        }
    }

    /**
     * This needs refreshLayout, so it may only be called after initView. A null argument is
     * replaced by empty params, which clears all filters.
     */
    public void setQueryParams(QueryParams queryParams) {
        this.queryParams = queryParams;
        if (queryParams == null) {
            this.queryParams = new QueryParams();
        }
        refreshLayout.autoRefresh();
    }

    public void refreshData() {
        refreshLayout.autoRefresh();
    }


    @Override
    protected void initData() {
        adapter.setItemClickListener(new ItemClickListener<ReportInfo, BaseViewHolder>() {
            @Override
            public void onItemClick(ReportInfo item, BaseViewHolder holder, int position) {
                startActivity(new Intent(getContext(), ReportDetailActivity.class).putExtra("data", item));
            }

            @Override
            public boolean onItemLongClick(ReportInfo item, BaseViewHolder holder, int position) {
                return false;
            }
        });
        emptyView.setOnClickListener(this::onRetryClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // This starts the first load. The refresh listener set just above handles it by resetting
        // page to 1.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        // Registration here is paired with unregister in onDestroyView, so each view lifetime
        // registers exactly once.
        EventBus.getDefault().register(this);
        listType = getArguments().getInt("isFinish");
        type = getArguments().getString("t");
        recyclerView = findViewById(R.id.rv_list);
        emptyView = findViewById(R.id.tv_empty);
        adapter = new ReportAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DefaultItemDecoration decoration = new DefaultItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(decoration);
        refreshLayout = findViewById(R.id.refresh_layout);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventMessage messageEvent) {
        // Data must be an Integer. Only the list whose listType matches reloads, from its first page.
        if (messageEvent.getCode() == 4101) {
            // Unboxing throws on null data, and the cast throws on any non-Integer data.
            int tab = (int) messageEvent.getData();
            Log.d("test_note", "onEvent: TYPE_NOTE_REFRESH " + tab);
            if (tab == listType) {
                page = 1;
                loadReports();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_item;
    }

    @Override
    protected void lazyLoad() {

    }
}
