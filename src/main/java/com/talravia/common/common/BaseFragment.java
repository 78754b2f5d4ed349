/*
 * Inflates the fragment's layout into rootView, then calls initViews and initData once the view
 * exists; findViewById searches rootView.
 */
package com.talravia.common.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the library's fragments: inflates {@link #getLayoutId()} once, then
 * {@link #initViews()} finds the views and {@link #initData()} fills them.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected View rootView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept from onAttach, so it is set before any view hook runs.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is passed only for its layout parameters, and false leaves attaching to
        // the fragment manager.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
    }

    public <V extends View> V findViewById(@IdRes int id) {
        // Null until onCreateView has run, and also when no view has the id.
        return rootView == null ? null : (V) rootView.findViewById(id);
    }

    protected abstract @LayoutRes int getLayoutId();

    protected void initViews() {
    }

    protected void initData() {
    }
}
