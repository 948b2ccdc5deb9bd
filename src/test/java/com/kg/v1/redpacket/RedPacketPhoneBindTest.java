package com.kg.v1.redpacket;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kg.v1.mine.MineHomeFragment;

import org.json.JSONObject;
import org.junit.After;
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
import tv.bobo.lite.server.StandInServer;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The red packet phone bind dialog: a user's first bind puts the 0.5 yuan reward into the 零钱 that mine shows
 * once the red packet config is fetched again; a second bind of the same user earns none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedPacketPhoneBindTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @After
    public void tearDown() {
        // the config holder and the session are process-wide
        RedPacketConfiguration.getInstance().resetConfigStatus();
        UserSession.getInstance().clearAll();
    }

    @Test
    public void firstBindPutsTheRewardInMinesMoneyASecondEarnsNone() throws Exception {
        StandInRule.setUpApp(RuntimeEnvironment.getApplication());
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + standIn.server().table("users").get("standin-token-2") + "}"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineHomeFragment mine = new MineHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        TextView money = mine.getView().findViewById(com.lanveto.player.R.id.user_money_value);
        assertEquals("0.00", refreshedMoney(money));

        bind(host, "13712345672");
        assertEquals("填写成功，0.5元奖金已经放入你的零钱账号，请查收", ShadowToast.getTextOfLatestToast());
        assertEquals("0.50", refreshedMoney(money));

        bind(host, "13712345673");
        assertEquals("0.50", refreshedMoney(money));
    }

    /** Binds the phone through the dialog as the home popup opens it, with the code the stand-in sent. */
    private void bind(FragmentActivity host, String phone) throws InterruptedException {
        StandInServer server = standIn.server();
        RedPacketPhoneBindDialog.showBindDialog(host);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((RedPacketPhoneBindDialog) host.getSupportFragmentManager().findFragmentByTag("RedpacketPhoneBindDialog")).getView();
        ((EditText) dialog.findViewById(R.id.redpacket_phone_edit_view)).setText(phone);
        dialog.findViewById(R.id.redpacket_verification_code_send_btn).performClick();
        for (int i = 0; i < 200 && !server.table("captchas").has(phone); i++) {
            settle();
        }
        ((EditText) dialog.findViewById(R.id.redpacket_verification_code_edit_view)).setText(server.table("captchas").get(phone).getAsString());
        ShadowToast.reset();
        dialog.findViewById(R.id.redpacket_submit_btn).performClick();
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            settle();
        }
    }

    /** Mine's 零钱 once the red packet config is fetched again, as a sign-in fetches it. */
    private static String refreshedMoney(TextView money) throws InterruptedException {
        RedPacketConfiguration.getInstance().resetConfigStatus();
        RedPacketConfiguration.getInstance().requestConfig();
        for (int i = 0; i < 200 && RedPacketConfiguration.getInstance().isRequesting(); i++) {
            settle();
        }
        return money.getText().toString();
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
