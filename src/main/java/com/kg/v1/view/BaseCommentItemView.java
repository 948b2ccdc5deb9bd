package com.kg.v1.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 单条评论视图的基类：填充 getLayoutId 后调用 initViews；当前数据即条目根 View 的 tag。
 */
public abstract class BaseCommentItemView extends FrameLayout {

    private final View itemView;

    public BaseCommentItemView(Context context) {
        super(context);
        itemView = LayoutInflater.from(context).inflate(getLayoutId(), this, false);
        addView(itemView);
        initViews(itemView);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View itemView);

    protected abstract void bindData(Object data);

    public void setData(Object data) {
        bindData(data);
    }

    public Object getData() {
        return itemView.getTag();
    }

    /** 加到 parent 中，matchWidth 时横向铺满 */
    public void attachTo(ViewGroup parent, boolean matchWidth) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        parent.addView(this, new ViewGroup.LayoutParams(
                matchWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
