/*
 * Shows the user's current strength and the time left until it recovers, kept up to date by events
 * on `EventBus2`. The view subscribes to the "userStrength" key through `doFilters` and handles
 * updates for it in `update`. Each update sets the countdown text from the event argument and the
 * strength number from `UserSession`. The view is registered with the bus only while attached to a
 * window: it is removed on detach and on temporary detach, and added again on attach and when the
 * temporary detach ends.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.game.UserSession;

import java.util.List;

import app.event.DataObserver;
import app.event.EventBus2;

import app.util.GameUtils;

import tv.yixia.bbgame.R;

public class RecoveryPowerView extends LinearLayout implements DataObserver {


  /**
   * Field injected by ButterKnife during `setupView`; it is used after construction.
   */
  @BindView(2131493259)
  TextView mStrengthTextView;

  @BindView(2131493260)
  TextView mRecoveryTimeTextView;
  /**
   * Source of the strength value; read again on every update, not cached.
   */
  private UserSession userSession;

  public RecoveryPowerView(Context context) {
    this(context, null);
  }

  public RecoveryPowerView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RecoveryPowerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setupView(context);
  }

  private void setupView(Context context) {
    setOrientation(LinearLayout.HORIZONTAL);
    View.inflate(context, R.layout.widget_recovery_strength_item_view, this);
    // Must follow the inflate so the bound text views exist.
    ButterKnife.bind(this, this);
    userSession = UserSession.getInstance();
  }

  @Override
  public void doFilters(List<String> filters) {
    // Adds the single key this observer wants; `update` ignores any other key.
    filters.add("userStrength");
  }

  @Override
  public void update(String key, Object arg) {
    if (TextUtils.equals(key, "userStrength")) {
      // A null argument means there is no countdown to show, so the timer text is hidden.
      if (arg == null) {
        mRecoveryTimeTextView.setVisibility(View.GONE);
      } else {
        // The argument must be an `Integer`; any other type throws `ClassCastException`.
        int time = (Integer) arg;
        mRecoveryTimeTextView.setVisibility(View.VISIBLE);
        mRecoveryTimeTextView.setText(GameUtils.formatDuration(time));
      }

      // The strength text is only refreshed when session user data exists; otherwise the previous
      // text stays.
      if (userSession.getUserData() != null) {
        setStrengthText("" + userSession.getUserData().getStrength());
      }
    }
  }

  public void setStrengthText(String text) {
    mStrengthTextView.setText(text);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registration is matched by the removal in `onDetachedFromWindow`, so updates only reach the
    // view while it is attached.
    EventBus2.getInstance().addListener(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus2.getInstance().removeListener(this);
  }

  @Override
  public void onStartTemporaryDetach() {
    super.onStartTemporaryDetach();
    // A temporary detach also unregisters the view, and `onFinishTemporaryDetach` registers it
    // again.
    EventBus2.getInstance().removeListener(this);
  }

  @Override
  public void onFinishTemporaryDetach() {
    super.onFinishTemporaryDetach();
    EventBus2.getInstance().addListener(this);
  }
}
