package com.kg.v1.index.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kg.v1.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import tv.bobo.lite.R;
import tv.bobo.lite.server.StandInRule;

import static com.kg.v1.index.base.InlinePlayTest.run;
import static com.kg.v1.index.base.InlinePlayTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Full screen: the inline player's full-screen button turns the phone to landscape, where the
 * main screen, which handles the turn itself, gives the player the whole screen; back turns it to
 * portrait again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class FullScreenPlayTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void fullScreenButtonTurnsTheInlinePlayerToLandscapeAndBackReturns() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        run(3000);
        shown(main.getWindow().getDecorView(), v -> v instanceof TextView && "推荐".contentEquals(((TextView) v).getText())).performClick();
        View video = null;
        for (int i = 0; i < 100 && video == null; i++) {
            run(200);
            video = shown(main.getWindow().getDecorView(), v -> v.getId() == R.id.video_area_container);
            RecyclerView list = (RecyclerView) shown(main.getWindow().getDecorView(), v -> v instanceof RecyclerView);
            if (video == null && list != null) {
                list.scrollBy(0, 200);
            }
        }
        assertNotNull(video);
        video.performClick();
        View player = null;
        for (int i = 0; i < 100 && player == null; i++) {
            run(200);
            player = shown(main.getWindow().getDecorView(), v -> v.getId() == R.id.outer_player_container);
        }
        run(1000);

        player.findViewById(R.id.player_to_landscape_img).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        turn(controller, "+land");
        assertSame(main, controller.get()); // the turn reached the screen, not a new one
        View decor = main.getWindow().getDecorView();
        View area = player.findViewById(R.id.player_area);
        assertTrue(decor.getWidth() > decor.getHeight());
        assertEquals(decor.getWidth(), area.getWidth());
        assertEquals(decor.getHeight(), area.getHeight());

        main.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        turn(controller, "+port");
        assertTrue(area.isShown());
        assertEquals(decor.getWidth(), area.getWidth());
        assertTrue(area.getHeight() < decor.getHeight() / 2);
    }

    /** The phone turns, as it does when the app asks: the screen's configuration changes. */
    private static void turn(ActivityController<MainActivity> controller, String orientation) throws InterruptedException {
        RuntimeEnvironment.setQualifiers(orientation);
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        run(1000);
    }
}
