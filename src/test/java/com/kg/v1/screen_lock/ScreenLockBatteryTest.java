package com.kg.v1.screen_lock;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.lanveto.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock screen service hears a battery change and the lock screen's battery item shows the
 * charging state it carries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenLockBatteryTest {

    @Rule
    public final StandInRule standIn = new StandInRule();
    private ServiceController<ScreenLockService> service;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void chargingBatteryIsShown() {
        service = Robolectric.buildService(ScreenLockService.class).create();
        ScreenLockActivity lockScreen = Robolectric.buildActivity(ScreenLockActivity.class).setup().get();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();

        TextView battery = lockScreen.findViewById(R.id.tv_battery);
        assertEquals("充电保护中", battery.getText().toString());
    }
}
