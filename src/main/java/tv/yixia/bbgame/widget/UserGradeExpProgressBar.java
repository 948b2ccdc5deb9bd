/*
 * A frame holding a progress bar and a text label that show experience toward the next level. It
 * is inflated from a layout and bound with ButterKnife in every constructor.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import tv.yixia.bbgame.R;

public class UserGradeExpProgressBar extends FrameLayout {

    @BindView(R.id.user_grade_exp_progressbar)
    ProgressBar mUserGradeExpProgressbar;

    @BindView(R.id.user_grade_exp_txt)
    TextView mUserGradeExpTxt;

    public UserGradeExpProgressBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public UserGradeExpProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserGradeExpProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.user_grade_exp_view, this);
        ButterKnife.bind(this);
    }

    public void setExp(long exp, long nextExp) {
        mUserGradeExpProgressbar.setMax(100);
        // The bar is fixed to 0–100 and gets the truncated percentage; for example, exp 350 and
        // nextExp 1000 give 35 and the text "350 / 1000". With nextExp 0 the division happens in
        // double, so the cast yields Integer.MAX_VALUE for a positive exp, capped by the bar at
        // 100, or 0 when exp is also 0.
        mUserGradeExpProgressbar.setProgress((int) (exp * 100.0 / nextExp));
        mUserGradeExpTxt.setText(exp + " / " + nextExp);
    }

}
