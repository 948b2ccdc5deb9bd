package com.kg.v1.welcome;

import android.content.Intent;
import android.os.Looper;

import com.daldevik.simpleplayer.PlayerApplication;
import com.kg.v1.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import statistics.AppLifeStatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import tv.bobo.lite.server.StandInRule;

/**
 * The start: the manifest's Application initialises the app, and the splash hands over to the
 * main screen once its ad wait is over.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class AppStartTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void splashHandsOverToTheMainScreenWithTheFirstStartGenderPick() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PlayerApplication);
        // a launcher start of a fresh process (a test before may have brought the app back from the background)
        AppLifeStatistics.getInstance().reset();
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            // the splash waits on pool threads and on its ad timeout
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(splash.isFinishing());
        // the latest start comes first: the gender pick over the main screen
        Intent pick = shadowOf(splash).getNextStartedActivity();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(SexSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
