/*
 * Connects a `RecoveryPowerView` to its two text views for ButterKnife. The constructor sets both
 * fields from required lookups, and `unbind` sets them back to null. `unbind` may be called only
 * once.
 */
package tv.yixia.bbgame.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class RecoveryPowerView_ViewBinding implements Unbinder {

  private RecoveryPowerView target;

  @UiThread
  public RecoveryPowerView_ViewBinding(RecoveryPowerView target) {
    this(target, target);
  }

  @UiThread
  public RecoveryPowerView_ViewBinding(RecoveryPowerView target, View source) {
    this.target = target;

    // Each required lookup throws with the quoted field name if the id is missing or the view is
    // of the wrong type.
    target.mStrengthTextView = Utils.findRequiredViewAsType(source, R.id.id_strength_textView, "field 'mStrengthTextView'", TextView.class);
    target.mRecoveryTimeTextView = Utils.findRequiredViewAsType(source, R.id.id_recovery_time_textView, "field 'mRecoveryTimeTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecoveryPowerView target = this.target;
    // A second `unbind` throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null stops the view from holding references to its unbound children.
    target.mStrengthTextView = null;
    target.mRecoveryTimeTextView = null;
  }
}
