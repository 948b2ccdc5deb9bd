/*
 * Wires GameResultActivity's views to its fields, searching the given root view. Seven of the
 * views also get a click listener that forwards to target.onViewClick. Those seven are kept in
 * private fields because unbind nulls the activity's own fields before it detaches the listeners.
 * Bindings can be cleared only once: after unbind the target reference is null and a second call
 * throws.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.BigRoundButton;
import tv.yixia.bbgame.widget.ShareWithRewardView;
import tv.yixia.bbgame.widget.Tips;

public class GameResultActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, and that null is how a repeated unbind is
   * detected.
   */
  private GameResultActivity target;
  
  /**
   * This field and the six after it hold the clickable views, so unbind can still reach them after
   * the activity's fields are cleared.
   */
  private View backImgView;
  
  private View shareImgView;
  
  private View shareWithRewardView;
  
  private View friendsStatusView;
  
  private View fightAgainView;
  
  private View changeGameView;
  
  private View changeFriendsView;
  
  @UiThread
  public GameResultActivity_ViewBinding(GameResultActivity target) {
    // Searches from the window decor view, so the activity's content view must already be set or
    // the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }
  
  @UiThread
  public GameResultActivity_ViewBinding(final GameResultActivity target, View source) {
    this.target = target;
    
    View view;
    // Looked up as a plain View and cast separately, because the raw View is also needed for the
    // listener and for the private field; the text names both the field and the method for the
    // failure message.
    view = Utils.findRequiredView(source, R.id.title_back_img, "field 'mBackImg' and method 'onViewClick'");
    target.mBackImg = Utils.castView(view, R.id.title_back_img, "field 'mBackImg'", ImageView.class);
    backImgView = view;
    // The debouncing listener ignores a further click that arrives before ButterKnife re-enables
    // clicks on the main thread, so fast double taps reach onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven clickable views share this handler, so onViewClick must tell them apart by the
        // clicked view's id.
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_share_img, "field 'mShareImg' and method 'onViewClick'");
    target.mShareImg = Utils.castView(view, R.id.title_share_img, "field 'mShareImg'", ImageView.class);
    shareImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bb_game_result_share_view, "field 'mShareWithRewardView' and method 'onViewClick'");
    target.mShareWithRewardView = Utils.castView(view, R.id.bb_game_result_share_view, "field 'mShareWithRewardView'", ShareWithRewardView.class);
    shareWithRewardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Views without a click handler are found and cast in one step and are not kept here, since
    // unbind has no listener to remove from them.
    target.mPlayAgainTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_invite_play_again_tx, "field 'mPlayAgainTx'", TextView.class);
    target.mWinnerImg = Utils.findRequiredViewAsType(source, R.id.bb_game_result_winner_img, "field 'mWinnerImg'", ImageView.class);
    target.mResultTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_tx, "field 'mResultTx'", TextView.class);
    // The friends status text is clickable too, so it follows the same find, cast, keep and listen
    // steps as the buttons.
    view = Utils.findRequiredView(source, R.id.bb_game_result_wait_friends_choice_tx, "field 'mFriendsStatusTx' and method 'onViewClick'");
    target.mFriendsStatusTx = Utils.castView(view, R.id.bb_game_result_wait_friends_choice_tx, "field 'mFriendsStatusTx'", TextView.class);
    friendsStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bb_game_result_continue_fight_btn, "field 'mFightAgainBtn' and method 'onViewClick'");
    target.mFightAgainBtn = Utils.castView(view, R.id.bb_game_result_continue_fight_btn, "field 'mFightAgainBtn'", BigRoundButton.class);
    fightAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bb_game_result_change_game_tx, "field 'mChangeGameTx' and method 'onViewClick'");
    target.mChangeGameTx = Utils.castView(view, R.id.bb_game_result_change_game_tx, "field 'mChangeGameTx'", TextView.class);
    changeGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bb_game_result_change_friends_tx, "field 'mChangeFriendsTx' and method 'onViewClick'");
    target.mChangeFriendsTx = Utils.castView(view, R.id.bb_game_result_change_friends_tx, "field 'mChangeFriendsTx'", TextView.class);
    changeFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mUseTimeTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_use_timeTx, "field 'mUseTimeTx'", TextView.class);
    target.mUseTimeUnitTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_use_timeTx_u, "field 'mUseTimeUnitTx'", TextView.class);
    target.mNewRecordTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_new_record_tx, "field 'mNewRecordTx'", TextView.class);
    target.mResultTipTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_tip_tx, "field 'mResultTipTx'", TextView.class);
    target.mWinInfoAreaView = Utils.findRequiredViewAsType(source, R.id.bb_game_result_win_info_area, "field 'mWinInfoAreaView'", LinearLayout.class);
    target.mWinValueTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_win_info_value_tx, "field 'mWinValueTx'", TextView.class);
    target.mResultTagTextView = Utils.findRequiredViewAsType(source, R.id.bb_game_result_tag_textView, "field 'mResultTagTextView'", TextView.class);
    target.mMinePercentTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_mine_percent_tx, "field 'mMinePercentTx'", TextView.class);
    target.mFriendsPercentTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_friends_percent_tx, "field 'mFriendsPercentTx'", TextView.class);
    target.mMineIconImg = Utils.findRequiredViewAsType(source, R.id.bb_game_result_mine_icon_img, "field 'mMineIconImg'", ImageView.class);
    target.mMineNameTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_mine_name_tx, "field 'mMineNameTx'", TextView.class);
    target.mFriendsIconImg = Utils.findRequiredViewAsType(source, R.id.bb_game_result_friends_icon_img, "field 'mFriendsIconImg'", ImageView.class);
    target.mFriendsNameTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_friends_name_tx, "field 'mFriendsNameTx'", TextView.class);
    target.mWinTypeImg = Utils.findRequiredViewAsType(source, R.id.bb_game_result_win_type_img, "field 'mWinTypeImg'", ImageView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", Tips.class);
    // The two area views are bound as plain View with no cast, so any view class in the layout
    // under these ids is accepted.
    target.mResultArea = Utils.findRequiredView(source, R.id.tmp_bb_game_result_area, "field 'mResultArea'");
    target.mOperateArea = Utils.findRequiredView(source, R.id.tmp_bb_game_result_operate_area, "field 'mOperateArea'");
  }
  
  @Override
  @CallSuper
  public void unbind() {
    GameResultActivity target = this.target;
    // Guards against a second unbind, which would otherwise null fields that may have been
    // rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so even a call that fails part-way leaves the binding marked
    // as released.
    this.target = null;
    
    // Nulling the fields stops the activity from holding view references after unbinding; any
    // later use of them sees null.
    target.mBackImg = null;
    target.mShareImg = null;
    target.mShareWithRewardView = null;
    target.mPlayAgainTx = null;
    target.mWinnerImg = null;
    target.mResultTx = null;
    target.mFriendsStatusTx = null;
    target.mFightAgainBtn = null;
    target.mChangeGameTx = null;
    target.mChangeFriendsTx = null;
    target.mUseTimeTx = null;
    target.mUseTimeUnitTx = null;
    target.mNewRecordTx = null;
    target.mResultTipTx = null;
    target.mWinInfoAreaView = null;
    target.mWinValueTx = null;
    target.mResultTagTextView = null;
    target.mMinePercentTx = null;
    target.mFriendsPercentTx = null;
    target.mMineIconImg = null;
    target.mMineNameTx = null;
    target.mFriendsIconImg = null;
    target.mFriendsNameTx = null;
    target.mWinTypeImg = null;
    target.mTips = null;
    target.mResultArea = null;
    target.mOperateArea = null;

    // Each anonymous listener captures the activity, so removing it stops the view from keeping
    // the activity reachable; the view reference is then dropped as well.
    backImgView.setOnClickListener(null);
    backImgView = null;
    shareImgView.setOnClickListener(null);
    shareImgView = null;
    shareWithRewardView.setOnClickListener(null);
    shareWithRewardView = null;
    friendsStatusView.setOnClickListener(null);
    friendsStatusView = null;
    fightAgainView.setOnClickListener(null);
    fightAgainView = null;
    changeGameView.setOnClickListener(null);
    changeGameView = null;
    changeFriendsView.setOnClickListener(null);
    changeFriendsView = null;
  }
}
