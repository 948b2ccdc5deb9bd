package com.kg.v1.welcome;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.kg.v1.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common3.PrefsStore;
import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash asks the server for its open-screen ad and shows the ad's image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashAdTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        // the app was not opened within the ad interval (the stores outlive a test too)
        PrefsStore.getInstance().remove("kg_last_startup_time");
    }

    @Test
    public void splashShowsTheServersAdsInTurn() throws Exception {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNotNull(waitForAd(splash));
        assertTrue(standIn.server().calls().contains("GET /img/ad0001.png"));

        // the next ad has lost its image: the splash shows none and goes on to the main screen
        synchronized (standIn.server().table("ads")) {
            standIn.server().table("ads").getAsJsonObject("ad0002").addProperty("img_url", "");
        }
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(waitForAd(second));
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(second).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(MainActivity.class.getName()));
    }

    /** The splash's ad image once it shows, or null when the splash goes on to the main screen first. */
    private static ImageView waitForAd(WelcomeActivity splash) throws InterruptedException {
        ImageView ad = null;
        for (int i = 0; i < 100 && ad == null && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ad = splash.findViewById(R.id.iv_kg_startup_ad);
        }
        return ad;
    }
}
