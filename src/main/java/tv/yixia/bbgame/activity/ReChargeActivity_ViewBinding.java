/*
 * Connects a ReChargeActivity's view fields and click handlers to the views in its layout, and
 * undoes that on unbind. The constructor looks up each required view by id and stores it in the
 * activity's field. It attaches debouncing click listeners that call startPayRecordTask,
 * startPaymentDataTask and onBackPressed. The three clicked views are also kept in this object so
 * unbind can detach their listeners. Unbind may run only once; after it, both the activity's
 * fields and the kept views are null.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.ScrollViewText;
import tv.yixia.bbgame.widget.Tips;

public class ReChargeActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; unbind sets it to null, and that null is how a second
     * unbind is detected.
     */
    private ReChargeActivity target;

    /**
     * The three views below are held only so unbind can remove their listeners; the payment and
     * back views have no activity field, so these are their only references here.
     */
    private View headerMenuView;
    private View paymentButtonView;
    private View backPressView;

    @UiThread
    public ReChargeActivity_ViewBinding(ReChargeActivity target) {
        // Uses the window's decor view as the search root, so it must run after the activity has
        // set its content view, or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReChargeActivity_ViewBinding(final ReChargeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is not under source or the view is not of the
        // given class; the quoted text only feeds that error message.
        target.mTips = Utils.findRequiredViewAsType(source, R.id.id_tips, "field 'mTips'", Tips.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.id_header_title_textView, "field 'mTitleView'", TextView.class);
        // This view backs both a field and a click method, so it is found once, then cast for the
        // field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.id_header_menu_textView, "field 'mHeaderMenuTextView' and method 'startPayRecordTask'");
        target.mHeaderMenuTextView = Utils.castView(view, R.id.id_header_menu_textView, "field 'mHeaderMenuTextView'", TextView.class);
        headerMenuView = view;
        // The debouncing listener suppresses rapid repeat clicks, so a quick double tap starts the
        // pay-record task once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startPayRecordTask();
            }
        });
        target.mPropView = Utils.findRequiredView(source, R.id.id_prop_itemView, "field 'mPropView'");
        target.mBalanceView = Utils.findRequiredView(source, R.id.id_balance_itemView, "field 'mBalanceView'");
        target.mPayTypeView = Utils.findRequiredView(source, R.id.id_paytype_itemView, "field 'mPayTypeView'");
        target.mNoticeTextView = Utils.findRequiredViewAsType(source, R.id.id_notice_textView, "field 'mNoticeTextView'", ScrollViewText.class);
        target.mPropTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mPropTitleTextView'", TextView.class);
        target.mPropPriceTextView = Utils.findRequiredViewAsType(source, R.id.id_price_textView, "field 'mPropPriceTextView'", TextView.class);
        target.mPropCoverImageView = Utils.findRequiredViewAsType(source, R.id.id_cover_imageView, "field 'mPropCoverImageView'", ImageView.class);
        target.mBalanceTextView = Utils.findRequiredViewAsType(source, R.id.id_balance_textView, "field 'mBalanceTextView'", TextView.class);
        target.mBalanceRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_balance_recyclerView, "field 'mBalanceRecyclerView'", RecyclerView.class);
        target.mPaymentRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_payment_recyclerView, "field 'mPaymentRecyclerView'", RecyclerView.class);
        // The payment button has no field on the activity; only its click handler is bound.
        view = Utils.findRequiredView(source, R.id.id_payment_button, "method 'startPaymentDataTask'");
        paymentButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startPaymentDataTask();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_backPress_imageView, "method 'onBackPressed'");
        backPressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the member is cleared so the activity's fields can still be
        // reset below.
        ReChargeActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTips = null;
        target.mTitleView = null;
        target.mHeaderMenuTextView = null;
        target.mPropView = null;
        target.mBalanceView = null;
        target.mPayTypeView = null;
        target.mNoticeTextView = null;
        target.mPropTitleTextView = null;
        target.mPropPriceTextView = null;
        target.mPropCoverImageView = null;
        target.mBalanceTextView = null;
        target.mBalanceRecyclerView = null;
        target.mPaymentRecyclerView = null;

        // Removing the listeners drops the anonymous classes' hold on the activity along with the
        // view references.
        headerMenuView.setOnClickListener(null);
        headerMenuView = null;
        paymentButtonView.setOnClickListener(null);
        paymentButtonView = null;
        backPressView.setOnClickListener(null);
        backPressView = null;
    }
}
