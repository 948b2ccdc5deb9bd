package com.commonview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表基类，数据在布局过程中被替换时不因越界而崩溃。
 */
public class BBListView extends ListView {

    public BBListView(Context context) {
        super(context);
    }

    public BBListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException | IndexOutOfBoundsException ignore) {
            // 适配器数据与列表不同步时跳过本次布局
        }
    }
}
