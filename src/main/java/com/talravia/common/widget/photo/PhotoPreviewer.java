/*
 * A full-screen image preview activity that pages through image addresses with a ViewPager, one
 * PhotoPreviewFragment per address, and shows a current/total counter. The static start methods
 * pack the addresses as a string list extra, optionally with a start index. initData unpacks them,
 * builds the adapter, registers the activity as page listener and moves to the start page.
 * onPageSelected keeps the counter text matched to the page shown.
 */
package com.talravia.common.widget.photo;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talravia.common.R;
import com.talravia.common.common.BaseActivity;
import com.talravia.common.common.BaseVPAdapter;
import com.talravia.common.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class PhotoPreviewer extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Extra keys shared by the start methods and initData.
     */
    private static String IMAGE_LIST_KEY = "IMGLIST";
    private static String POSITION_KEY = "POSITION";
    private ViewPager viewPager;
    private BaseVPAdapter adapter;
    private List<String> imageUrls = new ArrayList<>();
    private TextView pageText;
    private int startPosition = 0;

    /**
     * 单张图片预览
     *
     * @param context 上下文
     * @param image   图片地址
     */
    public static void startSingle(Context context, final String image) {
        Intent intent = new Intent(context, PhotoPreviewer.class);
        // Double-brace initialization creates an anonymous ArrayList subclass holding the single
        // address.
        intent.putStringArrayListExtra(IMAGE_LIST_KEY, new ArrayList<String>() {
            {
                add(image);
            }
        });
        context.startActivity(intent);
    }

    /**
     * 多张图片预览
     *
     * @param context 上下文
     * @param images  图片地址集合
     */
    public static void startWithList(Context context, List<String> images) {
        Intent intent = new Intent(context, PhotoPreviewer.class);
        intent.putStringArrayListExtra(IMAGE_LIST_KEY, new ArrayList<>(images));
        context.startActivity(intent);
    }

    public static void startWithPosition(Context context, List<String> images, int position) {
        Intent intent = new Intent(context, PhotoPreviewer.class);
        intent.putStringArrayListExtra(IMAGE_LIST_KEY, new ArrayList<>(images));
        intent.putExtra(POSITION_KEY, position);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.vp_img);
        pageText = findViewById(R.id.tv_page);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photopreviewer;
    }

    @Override
    protected void initData() {
        StatusBarUtils.setTranslucent(getWindow());
        StatusBarUtils.setSystemBarStyle(getWindow(), false, true);
        // 接收图片数据
        imageUrls.addAll(getIntent().getStringArrayListExtra(IMAGE_LIST_KEY));
        // Defaults to 0 when no position was passed, as with startSingle and startWithList.
        startPosition = getIntent().getIntExtra(POSITION_KEY, 0);
        // 设置适配器
        adapter = new BaseVPAdapter<>(this);
        for (String imageUrl : imageUrls) {
            adapter.addFragment(PhotoPreviewFragment.newInstance(imageUrl));
        }

        viewPager.addOnPageChangeListener(this);
        // 适配器
        viewPager.setAdapter(adapter);
        // Called directly because setCurrentItem does not fire onPageSelected when the target is
        // already the current page, as with 0.
        onPageSelected(startPosition);
        viewPager.setCurrentItem(startPosition);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Shows the 1-based page over the total: position 0 of 4 images reads 1/4.
        pageText.setText(String.format("%d/%d", position + 1, imageUrls.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
