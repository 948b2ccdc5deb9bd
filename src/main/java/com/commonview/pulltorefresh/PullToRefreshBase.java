package com.commonview.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 包着一个可刷新 View 的容器，Mode 决定允许的下拉方向。刷新中顶部显示刷新文字，
 * autoRefresh 进入刷新并通知 OnRefreshListener，onRefreshComplete 结束刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final T refreshableView;
    private final TextView headerView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private String pullLabel;
    private String releaseLabel;
    private String refreshingLabel;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        headerView.setPadding(0, padding, 0, padding);
        headerView.setVisibility(GONE);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /** 下拉时的提示文字 */
    public void setPullLabel(String label) {
        this.pullLabel = label;
    }

    /** 松开即刷新的提示文字 */
    public void setReleaseLabel(String label) {
        this.releaseLabel = label;
    }

    /** 刷新中的提示文字 */
    public void setRefreshingLabel(String label) {
        this.refreshingLabel = label;
        if (refreshing) {
            headerView.setText(label);
            headerView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        }
    }

    /** 像下拉一样开始刷新；不允许下拉或已在刷新时不动作 */
    public void autoRefresh() {
        if (refreshing || mode == Mode.DISABLED || mode == Mode.PULL_FROM_END) {
            return;
        }
        refreshing = true;
        headerView.setText(refreshingLabel);
        headerView.setVisibility(TextUtils.isEmpty(refreshingLabel) ? GONE : VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }
}
