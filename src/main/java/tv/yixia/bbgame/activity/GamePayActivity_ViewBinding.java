/*
 * Links GamePayActivity's annotated fields to views found by ID under a root view and routes
 * exit-view clicks to onBackPressed. unbind reverses this and may be called only once.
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
import tv.yixia.bbgame.widget.GamePayContentView;
import tv.yixia.bbgame.widget.Tips;

public class GamePayActivity_ViewBinding implements Unbinder {
    private GamePayActivity target;

    private View exitView;

    @UiThread
    public GamePayActivity_ViewBinding(GamePayActivity target) {
        // With no root given, the activity's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GamePayActivity_ViewBinding(GamePayActivity target, View source) {
        this.target = target;

        // Each lookup throws if the view is missing or has the wrong type; the quoted text names
        // the field in that error.
        target.mTips = Utils.findRequiredViewAsType(source, R.id.id_tips, "field 'mTips'", Tips.class);
        target.mReturnCashTextView = Utils.findRequiredViewAsType(source, R.id.id_return_cash_textView, "field 'mReturnCashTextView'", TextView.class);
        target.mPayPriceTextView = Utils.findRequiredViewAsType(source, R.id.id_pay_price_textView, "field 'mPayPriceTextView'", TextView.class);
        target.mPayView = Utils.findRequiredViewAsType(source, R.id.id_pay_content_view, "field 'mPayView'", GamePayContentView.class);

        exitView = Utils.findRequiredView(source, R.id.id_pay_exit_view, "method 'onBackPressed'");
        // The debouncing listener drops rapid repeat clicks, so the activity is not closed twice.
        exitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPressed();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        GamePayActivity target = this.target;
        // A second unbind throws because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTips = null;
        target.mReturnCashTextView = null;
        target.mPayPriceTextView = null;
        target.mPayView = null;

        // Clearing the listener stops the view from keeping the activity reachable.
        exitView.setOnClickListener(null);
        exitView = null;
    }
}
