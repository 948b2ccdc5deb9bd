package com.kg.v1.view.pull_refresh;

import android.view.View;

/**
 * 下拉刷新回调；默认内容已滚到顶部时才可下拉。
 */
public abstract class PtrRefreshHandler {

    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content) {
        return content == null || !content.canScrollVertically(-1);
    }

    public abstract void onRefresh(PtrFrameLayout frame);
}
