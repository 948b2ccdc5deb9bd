/*
 * Looks up the four required views of PayRecordActivity by id from its window and stores them in
 * the activity's fields. It also forwards taps on the back arrow to onBackPressed through a
 * debouncing listener. unbind clears those fields and the listener, and it throws if called a
 * second time.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.Tips;

/**
 * 充值记录
 */
public class PayRecordActivity_ViewBinding implements Unbinder {

    private PayRecordActivity target;

    /**
     * Held only so unbind can remove its click listener.
     */
    private View backView;

    @Override
    @CallSuper
    public void unbind() {
        PayRecordActivity target = this.target;
        // Because target is nulled first, a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTips = null;
        target.mHeaderTitleView = null;
        target.mSwipeRefresh = null;
        target.mRecyclerView = null;

        backView.setOnClickListener(null);
        backView = null;
    }

    @UiThread
    public PayRecordActivity_ViewBinding(PayRecordActivity target) {
        // The search root is the decor view, so this must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PayRecordActivity_ViewBinding(final PayRecordActivity target, View source) {
        this.target = target;

        target.mTips = Utils.findRequiredViewAsType(source, R.id.id_tips, "field 'mTips'", Tips.class);
        target.mHeaderTitleView = Utils.findRequiredViewAsType(source, R.id.id_header_title_textView, "field 'mHeaderTitleView'", TextView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.id_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        View view;
        // No field is stored for the back arrow; it is looked up only for the click binding.
        view = Utils.findRequiredView(source, R.id.id_backPress_imageView, "method 'onBackPressed'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed();
            }
        });
    }
}
