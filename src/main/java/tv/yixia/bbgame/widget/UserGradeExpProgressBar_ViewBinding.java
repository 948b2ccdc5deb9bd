/*
 * Binds UserGradeExpProgressBar's bar and text fields to views found by id in a source view, and
 * nulls them on unbind. ButterKnife.bind(this) in that view resolves here with the view itself as
 * source.
 */
package tv.yixia.bbgame.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class UserGradeExpProgressBar_ViewBinding implements Unbinder {

    private UserGradeExpProgressBar target;

    @UiThread
    public UserGradeExpProgressBar_ViewBinding(UserGradeExpProgressBar target) {
        this(target, target);
    }

    @UiThread
    public UserGradeExpProgressBar_ViewBinding(UserGradeExpProgressBar target, View source) {
        this.target = target;

        // Throws if either id is absent or holds a view of another type.
        target.mUserGradeExpProgressbar = Utils.findRequiredViewAsType(source, R.id.user_grade_exp_progressbar, "field 'mUserGradeExpProgressbar'", ProgressBar.class);
        target.mUserGradeExpTxt = Utils.findRequiredViewAsType(source, R.id.user_grade_exp_txt, "field 'mUserGradeExpTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserGradeExpProgressBar target = this.target;
        // Unbinding twice throws, because the first call clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUserGradeExpProgressbar = null;
        target.mUserGradeExpTxt = null;
    }
}
