/*
 * Lays out fixed-size items in a 3-column GridLayoutManager with a GridItemDecoration made by the
 * builder, then calls getItemOffsets directly on the laid-out children. The tests check that the
 * last-row flag removes only the bottom divider of the last row, and that column spacing gives
 * equal outer margins and equal gaps between columns.
 */
package com.talravia.common.widget.itemdecoration;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridItemDecorationTest {

    private RecyclerView list;

    /** A 3-column grid of `count` 10×10 items, laid out with the builder's decoration. */
    private GridItemDecoration show(int count, GridItemDecoration.Builder builder) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        // The step of 3 in bottoms() depends on this column count.
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(10, 10));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        GridItemDecoration decoration = builder.build();
        list.addItemDecoration(decoration);
        activity.setContentView(list);
        // offsets() reads children by index, so layout must have run.
        ShadowLooper.idleMainLooper();
        return decoration;
    }

    private Rect offsets(GridItemDecoration decoration, int child) {
        Rect rect = new Rect();
        decoration.getItemOffsets(rect, list.getChildAt(child), list, new RecyclerView.State());
        return rect;
    }

    /** The bottom divider of each row's first item, in a 3-column grid of `count` items. */
    private List<Integer> bottoms(int count, boolean hideLastRow) {
        GridItemDecoration decoration = show(count, new GridItemDecoration.Builder(RuntimeEnvironment.getApplication())
                .setDividerSize(6).setHideLastRowDivider(hideLastRow));
        List<Integer> bottoms = new ArrayList<>();
        // Index 0, 3, 6 and so on is the first item of each row. With 10 items the fourth row
        // holds only index 9.
        for (int i = 0; i < list.getChildCount(); i += 3) {
            bottoms.add(offsets(decoration, i).bottom);
        }
        return bottoms;
    }

    @Test
    public void hideLastRowFlagDropsOnlyTheLastRowsDivider() {
        assertEquals(Arrays.asList(6, 6, 6), bottoms(9, false));
        assertEquals(Arrays.asList(6, 6, 0), bottoms(9, true));
        // 10 items make 4 rows, and only the partial fourth row loses its divider.
        assertEquals(Arrays.asList(6, 6, 6, 0), bottoms(10, true));
    }

    @Test
    public void gridSpacingOpensEqualGapsBetweenColumns() {
        GridItemDecoration decoration = show(3, new GridItemDecoration.Builder(RuntimeEnvironment.getApplication())
                .setSpacing(4, 10));
        Rect first = offsets(decoration, 0), second = offsets(decoration, 1), third = offsets(decoration, 2);
        // The outer edges, then the two gaps between the columns.
        assertEquals(Arrays.asList(4, 4, 10, 10), Arrays.asList(first.left, third.right,
                first.right + second.left, second.right + third.left));
    }
}
