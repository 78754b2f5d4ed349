package com.talravia.common.common;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the library's own screens: sets {@link #getLayoutId()}, then {@link #initViews()} finds
 * the views and {@link #initData()} fills them.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initData();
    }

    protected abstract @LayoutRes int getLayoutId();

    protected void initViews() {
    }

    protected void initData() {
    }
}
