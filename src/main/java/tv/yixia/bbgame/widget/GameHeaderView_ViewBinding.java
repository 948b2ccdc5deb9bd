/*
 * Connects GameHeaderView to its inflated layout. The constructor looks up each required view by
 * id, assigns it to the matching field, and sends clicks on the three buttons to onClickEvent.
 * unbind undoes all of that.
 */
package tv.yixia.bbgame.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class GameHeaderView_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind call is detected.
   */
  private GameHeaderView target;

  /**
   * The three click targets are kept so that unbind can remove their listeners.
   */
  private View startBtnView;
  private View inviteBtnView;
  private View countdownBtnView;

  @UiThread
  public GameHeaderView_ViewBinding(final GameHeaderView target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from source, naming the field and method in the
    // message. castView throws the same way if the view is not a BigRoundButton.
    View startBtn = Utils.findRequiredView(source, R.id.bb_game_start_start_game_btn, "field 'mStarBtn' and method 'onClickEvent'");
    target.mStarBtn = Utils.castView(startBtn, R.id.bb_game_start_start_game_btn, "field 'mStarBtn'", BigRoundButton.class);
    startBtnView = startBtn;
    // DebouncingOnClickListener filters out rapid repeat clicks before passing the view on.
    // onClickEvent then tells the three buttons apart by id.
    startBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });

    View inviteBtn = Utils.findRequiredView(source, R.id.bb_game_start_invite_btn, "field 'mInviteBtn' and method 'onClickEvent'");
    target.mInviteBtn = Utils.castView(inviteBtn, R.id.bb_game_start_invite_btn, "field 'mInviteBtn'", BigRoundButton.class);
    inviteBtnView = inviteBtn;
    inviteBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });

    View countdownBtn = Utils.findRequiredView(source, R.id.bb_game_start_countdown_start_game_btn, "field 'mCountdownStarBut' and method 'onClickEvent'");
    target.mCountdownStarBut = Utils.castView(countdownBtn, R.id.bb_game_start_countdown_start_game_btn, "field 'mCountdownStarBut'", BigRoundButton.class);
    countdownBtnView = countdownBtn;
    countdownBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });

    // The remaining views have no click handling; they are only looked up and cast.
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.id_banner_item_view, "field 'mBannerView'", UIBannerView.class);
    target.mPropView = Utils.findRequiredView(source, R.id.id_prop_area, "field 'mPropView'");
    target.mGamePropNameTx = Utils.findRequiredViewAsType(source, R.id.id_prop_game_name_tx, "field 'mGamePropNameTx'", TextView.class);
    target.mPropRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_prop_recyclerView, "field 'mPropRecyclerView'", RecyclerView.class);
    target.mCoinGridView = Utils.findRequiredViewAsType(source, R.id.id_coin_gridView, "field 'mCoinGridView'", GridView.class);
    target.mGameTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_game_title_textView, "field 'mGameTitleTextView'", TextView.class);
    target.mGameTipTextView = Utils.findRequiredViewAsType(source, R.id.id_game_tip_textView, "field 'mGameTipTextView'", TextView.class);
  }

  /**
   * May be called only once. It clears the target's view fields and detaches the click listeners,
   * so neither object keeps holding the other's views.
   */
  @Override
  @CallSuper
  public void unbind() {
    GameHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStarBtn = null;
    target.mInviteBtn = null;
    target.mCountdownStarBut = null;
    target.mBannerView = null;
    target.mPropView = null;
    target.mGamePropNameTx = null;
    target.mPropRecyclerView = null;
    target.mCoinGridView = null;
    target.mGameTitleTextView = null;
    target.mGameTipTextView = null;

    startBtnView.setOnClickListener(null);
    startBtnView = null;
    inviteBtnView.setOnClickListener(null);
    inviteBtnView = null;
    countdownBtnView.setOnClickListener(null);
    countdownBtnView = null;
  }
}
