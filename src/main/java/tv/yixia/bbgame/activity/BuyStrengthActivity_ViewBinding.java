/*
 * Binds BuyStrengthActivity's view fields to views found under a root view and wires the buy and
 * exit clicks. Each lookup is required, so a missing view or a view of the wrong class fails at
 * bind time, not later. unbind() undoes everything and may run only once.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.Tips;
import tv.yixia.bbgame.widget.UserLevelButton;

public class BuyStrengthActivity_ViewBinding implements Unbinder {
  private BuyStrengthActivity target;

  /**
   * Kept so unbind can detach the buy listener.
   */
  private View buyStrengthButtonView;

  /**
   * Kept so unbind can detach the exit listener.
   */
  private View exitView;

  @UiThread
  public BuyStrengthActivity_ViewBinding(BuyStrengthActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyStrengthActivity_ViewBinding(final BuyStrengthActivity target, View source) {
    this.target = target;

    View view;
    target.mTips = Utils.findRequiredViewAsType(source, R.id.id_tips, "field 'mTips'", Tips.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.id_avatar_imageView, "field 'mAvatarImageView'", ImageView.class);
    target.mTipTextView = Utils.findRequiredViewAsType(source, R.id.id_tip_textView, "field 'mTipTextView'", TextView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
    target.mLevelTextView = Utils.findRequiredViewAsType(source, R.id.id_level_textView, "field 'mLevelTextView'", TextView.class);
    // One view serves both as the mBuyStrengthButton field and as the click source; the
    // description string names both for the error message.
    view = Utils.findRequiredView(source, R.id.id_buy_strength_button, "field 'mBuyStrengthButton' and method 'startBuyStrengthTask'");
    target.mBuyStrengthButton = Utils.castView(view, R.id.id_buy_strength_button, "field 'mBuyStrengthButton'", UserLevelButton.class);
    buyStrengthButtonView = view;
    // The listener is debounced and forwards the tap to startBuyStrengthTask.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startBuyStrengthTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_exit_imageView, "method 'onBackPressed'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyStrengthActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTips = null;
    target.mRecyclerView = null;
    target.mAvatarImageView = null;
    target.mTipTextView = null;
    target.mTitleTextView = null;
    target.mLevelTextView = null;
    target.mBuyStrengthButton = null;

    // Clearing the listeners stops the views from holding the activity through the anonymous
    // listeners.
    buyStrengthButtonView.setOnClickListener(null);
    buyStrengthButtonView = null;
    exitView.setOnClickListener(null);
    exitView = null;
  }
}
