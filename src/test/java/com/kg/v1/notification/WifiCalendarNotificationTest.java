package com.kg.v1.notification;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.kg.v1.logic.GlobalConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The global config switches the wifi and calendar notification on and names its texts; the
 * notification is then posted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiCalendarNotificationTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
    }


    @After
    public void tearDown() {
        // the config holder is process-wide: let the next test request its own
        GlobalConfig.getInstance().reset();
    }

    @Test
    public void configuredNotificationIsPosted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().reset();
        GlobalConfig.getInstance().requestConfig();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
