/*
 * Binds the pay type label, check mark and discount badge of a payment method row into
 * PayTypeAdapter.ViewHolder by id, and unbind nulls all three so the holder drops its view
 * references. Unbinding twice throws because the first call clears target.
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

public class PayTypeAdapter$ViewHolder_ViewBinding implements Unbinder {
	private PayTypeAdapter.ViewHolder target;

	@UiThread
	public PayTypeAdapter$ViewHolder_ViewBinding(PayTypeAdapter.ViewHolder target, View source) {
		this.target = target;

		target.mPayTypeTextView = Utils.findRequiredViewAsType(source, R.id.id_pay_type_textView, "field 'mPayTypeTextView'", TextView.class);
		target.mCheckedMarkImageView = Utils.findRequiredViewAsType(source, R.id.id_checked_mark_imageView, "field 'mCheckedMarkImageView'", ImageView.class);
		// The discount badge is a required view like the others, so a row layout without it fails
		// to bind.
		target.mDiscountImageView = Utils.findRequiredViewAsType(source, R.id.id_discount_imageView, "field 'mDiscountImageView'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PayTypeAdapter.ViewHolder target = this.target;

		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		else this.target = null;

		target.mPayTypeTextView = null;
		target.mCheckedMarkImageView = null;
		target.mDiscountImageView = null;
	}
}
