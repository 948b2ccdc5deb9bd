package com.alibaba.android.vlayout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Stand-in for vlayout's VirtualLayoutManager, over the support library's GridLayoutManager: the
 * grid has as many columns as all sections' column counts share, each section's items take their
 * share of a row, and each section's gaps and margins are added around its items.
 */
public class VirtualLayoutManager extends GridLayoutManager {
    private DelegateAdapter adapter;
    private final int[] offsets = new int[4];
    private final RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int section = adapter == null || position == RecyclerView.NO_POSITION ? -1 : adapter.findSection(position);
            if (section < 0) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            LayoutHelper helper = adapter.getLayoutHelpers().get(section);
            int start = adapter.getSectionStart(section);
            int count = adapter.getSectionCount(section);
            int columns = helper.getSpanCount();
            int row = 0;
            int column = 0;
            int size = 0;
            int lastRow = 0;
            int rowOf = 0;
            int columnOf = 0;
            int sizeOf = 0;
            for (int i = 0; i < count; i++) {
                size = helper.getSpanSize(start + i, start, count);
                if (column + size > columns) {
                    row++;
                    column = 0;
                }
                if (start + i == position) {
                    rowOf = row;
                    columnOf = column;
                    sizeOf = size;
                }
                column += size;
                lastRow = row;
            }
            helper.getItemOffsets(offsets, rowOf == 0, rowOf == lastRow, columnOf == 0, columnOf + sizeOf >= columns);
            outRect.set(offsets[0], offsets[1], offsets[2], offsets[3]);
        }
    };

    public VirtualLayoutManager(Context context) {
        super(context, 1);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int section = adapter == null ? -1 : adapter.findSection(position);
                if (section < 0) {
                    return getSpanCount();
                }
                LayoutHelper helper = adapter.getLayoutHelpers().get(section);
                int size = helper.getSpanSize(position, adapter.getSectionStart(section), adapter.getSectionCount(section));
                return Math.min(getSpanCount(), size * (getSpanCount() / helper.getSpanCount()));
            }
        });
    }

    void setDelegateAdapter(DelegateAdapter adapter) {
        this.adapter = adapter;
    }

    /** Columns: the least common multiple of the sections' column counts. */
    void updateSpanCount() {
        int spans = 1;
        List<LayoutHelper> helpers = adapter.getLayoutHelpers();
        for (LayoutHelper helper : helpers) {
            int a = spans;
            int b = helper.getSpanCount();
            while (b != 0) {
                int t = a % b;
                a = b;
                b = t;
            }
            spans = spans / a * helper.getSpanCount();
        }
        if (spans != getSpanCount()) {
            setSpanCount(spans);
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.removeItemDecoration(decoration);
        view.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(decoration);
        super.onDetachedFromWindow(view, recycler);
    }
}
