/*
 * Lists remark strings with an optional header row. When showTitle is set, position 0 is a title
 * view and every remark moves down one position. getItemCount, getItemViewType and getRemark all
 * apply this same one-row offset, so they must change together.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseRecyclerAdapter;

/**
 * Strength Remark Adapter
 */
public class StrengthRemarkAdapter extends BaseRecyclerAdapter {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * False by default; setShowTitle does not notify, so the caller must refresh the list after
     * changing it.
     */
    private boolean showTitle;

    public StrengthRemarkAdapter(Context context) {
        super(context);
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public int getItemCount() {
        int size = super.getItemCount();
        if (showTitle) {
            // E.g. 3 remarks with the title shown give 4 rows.
            size++;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // With the title shown, position 0 maps to base index -1, so this is only meaningful for
        // remark rows.
        return getRemark(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (showTitle && position == 0) {
            return TYPE_TITLE;
        }
        return TYPE_ITEM;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        bindRemark((RemarkViewHolder) holder, position, viewType);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createRemark(inflater, parent, viewType);
    }

    public String getRemark(int position) {
        // With the title shown, position 2 reads base index 1; without it, base index 2.
        return (String) super.getItem(showTitle ? position - 1 : position);
    }

    public void bindRemark(RemarkViewHolder holder, int position, int viewType) {
        // The title row's content comes from its layout, so only remark rows are bound.
        if (viewType == TYPE_ITEM) {
            ((TextView) holder.itemView).setText(getRemark(position));
        }
    }

    public RemarkViewHolder createRemark(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new RemarkViewHolder(inflater.inflate(R.layout.adapter_buy_strength_remark_title_view, parent, false));
        }
        if (viewType == TYPE_ITEM) {
            return new RemarkViewHolder(inflater.inflate(R.layout.adapter_buy_strength_remark_item_view, parent, false));
        }
        // getItemViewType only returns TYPE_TITLE or TYPE_ITEM, so this line is reached only for
        // other types.
        return null;
    }

    static class RemarkViewHolder extends RecyclerView.ViewHolder {
        public RemarkViewHolder(View itemView) {
            super(itemView);
        }
    }
}
