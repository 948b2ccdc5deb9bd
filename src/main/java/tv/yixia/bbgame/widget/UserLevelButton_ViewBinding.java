/*
 * Binds UserLevelButton's coin text, remark text and UserFaceView fields to views found by id in a
 * source view, and nulls all three on unbind. UserLevelButton's own init binds with itself as
 * source.
 */
package tv.yixia.bbgame.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class UserLevelButton_ViewBinding implements Unbinder {

    private UserLevelButton target;

    @UiThread
    public UserLevelButton_ViewBinding(UserLevelButton target) {
        this(target, target);
    }

    @UiThread
    public UserLevelButton_ViewBinding(UserLevelButton target, View source) {
        this.target = target;
        target.mCoinTextView = Utils.findRequiredViewAsType(source, R.id.id_coin_textView, "field 'mCoinTextView'", TextView.class);
        target.mCoinRemarkTextView = Utils.findRequiredViewAsType(source, R.id.id_coin_remark_textView, "field 'mCoinRemarkTextView'", TextView.class);
        // Each lookup throws if its view is missing or of another type, so the inflated layout
        // must hold a UserFaceView under this id.
        target.mUserFaceView = Utils.findRequiredViewAsType(source, R.id.id_userface_itemView, "field 'mUserFaceView'", UserFaceView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserLevelButton target = this.target;
        // Unbinding twice throws, because the first call drops the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mCoinTextView = null;
        target.mCoinRemarkTextView = null;
        target.mUserFaceView = null;
    }
}
