/*
 * Connects a `RecentGameView` to its child views for ButterKnife. The constructor sets the view's
 * `mRecentItemView` field and routes clicks on the "more" button to `startMoreRecentGameTask`.
 * `unbind` undoes both and may be called only once.
 */
package tv.yixia.bbgame.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class RecentGameView_ViewBinding implements Unbinder {

  private RecentGameView target;

  /**
   * Kept so that `unbind` can remove the click listener it installed.
   */
  private View moreView;

  @UiThread
  public RecentGameView_ViewBinding(RecentGameView target) {
    this(target, target);
  }

  @UiThread
  public RecentGameView_ViewBinding(final RecentGameView target, View source) {
    this.target = target;

    // The required lookup throws with the quoted field description if the id is missing, instead
    // of leaving a null field.
    target.mRecentItemView = Utils.findRequiredViewAsType(source, R.id.id_container_view, "field 'mRecentItemView'", RecentItemView.class);
    moreView = Utils.findRequiredView(source, R.id.id_more_recent_view, "method 'startMoreRecentGameTask'");
    // `DebouncingOnClickListener` filters out rapid repeat clicks, so quick double taps do not
    // open the screen twice.
    moreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startMoreRecentGameTask();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentGameView target = this.target;
    // A second `unbind` throws, because the target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecentItemView = null;

    // Clears the listener so the button no longer holds a reference to the target view.
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
