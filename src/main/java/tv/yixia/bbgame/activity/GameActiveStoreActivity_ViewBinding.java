/*
 * Connects GameActiveStoreActivity's views for ButterKnife. It assigns the tab strip and coin text
 * fields and routes clicks on the coin text and back image to the activity's onClick through
 * debouncing listeners. unbind reverses this and may be called only once.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import com.commonview.viewpager.PagerSlidingTabStrip;

public class GameActiveStoreActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as cleared.
   */
  private GameActiveStoreActivity target;

  /**
   * Held so that unbind can remove the click listener it installed.
   */
  private View mCoinsView;
  private View mBackView;

  @UiThread
  public GameActiveStoreActivity_ViewBinding(GameActiveStoreActivity target) {
    // Uses the window's decor view as the root for view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameActiveStoreActivity_ViewBinding(final GameActiveStoreActivity target, View source) {
    this.target = target;

    // The required-view lookups fail with an exception if the id is missing from the layout or the
    // view has the wrong type.
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.id_pageStrip, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    View view;
    view = Utils.findRequiredView(source, R.id.id_coin_textView, "field 'mCoinsBalanceTextView' and method 'onClick'");
    target.mCoinsBalanceTextView = Utils.castView(view, R.id.id_coin_textView, "field 'mCoinsBalanceTextView'", TextView.class);
    mCoinsView = view;
    // The debouncing listener ignores rapid repeat clicks before forwarding to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_back_img, "method 'onClick'");
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameActiveStoreActivity target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabStrip = null;
    target.mCoinsBalanceTextView = null;

    // Listeners are removed before the view references are dropped, so the views no longer call
    // back into the activity.
    mCoinsView.setOnClickListener(null);
    mCoinsView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;
  }
}
