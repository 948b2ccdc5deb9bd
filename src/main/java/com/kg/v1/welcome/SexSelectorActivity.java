/*
 * Shows a one-time gender choice screen and stores the answer in preferences under
 * sex_select_value. launchIfNeeded starts it only when config value bobo.guide.sex.selecte is 1,
 * the start type is 1 and no value is stored. onCreate immediately stores -1, so later checks see
 * a value even if the user leaves. Tapping either image plays a short scale animation; when it
 * ends, the screen stores 1 or 2, syncs with the server, reports and closes. The jump button
 * stores -1 and closes.
 */
package com.kg.v1.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.base.BaseFragmentActivity;

import app.account.UserProtocolController;
import bobo.config.BoboConfigStore;
import app.common3.PrefsStore;
import statistics.AppLifeStatistics;
import statistics.StatisticsReporter;

public class SexSelectorActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Called with the animated view once the click scale animation ends.
     */
    public static interface AnimationEndCallback {
        void onAnimationFinished(View view);
    }

    /**
     * Caches views looked up in the layout, so it must be built after setContentView; otherwise
     * findViewById returns null.
     */
    static class ViewHolder {
        TextView jumpButton;
        ImageView sexManImage;
        TextView sexManText;
        ImageView sexWomanImage;
        TextView sexWomanText;
        RelativeLayout selectorLayout;
        TextView tipsText;
        TextView titleText;

        ViewHolder(Activity activity) {
            this.jumpButton = ((TextView)activity.findViewById(R.id.tv_btn_jump));
            this.sexManImage = ((ImageView)activity.findViewById(R.id.iv_sex_man));
            this.sexWomanImage = ((ImageView)activity.findViewById(R.id.iv_sex_weman));
            this.sexManText = ((TextView)activity.findViewById(R.id.tv_sex_man));
            this.sexWomanText = ((TextView)activity.findViewById(R.id.tv_sex_weman));
            this.selectorLayout = ((RelativeLayout)activity.findViewById(R.id.layout_selector));
            this.tipsText = ((TextView)activity.findViewById(R.id.tv_tips));
            this.titleText = ((TextView)activity.findViewById(R.id.tv_title));
        }
    }

    private static String TAG = "SexSelectorActivity";
    private ViewHolder views;
    /**
     * Set on the first image tap, so a second tap during the animation cannot store or report
     * another choice.
     */
    private boolean sexChosen;

    public void exitWithAnimation() {
        this.finish();
        // An enter animation of 0 leaves the next screen unanimated while this one plays the given
        // exit animation.
        this.overridePendingTransition(0, R.anim.sex_selector_from_up_to_down);
    }

    private static boolean hasSelectedSex() {
        // Any non-zero value counts as chosen, including the -1 written on display or skip. Only
        // an absent key, read as 0, means no choice.
        return PrefsStore.getInstance().getInt("sex_select_value", 0) != 0 ? true : false;
    }

    public static Animation playClickAnimation(View view, AnimationEndCallback callback) {
        AnimationSet animationSet = new AnimationSet(true);
        // Pivots RELATIVE_TO_SELF at 0.5f/0.5f scale from the view's centre, growing
        // from 80% to full size in 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.startNow();
        // Android delivers onAnimationEnd on the UI thread, so the callback may touch views.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if(callback != null) {
                    callback.onAnimationFinished(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        animationSet.addAnimation(scaleAnimation);
        view.startAnimation(animationSet);
        animationSet.start();
        return scaleAnimation;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writing -1 on display marks the guide as seen, so launchIfNeeded will not start it again
        // even if the user backs out.
        PrefsStore.getInstance().putIntAsync("sex_select_value", -1);
        this.setContentView(R.layout.kg_sex_selector_guide_ui);
        this.views = new ViewHolder(this);
        this.views.sexManImage.setOnClickListener(this);
        this.views.sexWomanImage.setOnClickListener(this);
        this.views.jumpButton.setOnClickListener(this);
        StatisticsReporter.getInstance().onSexSelectorShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticsReporter.getInstance().onSexSelectorSkip();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_btn_jump) {
            // Here -1 repeats the value stored at creation. Closing and reporting happen at once,
            // with no click animation.
            PrefsStore.getInstance().putIntAsync("sex_select_value", -1);
            this.exitWithAnimation();
            StatisticsReporter.getInstance().onSexSelectorSkip();
        }

        if(view.getId() == R.id.iv_sex_man && !this.sexChosen) {
            this.sexChosen = true;
            SexSelectorActivity.playClickAnimation(view, new AnimationEndCallback() {
                @Override
                public void onAnimationFinished(View animatedView) {
                    // The choice is written only after the animation ends: 1 for the man image, 2
                    // for the woman image. The server sync is called right after the asynchronous
                    // write call.
                    PrefsStore.getInstance().putIntAsync("sex_select_value", 1);
                    UserProtocolController.syncSexToServer();
                    SexSelectorActivity.this.exitWithAnimation();
                    StatisticsReporter.getInstance().onSexSelected(1);
                }
            });
        }

        if(view.getId() == R.id.iv_sex_weman && !this.sexChosen) {
            this.sexChosen = true;
            SexSelectorActivity.playClickAnimation(view, new AnimationEndCallback() {
                @Override
                public void onAnimationFinished(View animatedView) {
                    PrefsStore.getInstance().putIntAsync("sex_select_value", 2);
                    UserProtocolController.syncSexToServer();
                    SexSelectorActivity.this.exitWithAnimation();
                    StatisticsReporter.getInstance().onSexSelected(2);
                }
            });
        }
    }

    public static void launchIfNeeded(Context context) {
        // All four conditions must hold: config value 1, a non-null context, start type 1 and no
        // stored value. The context check comes after the config read, so the read happens even
        // for a null context.
        if(BoboConfigStore.getInstance().getInt("bobo.guide.sex.selecte", 0) == 1 && context != null && AppLifeStatistics.getInstance().getStartType() == 1 && !SexSelectorActivity.hasSelectedSex()) {
            context.startActivity(new Intent(context, SexSelectorActivity.class));
        }
    }
}
