package com.lanveto.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.kg.v1.push.PushView;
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
import app.common3.PrefsStore;
import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push channels as the app registers them: the Huawei token reaches the app's push receiver
 * and is bound on the server; an Aliyun message reaches its receiver and is notified.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushChannelsTest {

    private Application app;
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(app);
        AppContextHolder.init(app);
        new NetModuleConfig.Builder(app, new BbNetModuleImpl()).build().executeInit();
        DatabaseInitializer.init(app);
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(app).setInject(new BoboDeliverImpl()).build());
    }


    @Test
    public void huaweiTokenIsBound() throws Exception {
        PushClient.shared().init(app, 3, new PushView(), true, false);
        String token = app.getSharedPreferences("hms_push", Context.MODE_PRIVATE).getString("token", null);
        for (int i = 0; i < 100 && !token.equals(PrefsStore.getInstance().getString(PushView.KEY_TOKEN + 3, null)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(standIn.server().calls().contains("POST /v1/device/init.json"));
        assertEquals(token, PrefsStore.getInstance().getString(PushView.KEY_TOKEN + 3, null));
    }

    @Test
    public void aliyunMessageIsNotified() throws Exception {
        PushClient.shared().init(app, 8, new PushView(), true, false);
        Intent message = new Intent(MessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName());
        message.putExtra("messageId", "a1");
        message.putExtra("content", "[{\"type\":3,\"title\":\"Evening picks\",\"content\":\"New videos\","
                + "\"vid\":\"https://www.example.com/page\",\"msgId\":\"a1\"}]");
        app.sendBroadcast(message);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        for (int i = 0; i < 100 && posted.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            posted = shadowOf(manager).getAllNotifications();
        }
        assertEquals(1, posted.size());
        assertEquals("Evening picks", shadowOf(posted.get(0)).getContentTitle());
    }
}
