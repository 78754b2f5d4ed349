/*
 * Shows one tab of urgent messages: received ones when the "t" argument is 0, and sent ones for
 * any other value. initView builds a PagerForSmartRefreshLayout and hands it this fragment as its
 * PageLoader. loadPage then posts the page number and size to the receive or send list endpoint,
 * clears the adapter when the isRefresh flag is set, and appends the results. Tapping a row opens
 * UrgentMsgDetailActivity. A long press asks for confirmation, after which deleteMsg posts the id
 * and triggers a refresh through the refresh layout. An adapter data observer, registered and
 * removed with the lifecycle, shows the empty view when there are no items.
 */
package cn.talravia.awchat.app.workbench.urgentmsg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.file.base.MyLazyFragment;
import cn.talravia.kit.ImageLoader;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.net.base.BaseResult;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.blankj.utilcode.util.ToastUtils;
import com.talravia.common.common.BaseRVAdapter;
import com.talravia.common.common.BaseViewHolder;
import com.talravia.common.listener.ItemClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lorvania.kits.page.Page;
import com.lorvania.kits.page.PageLoader;
import com.lorvania.kits.page.PagerForSmartRefreshLayout;
import com.lorvania.kits.recyclerview.DividerItemDecoration;

import org.jetbrains.annotations.NotNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UrgentMsgListFragment extends MyLazyFragment<UrgentMsgTabActivity> implements PageLoader {

    /**
     * This stays null until initView builds it, so reload must not be called before the view is
     * set up.
     */
    private PagerForSmartRefreshLayout pager;

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * Read from the "t" argument in initView. It stays 0 (received) when no arguments are set.
     */
    private int msgType;

    /**
     * Type 0 gives the received list. Every other value gives the sent list, because the code only
     * ever tests for 0.
     */
    public static UrgentMsgListFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt("t", type);
        UrgentMsgListFragment fragment = new UrgentMsgListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Each row shows the other person's name and avatar: the sender's on the received tab, the
     * target's on the sent one.
     */
    BaseRVAdapter<UrgentMsgInfo> adapter = new BaseRVAdapter<UrgentMsgInfo>() {

        @Override
        protected int getLayoutId(int type) {
            // Each row uses a single layout, whatever its view type.
            return R.layout.list_item_urgent_msg;
        }

        // Each adapter has its own formatter, with the same minute-precision pattern as the detail
        // screen.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        @Override
        protected void convert(UrgentMsgInfo msgInfo, BaseViewHolder holder, int position, int type) {
            // The user is dereferenced for its portrait below, so this lookup must not return null.
            UserInfo sendUser = ChatManager.Instance().getUserInfo(msgType == 0 ? msgInfo.getSendUserId() : msgInfo.getTargetUserId(), false);
            // The display name comes from the UserInfo lookup above, so name and avatar always
            // describe the same user.
            holder.setText(R.id.tv_content, msgInfo.getContent())
                    .setText(R.id.tv_time, dateFormat.format(msgInfo.getCreateTime()))
                    .setText(R.id.tv_user_name, ChatManager.Instance().getUserDisplayName(sendUser));

            // The placeholder and the error image are both the default avatar, so a portrait that
            // fails to load shows that image in the end.
            ImageLoader.with(UrgentMsgListFragment.this).load(sendUser.portrait)
                    .placeholder(R.mipmap.avatar_def)
                    .error(R.mipmap.avatar_def)
                    .into((ImageView) holder.findView(R.id.iv_avatar));
        }

    };

    /**
     * After a successful delete, the list is refreshed through the refresh layout rather than by
     * removing the row in place. An open list therefore reloads from its first page.
     */
    private void deleteMsg(long id) {
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpUtils.request(AppService.apiUrl + "/urgent/delete", params,
                new HttpCallback<BaseResult<Void>>() {
                    @Override
                    public void onUiFailure(int code, String msg) {
                        dismissLoadingDialog();
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onUiSuccess(BaseResult<Void> result) {
                        // The loading dialog closes before the result is checked, so it goes away
                        // on a server rejection too.
                        dismissLoadingDialog();
                        if (result.isSuccess()) {
                            ToastUtils.showShort("删除成功");
                            refreshLayout.autoRefresh();
                        } else {
                            ToastUtils.showShort(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Each call is answered through exactly one callback, and both paths close the loading dialog
     * and report back to the page.
     */
    @Override
    public void loadPage(boolean isRefresh, Page page) {
        showLoadingDialog();
        // The raw Map takes the page size and number from the Page that the pager passes in.
        Map params = new HashMap();
        params.put("size", page.getSize());
        params.put("page", page.getPageNo());
        // The same test on msgType as in convert picks the endpoint, so the rows and the person
        // shown in them always match one tab.
        HttpUtils.request(msgType == 0 ? AppService.apiUrl + "/urgent/list/receive" : AppService.apiUrl + "/urgent/list/send", params,
                new HttpCallback<BaseResult<List<UrgentMsgInfo>>>() {
                    @Override
                    public void onUiFailure(int code, String msg) {
                        dismissLoadingDialog();
                        // Ends the spinner, so a failed refresh doesn't spin on.
                        page.onFailure();
                        showToast(msg);
                    }

                    @Override
                    public void onUiSuccess(BaseResult<List<UrgentMsgInfo>> result) {
                        dismissLoadingDialog();
                        // The page gets the whole result before the success check, so it can react
                        // to a rejected response as well as an accepted one.
                        page.onResult(result);
                        if (result.isSuccess()) {
                            // A refresh replaces the list and a later page adds to it. For
                            // example, with two pages already shown, a refresh leaves only the new
                            // first page, while the next load appends after the existing rows.
                            if (isRefresh) {
                                adapter.clearItems();
                            }
                            adapter.addItems(result.getResult());
                        } else {
                            showToast(result.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_list;
    }

    @Override
    protected void initData() {

    }

    /**
     * All setup happens here. lazyLoad and initData are empty.
     */
    @Override
    protected void initView() {
        // Without arguments msgType keeps its default 0, the received list.
        if (getArguments() != null) {
            msgType = getArguments().getInt("t", 0);
        }
        DividerItemDecoration decoration = new DividerItemDecoration(getContext())
                .addSpacing(1, 7, 16)
                .addSpacing(0, 5, 16);
        rvList.addItemDecoration(decoration);
        rvList.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener<UrgentMsgInfo, BaseViewHolder>() {
            @Override
            public void onItemClick(UrgentMsgInfo data, BaseViewHolder holder, int pos) {
                startActivity(UrgentMsgDetailActivity.createIntent(getActivity(), data));
            }

            @Override
            public boolean onItemLongClick(UrgentMsgInfo data, BaseViewHolder holder, int pos) {
                // The button labelled as confirming is set as the negative button and is the one
                // that deletes. The other button has no listener and only closes the dialog.
                new AlertDialog.Builder(getActivity()).setTitle(R.string.tip)
                        .setMessage("是否删除？")
                        .setNegativeButton("确定", (dialog, which) -> onDeleteConfirm(data, dialog, which))
                        .setPositiveButton("取消", null)
                        .show();
                // Returning true reports the long press as handled.
                return true;
            }

            private void onDeleteConfirm(UrgentMsgInfo data, DialogInterface dialog, int which) {
                // Only the message id goes to the server. The dialog and button index are not
                // used.
                deleteMsg(data.getId());
            }
        });
        // Only onChanged is overridden, so the empty view updates only on whole-data change
        // notifications, not on range inserts or removals.
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                tvEmpty.setVisibility(adapter.getDataSize() == 0 ? View.VISIBLE : View.GONE);
            }
        };
        // A LifecycleRegistry replays the events up to its current state to a newly added
        // observer, so ON_CREATE still arrives if initView runs after creation. On ON_DESTROY the
        // observer unregisters the data observer and removes itself.
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull @NotNull LifecycleOwner source, @NonNull @NotNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_CREATE) {
                    adapter.registerAdapterDataObserver(observer);
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    adapter.unregisterAdapterDataObserver(observer);
                    source.getLifecycle().removeObserver(this);
                }
            }
        });

        // Nothing else in this fragment asks for the first page, so the initial load depends on
        // the pager built here with autoRefresh on.
        pager = new PagerForSmartRefreshLayout.Builder(this)
                .setRefreshLayout(refreshLayout)
                .setAutoRefresh(true)
                .setPageLoader(this)
                .build();
    }

    /** Loads the first page again now, even while the refresh header is still closing. */
    public void reload() {
        pager.onRefresh(refreshLayout);
    }
}
