package video.yixia.tv.bbuser.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.kg.v1.share.ShareBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.UserServiceImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a video to a QQ friend: the mine component fetches the share config from the server (the
 * stand-in here), opens the QQ share page, which sends it and closes with the success toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QqShareTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
    }

    @Test
    public void videoSharedToAQqFriend() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBean bean = new ShareBean();
        bean.setShareId("v-1");
        bean.setShareType(1);
        bean.setShareTitle("a video");
        bean.setShareWebUrl("http://share.example/v-1");
        UserServiceImpl.getInstance().createShareView(host, 3, bean);

        Intent qq = null;
        for (int i = 0; i < 100 && qq == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            qq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(qq);
        assertEquals(QQShareActivity.class.getName(), qq.getComponent().getClassName());
        Activity sharePage = Robolectric.buildActivity(QQShareActivity.class, qq).setup().get();

        assertTrue(sharePage.isFinishing());
        assertEquals(sharePage.getString(R.string.weixin_toast_share_success), ShadowToast.getTextOfLatestToast());
    }
}
