/*
 * Shows a two-column grid of nine fixed note categories, each with its note count, from the
 * notepad totals endpoint. Counts load on pull-down, on a retry from the empty view and on every
 * 4101 event. The category list is built once in initView and reused: each reply zeroes all nine
 * totals, then writes each returned total into the entry whose index equals its type. Tapping a
 * tile opens the list screen for that type; load-more is turned off.
 */
package cn.talravia.awchat.app.notepad;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.adpter.NotepadTypeAdapter;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.bean.NotepadTypeInfo;
import cn.talravia.file.base.MyLazyFragment;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;

import com.talravia.common.listener.ItemClickListener;
import com.talravia.common.common.BaseViewHolder;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NoteTypeFragment extends MyLazyFragment<WfcBaseActivity> {

    private RecyclerView recyclerView;
    private NotepadTypeAdapter adapter;
    private TextView emptyView;
    private SmartRefreshLayout refreshLayout;
    private boolean refreshing;
    private boolean loading;
    private boolean hasMore;
    private int isFinish;

    /**
     * Nine category entries whose list index equals their type code 0..8, which loadTotals relies
     * on when it looks entries up by type.
     */
    private List<NotepadTypeInfo.ResultBean.ItemsBean> types;

    /**
     * Sends no parameters; the reply lists a total per type.
     */
    private void loadTotals() {
        loading = true;
        HttpUtils.request(AppService.apiUrl + "/notepad/notepad/totalList", null, new HttpCallback<String>() {
            @Override
            public void onUiSuccess(String res) {
                NotepadTypeInfo notepadTypeInfo = new Gson().fromJson(res, NotepadTypeInfo.class);
                if (notepadTypeInfo != null && notepadTypeInfo.getCode() == 0) {
                    // Zeroing first means a category missing from the reply shows 0 rather than an
                    // old count. A reply holding only type 2 with total 5 leaves "工作" at 5 and the
                    // other eight at 0.
                    types.get(0).setTotal(0);
                    types.get(1).setTotal(0);
                    types.get(2).setTotal(0);
                    types.get(3).setTotal(0);
                    types.get(4).setTotal(0);
                    types.get(5).setTotal(0);
                    types.get(6).setTotal(0);
                    types.get(7).setTotal(0);
                    types.get(8).setTotal(0);
                    for (NotepadTypeInfo.ResultBean.ItemsBean item : notepadTypeInfo.getResult().getItems()) {
                        // Each returned type must lie in 0..8; any other value makes get throw
                        // IndexOutOfBoundsException.
                        types.get(item.getType()).setTotal(item.getTotal());
                    }
                    // The same list object is passed on each reply, changed in place.
                    adapter.replaceItems(types);
                    refreshing = false;
                }
                // Runs even for a null or non-zero-code reply, so the spinner stops either way.
                refreshLayout.finishRefresh();
                loading = false;
                updateEmptyView();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                loading = false;
                refreshLayout.finishRefresh();
                dismissLoadingDialog();
            }
        });
    }

    private void updateEmptyView() {
        emptyView.setVisibility(adapter.getDataSize() > 0 ? View.GONE : View.VISIBLE);
        emptyView.setText("无记录");
    }

    /**
     * Only an integer tag of 2 triggers a retry; a null tag returns early.
     */
    private void onEmptyClick(View view) {
        if (view.getTag() == null) {
            return;
        }
        int status = (int) view.getTag();
        if (status == 2) {
            loadTotals();
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        refreshing = true;
        loadTotals();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        // Shares the note list layout, so rv_list, tv_empty and refresh_layout are found by the
        // same ids.
        return R.layout.fragment_note_item;
    }

    public static NoteTypeFragment newInstance(int isFinish) {
        Bundle args = new Bundle();
        args.putInt("isFinish", isFinish);
        NoteTypeFragment fragment = new NoteTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        adapter.setItemClickListener(new ItemClickListener<NotepadTypeInfo.ResultBean.ItemsBean, BaseViewHolder>() {
            @Override
            public void onItemClick(NotepadTypeInfo.ResultBean.ItemsBean item, BaseViewHolder viewHolder, int adapterPosition) {
                startActivity(new Intent(getContext(), NotepadListActivity.class).putExtra("type", item.getType()));
            }

            @Override
            public boolean onItemLongClick(NotepadTypeInfo.ResultBean.ItemsBean item, BaseViewHolder viewHolder, int adapterPosition) {
                return false;
            }
        });
        emptyView.setOnClickListener(this::onEmptyClick);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        // autoRefresh fires onRefresh, which sends the first totals request.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        isFinish = getArguments().getInt("isFinish");
        recyclerView = findViewById(R.id.rv_list);
        emptyView = findViewById(R.id.tv_empty);
        adapter = new NotepadTypeAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        refreshLayout = findViewById(R.id.refresh_layout);

        // initData's autoRefresh leads to replies that index into this list, so it must be filled
        // here in initView.
        types = new ArrayList<>();
        types.add(new NotepadTypeInfo.ResultBean.ItemsBean(0, "日常", 0));
        types.add(new NotepadTypeInfo.ResultBean.ItemsBean(1, "学习", 0));
        types.add(new NotepadTypeInfo.ResultBean.ItemsBean(2, "工作", 0));
        types.add(new NotepadTypeInfo.ResultBean.ItemsBean(3, "购物", 0));
        types.add(new NotepadTypeInfo.ResultBean.ItemsBean(4, "旅游", 0));
        types.add(new NotepadTypeInfo.ResultBean.ItemsBean(5, "娱乐", 0));
        types.add(new NotepadTypeInfo.ResultBean.ItemsBean(6, "交通", 0));
        types.add(new NotepadTypeInfo.ResultBean.ItemsBean(7, "医疗", 0));
        types.add(new NotepadTypeInfo.ResultBean.ItemsBean(8, "其它", 0));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * No type filter applies here; the event data is only logged.
     */
    @Subscribe
    public void onEvent(EventMessage message) {
        // 4101: note list refresh event
        if (message.getCode() == 4101) {
            Log.d("test_note", "onEvent: TYPE_NOTE_REFRESH " + message.getData());
            // A change to a note of any category changes the totals.
            loadTotals();
        }
    }
}
