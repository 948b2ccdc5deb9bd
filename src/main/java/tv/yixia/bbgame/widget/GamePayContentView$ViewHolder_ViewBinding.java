/*
 * Butter Knife binding for one pay row's holder. The constructor looks up the name and price text
 * views, the sale image and the mask view inside the inflated row and writes them into the
 * holder's fields. unbind clears those fields again.
 */
package tv.yixia.bbgame.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class GamePayContentView$ViewHolder_ViewBinding implements Unbinder {
  private GamePayContentView.ViewHolder target;

  @UiThread
  public GamePayContentView$ViewHolder_ViewBinding(GamePayContentView.ViewHolder target,
      View source) {
    this.target = target;

    target.mPayNameTextView = Utils.findRequiredViewAsType(source,
        R.id.id_pay_name_textView, "field 'mPayNameTextView'", TextView.class);
    target.mPayPriceTextView = Utils.findRequiredViewAsType(source,
        R.id.id_pay_price_textView, "field 'mPayPriceTextView'", TextView.class);
    target.mPaySaleImageView = Utils.findRequiredViewAsType(source,
        R.id.id_pay_sale_imageView, "field 'mPaySaleImageView'", ImageView.class);
    // The mask is looked up as a plain View, so any view type under this id is accepted.
    target.mPayMaskView = Utils.findRequiredView(source,
        R.id.id_pay_mask_view, "field 'mPayMaskView'");
  }

  @CallSuper
  @Override
  public void unbind() {
    GamePayContentView.ViewHolder target = this.target;
    // Calling unbind a second time throws, because target is set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPayNameTextView = null;
    target.mPayPriceTextView = null;
    target.mPaySaleImageView = null;
    target.mPayMaskView = null;
  }
}
