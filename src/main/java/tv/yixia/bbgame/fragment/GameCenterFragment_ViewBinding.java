/*
 * Connects a GameCenterFragment to views in its inflated layout. The constructor finds each
 * required view by id, stores it in the matching fragment field, and attaches handlers that call
 * back into the fragment; unbind reverses all of this. Taps on the avatar, unlogin text, coin text
 * and container views go to onClickEvent, and taps on the strength item go to onClickBuyStrength.
 * Only the avatar also forwards long presses, to enterDeveloper. Views that carry listeners are
 * also kept in this object's own fields, so unbind can detach those listeners after clearing the
 * fragment fields. unbind may run only once.
 */
package tv.yixia.bbgame.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.RecoveryPowerView;
import tv.yixia.bbgame.widget.Tips;
import tv.yixia.bbgame.widget.UserGradeExpProgressBar;

public class GameCenterFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private GameCenterFragment target;

  /**
   * Kept only so that unbind can remove both the click and the long-click listener from the avatar
   * view.
   */
  private View avatarView;

  private View unLoginView;

  private View coinView;

  private View powerView;

  /**
   * The container view gets a listener but no fragment field, so this reference is unbind's only
   * handle for clearing that listener.
   */
  private View containerView;

  @UiThread
  public GameCenterFragment_ViewBinding(final GameCenterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so a layout missing any of these
    // views fails here instead of leaving a null field. The description string names the field and
    // methods in that error.
    view = Utils.findRequiredView(source, R.id.id_avatar_imageView, "field 'mAvatarImageView', method 'onClickEvent', and method 'enterDeveloper'");
    target.mAvatarImageView = Utils.castView(view, R.id.id_avatar_imageView, "field 'mAvatarImageView'", ImageView.class);
    avatarView = view;
    // DebouncingOnClickListener drops taps that arrive too soon after one it has just handled, so
    // a quick double tap runs onClickEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    // The boolean from enterDeveloper becomes the long-click result. Returning true tells Android
    // the long press was consumed, so no click follows on release.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.enterDeveloper(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_unlogin_textView, "field 'mUnLoginTextView' and method 'onClickEvent'");
    target.mUnLoginTextView = Utils.castView(view, R.id.id_unlogin_textView, "field 'mUnLoginTextView'", TextView.class);
    unLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    // Views with no handlers are found and cast in one step and get no extra reference in this
    // object.
    target.mUnLoginDotView = Utils.findRequiredViewAsType(source, R.id.id_unlogin_reddot_view, "field 'mUnLoginDotView'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
    target.mLevelTextView = Utils.findRequiredViewAsType(source, R.id.id_vip_level_textView, "field 'mLevelTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.id_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.id_coin_textView, "field 'mCoinTextView' and method 'onClickEvent'");
    target.mCoinTextView = Utils.castView(view, R.id.id_coin_textView, "field 'mCoinTextView'", TextView.class);
    coinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_strength_item_view, "field 'mPowerView' and method 'onClickBuyStrength'");
    target.mPowerView = Utils.castView(view, R.id.id_strength_item_view, "field 'mPowerView'", RecoveryPowerView.class);
    powerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBuyStrength(v);
      }
    });
    target.mTipsView = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTipsView'", Tips.class);
    target.mUserGradeTv = Utils.findRequiredViewAsType(source, R.id.user_grade_tv, "field 'mUserGradeTv'", TextView.class);
    target.mUserGradeExp = Utils.findRequiredViewAsType(source, R.id.user_grade_exp, "field 'mUserGradeExp'", UserGradeExpProgressBar.class);
    // Bound only for its click handler; the fragment has no field for this view.
    view = Utils.findRequiredView(source, R.id.id_container_view, "method 'onClickEvent'");
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameCenterFragment target = this.target;
    // A second unbind call throws here, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the old view hierarchy.
    target.mAvatarImageView = null;
    target.mUnLoginTextView = null;
    target.mUnLoginDotView = null;
    target.mTitleTextView = null;
    target.mLevelTextView = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.mCoinTextView = null;
    target.mPowerView = null;
    target.mTipsView = null;
    target.mUserGradeTv = null;
    target.mUserGradeExp = null;

    // Removing each listener releases its anonymous handler, which holds the fragment, so the
    // views no longer keep the fragment reachable.
    avatarView.setOnClickListener(null);
    avatarView.setOnLongClickListener(null);
    avatarView = null;
    unLoginView.setOnClickListener(null);
    unLoginView = null;
    coinView.setOnClickListener(null);
    coinView = null;
    powerView.setOnClickListener(null);
    powerView = null;
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
