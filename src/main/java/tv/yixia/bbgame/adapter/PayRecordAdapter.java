/*
 * Displays PayRecord entries as a plain list with no click handling, one row per record showing
 * pay time, body, category and amount. The base-class hooks hand off to typed createViewHolder and
 * bindItemView, which inflate the row and copy the record's four fields into its text views.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseRecyclerAdapter;
import tv.yixia.bbgame.model.PayRecord;

public class PayRecordAdapter extends BaseRecyclerAdapter {

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        // The cast holds because createItemViewHolder only produces this class's ViewHolder.
        bindItemView((ViewHolder) holder, position, type);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createViewHolder(inflater, parent, viewType);
    }

    public PayRecordAdapter(Context context) {
        super(context);
    }

    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_pay_record_list_item_view, parent, false));
    }

    public void bindItemView(ViewHolder holder, int position, int type) {
        // getItem's result is cast to PayRecord, so an item of any other type fails here with a
        // ClassCastException. These rows set no tag and no listener.
        final PayRecord item = (PayRecord) getItem(position);
        holder.mPayTimeTextView.setText(item.getPay_time());
        holder.mBodyTextView.setText(item.getBody());
        holder.mCategoryTextView.setText(item.getCategory());
        holder.mAmountTextView.setText(item.getAmount());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.id_pay_time_textView)
        TextView mPayTimeTextView;
        @BindView(R.id.id_body_textView)
        TextView mBodyTextView;
        @BindView(R.id.id_category_textView)
        TextView mCategoryTextView;
        @BindView(R.id.id_amount_textView)
        TextView mAmountTextView;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
