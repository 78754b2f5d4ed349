/*
 * Callback given the adapter position of a clicked row.
 */
package cn.talravia.file.adapter;

public interface OnItemClickListener {
    void onItemClick( int position) ;
}
