package com.kg.v1.screen_lock;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kg.v1.card.follow.KgPlaySquareCardViewImplSimplify1ForScreenLock;

import org.junit.Before;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock screen's feed loads from the server and its video card spans the feed: the title
 * across the card, the cover as wide as the card at near the video's height, the duration on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenLockVideoCardTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() {
        StandInRule.setUpApp(RuntimeEnvironment.getApplication()); // as the application sets them up
    }

    @Test
    public void videoCardLaysOutAcrossTheFeed() throws Exception {
        ScreenLockActivity lockScreen = Robolectric.buildActivity(ScreenLockActivity.class).setup().get();
        View card = null;
        for (long end = System.currentTimeMillis() + 20000; card == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(200); // the feed comes on a worker thread: real time, however busy the machine
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            card = find(lockScreen.getWindow().getDecorView());
        }
        assertNotNull("no video card in the lock screen's feed", card);

        assertEquals(lockScreen.findViewById(R.id.lst_view).getWidth(), card.getWidth());
        TextView title = card.findViewById(R.id.movie_name_tx);
        assertEquals("推荐：本机视频一", title.getText().toString());
        assertTrue(title.getWidth() > card.getWidth() / 2);
        View cover = card.findViewById(R.id.player_ui_preview_img);
        assertEquals(card.getWidth(), cover.getWidth());
        assertTrue(cover.getHeight() > card.getWidth() / 2); // near 16:9
        TextView duration = card.findViewById(R.id.movie_watch_count_tx);
        assertEquals("01:05", duration.getText().toString());
        assertTrue(duration.isShown() && duration.getWidth() > 0);
    }

    private static View find(View v) {
        if (v instanceof KgPlaySquareCardViewImplSimplify1ForScreenLock && v.getWidth() > 0) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
