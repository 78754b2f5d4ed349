/*
 * Shows one to-do page, either unfinished or finished schedules as chosen by isFinish, in a
 * RecyclerView with pull-to-refresh and an empty-state text. initView reads isFinish and builds
 * the views and adapter. initData then wires the click handlers and starts an automatic refresh,
 * which fetches the list through loadSchedules. Ticking a checkbox sends the new state to the
 * server, removes the item here and posts event 4101 naming the other page, which then reloads.
 * The row menu offers editing or a confirmed delete, and shareSchedules hands the current items to
 * ScheduleShareActivity.
 */
package cn.talravia.awchat.app.workbench.schedule;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.adpter.ScheduleAdapter;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.bean.ScheduleInfo;
import cn.talravia.file.CustomDialog;
import cn.talravia.file.base.MyLazyFragment;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.net.base.BaseResult;
import cn.talravia.kit.widget.toprightmenu.DefaultItemDecoration;

import com.talravia.common.common.BaseDialog;
import com.talravia.common.common.BasePopWindow;
import com.talravia.common.common.BaseViewHolder;
import com.talravia.common.listener.ChildClickListener;
import com.talravia.common.listener.dialog.DialogListener;
import com.talravia.common.popupwindoow.ListPopup;
import com.talravia.common.listener.ItemClickListener;
import com.talravia.common.util.DisplayUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TodoItemFragment extends MyLazyFragment<WfcBaseActivity> {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private ScheduleAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * 是否完成
     * 0:未完成，1：已完成
     */
    int isFinish;


    /**
     * Asks the server to delete the schedule, sending its id along with type, repeat_time and the
     * selected date; confirmDelete always passes type 0. The toast shows the server message
     * whether or not the delete succeeded. On success, the first adapter item with the same id is
     * removed and the empty view is updated.
     */
    private void deleteSchedule(ScheduleInfo schedule, int type) {
        showLoadingDialog();
        String url = AppService.apiUrl + "/schedule/InfoTipsApi/DeleteInfoTipsById";
        Map<String,Object> map = new HashMap<>();
        map.put("id", schedule.getId());
        map.put("type", type);
        map.put("repeat_time", schedule.getRepeat_time());
        map.put("time",schedule.getSelectTimeYMDStr());
        HttpUtils.request(url,map,new HttpCallback<BaseResult>() {
            @Override
            public void onUiSuccess(BaseResult result) {
                dismissLoadingDialog();
                showToast(result.getMessage());
                if (result.isSuccess()) {
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        if (adapter.getItem(i).getId() == schedule.getId()) {
                            adapter.removeItem(i);
                            break;
                        }
                    }
                    updateEmptyView();
                }
            }

            @Override
            public void onUiFailure(int code, String msg) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Fetches this page's list, with type fixed at 1 and filtered by isFinish, and replaces every
     * adapter item with the result. Both outcomes end the refresh animation so the header does not
     * stay open; on failure the old items remain.
     */
    private void loadSchedules() {
        String url = AppService.apiUrl + "/schedule/InfoTipsApi/GetInfoTipsList";
        Map<String,Object> map = new HashMap<>();
        map.put("type", 1);
        map.put("isfinish", isFinish);

        HttpUtils.request(url,map,new HttpCallback<List<ScheduleInfo>>() {
            @Override
            public void onUiSuccess(List<ScheduleInfo> schedules) {
                adapter.replaceItems(schedules);
                refreshLayout.finishRefresh();
                updateEmptyView();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                refreshLayout.finishRefresh();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Sends the new finished flag for one item, 1 for finished and 0 for not. On success the item
     * leaves this list, since it now belongs to the other page.
     */
    private void updateFinishState(ScheduleInfo schedule, boolean finish) {
        String url = AppService.apiUrl + "/schedule/InfoTipsApi/SetNotepadFinish";
        Map<String,Object> map = new HashMap<>();

        map.put("id",schedule.getId());
        map.put("type", finish?1:0);//0否 1是
        HttpUtils.request(url,map,new HttpCallback<String>() {
            @Override
            public void onUiSuccess(String res) {
                dismissLoadingDialog();
                schedule.setIs_finish(finish);
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (adapter.getItem(i).getId() == schedule.getId()) {
                        adapter.removeItem(i);
                        break;
                    }
                }
                // The event then names the other page: (isFinish + 1) % 2 turns 0 into 1 and 1
                // into 0. So completing an item on the unfinished page makes the finished page
                // reload.
                updateEmptyView();
                // 同步另一个列表
                EventMessage.post(4101, (isFinish + 1) % 2);
            }
            @Override
            public void onUiFailure(int code, String msg) {
                dismissLoadingDialog();
                // The row shows the item's unchanged state again.
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Shows the empty text only when the adapter holds no items; it is called after each change to
     * the list.
     */
    private void updateEmptyView() {
        emptyView.setVisibility(adapter.getDataSize() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Deletion runs only after the user confirms; cancelling leaves everything unchanged.
     */
    private void confirmDelete(ScheduleInfo schedule) {
        new CustomDialog.MessageBuilder(getContext())
                .setTitleResId(R.string.tip)
                .setContent("是否删除该条日程？")
                .setCallback(new DialogListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, Object data) {
                        deleteSchedule(schedule, 0);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                }).show(getChildFragmentManager());
    }

    private void showItemMenu(View view, ScheduleInfo schedule) {
        new ListPopup<String>(getContext())
                .setList(new String[]{"编辑", "删除"})
                .setListener(new ListPopup.OnListener<String>() {
                    @Override
                    public void onCancel(BasePopWindow popupWindow) {

                    }

                    @Override
                    public void onSelected(BasePopWindow popupWindow, int position, String text) {
                        // Position 0 opens the item for editing, and any other position goes to
                        // the delete confirmation.
                        if (position == 0) {
                            //编辑
                            ScheduleAddActivity.launchWithInfo(getContext(), schedule,0,null);
                        } else {
                            // 删除、
                            confirmDelete(schedule);
                        }
                    }
                })
                .show(view, refreshLayout, -DisplayUtils.dp2px(getContext(), 16f));
    }

    private void onEmptyViewClick(View view) {
        // Reloads only when the empty view carries the tag 2; with no tag, or any other value, a
        // click does nothing.
        if (view.getTag() == null) {
            return;
        }

        if ((int) view.getTag() == 2) {
            // 加载数据
            loadSchedules();
        }
    }

    /**
     * isFinish should be 0 or 1. initView reads it back from these arguments, so a fragment
     * created without newInstance has no arguments to read.
     */
    public static TodoItemFragment newInstance(int isFinish) {
        Bundle args = new Bundle();
        args.putInt("isFinish",isFinish);
        TodoItemFragment fragment = new TodoItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void shareSchedules() {
        if (adapter.getItems().isEmpty()) {
            showToast("没有可分享的待办");
        } else {
            ScheduleShareActivity.start(getContext(), adapter.getItems(), -1L);
        }
    }

    /**
     * Relies on initView having already created adapter, emptyView and refreshLayout.
     */
    @Override
    protected void initData() {

        adapter.setItemClickListener(new ItemClickListener<ScheduleInfo,BaseViewHolder>() {
            @Override
            public void onItemClick(ScheduleInfo item, BaseViewHolder holder, int position) {
                ScheduleDetailActivity.start(getContext(), item,null);
            }

            @Override
            public boolean onItemLongClick(ScheduleInfo item, BaseViewHolder holder, int position) {
                return false;
            }
        });
        adapter.setChildClickListener(R.id.cb_complete,new ChildClickListener<ScheduleInfo,BaseViewHolder>() {
            @Override
            public void onChildClick(View childView, ScheduleInfo item, BaseViewHolder holder, int position) {
                // The row's checkbox flips at once, before the server replies. updateFinishState
                // then removes the item on success, or redraws the old state on failure.
                adapter.updateFinishState(!item.is_finish(), holder);
                updateFinishState(item, !item.is_finish());
            }

            @Override
            public boolean onChildLongClick(View childView, ScheduleInfo item, BaseViewHolder holder, int position) {
                return false;
            }
        });
        adapter.setChildClickListener(R.id.iv_more,new ChildClickListener<ScheduleInfo,BaseViewHolder>() {
            @Override
            public void onChildClick(View childView, ScheduleInfo item, BaseViewHolder holder, int position) {
                showItemMenu(childView, item);
            }

            @Override
            public boolean onChildLongClick(View childView, ScheduleInfo item, BaseViewHolder holder, int position) {
                return false;
            }
        });
        emptyView.setOnClickListener(view -> {
            onEmptyViewClick(view);
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadSchedules();
            }
        });
        // autoRefresh fires the listener above, so the first load also goes through loadSchedules.
        // Load-more is off because the whole list comes in one request.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void initView() {
        // Matched by the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        isFinish = getArguments().getInt("isFinish");
        recyclerView = findViewById(R.id.rv_list);
        emptyView = findViewById(R.id.tv_empty);
        emptyView.setText("暂无待办");

        adapter = new ScheduleAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(
                new DefaultItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        refreshLayout = findViewById(R.id.refresh_layout);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_item;
    }

    @Override
    protected void lazyLoad() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        switch (message.getCode()) {
            case 4101:
                int type = (int) message.getData();
                Log.d("test_note", "onEvent: TYPE_NOTE_REFRESH " + type);
                // Only the page whose isFinish equals the posted value reloads, so the page that
                // posted the event ignores its own message.
                if (type == isFinish) {
                    loadSchedules();
                }
                break;
            default:
                break;
        }
    }
}
