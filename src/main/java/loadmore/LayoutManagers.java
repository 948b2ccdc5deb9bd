/*
 * Finds the first and last visible adapter positions for linear, grid and staggered-grid layout
 * managers, so scroll listeners can test visibility without knowing the layout type. In a
 * staggered grid each span reports its own position, and findMin or findMax reduces those to one
 * value.
 */
package loadmore;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 *
 * 用于获取可视范围内的第一个及最后一个位置的工具类
 *
 */
public class LayoutManagers {
    private LayoutManagers() {
    }

    public static int findFirstVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        // Any other layout manager type yields 0.
        int position = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            position = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // One slot per span; the layout manager fills each slot with that span's first visible
            // position.
            final int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
            position = findMin(staggeredGridLayoutManager.findFirstVisibleItemPositions(into));
        }

        return position;
    }

    /**
     * Finds the last visible view position of the provided layoutManager instance. Layout manager
     * instance is expected to be either a {@link LinearLayoutManager}, a {@link
     * GridLayoutManager} or a {@link StaggeredGridLayoutManager}.
     */
    public static int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int position;
        if (layoutManager instanceof LinearLayoutManager) {
            // The result is the adapter position of the last item at least partly visible, or -1
            // (NO_POSITION) when nothing is laid out.
            position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            position = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            final int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
            position = findMax(staggeredGridLayoutManager.findLastVisibleItemPositions(into));
        } else {
            // For any other layout manager the last adapter position is taken as visible; with 0
            // items this gives -1.
            final int itemCount = layoutManager.getItemCount();
            position = itemCount - 1;
        }

        return position;
    }

    private static int findMax(int[] positions) {
        int length = positions.length;
        // Example: spans reporting 4, 7 and 6 give 7. An empty array returns Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < length; i++) {
            final int nextValue = positions[i];
            max = Math.max(max, nextValue);
        }

        return max;
    }

    private static int findMin(int[] positions) {
        int length = positions.length;
        // Example: spans reporting 4, 7 and 6 give 4. An empty array returns Integer.MAX_VALUE.
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < length; i++) {
            final int nextValue = positions[i];
            min = Math.min(min, nextValue);
        }

        return min;
    }
}
