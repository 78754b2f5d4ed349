/*
 * Binds a grid of photo paths with a check box on each cell, for choosing photos. A box is shown
 * checked when its path is in the selected list. A tap on a box only reports the view and position
 * to the listener and does not change selected itself. The caller must update the list returned by
 * getSelected and then rebind, and an empty list shows the item_img_empty layout.
 */
package com.talravia.common.widget.imggridview;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talravia.common.R;
import com.talravia.common.common.BaseRVAdapter;
import com.talravia.common.common.BaseViewHolder;
import com.talravia.common.widget.CheckBoxView;

import java.util.ArrayList;
import java.util.List;

public class PhotoSeletorAdapter extends BaseRVAdapter<String> {
    private List<String> selected;
    private OnItemCheckListener listener;

    public PhotoSeletorAdapter() {
        selected = new ArrayList<>();
    }

    public List<String> getSelected() {
        // Returns the held list itself, so the listener can add or remove paths in place.
        return selected;
    }

    @Override
    protected int getViewType(String item, int position) {
        return 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_photo;
    }

    @Override
    public int getEmptyLayoutId() {
        return R.layout.item_img_empty;
    }

    @Override
    protected void onBindEmptyViewHolder(BaseViewHolder holder, int position, int viewType) {

    }

    @Override
    protected void convert(String item, BaseViewHolder holder, final int position, int viewType) {
        Glide.with(holder.getRootView().getContext()).load(getItem(position)).into((ImageView) holder.findView(R.id.iv_photo));
        ((CheckBoxView)holder.findView(R.id.cb_photo_check)).setChecked(selected.contains(getItem(position)));
        ((CheckBoxView)holder.findView(R.id.cb_photo_check)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // Reports the adapter position; mapping it to a path is left to the listener,
                    // using getItem.
                    listener.onCheckClick(v,position);
                }
            }
        });
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }
    public interface OnItemCheckListener{
        void onCheckClick(View v,int position);
    }
}
