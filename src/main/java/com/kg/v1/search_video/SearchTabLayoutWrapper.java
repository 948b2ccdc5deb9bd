/*
 * Draws a short rounded line under a row of tab views and slides it between tabs as the pager
 * scrolls. setScrollOffset stores the pager's position and fraction and asks for a redraw.
 * dispatchDraw paints the line on top of the children each time the layout draws.
 */
package com.kg.v1.search_video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanveto.player.R;

import video.yixia.tv.lab.system.CommonUtils;

public class SearchTabLayoutWrapper extends LinearLayout {
    private Paint paint;
    private int oneDp;
    private int strokeWidth;
    private int selectedIndex;
    private float positionOffset;

    public SearchTabLayoutWrapper(Context context) {
        super(context);
        initPaint();
    }

    public SearchTabLayoutWrapper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SearchTabLayoutWrapper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        oneDp = CommonUtils.dipToPx(getContext(), 1);
        // The stroke is 3dp thick; the line sits this far plus 4dp above the bottom edge.
        strokeWidth = oneDp * 3;
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.theme_text_color_fd415f_dmodel));
        paint.setAntiAlias(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawIndicator(canvas);
    }

    private void drawIndicator(Canvas canvas) {
        // Between two tabs, the centre moves from the current tab's centre to the next tab's
        // centre by positionOffset. For example, tabs at x 0 and 200, each 200 wide, with offset
        // 0.5 have centres 100 and 300, so the line is centred at 200. On the last tab the line is
        // centred on that tab. An index past the last child, or no children at all, draws nothing.
        if (selectedIndex < getChildCount() - 1) {
            View currView = getChildAt(selectedIndex);
            View nextView = getChildAt(selectedIndex + 1);
            int currIndex = (int) (currView.getX() + currView.getMeasuredWidth() / 2);
            int nextIndex = (int) (nextView.getX() + nextView.getMeasuredWidth() / 2);
            int indexLength = (int) (currIndex + positionOffset * (nextIndex - currIndex));
            float currWidth = currView.getMeasuredWidth();
            float nextWidth = nextView.getMeasuredWidth();
            // The interpolated width only moves the end points equally around the centre, and
            // drawIndicatorLine keeps only their midpoint.
            int widthLength = (int) (currWidth + positionOffset * (nextWidth - currWidth));
            drawIndicatorLine(canvas, indexLength - widthLength / 2, getMeasuredHeight() - strokeWidth, indexLength + widthLength / 2, getMeasuredHeight() - strokeWidth);
        } else if (selectedIndex == getChildCount() - 1) {
            drawIndicatorLine(canvas, (int) getChildAt(selectedIndex).getX(), getMeasuredHeight() - strokeWidth, (int) (getChildAt(selectedIndex).getX() + getChildAt(selectedIndex).getMeasuredWidth()), getMeasuredHeight() - strokeWidth);
        }
    }

    private void drawIndicatorLine(Canvas canvas, int startX, int startY, int endX, int endY) {
        // Only the midpoint of the given span is used: the line drawn is always 20dp long and sits
        // 4dp above the given y.
        int mZeroX = (startX + endX) / 2;
        canvas.drawLine(mZeroX - oneDp * 10, startY - oneDp * 4, mZeroX + oneDp * 10, endY - oneDp * 4, paint);
    }

    public void setScrollOffset(int position, float positionOffset) {
        this.selectedIndex = position;
        this.positionOffset = positionOffset;
        invalidate();
    }
}
