/*
 * Row click callback that is generic over the item and holder types; only the tap must be
 * implemented, and an unhandled long press returns false.
 */
package com.talravia.common.listener;

/**
 * Tap and long press on a list row: the row's item, its holder and its position.
 */
public interface ItemClickListener<D, VH> {
    void onItemClick(D item, VH holder, int position);

    /**
     * Returns true when the long press was handled; by default it is not.
     */
    default boolean onItemLongClick(D item, VH holder, int position) {
        return false;
    }
}
