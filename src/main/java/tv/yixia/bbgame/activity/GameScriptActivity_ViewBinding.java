/*
 * Finds GameScriptActivity's root layout and progress bar in a root view and assigns them to its
 * fields, by default searching the window's decor view. unbind nulls both fields and throws if it
 * is called a second time.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class GameScriptActivity_ViewBinding implements Unbinder {
  private GameScriptActivity target;
  
  @UiThread
  public GameScriptActivity_ViewBinding(GameScriptActivity target) {
    // The decor view search needs the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }
  
  @UiThread
  public GameScriptActivity_ViewBinding(GameScriptActivity target, View source) {
    this.target = target;
    
    target.rootView = Utils.findRequiredViewAsType(source, R.id.id_item_view, "field 'rootView'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.game_download_dialog_progress, "field 'mProgressBar'", ProgressBar.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    GameScriptActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.rootView = null;
    target.mProgressBar = null;
  }
}
