package com.commonview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 无分割线、无点击高亮的列表。
 */
public class SimpleListView extends ListView {

    public SimpleListView(Context context) {
        this(context, null);
    }

    public SimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setDividerHeight(0);
        setSelector(android.R.color.transparent);
    }
}
