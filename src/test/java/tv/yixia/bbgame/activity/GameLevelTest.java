package tv.yixia.bbgame.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The game centre's level: as it opens, before time in it earns a point, it shows the points the
 * user keeps of the ten that each level takes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class GameLevelTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void levelShowsTheKeptPointsBeforeATick() throws Exception {
        GameExtrasTest.signIn("standin-token-3");
        Intent intent = new Intent().setClassName("tv.bobo.lite", GameCenterActivity.class.getName());
        View centre = Robolectric.buildActivity(GameCenterActivity.class, intent).setup().get().getWindow().getDecorView();
        assertTrue(GameCentreTest.await(() -> shows(centre, "12 / 30")));
        assertTrue(shows(centre, "LV 3"));
        assertFalse(standIn.server().calls().contains("POST /v1/level/online"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
