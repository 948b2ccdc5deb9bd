package com.kg.v1.welcome;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.kg.v1.logic.GlobalConfig;
import com.kg.v1.mine.MineBaseActivity;
import com.mirovex.statistic.ActivityLifecycle;
import com.mirovex.statistic.StatisticFacade;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import appbridge.ListenerRegistry;
import app.common3.PrefsStore;
import bobo.config.BoboConfigStore;
import statistics.AppLifeStatistics;
import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Back in the app after a while in the background, the open-screen ad shows over the page the user
 * left, as the server's open-screen config allows; back after a moment, it does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdWelcomeTest {

    @Rule
    public final StandInRule standIn = new StandInRule();
    private ActivityController<MineBaseActivity> page;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        // what the application and the splash set up: the lifecycle watch, the statistics
        // listeners, the foreground ad manager, the app's start and the server's config
        ActivityLifecycle lifecycle = new ActivityLifecycle();
        app.registerActivityLifecycleCallbacks(lifecycle);
        app.registerComponentCallbacks(lifecycle);
        ListenerRegistry.getInstance().registerListeners();
        AdWelcomeManager.getInstance().register();
        AppLifeStatistics.getInstance().enterApp(1);
        // the server lets the ad show again after a second (30 by default)
        standIn.server().table("routes").getAsJsonObject("/v1/config/global").getAsJsonObject("answer").getAsJsonObject("data")
                .getAsJsonObject("bobo.welcome.config").addProperty("start", 1);
        GlobalConfig.getInstance().reset();
        GlobalConfig.getInstance().requestConfig();
        for (int i = 0; i < 100 && PrefsStore.getInstance().getInt("kg_startup_ad_display_interval", 30) != 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        // the app leaves for the background, and its statistics listeners go with this test
        page.pause().stop().destroy();
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        StatisticFacade.setDelegate(null);
    }

    @Test
    public void returnAfterAWhileShowsTheOpenScreenAd() throws Exception {
        Intent intent = new Intent().putExtra(MineBaseActivity.EXTRA_SHOW_TYPE, MineBaseActivity.TYPE_SETTING);
        page = Robolectric.buildActivity(MineBaseActivity.class, intent).setup();

        // back at once: no ad
        leaveAndReturn(page, 300);
        assertNull(shadowOf(page.get()).getNextStartedActivity());
        assertTrue(standIn.server().calls().contains("POST /collect/exit/"));

        // back after a while: the ad page opens over the settings and shows the server's ad
        leaveAndReturn(page, 2500);
        Intent adPage = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(AdWelcomeActivity.class.getName(), adPage.getComponent().getClassName());
        AdWelcomeActivity ad = Robolectric.buildActivity(AdWelcomeActivity.class, adPage).setup().get();
        for (int i = 0; i < 100 && ad.findViewById(R.id.iv_kg_startup_ad) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(ad.findViewById(R.id.iv_kg_startup_ad));
    }

    @Test
    public void anUnsortedAdTypeListStillShowsTheOpenScreenAd() throws Exception {
        // the server lists the return's type after a larger one
        standIn.server().table("routes").getAsJsonObject("/v1/config/global").getAsJsonObject("answer").getAsJsonObject("data")
                .add("bobo.open.screen.advert", new JsonParser().parse("{\"config\": [7, 2]}"));
        GlobalConfig.getInstance().reset();
        GlobalConfig.getInstance().requestConfig();
        for (int i = 0; i < 100 && !"[7,2]".equals(BoboConfigStore.getInstance().getString("bobo_open_screen_advert", null)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent intent = new Intent().putExtra(MineBaseActivity.EXTRA_SHOW_TYPE, MineBaseActivity.TYPE_SETTING);
        page = Robolectric.buildActivity(MineBaseActivity.class, intent).setup();

        leaveAndReturn(page, 2500);
        Intent adPage = shadowOf(page.get()).getNextStartedActivity();
        assertNotNull(adPage);
        assertEquals(AdWelcomeActivity.class.getName(), adPage.getComponent().getClassName());
    }

    /** The app goes to the background (the system trims its hidden UI) and comes back later. */
    private static void leaveAndReturn(ActivityController<MineBaseActivity> page, long millis) throws Exception {
        page.pause().stop();
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
        page.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
