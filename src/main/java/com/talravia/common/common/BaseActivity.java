/*
 * Fixes the setup order of the library's screens and tracks at most one loading dialog, which is
 * dismissed at the latest when the activity is destroyed.
 */
package com.talravia.common.common;

import android.content.Context;
import android.os.Bundle;

import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.talravia.common.dialog.DialogUI;

/**
 * Base of the library's own screens: sets {@link #getLayoutId()}, then {@link #initViews()} finds
 * the views and {@link #initData()} fills them.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The subclass's simple name, also used as the fragment tag of the loading dialog.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    private BaseDialog loadDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout and the init hooks, so they can already use context.
        context = this;
        setContentView(getLayoutId());
        // initViews runs after setContentView so that its view lookups find the inflated layout.
        initViews();
        initData();
    }

    /**
     * Any earlier loading dialog is dismissed first, so only one is tracked.
     */
    public void showLoadDialog() {
        hideLoadDialog();
        loadDialog = new DialogUI.LoadBuilder(this).create();
        loadDialog.show(getSupportFragmentManager(), TAG);
    }

    public void hideLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so that a dialog left open does not outlive the screen.
        hideLoadDialog();
        super.onDestroy();
    }

    public BaseActivity getActivity() {
        return this;
    }

    protected abstract @LayoutRes int getLayoutId();

    protected void initViews() {
    }

    protected void initData() {
    }
}
