package com.kg.v1.index.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import java.util.function.Predicate;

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
        run(3000);
        shown(main.getWindow().getDecorView(), v -> v instanceof TextView && "推荐".contentEquals(((TextView) v).getText())).performClick();
        // the recommend channel, scrolled down to its first video card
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
        for (int i = 0; i < 100 && !calls("GET /media/video/"); i++) {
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

    private boolean calls(String prefix) {
        for (String call : standIn.server().calls()) {
            if (call.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The first view shown on screen that matches. */
    static View shown(View v, Predicate<View> match) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (match.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Main looper time in steps, with real time for the app's threads and network calls. */
    static void run(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 500) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(500, millis - done)));
        }
    }
}
