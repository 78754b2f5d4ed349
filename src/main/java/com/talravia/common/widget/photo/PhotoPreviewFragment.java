/*
 * Shows one image in a zoomable PhotoView and closes on tap. newInstance stores the image address
 * in the arguments under IMAGE_KEY. initData reads it back and loads it with Glide into the view
 * found in initViews, so photoView must already be set when initData runs.
 */
package com.talravia.common.widget.photo;

import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.talravia.common.R;
import com.talravia.common.common.BaseFragment;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoPreviewFragment extends BaseFragment {
    private static final String IMAGE_KEY = "IMG";
    private PhotoView photoView;
    private String imageUrl;

    /**
     * 实例化
     *
     * @param url 图片地址
     * @return 对象实例
     */
    public static PhotoPreviewFragment newInstance(String url) {

        Bundle args = new Bundle();
        args.putString(IMAGE_KEY, url);
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photopreview;
    }


    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        imageUrl = bundle.getString(IMAGE_KEY);
        Glide.with(this).load(imageUrl).into(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image acts like the back button of the hosting activity.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void initViews() {
        photoView = findViewById(R.id.pv_img);
    }
}
