/*
 * Lays out and paints grid dividers for a RecyclerView whose layout manager is a GridLayoutManager
 * or StaggeredGridLayoutManager. A Builder gathers sizes, colors and flags, and build() passes it
 * to the constructor, where init keeps the builder and makes one fill paint for each divider
 * direction. RecyclerView calls getItemOffsets for each item to reserve room: dividerWidth is
 * split across the columns, the bottom gets dividerHeight unless the last row is hidden, and
 * applySpacing then widens the offsets for edge and gap spacing. onDraw later fills that room with
 * rectangles beside and below each attached child.
 */
package com.talravia.common.widget.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView分割线通用类
 * 支持瀑布流分割线
 */

class GridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Shared with the Builder that made it, so setters called on that Builder after build() still
     * change offsets, but not the paint colors fixed in init.
     */
    Builder builder;
    Paint verticalPaint, horizontalPaint;

    /**
     * 初始化
     *
     * @param builder 构造者
     */
    public GridItemDecoration(Builder builder) {
        init(builder);
    }

    /**
     * 获取列数
     *
     * @param parent parent
     * @return 列数
     */
    private int getSpanCount(RecyclerView parent) {
        // Stays -1 when the layout manager is neither grid type, including when none is set.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * 是否是最后一行
     *
     * @param parent     parent
     * @param pos        pos
     * @param spanCount  总列数
     * @param childCount 总的item数
     * @return boolean
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // The last row starts after the whole rows before it: 10 items in 3 columns give 9,
            // 9 items give 6.
            childCount = lastRowStart(childCount, spanCount);
            if (pos >= childCount) {// 如果是最后一行，则不需要绘制底部
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // For a horizontal staggered grid the spans are rows, so pos ends a group when pos + 1
            // is a multiple of spanCount: with 3 spans, positions 2, 5 and 8 return true.
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = lastRowStart(childCount, spanCount);
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount) {
                    return true;
                }
            } else {// StaggeredGridLayoutManager
                // 如果是最后一行，则不需要绘制底部
                return (pos + 1) % spanCount == 0;
            }
        }
        return false;
    }

    private static int lastRowStart(int childCount, int spanCount) {
        // With childCount 0 the result is 0, because Java division truncates toward zero, so every
        // pos then counts as the last row.
        return (childCount - 1) / spanCount * spanCount;
    }

    /**
     * 可以不用考虑 使用默认的均分布局，直接将间距撑开
     *
     * @param outRect    outRect
     * @param spanCount  列数
     * @param childIndex index
     */
    private void applySpacing(Rect outRect, int spanCount, int childIndex) {
        // With both spacings zero, the divider offsets set by getItemOffsets stay as they are.
        if (builder.gridSpacing == 0 && builder.edgeSpacing == 0)
            return;
        //四周间距宽带总和
        int width = 2 * builder.edgeSpacing + (spanCount - 1) * builder.gridSpacing;
        // With edgeSpacing 10, gridSpacing 6 and 3 columns, width is 32: column 0 adds 10 left and
        // 0 right, column 1 adds 6 and 5, column 2 adds 1 and 10, so each inner gap is 6 and both
        // outer edges get 10.
        int col = childIndex % spanCount;
        // Each column takes width / spanCount in all, and a column's right offset plus the next
        // one's left offset is gridSpacing; multiplying before dividing keeps the edges exact.
        //撑开左边
        outRect.left += builder.edgeSpacing + col * builder.gridSpacing - col * width / spanCount;
        //撑开右边
        outRect.right += (col + 1) * width / spanCount - col * builder.gridSpacing - builder.edgeSpacing;
    }

    /**
     * 绘制水平网格
     *
     * @param canvas 画板
     * @param parent 父
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Loops over attached child views, not adapter items, so only items currently laid out are
        // painted.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            //头部视图跳过
            if (builder.hasHeader && parent.getChildLayoutPosition(child) == 0) continue;
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // Extending right by dividerWidth covers the corner where this strip meets the
            // vertical strip to the child's right.
            final int right = child.getRight() + params.rightMargin + builder.dividerWidth;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int top = bottom + builder.dividerHeight;
            // Arguments are left, top, right, bottom: the strip runs from the child's bottom
            // margin down by dividerHeight.
            canvas.drawRect(left, bottom, right, top, horizontalPaint);
        }
    }

    /**
     * 绘制垂直网格
     *
     * @param canvas 画板
     * @param parent 父
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            //头部视图跳过
            if (builder.hasHeader && parent.getChildLayoutPosition(child) == 0) continue;
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // The strip starts at the child's right margin and is dividerWidth wide over the
            // child's full height, margins included.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + builder.dividerWidth;
            canvas.drawRect(left, top, right, bottom, verticalPaint);
        }
    }

    void init(Builder builder) {
        this.builder = builder;
        this.verticalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.verticalPaint.setStyle(Paint.Style.FILL);
        this.verticalPaint.setColor(builder.verticalColor);

        this.horizontalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.horizontalPaint.setStyle(Paint.Style.FILL);
        this.horizontalPaint.setColor(builder.horizontalColor);

    }

    //recyclerView绘制item间分割线
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The super call resets outRect to zero, so a header that returns early below gets no
        // offsets.
        super.getItemOffsets(outRect, view, parent, state);
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        int index = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (builder.hasHeader) {
            // With a header, adapter position 0 is the header, and index then counts grid items
            // from 0 after it.
            index--;
        }
        if (index < 0) {
            return;
        }

        //处理左右间距
        int col = index % spanCount;
        // Column col gets left col*w/n and right w-(col+1)*w/n, so neighbouring offsets add up to
        // w: dividerWidth 9 in 3 columns gives 0/6, 3/3 and 6/0.
        outRect.set(col * builder.dividerWidth / spanCount, 0,
                builder.dividerWidth - (col + 1) * builder.dividerWidth / spanCount,
                isLastRow(parent, index, spanCount, childCount) && builder.hideLastRowDivider ? 0
                        : builder.dividerHeight);
        // Runs after set() because it adds to the divider offsets instead of replacing them.
        applySpacing(outRect, spanCount, index);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw runs before the children are drawn, so these rectangles sit beneath the item
        // views.
        super.onDraw(c, parent, state);
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    public static class Builder {

        /**
         * Used only to turn color resource ids into color ints in the setters.
         */
        private Context context;
        boolean hideLastRowDivider = false;
        boolean hasHeader = false;
        int gridSpacing;
        int edgeSpacing;
        int dividerHeight;
        int dividerWidth;
        /**
         * Hold resolved color ints, not resource ids; left at 0 they are fully transparent.
         */
        int verticalColor;
        int horizontalColor;

        public Builder(Context context) {
            this.context = context;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }

        public Builder setColor(@ColorRes int color) {
            this.horizontalColor = context.getResources().getColor(color);
            this.verticalColor = context.getResources().getColor(color);
            return this;
        }

        public Builder setHorizontalColor(@ColorRes int horizontalColor) {
            this.horizontalColor = context.getResources().getColor(horizontalColor);
            return this;
        }

        /**
         * 设置水平分割线高度
         *
         * @param dividerHeight dividerHeight
         * @return this
         */
        public Builder setDividerHeight(int dividerHeight) {
            this.dividerHeight = dividerHeight;
            return this;
        }

        /**
         * 是否拥有头部视图
         *
         * @param hasHeader true 表示拥有
         * @return Builder
         */
        public Builder setHasHeader(boolean hasHeader) {
            this.hasHeader = hasHeader;
            return this;
        }

        /**
         * 设置边缘间距
         *
         * @param edgeSpacing edgeSpacing
         * @param gridSpacing gridSpacing
         * @return this
         */
        public Builder setSpacing(int edgeSpacing, int gridSpacing) {
            this.edgeSpacing = edgeSpacing;
            this.gridSpacing = gridSpacing;
            return this;
        }

        /**
         * 是否隐藏最后一行的分割线
         *
         * @param hideLastRowDivider boolean
         * @return this
         */
        public Builder setHideLastRowDivider(boolean hideLastRowDivider) {
            this.hideLastRowDivider = hideLastRowDivider;
            return this;
        }


        /**
         * 设置分割线尺寸
         *
         * @param dividerSize dividerSize
         * @return this
         */
        public Builder setDividerSize(int dividerSize) {
            // Sets the horizontal strip height and the vertical strip width to one value; a later
            // setDividerHeight or setDividerWidth overrides one of them.
            this.dividerHeight = dividerSize;
            this.dividerWidth = dividerSize;
            return this;
        }


        /**
         * 当前分割线是垂直的
         *
         * @param verticalColor verticalColor
         * @return this
         */
        public Builder setVerticalColor(@ColorRes int verticalColor) {
            this.verticalColor = context.getResources().getColor(verticalColor);
            return this;
        }

        /**
         * 设置垂直分割线宽度
         *
         * @param dividerWidth dividerWidth
         * @return this
         */
        public Builder setDividerWidth(int dividerWidth) {
            this.dividerWidth = dividerWidth;
            return this;
        }

    }

}
