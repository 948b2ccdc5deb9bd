package com.kg.v1.view.pull_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lanmeza.commonview.R;

/**
 * 带文字头部的下拉刷新：下拉中、松开刷新、正在刷新。
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private final TextView header;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(getResources().getColor(R.color.views_tips_text_dmodel));
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (60 * getResources().getDisplayMetrics().density), Gravity.TOP));
        header.setVisibility(INVISIBLE);
    }

    @Override
    protected void onPullChanged(int offset, int refreshHeight, boolean refreshing) {
        header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        header.setText(refreshing ? R.string.views_ptr_refreshing
                : offset >= refreshHeight ? R.string.views_ptr_release : R.string.views_ptr_pull);
    }
}
