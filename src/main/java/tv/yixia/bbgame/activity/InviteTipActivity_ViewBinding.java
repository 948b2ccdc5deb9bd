/*
 * Connects InviteTipActivity to its layout. The constructor finds each bound view under a source
 * view, casts it to the field's type and stores it on the activity. It also wires the action
 * button and the exit image to onBigBtnClick and onExitClick through debouncing click listeners.
 * unbind reverses all of this and can run only once.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.BigRoundButton;
import tv.yixia.bbgame.widget.Tips;

public class InviteTipActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, where it is set to null to mark the binding as cleared.
   */
  private InviteTipActivity target;

  /**
   * The button and exit views are kept so unbind can remove their click listeners.
   */
  private View bigButtonView;

  private View exitView;

  @UiThread
  public InviteTipActivity_ViewBinding(InviteTipActivity target) {
    // The layout must already be set, since every lookup searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteTipActivity_ViewBinding(final InviteTipActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field when the id is missing or the view
    // has another type.
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.id_avatar_imageView, "field 'mAvatarImageView'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
    target.mLevelTextView = Utils.findRequiredViewAsType(source, R.id.id_level_textView, "field 'mLevelTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_invite_tip_action_btn, "field 'mInviteButton' and method 'onBigBtnClick'");
    target.mInviteButton = Utils.castView(view, R.id.id_invite_tip_action_btn, "field 'mInviteButton'", BigRoundButton.class);
    bigButtonView = view;
    // The debouncing listener ignores taps that come in quick succession, so a double tap does not
    // run the button's action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBigBtnClick(v);
      }
    });
    target.mUnlockView = Utils.findRequiredView(source, R.id.id_invite_unlock_item_view, "field 'mUnlockView'");
    target.mInviteView = Utils.findRequiredView(source, R.id.id_invite_game_item_view, "field 'mInviteView'");
    target.mUnlockTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_invite_title_textView, "field 'mUnlockTitleTextView'", TextView.class);
    target.mUnlockRemarkTextView = Utils.findRequiredViewAsType(source, R.id.id_invite_remark_textView, "field 'mUnlockRemarkTextView'", TextView.class);
    target.mInviteTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_sub_title_textView, "field 'mInviteTitleTextView'", TextView.class);
    target.mInviteSubNameTextView = Utils.findRequiredViewAsType(source, R.id.id_sub_name_textView, "field 'mInviteSubNameTextView'", TextView.class);
    target.mInviteSubPriceTextView = Utils.findRequiredViewAsType(source, R.id.id_sub_price_textView, "field 'mInviteSubPriceTextView'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.id_tips, "field 'mTips'", Tips.class);
    // The exit image is not stored on the activity; only its click is bound.
    view = Utils.findRequiredView(source, R.id.id_exit_imageView, "method 'onExitClick'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExitClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteTipActivity target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarImageView = null;
    target.mTitleTextView = null;
    target.mLevelTextView = null;
    target.mInviteButton = null;
    target.mUnlockView = null;
    target.mInviteView = null;
    target.mUnlockTitleTextView = null;
    target.mUnlockRemarkTextView = null;
    target.mInviteTitleTextView = null;
    target.mInviteSubNameTextView = null;
    target.mInviteSubPriceTextView = null;
    target.mTips = null;

    // The local copies of the views let their listeners be removed after the activity fields are
    // nulled.
    bigButtonView.setOnClickListener(null);
    bigButtonView = null;
    exitView.setOnClickListener(null);
    exitView = null;
  }
}
