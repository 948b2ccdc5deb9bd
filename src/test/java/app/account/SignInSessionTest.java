package app.account;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common3.AppInfo2;
import app.common3.PrefsStore;
import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;
import com.mirovex.statistic.BoboDeliverImpl;
import tv.yixia.bobo.plugin.foundation.User;
import video.yixia.tv.bbuser.UserServiceImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import tv.bobo.lite.server.StandInRule;

/**
 * A sign-in response fills the session that the mine page and the plugins read; signing out
 * empties it and the stored token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInSessionTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() {
        AppInfo2.setApplicationContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        DatabaseInitializer.init(RuntimeEnvironment.getApplication());
        // Sign-in and sign-out are reported through the log deliverer that the app's start sets up.
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(RuntimeEnvironment.getApplication())
                .setInject(new BoboDeliverImpl())
                .build());
    }

    @Test
    public void signInFillsTheSessionAndARefusalOrSignOutEmptiesIt() throws Exception {
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"token\":\"t-1\","
                + "\"user\":{\"basic\":{\"userId\":\"u-1\",\"nickName\":\"Nick\",\"userIcon\":\"http://h/i.png\",\"signature\":\"hi\"},"
                + "\"pvt\":{\"phone\":\"13800138000\"}}}}"));

        UserSession session = UserSession.getInstance();
        assertTrue(session.isLoggedIn());
        assertTrue(session.isVerified());
        assertEquals("t-1", PrefsStore.getInstance().getString("kgUserToken", null));
        assertEquals("Nick", session.getUserName());
        // The mine component hands this user to the plugins.
        User user = UserServiceImpl.getInstance().getUser();
        assertEquals("u-1", user.uid);
        assertEquals("t-1", user.token);
        assertEquals("http://h/i.png", user.icon);

        // A refused sign-in leaves the session signed out with the server's message for the toast.
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"U0022\",\"msg\":\"bad code\"}"));
        assertFalse(session.isLoggedIn());
        assertEquals("bad code", session.getAccessToken());

        session.logout();
        assertFalse(session.isLoggedIn());
        assertEquals("", session.getToken());
    }
}
