package com.yixia.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.commonview.view.LabelsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排满一行后换行的一组条目，条目由 ItemBinder 创建与绑定，点击回调 OnItemListener。
 */
public class FlowLayout<T> extends LabelsView {

    public interface ItemBinder<T> {
        View createView(ViewGroup flowView);

        void bindView(View itemView, T data);
    }

    public interface OnItemListener<T> {
        void onItemClick(View itemView, T data, int position);
    }

    private ItemBinder<T> binder;
    private OnItemListener<T> onItemListener;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemListener(OnItemListener<T> listener) {
        this.onItemListener = listener;
    }

    public void setAdapter(List<T> data, ItemBinder<T> binder) {
        this.binder = binder;
        setData(data);
    }

    public void setData(List<T> data) {
        removeAllViews();
        if (binder == null || data == null) {
            return;
        }
        final List<T> items = new ArrayList<>(data);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            View itemView = binder.createView(this);
            binder.bindView(itemView, items.get(i));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemListener != null) {
                        onItemListener.onItemClick(v, items.get(position), position);
                    }
                }
            });
            addView(itemView);
        }
    }
}
