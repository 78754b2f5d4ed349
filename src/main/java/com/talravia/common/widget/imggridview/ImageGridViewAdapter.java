/*
 * Keeps a list of image paths and builds the list the grid displays from it: an optional "ADD"
 * placeholder at position 0, then the paths, cut down to maxSize. Every mutator that changes data,
 * canAdd, canClear or maxSize ends in updateItems, which rebuilds the displayed list. convert
 * binds the placeholder to either the pick listener or PhotoSelector, and binds each image to
 * either preview or removal. A maxSize of 0 means there is no limit.
 */
package com.talravia.common.widget.imggridview;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talravia.common.R;
import com.talravia.common.common.BaseRVAdapter;
import com.talravia.common.common.BaseViewHolder;
import com.talravia.common.listener.PhotoSelectListener;
import com.talravia.common.widget.SquareImageView;
import com.talravia.common.widget.photo.PhotoPreviewer;
import com.talravia.common.widget.photo.PhotoSelector;

import java.util.ArrayList;
import java.util.List;

public class ImageGridViewAdapter extends BaseRVAdapter<String> {
    private static final String ADD_TAG = "ADD";
    /**
     * Holds only real paths and never the placeholder, so indexes into data differ from adapter
     * positions when the add cell is shown.
     */
    private List<String> data;
    // 0 表示不限制数目
    private int maxSize = 9;
    private boolean canAdd = false;
    private boolean canClear = false;
    private OnPickListener listener;
    private int addImgId = 0;

    public ImageGridViewAdapter() {
        data = new ArrayList<>();
    }

    private void updateItems(){
        List<String> adapterData = new ArrayList<>();
        // 达到最大数目时截取数据，且不显示添加按钮
        if (maxSize != 0 && data.size() >= maxSize) {
            data = data.subList(0, maxSize);
            adapterData.addAll(data);
        }else {
            if(canAdd){
                adapterData.add(ADD_TAG);
            }
            adapterData.addAll(data);
        }
        replaceItems(adapterData);
    }

    public void addItem(String img) {
        // Wraps one path so it goes through addImages's limit check.
        class SingleItemList extends ArrayList<String>{
            SingleItemList() {
                this.add(img);
            }
        }
        addImages(new SingleItemList());
    }

    /**
     * With maxSize 9, 7 stored and 5 passed in, only the first 2 are added; at 9 stored,
     * subList(0, 0) adds nothing; a null list is ignored.
     */
    public void addImages(List<String> imgs) {
        if (imgs == null){
            return;
        }
        if(maxSize == 0 || data.size() <= maxSize) {
            if (maxSize != 0 && imgs.size() + data.size() > maxSize) {
                data.addAll(imgs.subList(0, maxSize - data.size()));
            } else {
                data.addAll(imgs);
            }
            updateItems();
        }
    }

    /**
     * Takes an index into data, which is not the adapter position when the add cell is shown.
     */
    public void removeAt(int position) {
        data.remove(position);
        updateItems();
    }

    /**
     * Removes the first equal path only, so with duplicate paths one copy goes per call.
     */
    public void removeItem(String img) {
        data.remove(img);
        updateItems();
    }

    public List<String> getImages(){
        return data;
    }



    public int getMaxSize() {
        return maxSize;
    }

    public boolean isAdd() {
        return canAdd;
    }

    public boolean isClear() {
        return canClear;
    }

    @Override
    protected void convert(String item, BaseViewHolder holder, final int position, int viewType) {
        final ImageView ivClear = holder.findView(R.id.iv_clear);
        final SquareImageView ivImg = holder.findView(R.id.iv_img);
        if (position == 0 && getItem(position).equals(ADD_TAG)){
            // An addImgId of 0 means no custom icon was set, so the built-in add icon is used.
            ivImg.setImageResource(addImgId == 0 ? R.mipmap.ic_add_white : addImgId);
            ivImg.setBackgroundResource(R.color.bg_grey);
            ivImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("test","onClick1: "+position +"   "+ getItem(position)+(position ==0 && getItem(position).equals(ADD_TAG)));
                    if (listener !=null){
                        // When a listener is set, it receives the live list, the current count and
                        // the limit, and adding the picked paths is left to it.
                        listener.onPickRequest(data,data.size(),maxSize);
                    }else {
                        // Asks for the number of free slots: with maxSize 9 and 4 stored, 5 can be
                        // picked; 0 passes an unlimited request through.
                        PhotoSelector.start(context, maxSize == 0 ? 0 : maxSize - data.size(), new PhotoSelectListener() {
                            @Override
                            public void onSelected(List<String> selected) {
                                // Goes through addImages, so the limit applies again.
                                addImages(selected);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }
            });
            ivClear.setVisibility(View.GONE);
            // Returns early so the add cell never gets the clear button's click handler.
            return;
        }else {
            ivImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("test","onClick2: "+position +"   "+ getItem(position)+ (position ==0 && getItems().equals(ADD_TAG)));
                    if (listener !=null){
                        // Subtracts one to skip the placeholder: with canAdd, maxSize 9 and 3
                        // paths, the tapped cell at position 2 previews data index 1.
                        listener.onPreview(data,canAdd && data.size() != maxSize ? position-1 : position);
                    }else {
                        PhotoPreviewer.startWithPosition(context,getImages(),canAdd && data.size() != maxSize ? position-1 : position);
                    }
                }
            });
            Glide.with(holder.getRootView().getContext()).load(getItem(position)).into(ivImg);
        }


        ivClear.setVisibility(canClear ? View.VISIBLE : View.GONE);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by value rather than by index, so the shifted position of the add cell
                // does not matter here.
                removeItem(getItem(position));
            }
        });
    }

    public void setAdd(boolean addAble) {
        this.canAdd = addAble;
        updateItems();
    }

    public void setAddImgId(int addImgId) {
        // Does not rebuild the items, so a new icon shows only when the add cell is next bound.
        this.addImgId = addImgId;
    }

    public void setClear(boolean clearAble) {
        this.canClear = clearAble;
        updateItems();
    }

    public void setData(List<String> imgs) {
        if (imgs ==null){
            return;
        }
        // Copies into the existing list instead of replacing it, so earlier references from
        // getImages stay valid.
        data.clear();
        data.addAll(imgs);
        updateItems();
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        // Lowering the limit below the current count cuts the stored data in updateItems.
        updateItems();
    }

    @Override
    protected int getViewType(String item, int position) {
        return 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_image_gridview;
    }


    @Override
    protected int getEmptyLayoutId() {
        return 0;
    }

    @Override
    protected void onBindEmptyViewHolder(BaseViewHolder holder, int position, int viewType) {

    }

    public void setOnPickListener(OnPickListener listener) {
        this.listener = listener;
    }

    /**
     * onPickRequest fires when the add cell is tapped, and onPreview fires with an index into
     * data.
     */
    public interface OnPickListener{
        void onPickRequest(List<String> data, int size, int maxSize);
        void onPreview(List<String> data, int position);
    }
}
