/*
 * Shows one paged list of notes, either every note (type -1) or one category, in a pull-to-refresh
 * layout fed by the notepad list endpoint. A pull-down resets to page 1 and replaces the rows; a
 * pull-up appends the next page while the last reply was a full page. Each row's menu pins or
 * unpins, edits or deletes a note. Pin and delete go to the server first and, on success, post
 * event 4101 with the note's type over EventBus. Every subscribed list fragment whose type matches
 * reloads on that event, this one included, and the category grid recounts.
 */
package cn.talravia.awchat.app.notepad;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.adpter.NotepadAdapter;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.bean.NotepadInfo;
import cn.talravia.awchat.bean.NotepadItem;
import cn.talravia.file.CustomDialog;
import cn.talravia.file.base.MyLazyFragment;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.widget.toprightmenu.DefaultItemDecoration;

import com.talravia.common.common.BasePopWindow;
import com.talravia.common.listener.dialog.DialogListener;
import com.talravia.common.popupwindoow.ListPopup;
import com.talravia.common.listener.ItemClickListener;
import com.talravia.common.common.BaseDialog;
import com.talravia.common.common.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NoteItemFragment extends MyLazyFragment<WfcBaseActivity> {

    private RecyclerView recyclerView;
    private NotepadAdapter adapter;
    private TextView emptyView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set by a pull-down or a matching event so the next successful reply replaces the rows
     * instead of appending them; it stays true after a failed load, so a later success still
     * replaces.
     */
    private boolean refreshing;
    /**
     * True while a list request is out; onLoadMore sends nothing more until its reply or failure
     * clears the flag.
     */
    private boolean loading;
    /**
     * Starts false and becomes true only after a reply with exactly pageSize items.
     */
    private boolean hasMore;
    /**
     * Next page number to ask for, sent as the "id" field; reset to 1 on each refresh and advanced
     * only after a full page.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Category filter read from the arguments; -1 matches every category in onEvent.
     */
    private int type;
    /** Counts the loads sent; only the reply to the latest one is used. */
    private int requests;

    /**
     * Asks for confirmation, then posts the note's id to the delete endpoint; position is the row
     * index at the moment the menu opened.
     */
    private void showDeleteDialog(int position) {
        new CustomDialog.MessageBuilder(getContext())
                .setTitleResId(R.string.tip)
                .setContent("您确定要删除吗？")
                .setCallback(new DialogListener<Object>() {
                    @Override
                    public void onConfirm(BaseDialog baseDialog, Object result) {
                        String url = AppService.apiUrl + "/notepad/notepad/del";
                        Map<String, Object> data = new HashMap<>();
                        data.put("id", adapter.getItem(position).getId());
                        HttpUtils.request(url, data, new HttpCallback<String>() {
                            @Override
                            public void onUiSuccess(String res) {
                                try {
                                    JsonObject jsonObject = new Gson().fromJson(res, JsonObject.class);
                                    // Code 0 means success; any other code shows the server's
                                    // message, and a reply that is not JSON or lacks these fields
                                    // ends in the catch.
                                    if (jsonObject.get("code").getAsInt() == 0) {
                                        showToast("删除成功！");
                                        // Every list and the category counts reload.
                                        EventBus.getDefault().post(new EventMessage<>(4101, adapter.getItems().remove(position).getType()));
                                        // The row was already removed while the event's argument
                                        // was built, before the post, so this only redraws the
                                        // shorter list.
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        showToast(jsonObject.get("message").getAsString());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("删除失败！");
                                }
                            }

                            @Override
                            public void onUiFailure(int code, String msg) {
                                showToast("删除失败！");
                            }
                        });
                    }

                    @Override
                    public void onCancel(BaseDialog baseDialog) {

                    }
                })
                .show(getChildFragmentManager());

    }

    /**
     * Reads the row position from the more-button's tag. The first label depends on isTop: 0 gives
     * "置顶" and any other value gives "取消", and showPopupMenu routes both to toggleTop.
     */
    private void showItemMenu(View view) {
        int position = (int) view.getTag();
        String[] names;
        if (adapter.getItems().get(position).getIsTop() == 0) {
            names = new String[]{"置顶", "编辑", "删除"};
        } else {
            names = new String[]{"取消", "编辑", "删除"};
        }
        showPopupMenu(view, names, position);
    }

    /**
     * Retries the load only when the empty view's tag is the integer 2; a null tag or any other
     * value does nothing.
     */
    private void onEmptyClick(View view) {
        if (view.getTag() == null) {
            return;
        }
        int status = (int) view.getTag();
        if (status == 2) {
            loadData();
        }
    }

    /**
     * Pull-down handler: going back to page 1 with refreshing set makes loadData's reply replace
     * the list.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        refreshing = true;
        page = 1;
        loadData();
    }

    /**
     * Pull-up handler. Nothing is sent while a load is pending or no page is left. When hasMore is
     * false, as it is before the first full page or after a short one, the gesture ends at once
     * with the "已全部加载" toast.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        if (!loading && hasMore) {
            loadData();
        }
        if (!hasMore) {
            refreshLayout.finishLoadMore();
            showToast("已全部加载");
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_item;
    }

    /**
     * Stores the category filter in the arguments, which initView reads back; NoteFragment passes
     * -1 for the all-notes tab.
     */
    public static NoteItemFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        NoteItemFragment fragment = new NoteItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests the current page of pageSize items for this type. The counter value captured here
     * lets both callbacks ignore replies to loads that a later call has superseded.
     */
    private void loadData() {
        loading = true;
        int request = ++requests;
        Map<String, Object> data = new HashMap<>();
        data.put("id", page);
        data.put("count", pageSize);
        data.put("type", type);
        HttpUtils.request(AppService.apiUrl + "/notepad/notepad/list", data, new HttpCallback<String>() {
            @Override
            public void onUiSuccess(String res) {
                // A reply to a load that a later one replaced is dropped.
                if (request != requests) {
                    return;
                }
                NotepadInfo notepadInfo = new Gson().fromJson(res, NotepadInfo.class);
                // A null or non-zero-code reply leaves the rows and paging untouched, but still
                // ends the spinners and clears loading below.
                if (notepadInfo != null && notepadInfo.getCode() == 0) {
                    if (refreshing) {
                        refreshing = false;
                        adapter.replaceItems(notepadInfo.getResult().getItems());
                    } else {
                        adapter.addItems(notepadInfo.getResult().getItems());
                    }
                    // With pageSize 10, a reply of 10 items sets hasMore and moves page from 1 to
                    // 2, while a reply of 7 clears hasMore and leaves page unchanged.
                    hasMore = notepadInfo.getResult().getItems().size() == pageSize;
                    if (hasMore) {
                        page++;
                    }
                }
                // Both spinners are finished whichever gesture started the load, since a refresh
                // and a load-more share this callback.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loading = false;
                updateEmptyView();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                // A superseded load leaves the flags alone, so the newer request still owns
                // loading.
                if (request != requests) {
                    return;
                }
                loading = false;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Shows the empty label only when the adapter holds no rows.
     */
    private void updateEmptyView() {
        emptyView.setVisibility(adapter.getDataSize() > 0 ? View.GONE : View.VISIBLE);
        emptyView.setText("无记录");
    }

    /**
     * Sends the opposite of the row's isTop (0 becomes 1, any other value becomes 0). On success
     * it flips the local value the same way, notifies the other lists and re-sorts.
     */
    private void toggleTop(int position) {
        String url = AppService.apiUrl + "/notepad/notepad/istop";
        Map<String, Object> data = new HashMap<>();
        data.put("id", adapter.getItem(position).getId());
        data.put("isTop", adapter.getItem(position).getIsTop() == 0 ? 1 : 0);
        HttpUtils.request(url, data, new HttpCallback<String>() {
            // List.sort and Comparator.comparing need API level 24.
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onUiSuccess(String res) {
                try {
                    JsonObject jsonObject = new Gson().fromJson(res, JsonObject.class);
                    if (jsonObject.get("code").getAsInt() == 0) {
                        adapter.getItems().get(position).setIsTop(adapter.getItem(position).getIsTop() == 0 ? 1 : 0);
                        // The other lists show the pin too.
                        EventBus.getDefault().post(new EventMessage<>(4101, adapter.getItem(position).getType()));
                        // Sorts a copy, then hands it to replaceItems. Ascending by isTop then
                        // create_time, then reversed, puts pinned rows first and larger
                        // create_time first within each group: (isTop 0, time 5), (1, 3), (0, 9)
                        // becomes (1, 3), (0, 9), (0, 5).
                        List<NotepadItem> items = new ArrayList<>();
                        items.addAll(adapter.getItems());
                        items.sort(Comparator.comparing(NotepadItem::getIsTop)
                                .thenComparing(NotepadItem::getCreate_time)
                                .reversed());
                        adapter.replaceItems(items);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getContext(), "设置成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        showToast(jsonObject.get("message").getAsString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("设置失败！");
                }
            }

            @Override
            public void onUiFailure(int code, String msg) {

                // A failure reports only the code; the row keeps its old pin state.
                Toast.makeText(getContext(), "设置失败: " + code, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the labels as a drop-down shifted 100 pixels left of the anchor. The chosen label
     * string, not its index, picks the action, so the labels built in showItemMenu must equal
     * these case strings.
     */
    private void showPopupMenu(View view, String[] names, int position) {
        new ListPopup<String>(getContext())
                .setList(names)
                .setListener(new ListPopup.OnListener<String>() {
                    @Override
                    public void onCancel(BasePopWindow popWindow) {
                    }

                    @Override
                    public void onSelected(BasePopWindow popWindow, int index, String item) {
                        switch (item) {
                            case "编辑":
                                // Edit opens the add screen with the note and modifyType 2, the
                                // same as tapping the row.
                                startActivity(new Intent(getContext(), NotepadAddActivity.class)
                                        .putExtra("data", adapter.getItem(position))
                                        .putExtra("modifyType", 2));
                                break;
                            case "置顶":
                            case "取消置顶":
                            case "取消":
                                toggleTop(position);
                                break;
                            case "删除":
                                showDeleteDialog(position);
                                break;
                        }
                    }
                })
                .showAsDropDown(view, -100, 0, Gravity.BOTTOM | Gravity.LEFT);
    }

    @Override
    protected void initData() {
        // Wires the adapter, empty view and refresh layout that initView created. The autoRefresh
        // call at the end fires onRefresh and so makes the first page-1 load.
        adapter.setItemClickListener(new ItemClickListener<NotepadItem, BaseViewHolder>() {
            @Override
            public void onItemClick(NotepadItem item, BaseViewHolder viewHolder, int position) {
                startActivity(new Intent(getContext(), NotepadAddActivity.class)
                        .putExtra("data", item)
                        .putExtra("modifyType", 2));
            }

            @Override
            public boolean onItemLongClick(NotepadItem item, BaseViewHolder viewHolder, int position) {
                return false;
            }
        });
        adapter.setOnMoreClickListener(this::showItemMenu);
        emptyView.setOnClickListener(this::onEmptyClick);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroyView; onEvent reloads into views, so it must only
        // run while they exist.
        EventBus.getDefault().register(this);
        // Relies on the arguments that newInstance sets.
        type = getArguments().getInt("type");
        recyclerView = findViewById(R.id.rv_list);
        emptyView = findViewById(R.id.tv_empty);
        adapter = new NotepadAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DefaultItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        refreshLayout = findViewById(R.id.refresh_layout);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads from page 1 when the event's category equals this list's type, or when this list
     * shows every category (-1). Events posted by this fragment's own pin and delete reach it too.
     */
    @Subscribe
    public void onEvent(EventMessage message) {
        // 4101: note list refresh event
        if (message.getCode() == 4101) {
            // The event data must be an Integer, or this cast throws.
            int type = (int) message.getData();
            Log.d("test_note", "onEvent: TYPE_NOTE_REFRESH " + type);
            if (this.type == -1 || type == this.type) {
                refreshing = true;
                page = 1;
                loadData();
            }
        }
    }
}
