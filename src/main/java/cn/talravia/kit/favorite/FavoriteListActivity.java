/*
 * Paged favourites list. afterViews sets up an inline adapter over items, turns off pull to
 * refresh and loads the first page. Each pull up requests nextPage, and a successful reply appends
 * the page and advances the counter. A long press opens a confirmation dialog, and a confirmed
 * delete removes the item locally once the server call succeeds.
 */
package cn.talravia.kit.favorite;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.file.CustomDialog;
import cn.talravia.kit.ApiService;
import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.WfcUIKit;
import cn.talravia.kit.net.HttpCallback;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talravia.common.common.BaseDialog;
import com.talravia.common.listener.dialog.DialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * My favourites from the app server, a page at a time (pull up for the next); a long press
 * deletes one after a confirmation.
 */
public class FavoriteListActivity extends WfcBaseActivity {
    /**
     * Page size sent with every fetch request.
     */
    static final int PAGE_SIZE = 20;

    private final List<FavoriteItem> items = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Starts at 0 and only advances on success, so a failed page is asked for again on the next
     * pull up.
     */
    private int nextPage;

    @Override
    protected int contentLayout() {
        return R.layout.fav_list_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("收藏");
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Uses the platform's two-line list item: text1 holds the title and text2 the
                // origin.
                View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                FavoriteItem item = items.get(position);
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(item.getTitle() != null ? item.getTitle() : item.getData());
                ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(item.getOrigin());
                // The listener is set again on every bind, so it always holds the item now shown
                // at this position.
                holder.itemView.setOnLongClickListener(v -> {
                    confirmDelete(item);
                    return true;
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        // Pull to refresh is off, so loading more at the bottom is the only gesture that fetches.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(layout -> loadPage());
        // Fetches page 0 as soon as the screen opens.
        loadPage();
    }

    private ApiService service() {
        return WfcUIKit.getInstance().getAppServiceProvider();
    }

    private void loadPage() {
        service().fetchFavorites(nextPage, PAGE_SIZE, new ApiService.FavoriteListCallback() {
            @Override
            public void onSuccess(List<FavoriteItem> page, boolean hasNext) {
                // The page is appended to what is already loaded and never replaces it.
                nextPage++;
                items.addAll(page);
                recyclerView.getAdapter().notifyDataSetChanged();
                // Finishes at once with success. When hasNext is false it marks that there is no
                // more data, so further pull ups stop fetching.
                refreshLayout.finishLoadMore(0, true, !hasNext);
            }

            @Override
            public void onError(int errCode, String msg) {
                // Ends the load as failed and shows the server's message.
                refreshLayout.finishLoadMore(false);
                showToast(msg);
            }
        });
    }

    private void confirmDelete(FavoriteItem item) {
        new CustomDialog.MessageBuilder(this)
                .setTitleText("系统提示")
                .setContent("确定删除这条收藏吗？")
                .setCallback(new DialogListener<Object>() {
                    @Override
                    public void onConfirm(BaseDialog dialog, Object data) {
                        // The server call only happens after the user confirms in the dialog.
                        service().deleteFavorite(item.getId(), new HttpCallback<Void>() {
                            @Override
                            public void onUiSuccess(Void unused) {
                                // The item leaves the list only after the server reports success.
                                // nextPage is left as it is.
                                items.remove(item);
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }

                            @Override
                            public void onUiFailure(int code, String msg) {
                                showToast(msg);
                            }
                        });
                    }
                })
                .show(this);
    }
}
