/*
 * Binds the five child views of a recharge amount row into PayBalanceAdapter.ViewHolder by id,
 * casting each to its declared type. unbind clears them again so the holder stops referencing the
 * row. The target field shows whether the binding is live: it is set once here and nulled on the
 * first unbind.
 */
package tv.yixia.bbgame.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class PayBalanceAdapter$ViewHolder_ViewBinding implements Unbinder {
	private PayBalanceAdapter.ViewHolder target;

	@UiThread
	public PayBalanceAdapter$ViewHolder_ViewBinding(PayBalanceAdapter.ViewHolder target, View source) {
		this.target = target;

		target.mGameCoinTextView = Utils.findRequiredViewAsType(source, R.id.id_game_coin_textView, "field 'mGameCoinTextView'", TextView.class);
		target.mGamePriceTextView = Utils.findRequiredViewAsType(source, R.id.id_game_price_textView, "field 'mGamePriceTextView'", TextView.class);
		target.mCheckedMarkImageView = Utils.findRequiredViewAsType(source, R.id.id_checked_mark_imageView, "field 'mCheckedMarkImageView'", ImageView.class);
		target.mDiscountCountTextView = Utils.findRequiredViewAsType(source, R.id.id_discount_textView, "field 'mDiscountCountTextView'", TextView.class);
		target.mDiscountPriceTextView = Utils.findRequiredViewAsType(source, R.id.id_game_discount_textView, "field 'mDiscountPriceTextView'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PayBalanceAdapter.ViewHolder target = this.target;

		// Calling unbind twice throws rather than doing nothing; target is cleared before the
		// fields, which is how a repeated call is caught.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		else this.target = null;

		target.mGameCoinTextView = null;
		target.mGamePriceTextView = null;
		target.mCheckedMarkImageView = null;
		target.mDiscountCountTextView = null;
		target.mDiscountPriceTextView = null;
	}
}
