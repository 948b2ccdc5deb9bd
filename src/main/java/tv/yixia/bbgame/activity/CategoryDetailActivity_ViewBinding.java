/*
 * Binds CategoryDetailActivity's list, Tips and title fields to views under a root view and routes
 * back-image clicks to onViewClicked. Every lookup is required, so a missing view fails at bind
 * time. unbind() clears the fields and the listener and throws if called twice.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.Tips;

public class CategoryDetailActivity_ViewBinding implements Unbinder {
  private CategoryDetailActivity target;

  /**
   * Kept so unbind can detach its listener.
   */
  private View backPressView;

  @UiThread
  public CategoryDetailActivity_ViewBinding(CategoryDetailActivity target) {
    // Uses the window decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategoryDetailActivity_ViewBinding(final CategoryDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mCategoryDetailItemList = Utils.findRequiredViewAsType(source, R.id.category_detail_item_list, "field 'mCategoryDetailItemList'", RecyclerView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", Tips.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_header_title_textView, "field 'mTitleTextView'", TextView.class);
    // The clicked view is passed through so onViewClicked can check its id.
    view = Utils.findRequiredView(source, R.id.id_backPress_imageView, "method 'onViewClicked'");
    backPressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryDetailActivity target = this.target;
    // The target is cleared first, so a second unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCategoryDetailItemList = null;
    target.mTips = null;
    target.mTitleTextView = null;

    // Detaching stops the view from reaching the activity through the listener.
    backPressView.setOnClickListener(null);
    backPressView = null;
  }
}
