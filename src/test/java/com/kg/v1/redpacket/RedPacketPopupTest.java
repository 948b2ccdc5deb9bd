package com.kg.v1.redpacket;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.mirovex.statistic.BoboDeliverImpl;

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
import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The red packet config from the server names the home popups; for a signed-in user who has not
 * signed in today, the main screen's dispatcher opens the sign dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedPacketPopupTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(app);
        AppContextHolder.init(app);
        new NetModuleConfig.Builder(app, new BbNetModuleImpl()).build().executeInit();
        DatabaseInitializer.init(app);
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(app).setInject(new BoboDeliverImpl()).build());
    }

    @After
    public void tearDown() {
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
    }
}
