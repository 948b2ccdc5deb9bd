/*
 * A compound round button whose title, subtitle, icon and countdown bar come from an inflated
 * layout. setType switches the visibility and text of those child views for the start, invite,
 * idle and countdown states. startCountdown drains the progress bar over a given time, and a click
 * on the cancel label is forwarded to the registered callback.
 */
package tv.yixia.bbgame.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yixia.bbgame.R;

public class BigRoundButton extends RelativeLayout {

    public static final int TYPE_START = 0;
    public static final int TYPE_INVITE = 1;
    public static final int TYPE_IDLE = 2;
    public static final int TYPE_FINISHED = 3;
    public static final int TYPE_COUNTDOWN = 4;

    private TextView titleView;
    private TextView subTitleView;
    private ImageView iconView;
    private FrameLayout subArea;
    private TextView cancelView;
    private ProgressBar progressBar;
    private ObjectAnimator countdownAnimator;
    private Context context;

    private CountdownCancelCallback cancelCallback;

    public interface CountdownCancelCallback {
        void onCountdownCancel();
    }

    public BigRoundButton(Context context) {
        this(context, null);
    }

    public BigRoundButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout with this view as parent, so every findViewById below looks up children
     * of that layout.
     */
    public BigRoundButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.widget_big_round_button, this, true);
        titleView = (TextView) findViewById(R.id.bb_big_round_button_title_tx);
        subTitleView = (TextView) findViewById(R.id.bb_big_round_button_sub_title_tx);
        iconView = (ImageView) findViewById(R.id.id_invite_friend_imageView);
        subArea = (FrameLayout) findViewById(R.id.bb_big_round_button_sub_area);
        cancelView = (TextView) findViewById(R.id.bb_big_round_button_subbut_cancel);
        progressBar = (ProgressBar) findViewById(R.id.bb_big_round_button_progressbar);

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the click; the animation keeps running unless cancelCountdown is
                // called.
                if (null != cancelCallback) {
                    cancelCallback.onCountdownCancel();
                }
            }
        });
    }

    /**
     * Each type only sets the views listed in its branch and never undoes earlier changes; for
     * example, INVITE then START leaves the icon visible. TYPE_FINISHED and unknown values change
     * nothing.
     */
    public void setType(int type) {
        if (type == TYPE_START) {
            titleView.setText(getResources().getString(R.string.bb_game_start_game));
        } else if (type == TYPE_INVITE) {
            titleView.setText(getResources().getString(R.string.bb_game_start_invite_friends_fight));
            iconView.setVisibility(VISIBLE);
        } else if (type == TYPE_IDLE) {
            subArea.setVisibility(GONE);
            cancelView.setVisibility(GONE);
        } else if (type == TYPE_COUNTDOWN) {
            cancelView.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Animates the bar's progress from 100 down to 0 over countdown milliseconds; for 5000 it
     * drops about 20 per second. A new animator replaces the stored one on each call, so
     * cancelCountdown stops only the latest.
     */
    public void startCountdown(long countdown) {
        countdownAnimator = ObjectAnimator.ofInt(progressBar, "progress", new int[]{100, 0});
        countdownAnimator.setDuration(countdown);
        countdownAnimator.start();
    }

    public void cancelCountdown() {
        if (null != countdownAnimator) {
            countdownAnimator.cancel();
        }
    }

    public void setSubTitle(CharSequence title) {
        subTitleView.setText(title);
    }

    /**
     * resId becomes the subtitle's left drawable; 0 removes it.
     */
    public void setSubIcon(int resId) {
        subTitleView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setMainTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnCountdownCancelClicked(CountdownCancelCallback callback) {
        cancelCallback = callback;
    }
}
