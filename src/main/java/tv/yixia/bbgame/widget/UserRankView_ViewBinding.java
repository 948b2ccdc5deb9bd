/*
 * Binds UserRankView's annotated fields to the child views with matching ids and wires its button
 * to onClickEvent. The constructor looks up each view in source, checking its type, and installs a
 * click listener on the button that filters rapid repeat clicks and forwards the rest to the
 * target. unbind reverses this by clearing the fields and detaching the listener, and may run only
 * once.
 */
package tv.yixia.bbgame.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import tv.yixia.bbgame.R;

public class UserRankView_ViewBinding implements Unbinder {
  private UserRankView target;

  private View sourceView;

  @UiThread
  public UserRankView_ViewBinding(UserRankView target) {
    // The view itself is the root to search, since its children were inflated into it.
    this(target, target);
  }

  @UiThread
  public UserRankView_ViewBinding(final UserRankView target, View source) {
    this.target = target;

    target.mRankValueTx = Utils.findRequiredViewAsType(source, R.id.rank_value_tx, "field 'mRankValueTx'", RankValueTextView.class);
    target.mNotInRankTx = Utils.findRequiredViewAsType(source, R.id.not_in_rank_tx, "field 'mNotInRankTx'", TextView.class);
    target.mRankFaceImage = Utils.findRequiredViewAsType(source, R.id.rank_face_image, "field 'mRankFaceImage'", CircleImageView.class);
    target.mRankNickName = Utils.findRequiredViewAsType(source, R.id.rank_nick_name, "field 'mRankNickName'", TextView.class);
    target.mRankCountLabel = Utils.findRequiredViewAsType(source, R.id.rank_count_label, "field 'mRankCountLabel'", TextView.class);
    target.mPrizeIconImage = Utils.findRequiredViewAsType(source, R.id.prize_icon_image, "field 'mPrizeIconImage'", ImageView.class);
    target.mPrizeTitleTx = Utils.findRequiredViewAsType(source, R.id.prize_title_tx, "field 'mPrizeTitleTx'", TextView.class);
    // The button is kept in sourceView so unbind can detach its listener; each description string
    // names the field or method in the error raised when a required view is missing.
    sourceView = Utils.findRequiredView(source, R.id.user_rank_take_price_but, "field 'mUserRankTakePriceBut' and method 'onClickEvent'");
    target.mUserRankTakePriceBut = Utils.castView(sourceView, R.id.user_rank_take_price_but, "field 'mUserRankTakePriceBut'", TextView.class);
    sourceView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRankView target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRankValueTx = null;
    target.mNotInRankTx = null;
    target.mRankFaceImage = null;
    target.mRankNickName = null;
    target.mRankCountLabel = null;
    target.mPrizeIconImage = null;
    target.mPrizeTitleTx = null;
    target.mUserRankTakePriceBut = null;

    sourceView.setOnClickListener(null);
    sourceView = null;
  }
}
