package com.lanveto.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.kg.v1.push.PushView;
import com.lanveto.push.hwpush.HwMessagePresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.common3.PrefsStore;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push channels as the app registers them: the Huawei token reaches the app's push receiver
 * and is bound on the server; an Aliyun message reaches its receiver and is notified, one of a type
 * the app can't show is refused.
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
        StandInRule.setUpApp(app); // as the application sets them up
    }


    @After
    public void tearDown() {
        // the push spacing is process-wide: a message shown here must not hold back another test's
        PrefsStore.getInstance().remove("lastShowPushTime");
    }

    @Test
    public void huaweiTokenIsBound() throws Exception {
        // the channel as PushClient starts it, kept out of the process-wide client for other tests
        PushClient.shared().initConfig(app, -1, new PushView(), true, false);
        HwMessagePresenter huawei = new HwMessagePresenter();
        huawei.attachView(new PushView());
        huawei.init(app);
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
        PrefsStore.getInstance().remove("lastShowPushTime");
        PushClient.shared().initConfig(app, -1, new PushView(), true, false);
        Intent unknown = new Intent(MessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName());
        unknown.putExtra("messageId", "a0"); // a type the app can't show: refused, it holds back no other
        unknown.putExtra("content", "[{\"type\":99,\"title\":\"Unknown\",\"msgId\":\"a0\"}]");
        app.sendBroadcast(unknown);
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
