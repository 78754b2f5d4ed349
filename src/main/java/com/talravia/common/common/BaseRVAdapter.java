/*
 * Holds a list of items for a RecyclerView, inflates one layout per view type from the subclass
 * and passes each bound row to convert, with an optional placeholder row shown while the list is
 * empty. Every edit method changes the backing list first. It then sends a range notice, or a full
 * change when the placeholder appears or disappears, and most edits end by calling
 * refreshWithDelay, which reports the item count to the data listener and schedules a full
 * refresh. Row and child click listeners are attached on every bind and read the row's position
 * only when the click happens.
 */
package com.talravia.common.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.talravia.common.listener.DataChangeListener;
import com.talravia.common.listener.ChildClickListener;
import com.talravia.common.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRVAdapter<D> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Default wait before the full refresh that follows each edit; setNotifyEnabled(true) restores
     * it.
     */
    private static final long DEFAULT_DELAY_MS = 500;

    private final List<D> items = new ArrayList<>();
    /**
     * Child click listeners keyed by view id; setChildClickListener stores only positive ids, and
     * the map is read on every bind.
     */
    private Map<Integer, ChildClickListener<D, BaseViewHolder>> childClickListeners = new HashMap<>();
    /**
     * The placeholder row shows while there is no data and the subclass gives an empty layout.
     */
    private boolean emptyViewEnabled = true;
    /**
     * View type for the placeholder row; onCreateViewHolder inflates getEmptyLayoutId for it, so a
     * subclass returning this value from getViewType would get the placeholder layout.
     */
    protected final int emptyViewType = Integer.MIN_VALUE;
    protected final int defaultViewType = 0;
    protected RecyclerView recyclerView;
    protected Context context;
    /**
     * Given the real item count, which never includes the placeholder row, each time
     * refreshWithDelay runs.
     */
    DataChangeListener dataChangeListener;
    private ItemClickListener<D, BaseViewHolder> itemClickListener;
    private boolean notifyEnabled = true;
    /**
     * Zero while notifications are off, which makes refreshWithDelay refresh at once instead of
     * posting.
     */
    private long notifyDelay = DEFAULT_DELAY_MS;
    /**
     * One shared runnable posted by refreshWithDelay; each post that fires sends a full
     * notifyDataSetChanged.
     */
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    private void dispatchCountChanged() {
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged(getDataSize());
        }
    }


    /**
     * Runs on every bind and replaces the listeners a recycled holder's views carried from an
     * earlier row. Registered ids that are missing from this row's layout are skipped.
     */
    private void bindClickListeners(final BaseViewHolder holder) {
        for (int viewId : childClickListeners.keySet()) {
            final ChildClickListener listener = childClickListeners.get(viewId);
            if (listener == null) {
                continue;
            }
            View view = holder.findView(viewId);
            if (view != null) {
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is read at click time, not bind time, because the holder may
                        // have shifted since it was bound. A row being removed has none.
                        int position = holder.getAbsoluteAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        listener.onChildClick(v, getItem(position), holder, position);
                    }
                };
                holder.setOnClickListener(viewId, clickListener);
                View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getAbsoluteAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return false;
                        return listener.onChildLongClick(v, getItem(position), holder, position);
                    }
                };
                holder.setOnLongClickListener(viewId, longClickListener);
            }
        }
        // The item listener is read at click time, so a listener set after binding still receives
        // root clicks.
        View content = holder.getRootView();
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    int position = holder.getAbsoluteAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    itemClickListener.onItemClick(getItem(position), holder, position);
                }
            }
        });
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    int position = holder.getAbsoluteAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return false;
                    return itemClickListener.onItemLongClick(getItem(position), holder, position);
                } else {
                    // Returning false leaves the long press unconsumed when no item listener is
                    // set.
                    return false;
                }
            }
        });

    }

    private boolean showsEmptyRow() {
        // The placeholder needs all three conditions: enabled, no items, and a positive empty
        // layout id. With the default getEmptyLayoutId of 0 it never shows.
        return emptyViewEnabled && items.size() == 0 && getEmptyLayoutId() > 0;
    }

    /**
     * Sends the range notice of an edit, or a full change when the edit made the empty row come or
     * go, which no range notice describes.
     */
    private void notifyRange(boolean hadEmptyRow, Runnable rangeNotice) {
        if (!notifyEnabled) {
            return;
        }
        // Example: adding 2 items to an empty list that shows the placeholder turns a count of 1
        // placeholder into 2 real rows; an insert notice of 2 at 0 would not match, so a full
        // change is sent instead.
        if (hadEmptyRow != showsEmptyRow()) {
            notifyDataSetChanged();
        } else {
            rangeNotice.run();
        }
    }

    public void setEmptyViewEnabled(boolean enabled) {
        this.emptyViewEnabled = enabled;
        // A full refresh is sent because toggling can move getItemCount between 0 and 1 while the
        // list is empty.
        notifyDataSetChanged();
    }

    public BaseRVAdapter<D> setDataChangeListener(DataChangeListener listener) {
        this.dataChangeListener = listener;
        return this;
    }

    public void setItemClickListener(ItemClickListener<D, BaseViewHolder> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemClickListener(ItemClickListener<D, BaseViewHolder> itemClickListener) {
        setItemClickListener(itemClickListener);
    }

    /**
     * 是否支持实时更新数据
     */
    public void setNotifyEnabled(boolean enabled) {
        // When off, edits skip their range and move notices, and the zero delay makes each edit's
        // refreshWithDelay call notifyDataSetChanged immediately. When on, the 500 ms delay comes
        // back.
        this.notifyEnabled = enabled;
        if (!enabled) {
            this.notifyDelay = 0;
        } else {
            this.notifyDelay = DEFAULT_DELAY_MS;
        }
    }

    public void setItem(int position, D item) {
        // An index outside the list throws from List.set. Only this row is notified; no count
        // report or delayed refresh follows.
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void setChildClickListener(int viewId, ChildClickListener<D, BaseViewHolder> clickListener) {
        // Ids of 0 or below are ignored. The listener reaches rows bound after this call, because
        // listeners are attached in onBindViewHolder.
        if (viewId > 0) {
            childClickListeners.put(viewId, clickListener);
        }
    }

    public void insertItem(int poistion, final D item) {
        insertItems(poistion, new ArrayList<D>() {{
            add(item);
        }});
    }

    public void insertItems(int position, List<D> items) {
        if (items == null) {
            return;
        }
        if (position < 0) {
            position = 0;
        }
        // Any position past the last index appends. With 3 items, position 3 or 10 both add at the
        // end and notify from index 3. An empty list still notifies a zero-length range and
        // refreshes.
        boolean hadEmptyRow = showsEmptyRow();
        final int start = Math.min(position, this.items.size());
        // hadEmptyRow must be read before this addAll, because afterwards a non-empty list hides
        // the placeholder.
        this.items.addAll(start, items);
        notifyRange(hadEmptyRow, () -> notifyItemRangeInserted(start, items.size()));
        refreshWithDelay(notifyDelay);
    }


    public void addItem(final D item) {
        addItems(new ArrayList<D>() {{
            add(item);
        }});
    }

    public void addItems(List<D> items) {
        // Appending is an insert at the current size, so every insertItems rule applies, including
        // ignoring a null list.
        insertItems(this.items.size(), items);
    }

    public D getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // While the placeholder shows, the count is 1 even though getDataSize is 0.
        if (showsEmptyRow()) {
            return 1;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the placeholder only while it shows; otherwise the subclass picks the type
        // from the item.
        if (showsEmptyRow() && position == 0) {
            return emptyViewType;
        }
        return getViewType(getItem(position), position);
    }

    protected int getViewType(D item, int position) {
        return defaultViewType;
    }

    public List<D> getItems() {
        // Returns the backing list itself, so changes made through it send no notices and no count
        // report.
        return items;
    }

    public int getDataSize() {
        return items.size();
    }

    public String getString(@StringRes int id) {
        // The context is captured by the first onCreateViewHolder; before that, this returns an
        // empty string.
        return context == null ? "" : context.getResources().getText(id).toString();
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    protected abstract int getLayoutId(int viewType);

    /**
     * 有延迟效果
     */
    public void moveItemWithDelay(int fromPosition, int toPosition) {
        // Both indexes must lie inside the current list; otherwise nothing changes and nothing is
        // notified.
        if (fromPosition < 0 || fromPosition >= items.size() || toPosition < 0 || toPosition >= items.size()) {
            return;
        }
        // Remove-then-insert shifts the items in between. Example: [A,B,C,D] moving 0 to 2 gives
        // [B,C,A,D].
        items.add(toPosition, items.remove(fromPosition));
        if (notifyEnabled) {
            notifyItemMoved(fromPosition, toPosition);
        }
        // Unlike moveItem, this also reports the count and schedules a full refresh.
        refreshWithDelay(notifyDelay);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so that refreshWithDelay can post its delayed refresh; before attachment, a
        // non-zero delay posts nothing.
        this.recyclerView = recyclerView;
    }

    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition < 0 || fromPosition >= items.size() || toPosition < 0 || toPosition >= items.size()) {
            return;
        }
        // Same reordering as moveItemWithDelay, but only the move notice is sent. The size is
        // unchanged, so the placeholder cannot appear or disappear.
        items.add(toPosition, items.remove(fromPosition));
        if (notifyEnabled) {
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    public void refreshWithDelay(long millis) {
        // The count listener runs first on every call, whatever the delay.
        dispatchCountChanged();
        if (millis == 0) {
            notifyDataSetChanged();
        } else if (recyclerView != null) {
            // Nothing removes earlier posts, so several edits within the delay each schedule their
            // own full refresh.
            recyclerView.postDelayed(notifyRunnable, millis);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // The placeholder row gets only the onBindEmptyViewHolder hook: no click listeners and no
        // convert call, since it has no item.
        if (getItemViewType(position) == emptyViewType) {
            onBindEmptyViewHolder(holder, position, getItemViewType(position));
            return;
        }
        bindClickListeners(holder);
        convert(getItem(position), holder, position, getItemViewType(position));
    }

    /**
     * Hook for subclasses that fill in the placeholder row; it does nothing by default.
     */
    protected void onBindEmptyViewHolder(BaseViewHolder holder, int position, int viewType) {

    }

    /**
     * Subclasses fill the row's views from the item here. Position and view type are those of this
     * bind.
     */
    protected abstract void convert(D item, BaseViewHolder holder, int position, int viewType);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The first parent's context is kept so that getString can resolve resources.
        if (context == null) {
            context = parent.getContext();
        }
        if (viewType == emptyViewType) {
            if (getEmptyLayoutId() <= 0) {
                return null;
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(getEmptyLayoutId(), parent, false);
            return new BaseViewHolder(view);
        }
        // A subclass needs to return a positive layout id for every view type it produces from
        // getViewType.
        if (getLayoutId(viewType) <= 0) {
            return null;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * Override with a positive layout id to enable the placeholder row.
     */
    protected int getEmptyLayoutId() {
        return 0;
    }

    public void removeItem(int position) {
        // Positions outside the list are ignored without any notice.
        if (position < getDataSize() && position >= 0) {
            items.remove(position);
            // The list held an item before the removal, so no placeholder was showing. If the
            // removal emptied the list, showsEmptyRow becomes true and a full change goes out
            // instead of the removal notice.
            notifyRange(false, () -> notifyItemRemoved(position));
            refreshWithDelay(notifyDelay);
        }
    }

    public void clearItems() {
        int count = items.size();
        items.clear();
        // Clearing an already empty list sends no notice here, but still reports the count and
        // schedules a refresh.
        if (count != 0) {
            notifyRange(false, () -> notifyItemRangeRemoved(0, count));
        }
        refreshWithDelay(notifyDelay);
    }

    public void replaceItems(List<D> newItems) {
        if (newItems == null) {
            return;
        }
        // Read before the list changes, for the same reason as in insertItems.
        boolean hadEmptyRow = showsEmptyRow();
        int count = items.size();
        items.clear();
        items.addAll(newItems);
        // Example: replacing 3 items with 5 sends removal of positions 0 to 2, then insertion of 0
        // to 4. An empty newItems list ends the same way as clearItems.
        notifyRange(hadEmptyRow, () -> {
            if (count != 0) {
                notifyItemRangeRemoved(0, count);
            }
            if (items.size() != 0) {
                notifyItemRangeInserted(0, items.size());
            }
        });
        refreshWithDelay(notifyDelay);
    }
}
