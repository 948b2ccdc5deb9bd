/*
 * Inflates the daily-task layout and calls reload on its two expandable views each time the
 * fragment's view is created.
 */
package com.kg.v1.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.player.R;
import com.mirovex.base.BaseFragment;
import com.kg.v1.mine.view.ClickExpendView;

public class MineDailyTaskFragment extends BaseFragment {
    private ClickExpendView clickExpendViewFirst;
    private ClickExpendView clickExpendViewSecond;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container to host it, no view is returned, so the expandable views are neither
        // looked up nor reloaded.
        if (container == null)
            return null;
        // Inflate without attaching so the layout's own root is returned, not container itself.
        View root = inflater.inflate(R.layout.kg_mine_home_daily_task, container, false);
        clickExpendViewFirst = (ClickExpendView) root.findViewById(R.id.click_expend_view_first);
        clickExpendViewSecond = (ClickExpendView) root.findViewById(R.id.click_expend_view_second);
        // Both views are reloaded on every view creation, including after the fragment returns
        // from the back stack.
        clickExpendViewFirst.reload();
        clickExpendViewSecond.reload();
        return root;
    }
}
