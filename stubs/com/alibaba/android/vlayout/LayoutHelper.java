package com.alibaba.android.vlayout;

/**
 * Stand-in for vlayout's LayoutHelper: how one section of a DelegateAdapter is laid out in the
 * VirtualLayoutManager's grid.
 */
public abstract class LayoutHelper {

    /** Columns this section divides a row into. */
    public abstract int getSpanCount();

    /**
     * Columns of the section's row that the item at position (of the whole list) takes; start is
     * the section's first position and itemCount its size.
     */
    public abstract int getSpanSize(int position, int start, int itemCount);

    /** Space around an item (left, top, right, bottom), by where it stands in the section. */
    public abstract void getItemOffsets(int[] offsets, boolean firstRow, boolean lastRow, boolean firstColumn, boolean lastColumn);
}
