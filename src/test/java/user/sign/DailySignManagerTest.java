package user.sign;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.kg.v1.model.BbUserDailySignBean;
import com.mirovex.model.ServerDataResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.account.UserSession;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in user signs in for the day: the first sign-in adds the day's gold and is kept for
 * that user; a second one the same day fails with the server's "already signed" code, toasted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DailySignManagerTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
    }

    @After
    public void tearDown() {
        UserSession.getInstance().clearAll();
    }

    @Test
    public void signsOnceADay() throws Exception {
        UserSession.getInstance().setToken("standin-token-1");
        UserSession.getInstance().setPhone("10001");
        UserSession.getInstance().setLoggedIn(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DailySignManager manager = new DailySignManager();
        Object[] first = new Object[1];
        Object[] second = new Object[1];

        manager.requestSign(activity, callback(first));
        await(first);
        manager.requestSign(activity, callback(second));
        await(second);

        BbUserDailySignBean bean = ((ServerDataResult<BbUserDailySignBean>) first[0]).getData();
        assertEquals(20, bean.goldAmount);
        assertEquals(1, bean.signText.status);
        assertEquals("10001", new DailySignManager().getSignBean().userId);
        assertEquals(-2001, ((NetException) second[0]).getStatusCode());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    private static JavaBeanCallback<ServerDataResult<BbUserDailySignBean>> callback(final Object[] result) {
        return new JavaBeanCallback<ServerDataResult<BbUserDailySignBean>>() {
            @Override
            public void onSuccess(NetResponse<ServerDataResult<BbUserDailySignBean>> response) {
                result[0] = response.getBody();
            }

            @Override
            public void onFailure(NetException e) {
                result[0] = e;
            }
        };
    }

    private static void await(Object[] result) throws InterruptedException {
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
