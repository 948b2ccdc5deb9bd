/*
 * Binds the activity's view fields and its click handler by resource id. The constructor looks up
 * each view as a required view of the expected type, assigns it to the activity's field, and on
 * five of them sets a debouncing listener that forwards to onClickEvent. Those five views are also
 * kept here so that unbind can remove their listeners after clearing the activity's fields.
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
import tv.yixia.bbgame.widget.RecoveryPowerView;
import tv.yixia.bbgame.widget.ShareWithRewardView;
import tv.yixia.bbgame.widget.Tips;
import tv.yixia.bbgame.widget.UserRankView;

public class GamePrepareActivity_ViewBinding implements Unbinder {
  private GamePrepareActivity target;

  private View coinViewClick;
  private View powerViewClick;
  private View backViewClick;
  private View shareViewClick;
  private View rewardViewClick;

  @UiThread
  public GamePrepareActivity_ViewBinding(GamePrepareActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GamePrepareActivity_ViewBinding(final GamePrepareActivity target, View source) {
    this.target = target;

    // A required lookup throws when the id is missing or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", Tips.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.id_coin_textView, "field 'mConiTx' and method 'onClickEvent'");
    target.mConiTx = Utils.castView(view, R.id.id_coin_textView, "field 'mConiTx'", TextView.class);
    // Kept so that unbind can detach the listener later.
    coinViewClick = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap calls
    // onClickEvent only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_strength_item_view, "field 'mPowerView' and method 'onClickEvent'");
    target.mPowerView = Utils.castView(view, R.id.id_strength_item_view, "field 'mPowerView'", RecoveryPowerView.class);
    powerViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_back_img, "field 'mBackImg' and method 'onClickEvent'");
    target.mBackImg = Utils.castView(view, R.id.title_back_img, "field 'mBackImg'", ImageView.class);
    backViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_share_img, "field 'mShareImg' and method 'onClickEvent'");
    target.mShareImg = Utils.castView(view, R.id.title_share_img, "field 'mShareImg'", ImageView.class);
    shareViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.bb_game_result_share_view, "field 'mShareWithRewardView' and method 'onClickEvent'");
    target.mShareWithRewardView = Utils.castView(view, R.id.bb_game_result_share_view, "field 'mShareWithRewardView'", ShareWithRewardView.class);
    rewardViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });

    // The rank panel is bound as a field only and gets no click listener.
    target.mUserRankInfoly = Utils.findRequiredViewAsType(source, R.id.user_rank_info_ly, "field 'mUserRankInfoly'", UserRankView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GamePrepareActivity target = this.target;
    // Binding can be cleared only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTips = null;
    target.mRecyclerView = null;
    target.mConiTx = null;
    target.mPowerView = null;
    target.mBackImg = null;
    target.mShareImg = null;

    target.mShareWithRewardView = null;
    target.mUserRankInfoly = null;

    // Listeners are removed so that the views no longer hold references to the activity through
    // these callbacks.
    coinViewClick.setOnClickListener(null);
    coinViewClick = null;
    powerViewClick.setOnClickListener(null);
    powerViewClick = null;
    backViewClick.setOnClickListener(null);
    backViewClick = null;
    shareViewClick.setOnClickListener(null);
    shareViewClick = null;
    rewardViewClick.setOnClickListener(null);
    rewardViewClick = null;
  }
}
