/*
 * Binds EventPopupActivity's image field to a view under a root view and routes clicks on the
 * image and on the close area to onViewClick. The lookups are required, so a missing view fails at
 * bind time. unbind() clears the field and both listeners, and a second call throws.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class EventPopupActivity_ViewBinding implements Unbinder {
  private EventPopupActivity target;

  /**
   * Kept so unbind can detach the image listener.
   */
  private View advertView;

  private View closeAreaView;

  @UiThread
  public EventPopupActivity_ViewBinding(EventPopupActivity target) {
    // Uses the window decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EventPopupActivity_ViewBinding(final EventPopupActivity target, View source) {
    this.target = target;

    View view;
    // The image view is both the mAdvertImateView field and a click source.
    view = Utils.findRequiredView(source, R.id.id_advert_imageView, "field 'mAdvertImateView' and method 'onViewClick'");
    target.mAdvertImateView = Utils.castView(view, R.id.id_advert_imageView, "field 'mAdvertImateView'", ImageView.class);
    advertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The close area is only a click source and fills no field.
    view = Utils.findRequiredView(source, R.id.id_user_guide_close_area, "method 'onViewClick'");
    closeAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EventPopupActivity target = this.target;
    // The target is cleared first, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdvertImateView = null;

    advertView.setOnClickListener(null);
    advertView = null;
    closeAreaView.setOnClickListener(null);
    closeAreaView = null;
  }
}
