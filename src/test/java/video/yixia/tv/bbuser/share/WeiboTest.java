package video.yixia.tv.bbuser.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.kg.v1.share.ShareBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.account.UserSession;
import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.SocialConfigLoader;
import video.yixia.tv.bbuser.UserServiceImpl;
import video.yixia.tv.bbuser.account.UserMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Weibo, with its client installed: sign-in gets the account's info from Weibo and signs in as
 * that third-party user on the server; a video shared to Weibo comes back from the client as sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeiboTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(app.getPackageManager()).installPackage(weibo);
        // the social SDKs' keys, as the application's initializer loads them
        SocialConfigLoader.loadConfig(app);
    }

    @Test
    public void signInAsTheWeiboAccount() throws Exception {
        UserSession.getInstance().logout();
        Activity page = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        page.findViewById(R.id.third_login_sina).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(standIn.server().calls().contains("GET /2/users/show.json"));
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("微博测试用户", UserSession.getInstance().getUserName());
    }

    @Test
    public void videoSharedToWeiboComesBackSent() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBean bean = new ShareBean();
        bean.setShareId("u1501");
        bean.setShareType(1);
        bean.setShareWebUrl("http://share.example/u1501");
        UserServiceImpl.getInstance().createShareView(host, 5, bean);
        Intent sina = null;
        for (int i = 0; i < 100 && sina == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            sina = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(SinaShareActivity.class.getName(), sina.getComponent().getClassName());
        assertTrue(standIn.server().calls().contains("POST /v3/share/config.json"));

        ActivityController<SinaShareActivity> sharePage = Robolectric.buildActivity(SinaShareActivity.class, sina).setup();
        Intent back = null;
        for (int i = 0; i < 100 && back == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            back = shadowOf(sharePage.get()).getNextStartedActivity();
        }
        sharePage.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sharePage.get().isFinishing());
        assertEquals(sharePage.get().getString(R.string.weixin_toast_share_success), ShadowToast.getTextOfLatestToast());
    }
}
