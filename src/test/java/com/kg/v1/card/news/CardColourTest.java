package com.kg.v1.card.news;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kg.v1.MainActivity;
import com.kg.v1.skin.SkinChangeHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The right-cover news card of 图文 lies on the page's colour, a little darker when pressed, so its
 * title and its author's grey read on it by day and, after the skin switch, at night.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardColourTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void cardTextsReadOnTheCardByDayAndAtNight() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        SkinChangeHelper.getInstance().init(app);
        View screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        View tab = find(screen, "图文", 60);
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        TextView title = null;
        for (int i = 0; i < 60 && title == null; i++) { // the list scrolled on to the card
            title = find(screen, "推荐：本机图文一", 1);
            View list = title != null ? null : list(screen);
            if (list != null) {
                list.scrollBy(0, 100);
            }
        }
        View card = title;
        while (!(card instanceof BbNewsBaseCardViewImpl)) {
            card = (View) card.getParent();
        }
        TextView author = find(card, "图文作者", 1);
        for (int mode = 0; mode < 2; mode++) {
            for (boolean pressed : new boolean[]{false, true}) {
                card.setPressed(pressed);
                int background = ((GradientDrawable) card.getBackground().getCurrent()).getColor().getDefaultColor();
                String state = (mode == 0 ? "day" : "night") + (pressed ? ", pressed" : "");
                assertTrue(state, contrast(title.getCurrentTextColor(), background) >= 4.5);
                assertTrue(state, contrast(author.getCurrentTextColor(), background) >= 2);
            }
            card.setPressed(false);
            SkinChangeHelper.getInstance().switchSkinMode(null); // as the settings' night switch does
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int color) {
        double l = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            double c = channels[i] / 255.0;
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /** The feed's list on screen (the pager's other pages lie beside it). */
    private static View list(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (view.getId() == R.id.lst_view && at[0] == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text view with that text, waiting up to that many steps for the feed to come. */
    private static TextView find(View root, String text, int steps) throws InterruptedException {
        TextView found = null;
        for (int i = 0; i < steps && found == null; i++) {
            found = search(root, text);
            if (found == null) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
        }
        return found;
    }

    private static TextView search(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = search(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
