/*
 * Butter Knife binding for GameTabView. It looks up the tab layout into the target's field and
 * wires the help icon's click to showHelp. The help view is kept so unbind can detach its
 * listener.
 */
package tv.yixia.bbgame.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;

import tv.yixia.bbgame.R;

public class GameTabView_ViewBinding implements Unbinder {
  private GameTabView target;

  private View helpView;

  @UiThread
  public GameTabView_ViewBinding(final GameTabView target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source,
        R.id.id_slideLayout, "field 'mTabLayout'", CommonTabLayout.class);
    View view;
    view = Utils.findRequiredView(source,
        R.id.help_img, "method 'showHelp'");
    helpView = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so showHelp is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHelp();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    GameTabView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;

    // Removing the listener also drops the anonymous class's reference to target.
    helpView.setOnClickListener(null);
    helpView = null;
  }
}
