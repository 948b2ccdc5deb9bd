/*
 * Finds H5GameActivity's title bar and monkey widget in a root view, by default the window decor
 * view, and assigns them to its fields. unbind nulls both fields and throws if it is called twice.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.monkeywidget.GameMonkeyView;
import tv.yixia.bbgame.widget.GameTitleBar;

public class H5GameActivity_ViewBinding implements Unbinder {
  private H5GameActivity target;
  
  @UiThread
  public H5GameActivity_ViewBinding(H5GameActivity target) {
    // The content view must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }
  
  @UiThread
  public H5GameActivity_ViewBinding(H5GameActivity target, View source) {
    this.target = target;
    
    target.mGameTitleBar = Utils.findRequiredViewAsType(source, R.id.game_title_bar, "field 'mGameTitleBar'", GameTitleBar.class);
    target.mGameMonkeyView = Utils.findRequiredViewAsType(source, R.id.game_monkey_view, "field 'mGameMonkeyView'", GameMonkeyView.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    H5GameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.mGameTitleBar = null;
    target.mGameMonkeyView = null;
  }
}
