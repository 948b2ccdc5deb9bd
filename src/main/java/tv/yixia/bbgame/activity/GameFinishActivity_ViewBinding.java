/*
 * Finds the game-over screen's views under a root view, stores them in the GameFinishActivity's
 * fields, and sends clicks on eight of them to the activity's onEventClick. Every lookup is
 * required, so the layout must already be in place and contain each id, or construction throws.
 * Each clickable view is also kept in a private field here so that unbind can detach its listener
 * later. unbind clears the activity's fields and these listeners, and it may run only once per
 * binding.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.explosion.RainView;
import tv.yixia.bbgame.widget.BigRoundButton;
import tv.yixia.bbgame.widget.ShareWithRewardView;
import tv.yixia.bbgame.widget.Tips;

public class GameFinishActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private GameFinishActivity target;

  /**
   * These eight fields hold the views that got a click listener, because unbind has to reach them
   * again after it clears the activity's fields. Three of them have no matching field in the
   * activity and are held only here.
   */
  private View shareImgView;

  private View shareRewardView;

  private View friendsStatusView;

  private View fightAgainView;

  private View rankingView;

  private View backView;

  private View changeGameView;

  private View changeFriendsView;

  @UiThread
  public GameFinishActivity_ViewBinding(GameFinishActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this runs, or the required lookups find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameFinishActivity_ViewBinding(final GameFinishActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted text names the field in that error message.
    target.mTips = Utils.findRequiredViewAsType(source, R.id.id_tips, "field 'mTips'", Tips.class);
    target.mRainView = Utils.findRequiredViewAsType(source, R.id.id_rain_view, "field 'mRainView'", RainView.class);
    View view;
    // The view is found once and then cast, because the same instance serves as both a typed field
    // and a click source.
    view = Utils.findRequiredView(source, R.id.title_share_img, "field 'mShareImg' and method 'onEventClick'");
    target.mShareImg = Utils.castView(view, R.id.title_share_img, "field 'mShareImg'", ImageView.class);
    shareImgView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks. The anonymous listener captures
    // target, so the view holds the activity until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEventClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bb_game_result_share_view, "field 'mShareWithRewardView' and method 'onEventClick'");
    target.mShareWithRewardView = Utils.castView(view, R.id.bb_game_result_share_view, "field 'mShareWithRewardView'", ShareWithRewardView.class);
    shareRewardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEventClick(v);
      }
    });
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.bb_game_result_avatar_img, "field 'mAvatarImageView'", ImageView.class);
    target.mResultBackImageView = Utils.findRequiredViewAsType(source, R.id.bb_game_result_back_img, "field 'mResultBackImageView'", ImageView.class);
    target.mRewardView = Utils.findRequiredViewAsType(source, R.id.bb_game_result_reward_view, "field 'mRewardView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bb_game_result_wait_friends_choice_tx, "field 'mFriendsStatusTx' and method 'onEventClick'");
    target.mFriendsStatusTx = Utils.castView(view, R.id.bb_game_result_wait_friends_choice_tx, "field 'mFriendsStatusTx'", TextView.class);
    friendsStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEventClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bb_game_result_continue_fight_btn, "field 'mFightAgainBtn' and method 'onEventClick'");
    target.mFightAgainBtn = Utils.castView(view, R.id.bb_game_result_continue_fight_btn, "field 'mFightAgainBtn'", BigRoundButton.class);
    fightAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEventClick(v);
      }
    });
    target.mOtherAvatarImageView = Utils.findRequiredViewAsType(source, R.id.bb_game_result_other_avatar_img, "field 'mOtherAvatarImageView'", ImageView.class);
    target.mOtherStatusImageView = Utils.findRequiredViewAsType(source, R.id.bb_game_result_other_status_img, "field 'mOtherStatusImageView'", ImageView.class);
    target.mOtherNameTextView = Utils.findRequiredViewAsType(source, R.id.bb_game_result_other_name_text, "field 'mOtherNameTextView'", TextView.class);
    target.mOtherVipTextView = Utils.findRequiredViewAsType(source, R.id.bb_game_result_other_vip_text, "field 'mOtherVipTextView'", TextView.class);
    target.mOtherFollowTextView = Utils.findRequiredViewAsType(source, R.id.bb_game_result_other_follow_text, "field 'mOtherFollowTextView'", TextView.class);
    target.mPlayAgainTextView = Utils.findRequiredViewAsType(source, R.id.bb_game_result_play_again_text, "field 'mPlayAgainTextView'", TextView.class);
    // mResultCoinsView keeps the plain View type, so no cast or type check is done.
    target.mResultCoinsView = Utils.findRequiredView(source, R.id.id_result_coins_item_view, "field 'mResultCoinsView'");
    target.mResultCoinsTextView = Utils.findRequiredViewAsType(source, R.id.id_result_coins_textView, "field 'mResultCoinsTextView'", TextView.class);
    target.mResultPointsTextView = Utils.findRequiredViewAsType(source, R.id.id_result_point_textView, "field 'mResultPointsTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bb_game_result_ranking_but, "field 'mRankingBut' and method 'onEventClick'");
    target.mRankingBut = Utils.castView(view, R.id.bb_game_result_ranking_but, "field 'mRankingBut'", TextView.class);
    rankingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEventClick(v);
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.bb_game_result_root, "field 'rootView'", RelativeLayout.class);
    // The back image is bound only for its click. The activity has no field for it, so the view is
    // reachable only through backView.
    view = Utils.findRequiredView(source, R.id.title_back_img, "method 'onEventClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEventClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bb_game_result_change_game_tx, "method 'onEventClick'");
    changeGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEventClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bb_game_result_change_friends_tx, "method 'onEventClick'");
    changeFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEventClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameFinishActivity target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on views that were already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any other work, so a repeated call is caught by the check above
    // even if a later step throws.
    this.target = null;

    target.mTips = null;
    target.mRainView = null;
    target.mShareImg = null;
    target.mShareWithRewardView = null;
    target.mAvatarImageView = null;
    target.mResultBackImageView = null;
    target.mRewardView = null;
    target.mFriendsStatusTx = null;
    target.mFightAgainBtn = null;
    target.mOtherAvatarImageView = null;
    target.mOtherStatusImageView = null;
    target.mOtherNameTextView = null;
    target.mOtherVipTextView = null;
    target.mOtherFollowTextView = null;
    target.mPlayAgainTextView = null;
    target.mResultCoinsView = null;
    target.mResultCoinsTextView = null;
    target.mResultPointsTextView = null;
    target.mRankingBut = null;
    target.rootView = null;

    // Detaching each listener drops the captured activity reference. Nulling the field then
    // releases the view from this binding.
    shareImgView.setOnClickListener(null);
    shareImgView = null;
    shareRewardView.setOnClickListener(null);
    shareRewardView = null;
    friendsStatusView.setOnClickListener(null);
    friendsStatusView = null;
    fightAgainView.setOnClickListener(null);
    fightAgainView = null;
    rankingView.setOnClickListener(null);
    rankingView = null;
    backView.setOnClickListener(null);
    backView = null;
    changeGameView.setOnClickListener(null);
    changeGameView = null;
    changeFriendsView.setOnClickListener(null);
    changeFriendsView = null;
  }
}
