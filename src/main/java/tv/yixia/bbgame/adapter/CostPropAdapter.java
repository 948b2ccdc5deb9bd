/*
 * Shows props the user can pick from, each with an icon, a title and a count. Each row's root view
 * carries its model as a tag. A tap reports the model to the listener; then, only when the model
 * was not already chosen and has a count above zero, the choice is cleared on all items, this one
 * is marked and the list is redrawn. Rows with a count of zero or less hide the count and show a
 * substitute image instead.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.imageload.ImageLoaderProxy;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseRecyclerAdapter;
import tv.yixia.bbgame.model.CostPropModel;

public class CostPropAdapter extends BaseRecyclerAdapter<CostPropModel, RecyclerView.ViewHolder> implements View.OnClickListener {

    public interface OnPropSelectListener {
        void onPropSelected(CostPropModel model);
    }

    private OnPropSelectListener listener;

    /**
     * Holds the row's child views, which are looked up once when the row is inflated.
     */
    static class PropViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView iconView;
        TextView titleView;
        TextView countView;
        ImageView subImageView;

        public PropViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.item_root);
            iconView = itemView.findViewById(R.id.item_img);
            titleView = itemView.findViewById(R.id.item_txt);
            countView = itemView.findViewById(R.id.item_sub_tx);
            subImageView = itemView.findViewById(R.id.item_sub_img);
        }
    }

    public CostPropAdapter(Context context, OnPropSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int itemViewType) {
        bindPropHolder((PropViewHolder) holder, position, itemViewType);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createPropHolder(inflater, parent, viewType);
    }

    @Override
    public void onClick(View v) {
        // The instanceof check also filters out views whose tag is missing.
        if (v.getTag(R.id.adapter_tag_id) instanceof CostPropModel) {
            CostPropModel model = (CostPropModel) v.getTag(R.id.adapter_tag_id);
            // The listener hears every tap, including taps on props that have no count or are
            // already chosen.
            if (listener != null) {
                listener.onPropSelected(model);
            }
            // Keeps at most one item chosen, and a prop with a zero count never becomes the
            // choice.
            if (!model.isChoice() && model.getCount() > 0) {
                for (CostPropModel tModel : getItems()) {
                    tModel.setChoice(false);
                }
                model.setChoice(true);
                notifyDataSetChanged();
            }
        }

    }

    public void bindPropHolder(PropViewHolder holder, int position, int type) {
        CostPropModel model = getItem(position);
        holder.titleView.setText(model.getTitle());
        holder.countView.setText(String.valueOf(model.getCount()));
        // Both branches set both views, so a recycled row does not keep the previous row's
        // visibility.
        if (model.getCount() <= 0) {
            holder.countView.setVisibility(View.GONE);
            holder.subImageView.setVisibility(View.VISIBLE);
        } else {
            holder.countView.setVisibility(View.VISIBLE);
            holder.subImageView.setVisibility(View.GONE);
        }
        // The root is retagged on every bind, so a recycled row reports the model it now shows.
        holder.rootView.setTag(R.id.adapter_tag_id, model);
        ImageLoaderProxy.getLoader().loadWithPlaceholder(context, holder.iconView, model.getIcon(), 1);
    }

    public PropViewHolder createPropHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        PropViewHolder holder = new PropViewHolder(inflater.inflate(R.layout.adapter_item_prop, parent, false));
        // The adapter itself is the single click listener shared by all rows.
        holder.rootView.setOnClickListener(this);
        return holder;

    }
}
