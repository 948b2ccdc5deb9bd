package tv.yixia.bbgame.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with an optional fixed header row above its items; positions passed to getItem and
 * bindItemViewHolder are adapter positions, the header counted.
 */
public abstract class FooterRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FIXED = -1;

    protected final Context context;
    private final List<Object> items = new ArrayList<>();
    private View headerView;

    public FooterRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType);

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setDataList(List<?> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    public Object getItem(int position) {
        return items.get(position - headerCount());
    }

    @Override
    public int getItemCount() {
        return items.size() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_FIXED : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FIXED) {
            return new FooterViewHolder(headerView);
        }
        return createItemViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FIXED) {
            bindItemViewHolder(holder, position, getItemViewType(position));
        }
    }

    /**
     * Row holder that tells, when it is made, whether its view is the fixed header.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
            isFixedView();
        }

        protected boolean isFixedView() {
            return itemView == headerView;
        }
    }
}
