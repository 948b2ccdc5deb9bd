package com.yixia.widget.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

/**
 * 自带 ItemListAdapter 的列表，直接增删数据。
 */
public class VSRecyclerView<T> extends RecyclerView {

    private ItemListAdapter<T> adapter;
    private ItemListAdapter.OnItemClickListener<T> itemClickListener;

    public VSRecyclerView(Context context) {
        super(context);
    }

    public VSRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinearLayout(int orientation, boolean reverseLayout) {
        setLayoutManager(new LinearLayoutManager(getContext(), orientation, reverseLayout));
    }

    public void setData(List<T> data, ItemListAdapter.ItemDelegate<T> delegate) {
        adapter = new ItemListAdapter<>(data, delegate);
        if (itemClickListener != null) {
            adapter.setOnItemClickListener(itemClickListener);
        }
        setAdapter(adapter);
    }

    public void setOnItemClickListener(ItemListAdapter.OnItemClickListener<T> listener) {
        itemClickListener = listener;
        adapter.setOnItemClickListener(listener);
    }

    public int getCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public boolean contains(T item) {
        return adapter != null && adapter.items.contains(item);
    }

    public void setItems(List<T> items) {
        adapter.items.clear();
        if (items != null) {
            adapter.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items != null && !items.isEmpty()) {
            int start = adapter.items.size();
            adapter.items.addAll(items);
            adapter.notifyItemRangeInserted(start, items.size());
        }
    }

    public void addItem(T item) {
        adapter.items.add(item);
        adapter.notifyItemInserted(adapter.items.size() - 1);
    }

    public void removeItem(T item) {
        int index = adapter.items.indexOf(item);
        if (index >= 0) {
            adapter.items.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }
}
