package com.kg.v1.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.lanveto.push.PushClient;
import com.lanveto.push.hwpush.HwMessage;
import com.mirovex.statistic.BoboDeliverImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import tv.bobo.lite.server.StandInRule;

/**
 * A Huawei push message reaches the push client, is parsed, passes PushView's checks and is
 * posted as a notification with its title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushReceiveTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(app);
        AppContextHolder.init(app);
        DatabaseInitializer.init(app);
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(app).setInject(new BoboDeliverImpl()).build());
    }

    @Test
    public void pushMessageIsNotified() throws Exception {
        PushClient.shared().initConfig(app, -1, new PushView(), true, false);
        HwMessage message = new HwMessage();
        message.setMessage("[{\"type\":3,\"title\":\"Weekend picks\",\"content\":\"New videos\","
                + "\"vid\":\"https://www.example.com/page\",\"msgId\":\"m1\"}]");

        PushClient.shared().onReceiverMsg(app, message);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        for (int i = 0; i < 100 && posted.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            posted = shadowOf(manager).getAllNotifications();
        }
        assertEquals(1, posted.size());
        assertEquals("Weekend picks", shadowOf(posted.get(0)).getContentTitle());
    }
}
