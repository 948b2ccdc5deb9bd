package video.yixia.tv.bbuser.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.kg.v1.share.ShareBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbuser.UserServiceImpl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share style the server gives an item for a way to share: a video whose WeChat style is an
 * image goes to the WeChat client as an image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareStyleTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void videoWhoseStyleIsAnImageIsSharedAsTheImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        StandInRule.installWeChat(app); // the WeChat client, with the social SDKs' keys

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBean bean = new ShareBean();
        bean.setShareId("v2611");
        bean.setShareType(1);
        bean.setShareWebUrl("http://share.example/v2611");
        UserServiceImpl.getInstance().createShareView(host, 1, bean);
        Intent sent = null;
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            sent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(sent);
        assertTrue(new SendMessageToWX.Req(sent.getExtras()).message.mediaObject instanceof WXImageObject);
    }
}
