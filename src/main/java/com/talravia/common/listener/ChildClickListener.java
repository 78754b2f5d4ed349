/*
 * Callback for taps on views inside a row. It receives the tapped view along with the row's item,
 * holder and position. Only the tap has to be implemented.
 */
package com.talravia.common.listener;

import android.view.View;

/**
 * Tap and long press on a view inside a list row, registered by view id.
 */
public interface ChildClickListener<D, VH> {
    void onChildClick(View view, D item, VH holder, int position);

    /**
     * Returns true when the long press was handled; by default it is not.
     */
    default boolean onChildLongClick(View view, D item, VH holder, int position) {
        return false;
    }
}
