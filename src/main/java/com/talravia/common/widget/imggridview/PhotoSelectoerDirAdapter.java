/*
 * Binds album rows for the photo picker, where each item is the list of paths in one album and
 * albumNames holds that album's name at the same index. Each row shows the first path as its
 * cover, the path count, the name and a check mark when the name equals selectedDir. Neither
 * setter refreshes the list, so the caller must trigger rebinding after changing the selection or
 * names.
 */
package com.talravia.common.widget.imggridview;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talravia.common.R;
import com.talravia.common.common.BaseRVAdapter;
import com.talravia.common.common.BaseViewHolder;
import com.talravia.common.widget.CheckBoxView;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectoerDirAdapter extends BaseRVAdapter<List<String>> {
    private String selectedDir;
    private List<String> albumNames;

    public PhotoSelectoerDirAdapter() {
        albumNames = new ArrayList<>();
    }

    public List<String> getAlbumNames() {
        return albumNames;
    }

    @Override
    protected int getViewType(List<String> item, int position) {
        return 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_album;
    }

    @Override
    protected int getEmptyLayoutId() {
        return 0;
    }

    @Override
    protected void onBindEmptyViewHolder(BaseViewHolder holder, int position, int viewType) {

    }

    @Override
    protected void convert(List<String> item, BaseViewHolder holder, int position, int viewType) {
        // An empty album loads an empty string, so no cover image appears.
        Glide.with(holder.getRootView()).load(getItem(position).size() == 0 ? "" : getItem(position).get(0)).into((ImageView) holder.findView(R.id.iv_album_icon));
        holder.setText(R.id.tv_album_count,String.format("共 %d 张",getItem(position).size()));
        // Requires albumNames to have an entry for every item position, or the get call throws.
        holder.setText(R.id.tv_album_name,albumNames.get(position));
        CheckBoxView rb_check = holder.findView(R.id.rb_album_check);
        boolean checked = albumNames.get(position).equals(selectedDir);
        // Disabling the box keeps taps from toggling it, so its state comes only from selectedDir.
        rb_check.setEnabled(false);
        rb_check.setChecked(checked);

    }

    public void setSelectedDir(String dir) {
        this.selectedDir = dir;
    }

    /**
     * Copies the names into the held list, so the caller's list can change later without affecting
     * the rows.
     */
    public void setAlbumNames(List<String> albumNames) {
        this.albumNames.clear();
        this.albumNames.addAll(albumNames);
    }
}
