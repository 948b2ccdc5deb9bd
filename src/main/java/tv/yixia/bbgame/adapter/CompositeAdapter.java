/*
 * Joins several RecyclerView adapters end to end into one list. Each child is held in a wrapper
 * that forwards the child's change notifications, shifted by the item count of the children before
 * it, and that maps composite view types to the child's own types. A composite position is
 * resolved by walking the children in order and subtracting their counts. getWrapper stores the
 * resulting local position in the wrapper's offset field, and the following getItemViewType or
 * onBindViewHolder call reads it, so the lookup and its use must run back to back. Fixed views can
 * be added as one-item children.
 */
package tv.yixia.bbgame.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 多布局类型适配器
 */
public class CompositeAdapter extends RecyclerView.Adapter {

    /**
     * Lets a child adapter also learn an item's position in the whole composite list, after its
     * normal bind.
     */
    public interface ItemBinder<VH extends RecyclerView.ViewHolder> {

        void bindItem(VH viewHolder, int itemPosition, int fullPosition);
    }

    private class AdapterWrapper {
        /**
         * Scratch value written by getWrapper: the local position of the last looked-up item
         * within this child, not the child's starting offset.
         */
        public int offset = 0;
        public final RecyclerView.Adapter adapter;

        /**
         * Maps a composite view type to the child's own view type; keys come from the shared
         * counter, so the same key never appears in two wrappers.
         */
        public Map<Integer, Integer> viewTypeMap = new HashMap<>();

        /**
         * Each callback looks up this wrapper's current index, so the shift stays correct after
         * children are added or removed.
         */
        public final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // With children holding 3 and 5 items, a change at local position 2 in the second
                // child becomes composite position 3 + 2 = 5.
                int fullPositionStart = getItemOffset(wrappers.indexOf(AdapterWrapper.this)) + positionStart;
                notifyItemRangeChanged(fullPositionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                int fullPositionStart = getItemOffset(wrappers.indexOf(AdapterWrapper.this)) + positionStart;
                notifyItemRangeInserted(fullPositionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                int fullPositionStart = getItemOffset(wrappers.indexOf(AdapterWrapper.this)) + positionStart;
                notifyItemRangeRemoved(fullPositionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are not translated to composite positions; they trigger a full refresh
                // instead.
                onChanged();
            }
        };

        public AdapterWrapper(RecyclerView.Adapter adapter) {
            this.adapter = adapter;

            // Registered when wrapped and removed again in unregister, so removed children stop
            // pushing updates.
            adapter.registerAdapterDataObserver(dataObserver);
        }

        public void unregister() {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
    }

    private int nextViewType = 0;
    protected ArrayList<AdapterWrapper> wrappers = new ArrayList<AdapterWrapper>();

    public void addAdapter(RecyclerView.Adapter adapter) {
        addAdapter(wrappers.size(), adapter);
    }

    public void addAdapter(int position, RecyclerView.Adapter adapter) {
        // The offset is computed after inserting, from the children that now come before position.
        wrappers.add(position, new AdapterWrapper(adapter));
        notifyItemRangeInserted(getItemOffset(position), adapter.getItemCount());
    }

    public void removeAdapter(RecyclerView.Adapter adapter) {
        // Iterates over a copy because removeAdapterAt shrinks the list; every wrapper holding the
        // same adapter is removed.
        Object[] adapterWrappers = wrappers.toArray();
        for (Object adapterWrapper : adapterWrappers) {
            if (((AdapterWrapper) adapterWrapper).adapter == adapter) {
                removeAdapterAt(wrappers.indexOf(adapterWrapper));
            }
        }
    }

    public void removeAdapterAt(int position) {
        if (position >= 0 && position < wrappers.size()) {
            // The offset must be taken before removal, while the child is still counted.
            int positionStart = getItemOffset(position);
            AdapterWrapper wrapper = wrappers.remove(position);
            wrapper.unregister();
            notifyItemRangeRemoved(positionStart, wrapper.adapter.getItemCount());
        }
    }

    public void clearAdapters() {
        for (AdapterWrapper wrapper : wrappers) {
            wrapper.unregister();
        }
        wrappers.clear();
        notifyDataSetChanged();
    }

    public int getAdapterCount() {
        return wrappers.size();
    }

    public RecyclerView.Adapter getAdapter(int position) {
        return wrappers.get(position).adapter;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (AdapterWrapper wrapper : wrappers) {
            count += wrapper.adapter.getItemCount();
        }
        return count;
    }

    /**
     * Sums the item counts of the children before index position, which is where that child's
     * first item sits.
     */
    private int getItemOffset(int position) {
        int offset = 0;
        for (int i = 0; i < position; i++) {
            offset += getAdapter(i).getItemCount();
        }
        return offset;
    }

    /**
     * Get the composite wrapper for a given item position.
     * Calculates position offset for item.
     *
     * @param itemPosition Fully qualified position of the item, taking into account all held
     *                     adapters.
     * @return AdapterWrapper object wrapping the adapter for given position.
     */
    public AdapterWrapper getWrapper(int itemPosition) {
        int offset = 0;
        int size = wrappers.size();
        for (int i = 0; i < size; i++) {
            AdapterWrapper wrapper = wrappers.get(i);
            // With counts 3 and 5, position 4 is not below 3 but is below 8, so the second child
            // is chosen and offset becomes 4 - 3 = 1. A position at or past the total returns
            // null.
            int nextOffset = offset + wrapper.adapter.getItemCount();
            if (itemPosition < nextOffset) {
                wrapper.offset = itemPosition - offset;
                return wrapper;
            }
            offset = nextOffset;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever items shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        AdapterWrapper wrapper = getWrapper(position);

        int adapterViewType = wrapper.adapter.getItemViewType(wrapper.offset);
        // The first time a child reports a given type, a new composite type is taken from the
        // counter; later lookups find the existing key by its value.
        if (!wrapper.viewTypeMap.containsValue(adapterViewType)) {
            nextViewType++;
            wrapper.viewTypeMap.put(nextViewType, adapterViewType);
            return nextViewType;
        } else {
            for (Map.Entry<Integer, Integer> entry : wrapper.viewTypeMap.entrySet()) {
                if (entry.getValue() == adapterViewType) {
                    return entry.getKey();
                }
            }
        }

        nextViewType++;
        wrapper.viewTypeMap.put(nextViewType, adapterViewType);
        return nextViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder result = null;

        // Each key belongs to only one wrapper, so the first match is the right child; an unknown
        // type gives null.
        for (AdapterWrapper wrapper : wrappers) {
            if (wrapper.viewTypeMap.containsKey(viewType)) {
                result = wrapper.adapter.onCreateViewHolder(viewGroup, wrapper.viewTypeMap.get(viewType));
                break;
            }
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Binding relies on the local offset that getWrapper has just written.
        AdapterWrapper wrapper = getWrapper(i);
        RecyclerView.Adapter adapter = wrapper.adapter;
        adapter.onBindViewHolder(viewHolder, wrapper.offset);
        // If adapter implements ItemBinder, call bindItem method with fully qualified item position
        if(adapter instanceof ItemBinder){
            ((ItemBinder)adapter).bindItem(viewHolder, wrapper.offset, i);
        }

    }

    public void removeAll() {
        // Removes children one at a time from the front, sending a removal notification per child,
        // unlike clearAdapters, which sends one full refresh.
        while(getAdapterCount() > 0){
            removeAdapterAt(0);
        }
    }


     public void addStaticView(View view) {
        addAdapter(new SingleViewAdapter(view));
     }


    /**
     * One-item child that always hands back the same view it was built with; its binding does
     * nothing.
     */
    private static class SingleViewAdapter extends RecyclerView.Adapter implements ItemBinder<SingleViewHolder> {

        private final View view;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SingleViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        SingleViewAdapter(View view) {
            this.view = view;
        }

        public SingleViewHolder createHolder(ViewGroup parent, int viewType) {
            // Wraps the single stored view in a new holder on each call.
            return new SingleViewHolder(view);
        }

        public void bindHolder(SingleViewHolder holder, int position) {

        }

        @Override
        public void bindItem(SingleViewHolder holder, int itemPosition, int fullPosition) {

        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    private static class SingleViewHolder extends RecyclerView.ViewHolder{

        public SingleViewHolder(View itemView) {
            super(itemView);
        }
    }

}
