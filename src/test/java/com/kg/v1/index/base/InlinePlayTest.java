package com.kg.v1.index.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.kg.v1.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import tv.bobo.lite.R;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inline play: a tap on a feed card's video plays its media file from the server under the card,
 * opens the details page with its related list and comments, and at the end shows the replay
 * choices and delivers the play statistics.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class InlinePlayTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void feedVideoPlaysInlineToItsEnd() throws Exception {
        // on Wi-Fi: no prompt before playing on a mobile network
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View video = null;
        for (int i = 0; i < 100 && video == null; i++) {
            run(200);
            video = main.findViewById(R.id.video_area_container);
        }
        assertNotNull(video);
        video.performClick();
        for (int i = 0; i < 100 && !standIn.server().calls().contains("GET /media/video/v2611.mp4"); i++) {
            run(200);
        }
        run(1000);
        assertTrue(standIn.server().calls().contains("POST /v2/comment/list.json"));
        assertTrue(standIn.server().calls().contains("POST /v3/recommend/video/about.json"));
        View replay = main.findViewById(R.id.tip_re_play_tx);
        assertEquals(View.GONE, main.findViewById(R.id.tip_completion_area).getVisibility());

        run(66000); // the item's 65 seconds
        for (int i = 0; i < 50 && !standIn.server().calls().contains("POST /collect/play/"); i++) {
            run(200);
        }
        assertTrue(replay.isShown());
        assertTrue(standIn.server().calls().contains("POST /collect/play/"));
    }

    /** Main looper time in steps, with real time for the app's threads and network calls. */
    static void run(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 500) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(500, millis - done)));
        }
    }
}
