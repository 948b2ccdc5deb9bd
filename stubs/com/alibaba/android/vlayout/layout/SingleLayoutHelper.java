package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/**
 * Stand-in for vlayout's SingleLayoutHelper: one item that takes the whole row.
 */
public class SingleLayoutHelper extends LayoutHelper {

    @Override
    public int getSpanCount() {
        return 1;
    }

    @Override
    public int getSpanSize(int position, int start, int itemCount) {
        return 1;
    }

    @Override
    public void getItemOffsets(int[] offsets, boolean firstRow, boolean lastRow, boolean firstColumn, boolean lastColumn) {
    }
}
