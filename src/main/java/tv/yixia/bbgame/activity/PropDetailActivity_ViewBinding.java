/*
 * Binds PropDetailActivity's annotated views and click handlers by resource id when
 * ButterKnife.bind is called. The constructor looks up each required view, which fails if the
 * layout lacks it, assigns the activity's fields, and installs debouncing click listeners. The two
 * buttons call startClickEventTask and the exit image calls onBackPressed. unbind clears those
 * fields and listeners and may run only once.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.Tips;
import tv.yixia.bbgame.widget.UserLevelButton;

public class PropDetailActivity_ViewBinding implements Unbinder {
  private PropDetailActivity target;

  /**
   * Click views are kept so unbind can detach their listeners; the exit image has no activity
   * field, so this is its only reference.
   */
  private View viewCoinCountButton;

  private View viewPropsCountButton;

  private View viewExitImage;

  @UiThread
  public PropDetailActivity_ViewBinding(PropDetailActivity target) {
    // Without an explicit source, views are searched from the window's decor view, so
    // setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PropDetailActivity_ViewBinding(final PropDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTips = Utils.findRequiredViewAsType(source, R.id.id_tips, "field 'mTips'", Tips.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.id_webView, "field 'mWebView'", WebView.class);
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.id_avatar_imageView, "field 'mAvatarImageView'", ImageView.class);
    target.mTipTextView = Utils.findRequiredViewAsType(source, R.id.id_tip_textView, "field 'mTipTextView'", TextView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
    target.mLevelTextView = Utils.findRequiredViewAsType(source, R.id.id_level_textView, "field 'mLevelTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_coin_count_button, "field 'mCoinCountButton' and method 'startClickEventTask'");
    target.mCoinCountButton = Utils.castView(view, R.id.id_coin_count_button, "field 'mCoinCountButton'", UserLevelButton.class);
    viewCoinCountButton = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap does not call startClickEventTask twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startClickEventTask(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_props_count_button, "field 'mPropsCountButton' and method 'startClickEventTask'");
    target.mPropsCountButton = Utils.castView(view, R.id.id_props_count_button, "field 'mPropsCountButton'", UserLevelButton.class);
    viewPropsCountButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startClickEventTask(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_exit_imageView, "method 'onBackPressed'");
    viewExitImage = view;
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
    PropDetailActivity target = this.target;
    // Nulling target first makes a second call throw instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTips = null;
    target.mWebView = null;
    target.mAvatarImageView = null;
    target.mTipTextView = null;
    target.mTitleTextView = null;
    target.mLevelTextView = null;
    target.mCoinCountButton = null;
    target.mPropsCountButton = null;

    // Each listener captures the activity, so detaching the listeners releases it from the views.
    viewCoinCountButton.setOnClickListener(null);
    viewCoinCountButton = null;

    viewPropsCountButton.setOnClickListener(null);
    viewPropsCountButton = null;

    viewExitImage.setOnClickListener(null);
    viewExitImage = null;
  }
}
