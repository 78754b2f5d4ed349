/*
 * Base fragment that inflates its layout once and returns that same root view on later view
 * creations. It runs the subclass hooks in a fixed order: initView and then initData once the view
 * exists, and lazyLoad on every resume. From onAttach on, it keeps the host activity cast to the
 * type parameter and uses it to finish, fetch system services and start other activities.
 * Subclasses supply the layout id and the three hooks.
 */
package cn.talravia.file.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.talravia.kit.WfcBaseActivity;

import org.jetbrains.annotations.NotNull;

public abstract class BaseLazyFragment<A extends WfcBaseActivity> extends Fragment {
    /**
     * 全局Activity对象
     */
    private A activity;

    /**
     * 当前 Fragment 的根视图 View
     */
    private View mRootView;

    /**
     * Returns the cached root view rather than the one the Fragment base class tracks.
     */
    public View getView() {
        return mRootView;
    }

    /**
     * 获取布局 id
     *
     * @return 布局 id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 查找 View
     *
     * @param id   控件 id
     */
    @SuppressWarnings("all")
    protected <V extends View> V findViewById(@IdRes int id) {
        // Works only after onCreateView has set mRootView; the cast to V is unchecked.
        return (V) mRootView.findViewById(id);
    }

    /**
     * 销毁当前 Activity
     */
    public void finishActivity() {
        // The stored activity is cleared afterwards. Calls that use it, such as startActivityClass
        // or getSystemService, then need onAttach to run again first.
        activity.finish();
        activity = null;
    }

    /**
     * 获取系统服务
     */
    @SuppressWarnings("unchecked")
    public <S> S getSystemService(@NonNull String serviceName) {
        return (S) activity.getSystemService(serviceName);
    }

    /**
     * 跳转
     */
    public void startActivityClass(Class<? extends Activity> cls) {
        startActivity(new Intent(activity, cls));
    }

    /**
     * 设置跳转并销毁当前页面
     */
    public void startActivityAndFinish(Intent intent) {
        startActivity(intent);
        this.finishActivity();
    }

    /**
     * 设置跳转并销毁当前页面
     */
    public void startActivityClassAndFinish(Class<? extends Activity> cls) {
        startActivityAndFinish(new Intent(activity, cls));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast to A is unchecked, so the host is assumed to be of the declared activity type.
        activity = (A) requireActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 如果当前 mRootView 不为空说明 contentView 将不会重新被加载
        if (mRootView == null && getLayoutId() > 0) {
            System.out.println("LayoutID:" + getLayoutId());
            // Inflates without a parent, and only when no root exists yet and the id is positive.
            // A zero id leaves mRootView null, so the fragment returns no view.
            mRootView = inflater.inflate(getLayoutId(), null);

        }

        return mRootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // lazyLoad runs on every resume, not only the first, so a subclass sees repeated calls.
        lazyLoad();
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are set up before data, so initData can rely on them.
        initView();
        initData();
    }


    /**
     * 懒加载
     */
    protected abstract void lazyLoad();
}
