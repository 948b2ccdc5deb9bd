/*
 * Binds PetSelectFragment's RecyclerView by id and throws if the layout lacks it. unbind nulls
 * that field and throws if called a second time.
 */
package tv.yixia.bbgame.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class PetSelectFragment_ViewBinding implements Unbinder {
  private PetSelectFragment target;

  @UiThread
  public PetSelectFragment_ViewBinding(PetSelectFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PetSelectFragment target = this.target;
    // Reached on a repeated unbind, after the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
