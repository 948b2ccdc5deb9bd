/*
 * Shows CoinData recharge options as single-choice rows and marks the selected one with a check
 * image and the view's selected state. Each bind writes the coin count and a price, which is the
 * coins or the money figure depending on showCoins. When a DiscountData is set, the row also shows
 * the discount rate and the discounted price for the discount's pay type, with the normal price
 * bracketed and struck through. A row click moves the selection, rebinds every row and reports the
 * chosen CoinData to the RechargeView.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.api.PayType;
import app.view.RechargeView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseRecyclerAdapter;
import tv.yixia.bbgame.model.CoinData;
import tv.yixia.bbgame.model.DiscountData;

public class PayBalanceAdapter extends BaseRecyclerAdapter implements PayType {

    /**
     * Index of the selected row; it starts at 0, so the first item is checked before any click.
     */
    private int selectedPosition = 0;

    private RechargeView selectionListener;
    private boolean showCoins;
    /**
     * A null discount selects the plain price layout. The setters only store values, and rows
     * change on their next bind.
     */
    private DiscountData discount;

    /**
     * The cast holds because createItemViewHolder only builds this adapter's ViewHolder.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        bindItemView((ViewHolder) holder, position, type);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createViewHolder(inflater, parent, viewType);
    }

    public PayBalanceAdapter(Context context, RechargeView selectionListener) {
        super(context);
        this.selectionListener = selectionListener;
    }

    public void setDiscount(DiscountData discount) {
        this.discount = discount;
    }

    public void setShowCoins(boolean showCoins) {
        this.showCoins = showCoins;
    }

    public void bindItemView(ViewHolder holder, int position, int type) {
        final CoinData item = (CoinData) getItem(position);
        holder.itemView.setTag(position);
        // The selected state and check mark are recomputed from selectedPosition on every bind, so
        // a recycled row does not keep an old mark.
        holder.itemView.setSelected(position == selectedPosition);
        holder.mCheckedMarkImageView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(clickListener);
        holder.mGameCoinTextView.setText(context.getString(R.string.string_payment_recharge_coin_count_text, item.getCount()));

        if (discount != null) {
            // The cast comes before the division, giving a fractional rate: a discounts value of
            // 85 becomes 8.5, shown as "8.5折".
            final float v = (float) discount.getDiscounts() / 10;
            holder.mDiscountCountTextView.setText((v + "折"));
            holder.mDiscountCountTextView.setVisibility(View.VISIBLE);

            applyDiscountPrice(holder.mDiscountPriceTextView, item);
            holder.mGamePriceTextView.setText(String.format("(%s)", showCoins ? item.getCoins() : item.getPrice()));
            // setFlags replaces the whole flag set, so each branch writes every flag it needs:
            // this one adds strike-through, and the else branch sets anti-aliasing alone, which
            // removes strike-through from a recycled row.
            holder.mGamePriceTextView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.mDiscountCountTextView.setVisibility(View.GONE);
            holder.mDiscountPriceTextView.setVisibility(View.GONE);
            holder.mGamePriceTextView.setText(showCoins ? item.getCoins() : item.getPrice());
            holder.mGamePriceTextView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }
    }

    private void applyDiscountPrice(TextView view, CoinData item) {
        String price = null;
        // The discounted price field is chosen by the discount's pay type; for any other value
        // price stays null and the view is shown with empty text.
        switch (discount.getPay_type()) {
            case "coins":
                price = item.getCoins_discounts_price();
                break;
            case "money":
                price = item.getMoney_discounts_price();
                break;
            case "wechat":
                price = item.getWechat_discounts_price();
                break;
            case "alipay":
                price = item.getAlipay_discounts_price();
                break;

        }
        view.setText(price);
        view.setVisibility(View.VISIBLE);
    }

    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_recharge_balance_list_item_view, parent, false));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = Integer.parseInt(view.getTag().toString());
            if (position != selectedPosition) {
                selectedPosition = position;
                // The whole list is rebound so that both the previously selected row and the new
                // one refresh their mark.
                notifyDataSetChanged();
                if (selectionListener != null)
                    selectionListener.showCoins((CoinData) getItem(position));
            }
        }
    };

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.id_game_coin_textView)
        TextView mGameCoinTextView;
        @BindView(R.id.id_game_price_textView)
        TextView mGamePriceTextView;
        @BindView(R.id.id_discount_textView)
        TextView mDiscountCountTextView;
        @BindView(R.id.id_game_discount_textView)
        TextView mDiscountPriceTextView;
        @BindView(R.id.id_checked_mark_imageView)
        ImageView mCheckedMarkImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
