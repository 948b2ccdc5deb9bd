package com.kg.v1.redpacket;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import com.google.gson.JsonObject;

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
import tv.bobo.lite.wxapi.WXEntryActivity;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-out user asks to sign in: the red packet manager opens the login popup, which shows
 * the login layer's title, today's users and the yuan they withdrew from the server's entry check; signed in with QQ from it, the user gets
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
        JsonObject signin = new JsonObject(); // another user signed in today for 25000 gold
        signin.addProperty("day", java.time.LocalDate.now().toString());
        signin.addProperty("gold", 25000);
        synchronized (standIn.server().table("signins")) {
            standIn.server().table("signins").add("20001", signin);
        }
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
        TextView users = popup.findViewById(R.id.tv_rolling_number_1);
        TextView money = popup.findViewById(R.id.tv_rolling_number_2);
        for (int i = 0; i < 100 && !"3元".equals(money.getText().toString()); i++) { // the numbers roll in
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("今日1波友，累计提现", users.getText().toString());
        assertEquals("3元", money.getText().toString()); // 25000 gold at 10000 a yuan, rounded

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

    @Test
    public void directWeChatLoginSignsInAfterThePopupHasClosed() throws Exception {
        UserSession.getInstance().clearAll();
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.installWeChat(app); // the WeChat client, with the social SDKs' keys

        Intent direct = new Intent(app, RedPacketLoginActivity.class).putExtra(RedPacketLoginActivity.EXTRA_LOGIN_WX_DIRECT, true);
        RedPacketLoginActivity popup = Robolectric.buildActivity(RedPacketLoginActivity.class, direct).setup().get();
        assertTrue(popup.isFinishing()); // straight to WeChat, without the popup
        Intent request = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(com.tencent.mm.plugin.base.stub.WXEntryActivity.class, request).setup();
        Intent answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            answer = shadowOf(app).getNextStartedActivity();
        }
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        for (int i = 0; i < 100 && !UserSession.getInstance().isLoggedIn(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(UserSession.getInstance().isLoggedIn());
    }
}
