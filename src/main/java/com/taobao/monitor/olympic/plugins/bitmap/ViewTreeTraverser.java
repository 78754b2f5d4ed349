/*
 * Walks a view tree depth-first, visiting each parent before its children and handing every view
 * to the visitor. The walk starts at the window's android content view when that view is found
 * under the given root, and otherwise at the root itself. The content id is resolved once, in a
 * holder class, the first time traverse runs.
 */
package com.taobao.monitor.olympic.plugins.bitmap;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.monitor.olympic.common.OlympicEnv;

import monitor.violation.report.core.log.ErrorLogger;

/**
 * Recursive tree traverser for views.
 */

public class ViewTreeTraverser implements ViewTraverser {

    private final ViewVisitor visitor;

    public ViewTreeTraverser(ViewVisitor visitor) {
        this.visitor = visitor;
    }

    private void visitTree(View view) {
        this.visitor.visit(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The child count is read once, before the loop starts.
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = group.getChildAt(i);
                if (child == null) {
                    // A null child ends the loop, so any later siblings in that group are not
                    // visited.
                    break;
                }
                visitTree(child);
            }
        }
    }

    @Override
    public void traverse(View rootView) {
        View contentView = null;
        // The first read here loads ContentIdHolder, which needs the OlympicEnv context to be
        // available at that point.
        if (ContentIdHolder.contentId != -1) {
            contentView = rootView.findViewById(ContentIdHolder.contentId);
        }
        visitTree(contentView != null ? contentView : rootView);
    }

    private static class ContentIdHolder {

        /**
         * -1 marks the android content id as unavailable, which makes traverse start at the root
         * instead.
         */
        private static int contentId;

        static {
            Resources res = OlympicEnv.getInstance().getContext().getResources();
            try {
                contentId = res.getIdentifier("content", "id", "android");
            } catch (Throwable t) {
                try {
                    ErrorLogger.logThrowable(t);
                } finally {
                    // Set in finally, so the id is marked unavailable even if logging itself
                    // throws.
                    contentId = -1;
                }
            }
        }
    }
}
