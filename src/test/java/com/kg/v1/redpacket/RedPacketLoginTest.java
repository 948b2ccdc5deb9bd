package com.kg.v1.redpacket;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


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
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-out user asks to sign in: the red packet manager opens the login popup, which shows
 * the login layer's title from the server's entry check; signed in with QQ from it, the user gets
 * the login bonus popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedPacketLoginTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
    }

    @Test
    public void loginPopupShowsTheEntryCheckTitle() throws Exception {
        UserSession.getInstance().clearAll();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        RedPacketManager.getInstance().startLogin(host, 40);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RedPacketLoginActivity.class.getName(), started.getComponent().getClassName());
        RedPacketLoginActivity popup = Robolectric.buildActivity(RedPacketLoginActivity.class, started).setup().get();
        TextView title = popup.findViewById(R.id.title);
        for (int i = 0; i < 100 && !"登录领取新人红包".equals(title.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("登录领取新人红包", title.getText().toString());

        // QQ binds the account, which signs the user in and welcomes them with the login bonus
        RedPacketManager.getInstance().register();
        popup.findViewById(R.id.third_login_qq).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(RedPacketLoginBonusActivity.class.getName(), next.getComponent().getClassName());
    }
}
