/*
 * Attaches LackBalanceActivity to its layout. The constructor finds the balance button, content
 * text, buy block, earn-money text and watch-video text under a source view and sets them on the
 * activity. Clicks on the buy block, the earn-money text and the exit image all go to the single
 * onClick method. unbind clears the same fields and listeners, and only once.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class LackBalanceActivity_ViewBinding implements Unbinder {
  private LackBalanceActivity target;

  /**
   * These three views are kept so unbind can detach their listeners; the exit view has no field on
   * the activity.
   */
  private View buyCoinsClickView;

  private View earnMoneyClickView;

  private View exitClickView;

  @UiThread
  public LackBalanceActivity_ViewBinding(LackBalanceActivity target) {
    // The layout must already be set, since views are searched under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LackBalanceActivity_ViewBinding(final LackBalanceActivity target, View source) {
    this.target = target;

    View view;
    target.mBalanceButton = Utils.findRequiredViewAsType(source, R.id.id_left_button, "field 'mBalanceButton'", TextView.class);
    target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.id_content_textView, "field 'mContentTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_buy_item_view, "field 'mBuyCoinsView' and method 'onClick'");
    target.mBuyCoinsView = view;
    buyCoinsClickView = view;
    // All three listeners pass the clicked view, and onClick tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_earn_money_textView, "field 'mEarnMoneyTextView' and method 'onClick'");
    target.mEarnMoneyTextView = Utils.castView(view, R.id.id_earn_money_textView, "field 'mEarnMoneyTextView'", TextView.class);
    earnMoneyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The watch-video text is bound only as a field; taps on it reach no handler here.
    target.mViewVideoTextView = Utils.findRequiredViewAsType(source, R.id.id_view_video_textView, "field 'mViewVideoTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_exit_imageView, "method 'onClick'");
    exitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LackBalanceActivity target = this.target;
    // A second call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBalanceButton = null;
    target.mContentTextView = null;
    target.mBuyCoinsView = null;
    target.mEarnMoneyTextView = null;
    target.mViewVideoTextView = null;

    buyCoinsClickView.setOnClickListener(null);
    buyCoinsClickView = null;
    earnMoneyClickView.setOnClickListener(null);
    earnMoneyClickView = null;
    exitClickView.setOnClickListener(null);
    exitClickView = null;
  }
}
