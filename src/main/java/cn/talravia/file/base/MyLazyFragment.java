/*
 * Adds a loading dialog, short toasts and ButterKnife binding to the lazy base fragment. The
 * binding is made on the view returned by the base onCreateView and released in onDestroy.
 * showLoadingDialog dismisses any dialog it still holds before building a new one, so it tracks at
 * most one at a time.
 */
package cn.talravia.file.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.talravia.kit.WfcBaseActivity;

import com.talravia.common.common.BaseDialog;
import com.talravia.common.dialog.DialogUI;

public abstract class MyLazyFragment<A extends WfcBaseActivity> extends BaseLazyFragment<A>{
    private BaseDialog loadingDialog;
    /**
     * Butterknife的解绑对象
     */
    private Unbinder butterKnifeUnbinder;

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    public void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new DialogUI.LoadBuilder(getContext()).create();
        // The dialog is shown with the fragment's class simple name as its tag, in the manager
        // from getFragmentManager.
        loadingDialog.show(getFragmentManager(), getClass().getSimpleName());

    }

    public void showToastResId(int stringId){
        Toast.makeText(getContext(), stringId, Toast.LENGTH_SHORT).show();
    }
    public void showToast(String str){
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base returns the same root view on later calls, so each call binds that view again
        // and replaces the stored unbinder.
        butterKnifeUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (butterKnifeUnbinder != null) {
            butterKnifeUnbinder.unbind();
        }
    }

}
