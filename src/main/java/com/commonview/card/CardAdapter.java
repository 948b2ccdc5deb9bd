package com.commonview.card;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片列表的适配器，RecyclerView 与 ListView 都可使用：卡片视图由 CardFactory 按 viewType 创建，
 * 事件交给 CardEventListener。RecyclerView 的数据变化通知同时转给 ListView 的观察者。
 */
public abstract class CardAdapter<D extends CardDataItem, E extends CardEventBase>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListAdapter, CardAdapterApi<D> {

    protected final Context context;
    protected final List<D> items = new ArrayList<>();
    protected CardEventListener<D, E> cardEventListener;
    protected final CardFactory<D, E> cardFactory;

    private final DataSetObservable listObservers = new DataSetObservable();

    /** 折叠起来的卡片，展开时插在 foldedIndex 处 */
    private final List<D> foldedItems = new ArrayList<>();
    private int foldedIndex = -1;
    private boolean foldedExpanded;

    public CardAdapter(Context context, CardEventListener<D, E> cardEventListener, CardFactory<D, E> cardFactory) {
        this.context = context;
        this.cardEventListener = cardEventListener;
        this.cardFactory = cardFactory;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                listObservers.notifyChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                listObservers.notifyChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                listObservers.notifyChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                listObservers.notifyChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                listObservers.notifyChanged();
            }
        });
    }

    /** 绑定每条数据前的回调 */
    public void onBindItem(D item, int position) {
    }

    @Override
    public List<D> getItems() {
        return items;
    }

    public void setItems(List<D> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<D> list) {
        addItems(list, false);
    }

    /** toHead 为 true 时加在列表最前面 */
    public void addItems(List<D> list, boolean toHead) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (toHead && !foldedItems.isEmpty() && foldedIndex < 0) {
            foldedIndex = list.size();
            for (int i = list.size() - 1; i >= 0; i--) {
                if (hasFoldedViewType(list.get(i).getViewType())) {
                    foldedIndex = i + 1;
                    break;
                }
            }
        } else if (toHead && foldedIndex >= 0) {
            foldedIndex += list.size();
        }
        items.addAll(toHead ? 0 : items.size(), list);
        notifyDataSetChanged();
    }

    private boolean hasFoldedViewType(int viewType) {
        for (D item : foldedItems) {
            if (item.getViewType() == viewType) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置折叠的卡片，随后以 addItems(list, true) 加入的可见卡片中，
     * 与折叠卡片同类型的最后一张之后就是展开时的插入位置。
     */
    public void setFoldedData(List<D> list) {
        foldedItems.clear();
        if (list != null) {
            foldedItems.addAll(list);
        }
        foldedIndex = -1;
        foldedExpanded = false;
    }

    public void expandFoldedData() {
        if (foldedExpanded || foldedItems.isEmpty()) {
            return;
        }
        int index = foldedIndex < 0 ? items.size() : Math.min(foldedIndex, items.size());
        items.addAll(index, foldedItems);
        foldedExpanded = true;
        notifyDataSetChanged();
    }

    public void collapseFoldedData() {
        if (!foldedExpanded) {
            return;
        }
        items.removeAll(foldedItems);
        foldedExpanded = false;
        notifyDataSetChanged();
    }

    public void addItem(D item, boolean toHead) {
        if (item == null) {
            return;
        }
        items.add(toHead ? 0 : items.size(), item);
        notifyDataSetChanged();
    }

    /** 插在 index 处，超出范围时加在末尾 */
    public void insertItem(D item, int index) {
        if (item == null) {
            return;
        }
        items.add(index < 0 || index > items.size() ? items.size() : index, item);
        notifyDataSetChanged();
    }

    public void removeItem(D item) {
        if (items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    /** 删除第一张该 viewType 的卡片 */
    public void removeItem(int viewType) {
        D item = getItemByType(viewType);
        if (item != null) {
            removeItem(item);
        }
    }

    /** 第一张该 viewType 的卡片，没有时返回 null */
    public D getItemByType(int viewType) {
        for (D item : items) {
            if (item.getViewType() == viewType) {
                return item;
            }
        }
        return null;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** 子类清空待插入的卡片 */
    public void resetPendingItems() {
    }

    /** 没有数据时需要重新填充 */
    public boolean needsRefresh() {
        return items.isEmpty();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(createCardView(viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind((CardView<D, E>) holder.itemView, position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder.itemView instanceof CardView) {
            ((CardView) holder.itemView).recycle();
        }
    }

    private View createCardView(int viewType) {
        CardView<D, E> cardView = cardFactory.createCardView(context, viewType);
        cardView.setCardEventListener(cardEventListener);
        return (View) cardView;
    }

    private void bind(CardView<D, E> cardView, int position) {
        D item = items.get(position);
        onBindItem(item, position);
        cardView.setCardEventListener(cardEventListener);
        cardView.setCardDataItem(item);
    }

    // ListView

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public D getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView 按 getItemViewType 分类回收，convertView 总是同一类型的卡片
        View view = convertView;
        if (view instanceof CardView) {
            ((CardView) view).recycle();
        } else {
            view = createCardView(getItemViewType(position));
        }
        bind((CardView<D, E>) view, position);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, cardFactory.getCardTypeCount());
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        listObservers.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        listObservers.unregisterObserver(observer);
    }

    private static class CardViewHolder extends RecyclerView.ViewHolder {
        CardViewHolder(View itemView) {
            super(itemView);
        }
    }
}
