package com.commonview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 高度随内容展开、不滚动的 GridView；点在格子以外的空白处时回调 OnTouchInvalidPositionListener。
 */
public class LowGridView extends tv.yixia.bbgame.widget.LowGridView {

    public interface OnTouchInvalidPositionListener {
        /**
         * @param position 触点处的位置，即 INVALID_POSITION
         * @return true 表示已处理这次触摸
         */
        boolean onTouchInvalidPosition(int position);
    }

    private OnTouchInvalidPositionListener onTouchInvalidPositionListener;

    public LowGridView(Context context) {
        super(context);
    }

    public LowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        this.onTouchInvalidPositionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onTouchInvalidPositionListener != null && isEnabled()) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position == INVALID_POSITION) {
                return onTouchInvalidPositionListener.onTouchInvalidPosition(position);
            }
        }
        return super.onTouchEvent(ev);
    }
}
