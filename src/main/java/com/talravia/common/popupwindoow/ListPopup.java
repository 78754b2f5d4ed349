/*
 * Builds a vertical list of text rows inside a popup window and sends taps to a single OnListener.
 * setList rebuilds every row from a private copy of the items, and each row keeps its own index. A
 * tap sets the selected flag before it dismisses the popup, so the dismiss listener installed in
 * the constructor can tell a pick from a cancel.
 */
package com.talravia.common.popupwindoow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravia.common.R;
import com.talravia.common.common.BasePopWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A popup menu of items shown by their text. A tap reports the item and closes the popup; closing
 * it any other way reports a cancel.
 */
public class ListPopup<T> extends BasePopWindow {

    private final LinearLayout listView;
    private final List<T> items = new ArrayList<>();
    private OnListener<T> listener;
    /**
     * Set by a row tap and never cleared, so once an item has been picked, no later dismissal of
     * the same popup reports a cancel.
     */
    private boolean selected;

    public ListPopup(Context context) {
        super(context);
        listView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_popup_list, null, false);
        setContentView(listView);
        // Runs on every dismiss, including the one a row tap triggers; the selected flag stops
        // that dismiss from also reporting a cancel.
        setOnDismissListener(() -> {
            if (!selected && listener != null) {
                listener.onCancel(this);
            }
        });
    }

    public ListPopup<T> setList(T[] items) {
        return setList(Arrays.asList(items));
    }

    public ListPopup<T> setList(List<T> items) {
        // Copies the items into its own list, so later changes to the caller's list do not change
        // what the rows report. The array overload wraps the array with Arrays.asList first.
        this.items.clear();
        this.items.addAll(items);
        listView.removeAllViews();
        for (int i = 0; i < this.items.size(); i++) {
            final int position = i;
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.common_item_popup, listView, false);
            // String.valueOf shows each item's toString, and a null item shows as the text null.
            row.setText(String.valueOf(this.items.get(i)));
            row.setOnClickListener(v -> {
                // The order matters: selected is set before dismiss runs the cancel check, and the
                // pick is reported only after the popup has closed.
                selected = true;
                dismiss();
                if (listener != null) {
                    listener.onSelected(this, position, this.items.get(position));
                }
            });
            listView.addView(row);
        }
        return this;
    }

    public ListPopup<T> setListener(OnListener<T> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns the internal list itself, which setList clears and refills.
     */
    public List<T> getList() {
        return items;
    }

    /**
     * onSelected receives the popup and the index of the tapped row; onCancel is optional.
     */
    public interface OnListener<T> {
        void onSelected(BasePopWindow popup, int position, T item);

        default void onCancel(BasePopWindow popup) {
        }
    }
}
