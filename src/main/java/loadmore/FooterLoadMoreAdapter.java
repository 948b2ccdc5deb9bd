/*
 * Wraps another RecyclerView adapter and can append one footer row after its items. The wrapped
 * adapter supplies every non-footer count, type, holder and binding. An observer registered on it
 * relays its change notifications here without shifting positions, because the footer only ever
 * sits after the last wrapped item.
 */
package loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FooterLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The footer's view type; the wrapped adapter must not use Integer.MAX_VALUE as one of its own
     * types.
     */
    private static final int FOOTER_VIEW_TYPE = Integer.MAX_VALUE;

    private RecyclerView.Adapter wrappedAdapter;
    private View footerView;

    private boolean showFooter;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is reported as a full data change.
            onChanged();
        }
    };

    public FooterLoadMoreAdapter(View footerView) {
        this.footerView = footerView;
    }

    /**
     * Only stores the flag; the footer row appears or goes away once the count is read again, for
     * example after a change notification.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * Must be called before the adapter is used, because count and type lookups go straight to the
     * wrapped adapter.
     */
    public void setWrappedAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
    }

    @Override
    public int getItemCount() {
        final int count = wrappedAdapter.getItemCount();
        // Example: 10 wrapped items with the footer on gives 11 rows, and position 10 is the
        // footer.
        return showFooter ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        return showFooter && position == getItemCount() - 1
                ? FOOTER_VIEW_TYPE
                : wrappedAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return viewType == FOOTER_VIEW_TYPE
                ? new RecyclerView.ViewHolder(footerView) {
        } : wrappedAdapter.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The footer view is fixed, so there is nothing to bind for it.
        if (getItemViewType(position) != FOOTER_VIEW_TYPE) {
            wrappedAdapter.onBindViewHolder(viewHolder, position);
        }
    }
}
