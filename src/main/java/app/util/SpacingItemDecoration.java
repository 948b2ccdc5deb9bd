/*
 * Adds spacing around RecyclerView items for linear, grid and staggered grid layouts by filling in
 * item offsets. getItemOffsets reads the span count, span index, span size and orientation from
 * the layout manager into a SpanInfo. It then divides the gap along the span axis so that every
 * span ends up with the same usable width, and adds a fixed gap between rows. With includeEdge the
 * outer edges also get full spacing; without it, spacing appears only between items. Any other
 * layout manager throws UnsupportedOperationException.
 */
package app.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Sizes in pixels, taken either from a drawable's intrinsic size or passed in directly.
     */
    private final int spacingWidth;
    private final int spacingHeight;
    private final boolean includeEdge;

    /**
     * Costruct with spacing resId.
     *
     * @param context A context
     * @param res     The spacing resId. Set as padding size
     */
    public SpacingItemDecoration(@NonNull Context context, @DrawableRes int res) {
        this(context, res, true);
    }

    /**
     * Costruct with spacing resId.
     *
     * @param context     A context
     * @param res         The spacing resId
     * @param isPaddingEdge True if pad the edge views
     */
    public SpacingItemDecoration(@NonNull Context context, @DrawableRes int res, boolean isPaddingEdge) {
        // The drawable is used only for its size. A drawable with no intrinsic size reports -1,
        // which would become a negative spacing.
        Drawable d = ContextCompat.getDrawable(context, res);
        this.spacingWidth = d.getIntrinsicWidth();
        this.spacingHeight = d.getIntrinsicHeight();
        this.includeEdge = isPaddingEdge;
    }

    /**
     * Construct with spacing sizes which are in px
     *
     * @param context     A context
     * @param spacingWidth  The spacing sizes(in px) on width direction
     * @param spacingHeight The spacing sizes(in px) on height direction
     * @param isPaddingEdge   True if want to padding spacing around the edge views'.
     */
    public SpacingItemDecoration(@NonNull Context context, int spacingWidth, int spacingHeight, boolean isPaddingEdge) {
        this.spacingWidth = spacingWidth;
        this.spacingHeight = spacingHeight;
        this.includeEdge = isPaddingEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View v, RecyclerView rv, RecyclerView.State state) {
        SpanInfo spanInfo = getSpanInfo(rv, v);

        int itemSize = rv.getAdapter().getItemCount();
        int pos = rv.getChildAdapterPosition(v);
        int spanCount = spanInfo.getSpanCount();
        int spanIndex = spanInfo.getSpanIndex();
        int spanSize = spanInfo.getSpanSize();

        // In a vertical list the spans are columns, so the horizontal gap is split across spans
        // and rows are separated vertically. A horizontal list mirrors this with the axes swapped.
        if (spanInfo.getOrientation() == LinearLayoutManager.VERTICAL) {
            applyHorizontalOffsets(outRect, pos, spanCount, spanIndex, spanSize, itemSize);
        } else {
            applyVerticalOffsets(outRect, pos, spanCount, spanIndex, spanSize, itemSize);
        }
    }

    private void applyHorizontalOffsets(Rect outRect, int pos, int spanCount, int spanIndex, int spanSize, int itemSize) {
        if (includeEdge) {
            // Example with spacingWidth 30 and 3 spans: index 0 gets left 30 and right 10, index 1
            // gets 20 and 20, index 2 gets 10 and 30. Each adjacent pair adds up to 30, and every
            // item loses 40, so the columns are equal.
            outRect.left = spacingWidth * (spanCount - spanIndex) / spanCount;
            outRect.right = spacingWidth * (spanIndex + spanSize) / spanCount;
            // Positions below spanCount are treated as the first row and get top spacing. Every
            // item gets bottom spacing, so rows are spaced exactly spacingHeight apart.
            if (pos < spanCount) { // top edge
                outRect.top = spacingHeight;
            }
            outRect.bottom = spacingHeight; // item bottom
        } else {
            // Example with 30 and 3 spans: index 0 gets left 0 and right 20, index 1 gets 10 and
            // 10, index 2 gets 20 and 0. Each adjacent pair still adds up to 30, and each item
            // loses 20.
            outRect.left = spacingWidth * spanIndex / spanCount;
            outRect.right = spacingWidth * (spanCount - spanSize - spanIndex) / spanCount;
            // Every row after the first gets spacingHeight above it, which leaves the top edge
            // bare.
            if (pos >= spanCount) {
                outRect.top = spacingHeight; // item top
            }
        }
    }

    private void applyVerticalOffsets(Rect outRect, int pos, int spanCount, int spanIndex, int spanSize, int itemSize) {
        if (includeEdge) {
            // The same split as applyHorizontalOffsets with width and height swapped, for lists
            // that scroll horizontally.
            outRect.top = spacingHeight * (spanCount - spanIndex) / spanCount;
            outRect.bottom = spacingHeight * (spanIndex + spanSize) / spanCount;
            if (pos < spanCount) { // left edge
                outRect.left = spacingWidth;
            }
            outRect.right = spacingWidth; // item right
        } else {
            outRect.top = spacingHeight * spanIndex / spanCount;
            outRect.bottom = spacingHeight * (spanCount - spanSize - spanIndex) / spanCount;
            if (pos >= spanCount) {
                outRect.left = spacingWidth; // item left
            }
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids would be
     * treated as single-span lists.
     */
    private SpanInfo getSpanInfo(RecyclerView rv, View v) {
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        SpanInfo spanInfo;
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            spanInfo = getGridSpanInfo(gridLayoutManager, v);
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) lm;
            spanInfo = getStaggeredSpanInfo(staggeredGridLayoutManager, v);
        } else if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lm;
            spanInfo = getLinearSpanInfo(linearLayoutManager, v);
        } else {
            throw new UnsupportedOperationException("decoration only supports " + LinearLayoutManager.class.getName() + ", " + GridLayoutManager.class.getName() + " and " + StaggeredGridLayoutManager.class.getName());
        }
        return spanInfo;
    }

    private SpanInfo getLinearSpanInfo(LinearLayoutManager lm, View v) {
        // A linear list is treated as one span holding every item, which reduces the formulas to
        // full-edge or no-edge spacing.
        return new SpanInfo(1, 0, 1, lm.getOrientation());
    }

    private SpanInfo getGridSpanInfo(GridLayoutManager lm, View v) {
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) v.getLayoutParams();
        // The span index and span size come from the view's layout params as assigned by the grid.
        return new SpanInfo(lm.getSpanCount(), lp.getSpanIndex(), lp.getSpanSize(), lm.getOrientation());
    }

    private SpanInfo getStaggeredSpanInfo(StaggeredGridLayoutManager lm, View v) {
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
        return new SpanInfo(lm.getSpanCount(),
                lp.getSpanIndex(),
                lp.isFullSpan() ? lm.getSpanCount() : 1,
                lm.getOrientation());
    }

    /**
     * Immutable holder so the offset math does not depend on which layout manager produced the
     * values.
     */
    private static class SpanInfo {
        private final int spanCount;
        private final int spanIndex;
        private final int spanSize;
        private final int orientation;

        private SpanInfo(int spanCount, int spanIndex, int spanSize, int orientation) {
            this.spanCount = spanCount;
            this.spanIndex = spanIndex;
            this.spanSize = spanSize;
            this.orientation = orientation;
        }

        public int getSpanCount() {
            return spanCount;
        }

        public int getSpanIndex() {
            return spanIndex;
        }

        public int getSpanSize() {
            return spanSize;
        }

        public int getOrientation() {
            return orientation;
        }
    }
}
