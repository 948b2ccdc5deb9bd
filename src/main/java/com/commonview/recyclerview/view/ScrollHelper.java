package com.commonview.recyclerview.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * 记录 ScrollableLayout 当前页里可滚动的 View，判断它是否已滚到顶部。
 */
public class ScrollHelper {

    /** 提供当前页可滚动 View 的页面 */
    public interface RecyclerScrollHelper {
        View getScrollableView();

        /** 可滚动 View 的标识 */
        String getScrollableViewId();

        /** 当前是否可以滚动 */
        boolean canScroll();
    }

    private RecyclerScrollHelper currentContainer;

    public void setCurrentScrollableContainer(RecyclerScrollHelper container) {
        this.currentContainer = container;
    }

    /** 当前页的内容已在顶部（没有可滚动 View 时也算） */
    public boolean isTop() {
        View view = currentContainer == null ? null : currentContainer.getScrollableView();
        if (view == null || !currentContainer.canScroll()) {
            return true;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView) {
            return !view.canScrollVertically(-1);
        }
        return view.getScrollY() <= 0;
    }
}
