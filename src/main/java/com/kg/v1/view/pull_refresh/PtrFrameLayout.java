package com.kg.v1.view.pull_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新容器：内容在顶部时下拉，超过头部高度松手即刷新，refreshComplete 后内容回到原位。
 */
public class PtrFrameLayout extends FrameLayout {

    private PtrRefreshHandler ptrHandler;
    private boolean touchEnable = true;
    private boolean refreshing;
    private final int touchSlop;
    private final int refreshHeight;
    private float downY;
    private boolean dragging;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setPtrHandler(PtrRefreshHandler handler) {
        this.ptrHandler = handler;
    }

    /** 是否允许下拉 */
    public void setmTouchEnable(boolean enable) {
        this.touchEnable = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshComplete() {
        refreshing = false;
        moveContent(0);
    }

    /** 下拉距离变化，子类据此更新头部 */
    protected void onPullChanged(int offset, int refreshHeight, boolean refreshing) {
    }

    protected View getContentView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private void moveContent(int offset) {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        onPullChanged(offset, refreshHeight, refreshing);
    }

    private boolean canPull() {
        return touchEnable && !refreshing && ptrHandler != null && ptrHandler.checkCanDoRefresh(this, getContentView());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        int offset = (int) Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveContent(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= refreshHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    moveContent(refreshHeight);
                    ptrHandler.onRefresh(this);
                } else {
                    moveContent(0);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
