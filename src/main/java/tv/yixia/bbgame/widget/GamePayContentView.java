/*
 * Builds a vertical list of payment options, one inflated row per GamePayModel. addPayItems takes
 * a price in coins and converts it into each option's own currency using the option's percent
 * ratio and rate. Each row then gets its title, icon, sale badge, price text and an
 * insufficient-balance mask. Rows whose balance is too low get no click handler. The other rows
 * share one listener that reads the model back from the row tag and passes it to the GamePayView
 * set through setmViewTask. Each computed price string is also written back into its model.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.view.GamePayView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.GamePayModel;

/**
 * 支付列表的view
 */

public class GamePayContentView extends LinearLayout {

    private LayoutInflater inflater;
    private GamePayView payListener;


    public GamePayContentView(Context context) {
        this(context, null);
    }

    public GamePayContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GamePayContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Dividers are drawn only between children, so there is no line above the first row or below
     * the last. The inflater is cached for createPayItemView.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.ll_divider_pay_item_drawable));
        inflater = LayoutInflater.from(context);
    }

    /**
     * Can be set before or after rows are added, because the shared click listener reads
     * payListener only when a click happens.
     */
    public void setmViewTask(GamePayView mViewTask) {
        this.payListener = mViewTask;
    }

    /**
     * A null or empty list adds nothing. Existing rows are never removed, so a second call appends
     * more rows after the first set.
     */
    public void addPayItems(double needPriceOfCoin, List<GamePayModel> payModelList) {
        if (payModelList != null && !payModelList.isEmpty()) {

            for (GamePayModel payModel : payModelList) {
                View rootView = createPayItemView(needPriceOfCoin, payModel);
                addView(rootView);
            }
        }
    }

    private View createPayItemView(double needPriceOfCoin, GamePayModel payModel) {

        // getRatio is read as a percent, so 80 becomes 0.8 and 100 becomes 1.0.
        float ratio = payModel.getRatio() / 100f;
        // Example: 100 coins with ratio 80 and rate 1 gives 80; with rate 0.01 it gives about 0.8.
        double needPriceOfTarget = needPriceOfCoin * ratio * payModel.getRate();

        // Example: a balance of 50 against a price of 80 marks the row as unaffordable.
        boolean balanceNotEnough = payModel.getBalance() < needPriceOfTarget;

        View rootView = inflater.inflate(R.layout.widget_game_pay_item_view, this, false);
        ViewHolder holder = new ViewHolder(rootView);
        holder.mPayNameTextView.setText(payModel.getTitle());
        int resId = getPayIconRes(payModel.getType());
        holder.mPayNameTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);

        // The sale badge shows only when the ratio is below 100 percent. INVISIBLE keeps its
        // layout space, so rows stay aligned.
        holder.mPaySaleImageView.setVisibility(ratio >= 1.0f ? View.INVISIBLE : View.VISIBLE);

        String priceText;
        String priceNumber;

        // Both coin types round to whole numbers, so 79.6 shows as 80. The remaining types use two
        // decimals, so 0.8 shows as 0.80.
        if (TextUtils.equals("gold_coin", payModel.getType())) {
            priceNumber = String.format("%.0f", needPriceOfTarget);
            priceText = String.format("%s 金币", priceNumber);
        } else if (TextUtils.equals("game_coin", payModel.getType())) {
            priceNumber = String.format("%.0f", needPriceOfTarget);
            priceText = String.format("%s 游戏币", priceNumber);
        } else {
            // 只有余额类的支付方式需要检查余额
            if (!TextUtils.equals("money", payModel.getType())) {
                balanceNotEnough = false;
            }
            priceNumber = String.format("%.2f", needPriceOfTarget);
            priceText = String.format("%s 元", priceNumber);
        }

        // The model stores the bare number without the unit suffix, matching the amount shown in
        // the row.
        payModel.setTotalPrice(priceNumber);

        // The mask and the click handler below follow the same flag, so a masked row cannot be
        // selected.
        holder.mPayMaskView.setVisibility(balanceNotEnough ? View.VISIBLE : View.INVISIBLE);

        CharSequence priceValue = buildPriceText(priceText, priceNumber, balanceNotEnough);
        holder.mPayPriceTextView.setText(priceValue);

        holder.itemView.setTag(payModel);
        // Passing null removes any handler. All affordable rows share the single
        // itemClickListener.
        holder.itemView.setOnClickListener(balanceNotEnough ? null : itemClickListener);
        return holder.itemView;
    }

    // 构建显示的文字
    private CharSequence buildPriceText(String priceText, String needPriceOfCoinString, boolean showInsufficient) {
        // The optional gray notice goes first and ends with a newline, which pushes the price onto
        // the second line.
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        if (showInsufficient) {
            // 显示余额不足
            builder.append(buildInsufficientText());
        }

        SpannableString string = new SpannableString(priceText);
        // Only the leading number turns red. For "80 金币" the span covers indices 0 to 2, and the
        // unit keeps the default color.
        string.setSpan(new ForegroundColorSpan(Color.RED), 0, needPriceOfCoinString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(string);
        return builder;
    }

    private CharSequence buildInsufficientText() {
        SpannableString string = new SpannableString("余额不足\n");

        // A size of 12 with dip set to true means 12 density-independent pixels. Both spans cover
        // the whole notice, including the newline.
        string.setSpan(new AbsoluteSizeSpan(12, true), 0, "余额不足\n".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.GRAY), 0, "余额不足\n".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Maps the pay type string to the icon drawn left of the title. Any unlisted type gets the
     * same coin icon as gold_coin.
     */
    private int getPayIconRes(String type) {
        int resID;
        switch (type) {
            case "gold_coin":
                resID = R.drawable.ic_game_pay_coins;
                break;
            case "game_coin":
                resID = R.drawable.ic_game_pay_gcoins;
                break;
            case "money":
                resID = R.drawable.ic_game_pay_money;
                break;
            case "wechat":
                resID = R.drawable.ic_game_pay_wechat;
                break;
            case "alipay":
                resID = R.drawable.ic_game_pay_alipay;
                break;
            default:
                resID = R.drawable.ic_game_pay_coins;
                break;
        }
        return resID;
    }

    /**
     * Shared by every clickable row. The row's tag holds the GamePayModel that createPayItemView
     * set on it.
     */
    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks that arrive before setmViewTask is called are ignored.
            if (payListener != null) {
                GamePayModel payModel = (GamePayModel) v.getTag();
                payListener.showPayModel(payModel);
            }
        }

    };

    /**
     * Holds one row's views; the generated binding fills the annotated fields when the holder is
     * constructed.
     */
    static class ViewHolder {
        @BindView(R.id.id_pay_name_textView)
        TextView mPayNameTextView;
        @BindView(R.id.id_pay_price_textView)
        TextView mPayPriceTextView;
        @BindView(R.id.id_pay_sale_imageView)
        ImageView mPaySaleImageView;
        @BindView(R.id.id_pay_mask_view)
        View mPayMaskView;

        /**
         * The inflated row root. It is returned to addPayItems and also serves as the click target
         * and tag holder.
         */
        private View itemView;

        private ViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
