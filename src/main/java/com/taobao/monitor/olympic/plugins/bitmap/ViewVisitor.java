package com.taobao.monitor.olympic.plugins.bitmap;

import android.view.View;

/**
 * A visitor to visit each View.
 */

public interface ViewVisitor {
    /**
     * ViewTreeTraverser calls this once per view, parents before children.
     */
    void visit(View view);
}
