/*
 * Binds CommonWebViewActivity's title text and title area to views under a root view and routes
 * back-image clicks to onBackPressed. The lookups are required, so a missing view fails at bind
 * time. unbind() clears the fields and the listener and throws if called twice.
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

public class CommonWebViewActivity_ViewBinding implements Unbinder {
  private CommonWebViewActivity target;

  /**
   * Kept so unbind can detach the back listener.
   */
  private View backView;

  @UiThread
  public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target) {
    // Uses the window decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonWebViewActivity_ViewBinding(final CommonWebViewActivity target, View source) {
    this.target = target;

    View view;
    target.mWebTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mWebTitleTextView'", TextView.class);
    // titleArea is bound as a plain View with no type cast, since only its visibility is changed.
    target.titleArea = Utils.findRequiredView(source, R.id.id_game_webview_title_area, "field 'titleArea'");
    view = Utils.findRequiredView(source, R.id.title_back_img, "method 'onBackPressed'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonWebViewActivity target = this.target;
    // The target is cleared first, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebTitleTextView = null;
    target.titleArea = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
