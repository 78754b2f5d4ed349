/*
 * Shows a list of countdown entries that the server returns for the type picked in a spinner, with
 * each row showing a live time left until, or time since, its date. Pull-to-refresh, any
 * autoRefresh call and each spinner change reach loadPage through the pager, and loadPage reads
 * filterIndex to build the request. Each bound row registers a CountDownViewTask in the shared
 * timer, keyed by the entry id, and a recycled row unregisters it. Creating, editing, pinning and
 * deleting an entry all end by refreshing the list, not by changing rows in place.
 */
package cn.talravia.awchat.app.workbench.countdown;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.talravia.awchat.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.net.RequestBodyBuilder;
import cn.talravia.kit.net.base.BaseResult;
import cn.talravia.kit.net.base.StatusResult;

import com.talravia.common.common.BaseRVAdapter;
import com.talravia.common.common.BaseViewHolder;
import com.talravia.common.listener.ItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lorvania.kits.activity.ActivityResultHelper;
import com.lorvania.kits.activity.OnActivityResultListener;
import com.lorvania.kits.page.Page;
import com.lorvania.kits.page.PageLoader;
import com.lorvania.kits.page.PagerForSmartRefreshLayout;
import com.lorvania.kits.recyclerview.DividerItemDecoration;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own PageLoader, so the pager built at the end of afterViews calls loadPage for
 * both refresh and load-more.
 */
public class CountDownListActivity extends WfcBaseActivity implements PageLoader {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView recyclerView;
    @BindView(R.id.spinner)
    AppCompatSpinner spinner;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Formats each row's epoch-millisecond date with a short weekday name, and gives month and day
     * no leading zero.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日 EEE", Locale.getDefault());
    /**
     * Uses two row layouts, picked by whether the entry is pinned, and ties each bound row to a
     * countdown task in the timer.
     */
    BaseRVAdapter<CountDownInfo> adapter = new BaseRVAdapter<CountDownInfo>() {
        @Override
        protected void convert(CountDownInfo info, BaseViewHolder holder, int postion, int itemType) {
            holder.setText(R.id.tv_title, info.getTitle())
                    .setText(R.id.tv_date, dateFormat.format(new Date(info.getDate())));
            TextView timeView = holder.findView(R.id.tv_1);
            TextView secondsView = holder.findView(R.id.tv_2);
            TextView hiddenView = holder.findView(R.id.tv_3);
            CountDownViewTask task = new CountDownViewTask(new Date(info.getDate()), timeView, secondsView, hiddenView);
            timer.register(info.getId(), task);
        }

        @Override
        public void onViewRecycled(@NonNull @NotNull BaseViewHolder holder) {
            // A holder with no adapter position has no entry to look up, so nothing is
            // unregistered for it.
            if (holder.getAbsoluteAdapterPosition() != -1) {
                timer.unregister(getItem(holder.getAbsoluteAdapterPosition()).getId());
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Pinned entries get view type 1, which getLayoutId maps to the second layout.
            return getItem(position).isTop() ? 1 : 0;
        }

        @Override
        protected int getLayoutId(int viewType) {
            return viewType == 1 ? R.layout.item_countdown_info_1 : R.layout.item_countdown_info;
        }
    };
    /**
     * Created in afterViews and tied to this activity's lifecycle, so rows tick only while the
     * activity is resumed.
     */
    CountDownTimer timer;
    /**
     * Index into CountDownUtil.typeNames, written by the spinner and read by loadPage.
     */
    int filterIndex = 0;

    @Override
    protected int contentLayout() {
        return R.layout.activity_count_down_list;
    }

    @Override
    protected void afterViews() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .titleBar(titleBar)
                .keyboardEnable(true)
                .init();
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // Opens the create screen; only a RESULT_OK answer reloads the list.
                ActivityResultHelper.startActivityForResult(CountDownListActivity.this, CountDownInfoActivity.newIntent(CountDownListActivity.this), new OnActivityResultListener() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == RESULT_OK) {
                            refreshLayout.autoRefresh();
                        }
                    }
                });
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this).addSpacing(0, 7, 16).addSpacing(1, 7, 12));
        adapter.setItemClickListener(new ItemClickListener<CountDownInfo, BaseViewHolder>() {
            @Override
            public void onItemClick(CountDownInfo countDownInfo, BaseViewHolder holder, int postion) {
                ActivityResultHelper.startActivityForResult(CountDownListActivity.this, CountDownDetailActivity.newIntent(CountDownListActivity.this, countDownInfo), new OnActivityResultListener() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == RESULT_OK) {
                            refreshLayout.autoRefresh();
                        }
                    }
                });
            }

            @Override
            public boolean onItemLongClick(CountDownInfo countDownInfo, BaseViewHolder holder, int postion) {
                // The order of the three labels must match the switch cases below: 0 edits, 1
                // toggles pinning, 2 deletes; the middle label follows the entry's current pinned
                // state.
                new AlertDialog.Builder(CountDownListActivity.this)
                        .setAdapter(new ArrayAdapter<>(CountDownListActivity.this, R.layout.item_dialog_simplelist, R.id.tv_content,
                                new String[]{"编辑", countDownInfo.isTop() ? "取消置顶" : "置顶", "删除"}), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        ActivityResultHelper.startActivityForResult(CountDownListActivity.this, CountDownInfoActivity.editIntent(CountDownListActivity.this, countDownInfo), (resultCode, data) -> {
                                            if (resultCode == RESULT_OK) {
                                                refreshLayout.autoRefresh();
                                            }
                                        });
                                        break;
                                    case 1:
                                        // Sends the negated flag, so the same menu item both pins
                                        // and unpins.
                                        toggleTop(countDownInfo.getId(), !countDownInfo.isTop());
                                        break;
                                    case 2:
                                        deleteCountDown(countDownInfo.getId());
                                        break;
                                }
                            }
                        }).show();
                return true;
            }
        });

        // Assigned before the spinner and pager can start a load, since binding rows calls
        // timer.register.
        timer = new CountDownTimer(this);

        // This local shadows the field adapter, so from here to the end of afterViews the name
        // means the spinner's adapter.
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, CountDownUtil.typeNames);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes typeNames directly, because the spinner's items come from
                // that array.
                filterIndex = position;
                refreshLayout.autoRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner.setSelection(0);
        // Binds the refresh layout to this PageLoader, so refresh gestures and autoRefresh calls
        // reach loadPage.
        new PagerForSmartRefreshLayout.Builder(this).setRefreshLayout(refreshLayout).setEnabled(true).setPageLoader(this).build();
    }

    @Override
    public void loadPage(boolean refresh, Page callback) {
        // A refresh empties the list before the request, so stale rows are not shown while it
        // loads.
        if (refresh) {
            adapter.clearItems();
        }
        // The selected type's name is sent, not its index; for example, filterIndex 2 sends the
        // third entry of typeNames.
        HttpUtils.post("countdown/list", RequestBodyBuilder.create().put("type", CountDownUtil.typeNames[filterIndex]).build(), new HttpCallback<BaseResult<List<CountDownInfo>>>() {
            @Override
            public void onUiFailure(int code, String msg) {
                callback.onFailure();
                showToast(msg);
            }

            @Override
            public void onUiSuccess(BaseResult<List<CountDownInfo>> result) {
                // The pager is told the result before the list changes, for both a success result
                // and a server-side failure; on success the list is replaced by the returned
                // items.
                callback.onResult(result);
                if (result.isSuccess()) {
                    adapter.replaceItems(result.getResult());
                } else {
                    showToast(result.getMessage());
                }
            }
        });
    }

    /**
     * The loading dialog is hidden on both the failure and the success path; a success reloads the
     * list to show the new pinned order.
     */
    private void toggleTop(Long id, boolean top) {
        showLoadDialog();
        HttpUtils.post("countdown/top", RequestBodyBuilder.create().put("id", id).put("isTop", top).build(), new HttpCallback<StatusResult>() {
            @Override
            public void onUiFailure(int code, String msg) {
                hideLoadDialog();
                showToast(msg);
            }

            @Override
            public void onUiSuccess(StatusResult result) {
                hideLoadDialog();
                if (result.isSuccess()) {
                    refreshLayout.autoRefresh();
                } else {
                    showToast(result.getMessage());
                }
            }
        });
    }

    /**
     * Like toggleTop, but a success also shows a confirmation toast before reloading.
     */
    private void deleteCountDown(Long id) {
        showLoadDialog();
        HttpUtils.post("countdown/delete", RequestBodyBuilder.create().put("id", id).build(), new HttpCallback<StatusResult>() {
            @Override
            public void onUiFailure(int code, String msg) {
                hideLoadDialog();
                showToast(msg);
            }

            @Override
            public void onUiSuccess(StatusResult result) {
                hideLoadDialog();
                if (result.isSuccess()) {
                    showToast("删除成功");
                    refreshLayout.autoRefresh();
                } else {
                    showToast(result.getMessage());
                }
            }
        });
    }

    /**
     * Writes one row's time text each time it runs; the timer runs it once a second while the
     * activity is resumed.
     */
    class CountDownViewTask extends CountDownTask {
        TextView timeView, secondsView, hiddenView;
        CountDownInfo info;

        public CountDownViewTask(Date date, TextView timeView, TextView secondsView, TextView hiddenView) {
            super(date);
            this.timeView = timeView;
            this.secondsView = secondsView;
            this.hiddenView = hiddenView;
        }

        @Override
        public void onTick(boolean future, long allMilliSeconds, long days, long hours, long minutes, long seconds) {
            String secondsText = String.format(Locale.getDefault(), "%d秒", seconds);
            String timeText = "";
            if (allMilliSeconds < CountDownUtil.MS_PER_HOUR) {
                timeText = String.format(Locale.getDefault(), "%d分", minutes);
            } else if (allMilliSeconds < CountDownUtil.MS_PER_DAY) {
                timeText = String.format(Locale.getDefault(), "%d时%d分", hours, minutes);
            } else {
                timeText = String.format(Locale.getDefault(), "%d天%d时%d分", days, hours, minutes);
            }
            timeView.setText(timeText);
            secondsView.setText(secondsText);
            // A date gone by shows the time since it, marked by the third view.
            hiddenView.setVisibility(future ? View.GONE : View.VISIBLE);
        }
    }
}
