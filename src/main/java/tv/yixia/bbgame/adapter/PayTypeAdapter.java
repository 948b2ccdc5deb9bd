/*
 * Lists payment-method key strings as single-choice rows. Each row shows a display name and an
 * icon chosen by its key, a check mark on the selected row, and a discount badge when any
 * DiscountData in the list has the same pay type. Clicking a different row updates
 * selectedPosition, rebinds the whole list and passes the chosen key to RechargeView.showMessage.
 * setDiscounts only stores the list, and rows pick it up on their next bind.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;
import java.util.Map;

import app.api.PayType;
import app.view.RechargeView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseRecyclerAdapter;
import tv.yixia.bbgame.model.DiscountData;

/**
 * 支付方式
 */
public class PayTypeAdapter extends BaseRecyclerAdapter implements PayType {

    //将平台内部的支付方式转换为对应展示的名称
    private static final Map<String, String> PAY_TYPE_NAMES = new ArrayMap<>();

    static {
        // The keys are the internal pay type strings also matched in bindItemView and hasDiscount;
        // a key missing here gets no label because get returns null.
        PAY_TYPE_NAMES.put("alipay", "支付宝");
        PAY_TYPE_NAMES.put("wechat", "微信");
        PAY_TYPE_NAMES.put("coins", "金币");
        PAY_TYPE_NAMES.put("money", "零钱");
    }

    /**
     * Index of the selected row, starting at the first item.
     */
    private int selectedPosition = 0;
    private RechargeView selectionListener;
    /**
     * May be null or empty, in which case no row shows a discount badge.
     */
    private List<DiscountData> discounts;

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        bindItemView((ViewHolder) holder, position, type);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createViewHolder(inflater, parent, viewType);
    }

    public PayTypeAdapter(Context context, RechargeView selectionListener) {
        super(context);
        this.selectionListener = selectionListener;
    }

    public void setDiscounts(List<DiscountData> discounts) {
        this.discounts = discounts;
    }

    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_recharge_payment_item_view, parent, false));
    }

    public void bindItemView(ViewHolder holder, int position, int type) {
        // Items are the raw pay type keys, not display names.
        final String item = (String) getItem(position);
        holder.itemView.setTag(position);
        holder.itemView.setSelected(position == selectedPosition);
        holder.mCheckedMarkImageView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.mDiscountImageView.setVisibility(hasDiscount(item) ? View.VISIBLE : View.GONE);
        holder.mPayTypeTextView.setText(PAY_TYPE_NAMES.get(item));
        holder.itemView.setOnClickListener(clickListener);
        // The icon is chosen by key, and for a key outside these four no drawable call is made.
        if (TextUtils.equals(item, "alipay"))
            holder.mPayTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pay_alipay, 0, 0, 0);
        else if (TextUtils.equals(item, "wechat"))
            holder.mPayTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pay_wechat, 0, 0, 0);
        else if (TextUtils.equals(item, "coins"))
            holder.mPayTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pay_coins, 0, 0, 0);
        else if (TextUtils.equals(item, "money"))
            holder.mPayTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pay_money, 0, 0, 0);
    }

    /**
     * Linear scan that returns true at the first entry whose pay type equals type. For example,
     * "coins" checked against discounts for "wechat" and "coins" is true at the second entry.
     */
    private boolean hasDiscount(String type) {
        if (null == discounts || discounts.isEmpty())
            return false;
        for (DiscountData discount : discounts)
            if (TextUtils.equals(type, discount.getPay_type()))
                return true;
        return false;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = Integer.parseInt(view.getTag().toString());
            if (position != selectedPosition) {
                selectedPosition = position;
                // Full rebind so both the old and the new row update their check mark and selected
                // state.
                notifyDataSetChanged();
                if (selectionListener != null)
                    selectionListener.showMessage((String) getItem(position));
            }
        }
    };

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.id_pay_type_textView)
        TextView mPayTypeTextView;
        @BindView(R.id.id_checked_mark_imageView)
        ImageView mCheckedMarkImageView;
        @BindView(R.id.id_discount_imageView)
        ImageView mDiscountImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
