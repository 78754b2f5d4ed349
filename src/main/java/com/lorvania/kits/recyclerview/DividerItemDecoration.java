/*
 * Looks up each row's view type in a table of pixel sizes, converted from dp once at registration,
 * and sets the row's offsets from it.
 */
package com.lorvania.kits.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing around rows, set per view type in dp: a gap above each row and a margin at both sides.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final float density;
    private final SparseArray<int[]> spacings = new SparseArray<>();

    public DividerItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public DividerItemDecoration addSpacing(int viewType, int spacingDp, int marginDp) {
        // Converted to pixels and truncated: with density 1.5, 5 dp becomes 7 px. Registering a
        // view type again replaces its sizes.
        spacings.put(viewType, new int[]{(int) (spacingDp * density), (int) (marginDp * density)});
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int[] spacing = spacings.get(parent.getChildViewHolder(view).getItemViewType());
        if (spacing != null) {
            // Left and right get the margin, top gets the spacing and bottom gets nothing; view
            // types never registered get no offset from this decoration.
            outRect.set(spacing[1], spacing[0], spacing[1], 0);
        }
    }
}
