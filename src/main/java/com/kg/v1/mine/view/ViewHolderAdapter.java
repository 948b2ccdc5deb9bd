package com.kg.v1.mine.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：子类建行视图和它的 ViewHolder，行视图复用时 ViewHolder 随之复用
 */
public abstract class ViewHolderAdapter<VH> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Object> items = new ArrayList<>();

    public ViewHolderAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
    }

    public void addItem(Object item) {
        items.add(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View view = convertView;
        if (view == null) {
            view = createView(inflater, parent, viewType);
            view.setTag(createViewHolder(view, viewType));
        }
        bindData(view, (VH) view.getTag(), position, viewType);
        return view;
    }

    public abstract VH createViewHolder(View view, int viewType);

    public abstract View createView(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void bindData(View view, VH holder, int position, int viewType);
}
