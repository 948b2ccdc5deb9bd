package com.kg.v1.redpacket;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.account.UserSession;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The red packet config from the server names the home popups; for a signed-in user who has not
 * signed in today, the main screen's dispatcher opens the sign dialog, once a day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedPacketPopupTest {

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
        RedPacketConfiguration.getInstance().resetConfigStatus();
        UserSession.getInstance().clearAll();
    }

    @Test
    public void signedInUserGetsTheSignPopup() throws Exception {
        UserSession.getInstance().setToken("standin-token-1");
        UserSession.getInstance().setLoggedIn(true);
        RedPacketConfiguration.getInstance().setHomePopNodes(null);
        RedPacketConfiguration.getInstance().resetConfigStatus();
        RedPacketConfiguration.getInstance().requestConfig();
        for (int i = 0; i < 100 && RedPacketConfiguration.getInstance().getNodeArray() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, RedPacketConfiguration.getInstance().getNodeArray().size());
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        new RedPacketDispatcher().dispatchRedPacket(main, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("RedPacketSignDialog"));

        // one home popup a day: the next start the same day shows none
        FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new RedPacketDispatcher().dispatchRedPacket(again, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("RedPacketSignDialog"));
    }
}
