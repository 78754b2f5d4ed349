package com.taobao.monitor.olympic.plugins.bitmap;

import android.view.View;

/**
 * Used to traverse all views and call {@code ViewVisitor#visit(View)}.
 */

public interface ViewTraverser {
    /**
     * ViewTreeTraverser may start below rootView, at the content view.
     */
    void traverse(View rootView);
}
