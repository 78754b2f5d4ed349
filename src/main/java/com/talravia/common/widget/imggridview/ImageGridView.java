/*
 * Shows a list of image paths as a grid, optionally with an add cell and per-image clear buttons.
 * The constructors build a three-column GridLayoutManager and an ImageGridViewAdapter first, then
 * read the canClear, canAdd, maxSize and itemCount XML attributes and apply them, so both objects
 * must exist before any setter runs. Data, limit and mode calls pass straight to the adapter, and
 * only the column count goes to the layout manager.
 */
package com.talravia.common.widget.imggridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talravia.common.R;

import java.util.List;

public class ImageGridView extends RecyclerView {
    private ImageGridViewAdapter adapter;
    private GridLayoutManager layoutManager;

    public ImageGridView(Context context) {
        this(context,null);
    }

    public ImageGridView(Context context, AttributeSet attrs) {
        // Passes null attrs through when created from code, so obtainStyledAttributes falls back
        // to the defaults given below.
        this(context, attrs,0);
    }

    public ImageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs){
        // Three columns is a starting value; itemCount, read below, replaces it.
        layoutManager = new GridLayoutManager(context,3);
        setLayoutManager(layoutManager);
        adapter = new ImageGridViewAdapter();
        setAdapter(adapter);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageGridView);
        this.setClear(array.getBoolean(R.styleable.ImageGridView_canClear,false));
        this.setAdd(array.getBoolean(R.styleable.ImageGridView_canAdd,false));
        // A maxSize of 0 means the adapter sets no upper limit.
        this.setMaxSize(array.getInteger(R.styleable.ImageGridView_maxSize,9));
        this.setSpanCount(array.getInteger(R.styleable.ImageGridView_itemCount,3));
        // Releases the TypedArray, so all attribute reads must come before this call.
        array.recycle();
    }

    public void addItem(String item) {
        adapter.addItem(item);
    }

    public void addItems(List<String> list) {
        adapter.addImages(list);
    }




    public boolean isAdd() {
        return adapter.isAdd();
    }

    public boolean isClear() {
        return adapter.isClear();
    }

    /**
     * 获取列表数据
     */
    public List<String> getData() {
        // Returns the adapter's own list rather than a copy, so edits to it change the grid's data
        // without a redraw.
        return adapter.getImages();
    }

    /**
     * 获取最大容量
     */
    public int getMaxSize() {
        return adapter.getMaxSize();
    }

    /**
     * 获取列数目
     */
    public int getSpanCount() {
        return layoutManager.getSpanCount();
    }

    /**
     * 设置是否可添加
     */
    public void setAdd(boolean admit) {
        adapter.setAdd(admit);
    }

    /**
     * 设置添加按钮图片id
     */
    public void setAddImgId(int addImgId) {
        adapter.setAddImgId(addImgId);
    }

    /**
     * 设置是否允许修改
     */
    public void setCanModify(boolean modifyAble) {
        // Turns both the add cell and the clear buttons on or off, and each call rebuilds the
        // displayed items.
        this.setAdd(modifyAble);
        this.setClear(modifyAble);
    }



    /**
     * 设置是否可移除
     */
    public void setClear(boolean clear) {
        adapter.setClear(clear);
    }

    /**
     * 替换列表数据，替换后会按最大数目截取
     */
    public void setData(List<String> data) {
        adapter.setData(data);
    }

    /**
     * 设置容纳数据的最大数目
     */
    public void setMaxSize(int maxSize) {
        adapter.setMaxSize(maxSize);
    }

    /**
     * 设置图片选择回调
     */
    public void setOnPickListener(ImageGridViewAdapter.OnPickListener listener) {
        adapter.setOnPickListener(listener);
    }

    /**
     * 设置列表显示的列数目
     */
    public void setSpanCount(int columns) {
        layoutManager.setSpanCount(columns);
    }
}
