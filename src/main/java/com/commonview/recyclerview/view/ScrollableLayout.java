package com.commonview.recyclerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.commonview.view.BlurredView;

/**
 * 上方一个头部、下方内容的纵向布局：上滑时先把头部滚出，再交给当前页的列表；
 * 下滑时当前页列表到顶后再把头部滚回。
 */
public class ScrollableLayout extends LinearLayout {

    public interface ScrollCallback {
        /**
         * @param currentY 头部已滚出的距离
         * @param maxY     头部可滚出的最大距离
         */
        void onScroll(int currentY, int maxY);
    }

    private final ScrollHelper helper = new ScrollHelper();
    private final int touchSlop;
    private ScrollCallback scrollCallback;
    private BlurredView blurredView;
    private boolean translucentStatusBar;
    private int statusBarHeight;
    private int maxY;
    private float lastY;
    private boolean dragging;
    private boolean childCancelled;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public ScrollHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    /** 状态栏透明时头部少滚出状态栏的高度 */
    public void setIsTranslucentStatusBar(boolean translucent) {
        this.translucentStatusBar = translucent;
        requestLayout();
    }

    /** 头部背景图，滚动时按滚出比例加深模糊 */
    public void setBlurredView(BlurredView view, int statusBarHeight) {
        this.blurredView = view;
        this.statusBarHeight = statusBarHeight;
    }

    public boolean isHeadHidden() {
        return maxY > 0 && getScrollY() >= maxY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View head = getChildAt(0);
        if (head == null) {
            return;
        }
        maxY = Math.max(0, head.getMeasuredHeight() - (translucentStatusBar ? statusBarHeight : 0));
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                childCancelled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - ev.getY();
                if (!dragging && Math.abs(dy) < touchSlop) {
                    break;
                }
                dragging = true;
                lastY = ev.getY();
                int scrollY = getScrollY();
                if ((dy > 0 && scrollY < maxY) || (dy < 0 && scrollY > 0 && helper.isTop())) {
                    scrollTo(0, (int) (scrollY + dy));
                    if (!childCancelled) {
                        childCancelled = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                }
                // 头部滚不动了才补一个按下，把余下的拖动交给子 View
                if (childCancelled && dy != 0) {
                    childCancelled = false;
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        int target = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, target);
        if (blurredView != null && maxY > 0) {
            blurredView.setBlurredLevel(target * 100 / maxY);
        }
        if (scrollCallback != null) {
            scrollCallback.onScroll(target, maxY);
        }
    }
}
