/*
 * Binds GameMatchingActivity's views and click handlers by id, and clears them again on unbind.
 * The two-argument constructor looks up each required view under the source root and assigns it
 * straight into the activity's fields. It wires the cancel text to onClickEvent and the friend
 * text to onClickPlayWithOther. unbind reverses this once, and a second call throws.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.GameMatchingUserInfoView;

public class GameMatchingActivity_ViewBinding implements Unbinder {
  private GameMatchingActivity mTarget;

  /**
   * Views kept only so unbind can detach their click listeners.
   */
  private View mCancelView;

  private View mFriendView;

  /**
   * Binds against the activity window's decor view as the root.
   */
  @UiThread
  public GameMatchingActivity_ViewBinding(GameMatchingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameMatchingActivity_ViewBinding(final GameMatchingActivity target, View source) {
    this.mTarget = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has another type, so the layout must contain every bound view.
    target.mMatchingStatusTx = Utils.findRequiredViewAsType(source, R.id.bb_game_matching_status_tx, "field 'mMatchingStatusTx'", TextView.class);
    target.mCountDownExitTx = Utils.findRequiredViewAsType(source, R.id.bb_game_matching_count_down_exit_tx, "field 'mCountDownExitTx'", TextView.class);
    target.mGameNameTx = Utils.findRequiredViewAsType(source, R.id.bb_game_matching_game_name_tx, "field 'mGameNameTx'", TextView.class);
    target.mGameTipTx = Utils.findRequiredViewAsType(source, R.id.bb_game_matching_game_tip_tx, "field 'mGameTipTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bb_game_matching_cancel_tx, "field 'mCancelTx' and method 'onClickEvent'");
    target.mCancelTx = Utils.castView(view, R.id.bb_game_matching_cancel_tx, "field 'mCancelTx'", TextView.class);
    mCancelView = view;
    // DebouncingOnClickListener drops clicks that follow too closely on a previous one, so a
    // double tap calls onClickEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.mMineInfoView = Utils.findRequiredViewAsType(source, R.id.bb_game_matching_me, "field 'mMineInfoView'", GameMatchingUserInfoView.class);
    target.mOtherInfoView = Utils.findRequiredViewAsType(source, R.id.bb_game_matching_other, "field 'mOtherInfoView'", GameMatchingUserInfoView.class);
    view = Utils.findRequiredView(source, R.id.bb_game_matching_friend_tx, "field 'mGameMatchFriendTextView' and method 'onClickPlayWithOther'");
    target.mGameMatchFriendTextView = Utils.castView(view, R.id.bb_game_matching_friend_tx, "field 'mGameMatchFriendTextView'", TextView.class);
    mFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayWithOther(p0);
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.bb_game_matching_root, "field 'rootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameMatchingActivity target = this.mTarget;
    // Clearing mTarget first makes a repeated unbind fail here instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.mTarget = null;

    target.mMatchingStatusTx = null;
    target.mCountDownExitTx = null;
    target.mGameNameTx = null;
    target.mGameTipTx = null;
    target.mCancelTx = null;
    target.mMineInfoView = null;
    target.mOtherInfoView = null;
    target.mGameMatchFriendTextView = null;
    target.rootView = null;

    // The listeners are removed so the views no longer hold references to the activity through
    // these handlers.
    mCancelView.setOnClickListener(null);
    mCancelView = null;
    mFriendView.setOnClickListener(null);
    mFriendView = null;
  }
}
