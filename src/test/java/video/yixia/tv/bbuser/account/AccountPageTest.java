package video.yixia.tv.bbuser.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.commonview.view.ErrorTipEdittext;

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
import app.account.UserSession;
import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.UserFragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account page: the nickname editor's result is sent to the server, which keeps it, and the
 * page and the session show it; an empty nickname is refused with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountPageTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
    }

    @Test
    public void nicknameEditorResultIsKeptByTheServerAndShown() throws Exception {
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":" + standIn.server().table("users").get("standin-token-1") + "}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFragmentActivity.class)
                .putExtra(UserFragmentActivity.EXTRA_SHOW_TYPE, UserFragmentActivity.SHOW_TYPE_ACCOUNT_MGR);
        Activity account = Robolectric.buildActivity(UserFragmentActivity.class, intent).setup().get();
        TextView nickname = account.findViewById(R.id.nickname_right_txt);

        editNickname(account, "新的昵称");
        waitFor(() -> "新的昵称".equals(nickname.getText().toString()));
        assertEquals("新的昵称", standIn.server().table("users").getAsJsonObject("standin-token-1").getAsJsonObject("user")
                .getAsJsonObject("basic").get("nickName").getAsString());
        assertEquals("新的昵称", UserSession.getInstance().getUserName());

        ShadowToast.reset();
        editNickname(account, " ");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("新的昵称", UserSession.getInstance().getUserName());
    }

    /** Opens the nickname editor from the page, saves the text there, and hands its result back. */
    private static void editNickname(Activity account, String text) {
        account.findViewById(R.id.nickname_ly).performClick();
        Intent started = shadowOf(account).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(UserFragmentActivity.class, started).setup().get();
        ((ErrorTipEdittext) editor.findViewById(R.id.nickname_input_et)).setText(text);
        editor.findViewById(R.id.title_more_txt).performClick();
        shadowOf(account).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
