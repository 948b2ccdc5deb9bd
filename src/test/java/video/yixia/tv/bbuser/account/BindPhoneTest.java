package video.yixia.tv.bbuser.account;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.account.UserParseUtils;
import tv.bobo.lite.server.StandInRule;
import tv.bobo.lite.server.StandInServer;
import video.yixia.tv.bbuser.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a phone: the code the server sent to the new number binds it to the account and the
 * page returns the number; a wrong code is refused with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindPhoneTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
    }

    @Test
    public void theCodeSentBindsTheNumberAWrongOneIsRefused() throws Exception {
        StandInServer server = standIn.server();
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + server.table("users").get("standin-token-1") + "}"));
        Activity page = Robolectric.buildActivity(UserBindPhoneDialogActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.phone_num_input_et)).setText("13900139001");
        page.findViewById(R.id.phone_send_verify).performClick();
        // the server keeps the code, then the page's answer shows its send toast
        for (int i = 0; i < 100 && (!server.table("captchas").has("13900139001") || ShadowToast.getTextOfLatestToast() == null); i++) {
            settle();
        }

        ShadowToast.reset();
        ((EditText) page.findViewById(R.id.phone_verify_input_et)).setText("0000");
        page.findViewById(R.id.btn_confirm).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            settle();
        }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.phone_verify_input_et)).setText(server.table("captchas").get("13900139001").getAsString());
        page.findViewById(R.id.btn_confirm).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            settle();
        }
        assertTrue(page.isFinishing());
        assertEquals("13900139001", shadowOf(page).getResultIntent().getStringExtra("UserBindPhoneDialogActivity"));
        assertTrue(server.table("phoneUsers").has("13900139001"));
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
