/*
 * Callback given the position the item held before its removal.
 */
package cn.talravia.file.adapter;

public interface OnItemRemovedListener {
    void onItemRemoved(int position);
}
