package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/**
 * Stand-in for vlayout's GridLayoutHelper: items in rows of spanCount columns, with gaps between
 * them and a margin around the section. With auto-expand, a section shorter than one row shares
 * the row among its items.
 */
public class GridLayoutHelper extends LayoutHelper {
    private final int spanCount;
    private boolean autoExpand = true;
    private int hGap;
    private int vGap;
    private final int[] margin = new int[4];
    private SpanSizeLookup spanSizeLookup;

    public GridLayoutHelper(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
    }

    public void setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }

    public void setHGap(int hGap) {
        this.hGap = hGap;
    }

    public void setVGap(int vGap) {
        this.vGap = vGap;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        margin[0] = left;
        margin[1] = top;
        margin[2] = right;
        margin[3] = bottom;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int getSpanSize(int position, int start, int itemCount) {
        if (spanSizeLookup != null) {
            spanSizeLookup.startPosition = start;
            return Math.min(spanCount, spanSizeLookup.getSpanSize(position));
        }
        if (autoExpand && itemCount > 0 && itemCount < spanCount) {
            return spanCount / itemCount;
        }
        return 1;
    }

    @Override
    public void getItemOffsets(int[] offsets, boolean firstRow, boolean lastRow, boolean firstColumn, boolean lastColumn) {
        offsets[0] = firstColumn ? margin[0] : hGap;
        offsets[1] = firstRow ? margin[1] : vGap;
        offsets[2] = lastColumn ? margin[2] : 0;
        offsets[3] = lastRow ? margin[3] : 0;
    }

    /**
     * Columns each item takes; positions are those of the whole list.
     */
    public abstract static class SpanSizeLookup {
        private int startPosition;

        public abstract int getSpanSize(int position);

        public int getStartPosition() {
            return startPosition;
        }
    }
}
