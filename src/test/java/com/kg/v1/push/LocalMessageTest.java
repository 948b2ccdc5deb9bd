package com.kg.v1.push;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.kg.v1.BaseMainActivity;
import com.kg.v1.MainActivity;
import com.mirovex.model.CacheRecord;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Local messages: the service drops expired ones and sets an alarm for each one still to come;
 * a tapped message opens the main screen on the tab its click type names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalMessageTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
    }


    @Test
    public void serviceSetsAlarmsForComingMessages() {
        Application app = RuntimeEnvironment.getApplication();
        int now = (int) (System.currentTimeMillis() / 1000);
        CacheRecord.saveRecord("Live at eight", "Quiz", "answerLive", "11", "21", now + 3600);
        CacheRecord.saveRecord("Live yesterday", "Quiz", "answerLive", "12", "22", now - 3600);

        LocalMessageService service = Robolectric.buildService(LocalMessageService.class).create().get();
        service.onHandleIntent(new Intent(app, LocalMessageService.class));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals((now + 3600) * 1000L, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void tappedMessageOpensItsTab() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(LocalMessageReceiver.ACTION_LOCAL_MESSAGE_PUSH)
                .putExtra(LocalMessageService.CLICK_KEY, "mine");

        Robolectric.buildActivity(MainActivity.class, tap).setup();

        assertEquals("3", BaseMainActivity.getCurrentTabName());
    }
}
