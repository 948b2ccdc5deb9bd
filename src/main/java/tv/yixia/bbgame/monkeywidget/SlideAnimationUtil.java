package tv.yixia.bbgame.monkeywidget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the monkey menu's panels in from a side or out to it, over a quarter second.
 */
public class SlideAnimationUtil {

    private static final long DURATION_MS = 250;

    public static void slideInFromLeft(Context context, View view, Animation.AnimationListener listener) {
        slide(view, -1f, 0f, listener);
    }

    public static void slideInFromRight(Context context, View view, Animation.AnimationListener listener) {
        slide(view, 1f, 0f, listener);
    }

    public static void slideOutToLeft(Context context, View view, Animation.AnimationListener listener) {
        slide(view, 0f, -1f, listener);
    }

    public static void slideOutToRight(Context context, View view, Animation.AnimationListener listener) {
        slide(view, 0f, 1f, listener);
    }

    private static void slide(View view, float fromX, float toX, Animation.AnimationListener listener) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION_MS);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
