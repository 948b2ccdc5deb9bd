/*
 * Looks up the four text views of a payment record row by id into PayRecordAdapter.ViewHolder. On
 * unbind it sets them back to null so the holder releases the row's views. The target field is
 * non-null only between construction and the first unbind.
 */
package tv.yixia.bbgame.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class PayRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
	private PayRecordAdapter.ViewHolder target;

	@UiThread
	public PayRecordAdapter$ViewHolder_ViewBinding(PayRecordAdapter.ViewHolder target, View source) {
		this.target = target;

		// Each lookup names the field it fills, so a missing id is reported against that field.
		target.mPayTimeTextView = Utils.findRequiredViewAsType(source, R.id.id_pay_time_textView, "field 'mPayTimeTextView'", TextView.class);
		target.mBodyTextView = Utils.findRequiredViewAsType(source, R.id.id_body_textView, "field 'mBodyTextView'", TextView.class);
		target.mCategoryTextView = Utils.findRequiredViewAsType(source, R.id.id_category_textView, "field 'mCategoryTextView'", TextView.class);
		target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.id_amount_textView, "field 'mAmountTextView'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PayRecordAdapter.ViewHolder target = this.target;

		// A second unbind finds target already cleared and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		else this.target = null;

		target.mPayTimeTextView = null;
		target.mBodyTextView = null;
		target.mCategoryTextView = null;
		target.mAmountTextView = null;
	}
}
