package tv.yixia.bobo.coins;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kg.v1.logic.GlobalConfig;
import com.kg.v1.mine.MineHomeFragment;
import com.kg.v1.redpacket.RedPacketConfiguration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.account.UserParseUtils;
import app.account.UserSession;
import app.common3.AppPreferences;
import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Coins for watching: with the server's watch_reward and bobo.gold.corona, the coin ring of a playing video fills in
 * 30 seconds, shows the "+N" popup, and the gold the server credits shows on mine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchCoinsTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @After
    public void tearDown() {
        // the configs, the reward counter and the session are process-wide
        CoinRewardManager.getInstance().release();
        RedPacketConfiguration.getInstance().resetConfigStatus();
        UserSession.getInstance().clearAll();
    }

    @Test
    public void watchedVideoShowsThePopupAndItsGoldOnMine() throws Exception {
        StandInRule.setUpApp(RuntimeEnvironment.getApplication());
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + standIn.server().table("users").get("standin-token-1") + "}"));
        GlobalConfig.getInstance().requestConfig();
        RedPacketConfiguration.getInstance().requestConfig();
        for (int i = 0; i < 200 && (RedPacketConfiguration.getInstance().isRequesting()
                || !AppPreferences.getInstance().getBoolean("bb_float_coins_ab_open", false)); i++) {
            settle();
        }

        // the player's view stub, as the square player inflates it
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout page = new FrameLayout(host);
        ViewStub stub = new ViewStub(host, R.layout.view_stub_coins_float);
        page.addView(stub);
        host.setContentView(page);
        CoinsFloatView ring = stub.inflate().findViewById(R.id.bb_coins_float_item);
        ring.setEnabledState(true, false);
        CoinRewardManager.getInstance().startMediaReward("v2611", 1);
        for (int i = 0; i < 200 && CoinRewardManager.getInstance().getCurrentRecord() == null; i++) {
            settle();
        }
        CoinRewardManager.getInstance().setCountRewardEnabled(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("+20", ((TextView) page.findViewById(R.id.float_coins_tv)).getText().toString());

        MineHomeFragment mine = new MineHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        TextView gold = mine.getView().findViewById(com.lanveto.player.R.id.user_gold_value);
        for (int i = 0; i < 200 && !"20".equals(gold.getText().toString()); i++) {
            mine.onShowUI();
            settle();
        }
        assertEquals("20", gold.getText().toString());
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
