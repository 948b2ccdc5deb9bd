package com.yixia.widget.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 由 ItemDelegate 决定类型、创建和绑定条目的列表适配器，点击回调 OnItemClickListener。
 */
public class ItemListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemDelegate<T> {
        int getItemType(T data, int position);

        View createView(ViewGroup parent, int viewType);

        void bindView(View itemView, int viewType, T data, int position);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int type, T data, int position);
    }

    final List<T> items = new ArrayList<>();
    private final ItemDelegate<T> delegate;
    private OnItemClickListener<T> onItemClickListener;

    public ItemListAdapter(List<T> data, ItemDelegate<T> delegate) {
        if (data != null) {
            items.addAll(data);
        }
        this.delegate = delegate;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemType(items.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(delegate.createView(parent, viewType)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final int viewType = holder.getItemViewType();
        delegate.bindView(holder.itemView, viewType, items.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, viewType, items.get(pos), pos);
                }
            }
        });
    }
}
