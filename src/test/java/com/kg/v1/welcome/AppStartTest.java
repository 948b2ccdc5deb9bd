package com.kg.v1.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.daldevik.simpleplayer.PlayerApplication;
import com.kg.v1.MainActivity;
import com.kg.v1.logic.GlobalConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.util.GameUtils;
import bobo.config.BoboConfigStore;
import statistics.AppLifeStatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import tv.bobo.lite.server.StandInRule;

/**
 * The start: the manifest's Application initialises the app, the splash signs a kept session in
 * again and hands over to the main screen once its ad wait is over.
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
        GlobalConfig.getInstance().reset();
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // the server's config, with its gender-pick switch, comes back before the ad wait is over
        for (int i = 0; i < 200 && BoboConfigStore.getInstance().getInt(BoboConfigStore.BOBO_GUIDE_SEX_SELECTE, 0) != 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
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

    @Test
    public void keptSessionIsSignedInAgainAtTheStart() throws Exception {
        // the phone keeps the session of an earlier sign-in: the app's saved login answer
        HttpURLConnection myinfo = (HttpURLConnection) new URL(standIn.server().base() + "v3/user/myinfo.json?_token=standin-token-1").openConnection();
        myinfo.setRequestMethod("POST");
        String answer = new String(myinfo.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        RuntimeEnvironment.getApplication().getSharedPreferences("kg_prefs_store", Context.MODE_PRIVATE).edit()
                .putString("kgUserToken", "standin-token-1").putString("kgUserPrimitiveData", answer).commit();
        assertFalse(GameUtils.hasToken());
        Robolectric.buildActivity(WelcomeActivity.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // its start-up work
        // the game centre's check, as its coin stakes and recharge make it
        assertTrue(GameUtils.hasToken());
    }
}
