package video.yixia.tv.bbuser.account;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.commonview.view.ErrorTipEdittext;
import com.mirovex.statistic.BoboDeliverImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.UserSession;
import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import video.yixia.tv.bbuser.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in page: a number and the code the server sent to it (no other), or the QQ account, sign the user in against the server
 * (the stand-in here) and close the page; a forgotten password is set anew with the code sent to the phone, and its loading
 * shows again after the user cancelled it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInPageTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(app);
        AppContextHolder.init(app);
        // the network module and the log deliverer, as the application sets them up
        new NetModuleConfig.Builder(app, new BbNetModuleImpl()).build().executeInit();
        DatabaseInitializer.init(app);
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(app).setInject(new BoboDeliverImpl()).build());
    }

    @Test
    public void numberAndCodeSignInAndClosePage() throws Exception {
        UserSession.getInstance().logout();
        Activity page = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        ((ErrorTipEdittext) page.findViewById(R.id.phone_num_input_et)).setText("13800138000");
        page.findViewById(R.id.phone_send_verify).performClick();
        for (int i = 0; i < 100 && !standIn.server().table("captchas").has("13800138000"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // a code that the server did not send is refused with its message
        ((ErrorTipEdittext) page.findViewById(R.id.phone_verify_input_et)).setText("0000");
        page.findViewById(R.id.user_phone_login_tx).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());

        ((ErrorTipEdittext) page.findViewById(R.id.phone_verify_input_et)).setText(standIn.server().table("captchas").get("13800138000").getAsString());
        page.findViewById(R.id.user_phone_login_tx).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(standIn.server().calls().contains("POST /v3/user/register.json"));
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("本机用户", UserSession.getInstance().getUserName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void codeTypedBeforeTheNumberIsCompleteStillSignsIn() throws Exception {
        UserSession.getInstance().logout();
        Activity page = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        ErrorTipEdittext phone = page.findViewById(R.id.phone_num_input_et);
        phone.setText("13800138000");
        page.findViewById(R.id.phone_send_verify).performClick();
        for (int i = 0; i < 100 && !standIn.server().table("captchas").has("13800138000"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        phone.setText("1380013800"); // a digit taken back, the code typed, then the number completed again
        ((ErrorTipEdittext) page.findViewById(R.id.phone_verify_input_et)).setText(standIn.server().table("captchas").get("13800138000").getAsString());
        phone.setText("13800138000");
        assertTrue(page.findViewById(R.id.user_phone_login_tx).isEnabled());
        page.findViewById(R.id.user_phone_login_tx).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void qqAccountSignsInThroughTheServer() throws Exception {
        Activity page = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        page.findViewById(R.id.third_login_qq).performClick();

        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(standIn.server().calls().contains("POST /v3/user/login/third.json"));
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("QQ test user", UserSession.getInstance().getUserName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void weChatSignInWithoutTheClientOnlySaysSoAndShowsNoLoading() throws Exception {
        Activity page = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        page.findViewById(R.id.third_login_weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.weixin_dialog_msg_no_weixin_app), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pageShownBeforeARotationIsStillShownAfterIt() throws Exception {
        ActivityController<UserMainActivity> controller = Robolectric.buildActivity(UserMainActivity.class).setup();
        controller.get().findViewById(R.id.user_phone_account_login_tip).performClick();
        shown(controller.get(), "account_login_fragment");
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("account_login_fragment").isVisible());
    }

    @Test
    public void findPasswordSetsANewPasswordThatSignsIn() throws Exception {
        UserSession.getInstance().logout();
        FragmentActivity page = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        page.findViewById(R.id.user_phone_account_login_tip).performClick();
        View signIn = shown(page, "account_login_fragment");
        ((ErrorTipEdittext) signIn.findViewById(R.id.account_num_input_et)).setText("13800138000");
        signIn.findViewById(R.id.account_find_password).performClick();
        shown(page, "account_find_password_fragment").findViewById(R.id.user_phone_next_tx).performClick();
        View setPassword = shown(page, UserMainActivity.ACCOUNT_SET_PASSWORD_FRAGMENT); // once the server has sent the code
        ((ErrorTipEdittext) setPassword.findViewById(R.id.phone_verify_input_et)).setText(standIn.server().table("captchas").get("13800138000").getAsString());
        ((ErrorTipEdittext) setPassword.findViewById(R.id.phone_password_input_et)).setText("abc123");
        setPassword.findViewById(R.id.user_phone_commit_tx).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());

        page = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        page.findViewById(R.id.user_phone_account_login_tip).performClick();
        signIn = shown(page, "account_login_fragment");
        ((ErrorTipEdittext) signIn.findViewById(R.id.account_num_input_et)).setText("13800138000");
        ((ErrorTipEdittext) signIn.findViewById(R.id.account_password_input_et)).setText("abc123");
        signIn.findViewById(R.id.user_phone_login_tx).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("本机用户", UserSession.getInstance().getUserName());
    }

    @Test
    public void findPasswordShowsItsLoadingAgainAfterTheUserCancelledIt() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        page.findViewById(R.id.user_phone_account_login_tip).performClick();
        shown(page, "account_login_fragment").findViewById(R.id.account_find_password).performClick();
        View findPassword = shown(page, "account_find_password_fragment");
        ((ErrorTipEdittext) findPassword.findViewById(R.id.account_num_input_et)).setText("13700000000");
        findPassword.findViewById(R.id.user_phone_next_tx).performClick();
        ShadowDialog.getLatestDialog().onBackPressed(); // the user cancels the loading
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("手机号未注册", ShadowToast.getTextOfLatestToast());

        findPassword.findViewById(R.id.user_phone_next_tx).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) { // until its answer is in
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The view of the page (fragment) with that tag, once the activity shows it. */
    private static View shown(FragmentActivity activity, String tag) throws InterruptedException {
        for (int i = 0; i < 100 && activity.getSupportFragmentManager().findFragmentByTag(tag) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }
}
