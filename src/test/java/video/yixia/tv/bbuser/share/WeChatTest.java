package video.yixia.tv.bbuser.share;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.kg.v1.share.ShareBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.UserSession;
import tv.bobo.lite.server.StandInRule;
import tv.bobo.lite.wxapi.WXEntryActivity;
import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.UserServiceImpl;
import video.yixia.tv.bbuser.account.UserMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat, with its client installed: the open SDK's request reaches the client, whose answer the
 * SDK hands to the app's wxapi.WXEntryActivity. A sign-in's code buys the account's info from
 * WeChat's server and signs in as that third-party user (a code is good once); a video shared to
 * the timeline comes back shared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeChatTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        StandInRule.installWeChat(app); // the WeChat client, with the social SDKs' keys
    }

    @Test
    public void signInAsTheWeChatAccount() throws Exception {
        UserSession.getInstance().logout();
        Activity page = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        page.findViewById(R.id.third_login_weixin).performClick();
        Intent answer = answerOfWeChat();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            idle();
        }
        assertTrue(standIn.server().calls().contains("GET /sns/userinfo"));
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("微信测试用户", UserSession.getInstance().getUserName());

        // the same code a second time: used up, so no sign-in
        Activity again = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        for (int i = 0; i < 100 && !again.isFinishing(); i++) {
            idle();
        }
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoSharedToTheTimelineComesBackShared() throws Exception {
        shareVideo("u1501", 2);
        Activity result = Robolectric.buildActivity(WXEntryActivity.class, answerOfWeChat()).setup().get();

        assertTrue(result.isFinishing());
        assertTrue(standIn.server().calls().contains("POST /v3/share/config.json"));
        assertEquals(result.getString(R.string.weixin_toast_share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void miniProgramShareShowsLoadingUntilItIsSent() throws Exception {
        shareVideo("v2664", 1);
        Intent request = nextStarted();
        idle();

        assertTrue(new SendMessageToWX.Req(request.getExtras()).message.mediaObject instanceof WXMiniProgramObject);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        assertFalse(loading.isShowing());
    }

    /** The video shared from a page to WeChat: 1 a friend, 2 the timeline. */
    private static void shareVideo(String id, int target) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBean bean = new ShareBean();
        bean.setShareId(id);
        bean.setShareType(1);
        bean.setShareWebUrl("http://share.example/" + id);
        UserServiceImpl.getInstance().createShareView(host, target, bean);
    }

    /** The request the app sent to the WeChat client, and the client's answer to the app. */
    private static Intent answerOfWeChat() throws Exception {
        Intent request = nextStarted();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        Robolectric.buildActivity(com.tencent.mm.plugin.base.stub.WXEntryActivity.class, request).setup();
        Intent answer = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        return answer;
    }

    private static Intent nextStarted() throws Exception {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(started);
        return started;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
