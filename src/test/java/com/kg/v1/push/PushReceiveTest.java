package com.kg.v1.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.lanveto.push.PushClient;
import com.lanveto.push.hwpush.HwMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import android.app.Activity;
import android.content.Intent;

import com.kg.v1.mine.MineBaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.common3.PrefsStore;
import com.lanveto.player.R;
import app.common3.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import tv.bobo.lite.server.StandInRule;

/**
 * A Huawei push message reaches the push client, is parsed, passes PushView's checks and is
 * posted as a notification with its title; with the quiet hours chosen in the settings (kept by
 * the server for the device), one is held back inside them and shown outside them.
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
        StandInRule.setUpApp(app); // as the application sets them up
    }

    @Test
    public void pushMessageIsNotified() throws Exception {
        PushClient.shared().initConfig(app, -1, new PushView(), true, false);
        PushClient.shared().onReceiverMsg(app, message("Weekend picks"));

        List<Notification> posted = notified(100);
        assertEquals(1, posted.size());
        assertEquals("Weekend picks", shadowOf(posted.get(0)).getContentTitle());
    }

    @Test
    public void quietHoursChosenInSettingsHoldBackAPushOnlyInsideThem() throws Exception {
        PrefsStore.getInstance().remove("lastShowPushTime"); // the push spacing is process-wide
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        String quiet = String.format("%02d:00-%02d:00", (hour + 23) % 24, (hour + 1) % 24);
        PrefsStore.getInstance().putString("push_config_disturbtime", quiet); // the server's quiet hours: now
        Intent settings = new Intent(app, MineBaseActivity.class).putExtra(MineBaseActivity.EXTRA_SHOW_TYPE, MineBaseActivity.TYPE_SETTING);
        Activity page = Robolectric.buildActivity(MineBaseActivity.class, settings).setup().get();
        page.findViewById(R.id.pushNotify_ly).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the quiet hours
        for (int i = 0; i < 100 && PrefsStore.getInstance().getInt("push_notify_ctrl", 0) != 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, standIn.server().table("pushSwitches").get(DeviceInfo.getDeviceId(app)).getAsInt()); // the server's number for it

        PushClient.shared().initConfig(app, -1, new PushView(), false, false);
        PushClient.shared().onReceiverMsg(app, message("Night picks"));
        assertEquals(0, notified(20).size());
        PrefsStore.getInstance().putString("push_config_disturbtime", "00:00-00:00"); // quiet hours over
        PushClient.shared().onReceiverMsg(app, message("Morning picks"));
        List<Notification> posted = notified(100);
        assertEquals(1, posted.size());
        assertEquals("Morning picks", shadowOf(posted.get(0)).getContentTitle());
    }

    private static HwMessage message(String title) {
        HwMessage message = new HwMessage();
        message.setMessage("[{\"type\":3,\"title\":\"" + title + "\",\"content\":\"New videos\","
                + "\"vid\":\"https://www.example.com/page\",\"msgId\":\"" + title + "\"}]");
        return message;
    }

    /** The notifications posted, waiting for the first up to that many looks. */
    private List<Notification> notified(int looks) throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < looks && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(manager).getAllNotifications();
    }
}
