package com.daldevik.module.ad;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daldevik.simpleplayer.PlayParams;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kg.v1.logic.GlobalConfig;
import com.kg.v1.player.model.VideoModel;
import com.mirovex.v3.model.media.BbMediaItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import bobo.config.BoboConfigStore;
import clock.ClockUtils;
import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player's ads, as the server's config asks for them: playing a long enough video loads the
 * corner ad, which shows with its close, and the paster ad, which shows with its countdown once the
 * video ends; its skip goes back to the video's end. Past the config's number of paster ads a day,
 * none shows.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class PlayerAdsTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void playingAVideoShowsTheCornerAdAndAtItsEndThePasterAd() throws Exception {
        // the server's config: paster ads for videos of 30 s and more at 10 %, the corner ad after 1 s of play
        JsonObject config = standIn.server().table("routes").getAsJsonObject("/v1/config/global")
                .getAsJsonObject("answer").getAsJsonObject("data");
        config.add("bobo.patch.ad", new JsonParser().parse("{\"mixVideo\":30,\"progress\":10}"));
        config.add("bobo.mark.ad", new JsonParser().parse("{\"videoSize\":60,\"playVideoSize\":1}"));
        Application app = RuntimeEnvironment.getApplication();
        // on Wi-Fi: no prompt before playing on a mobile network
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GlobalConfig.getInstance().reset();
        GlobalConfig.getInstance().requestConfig();
        run(() -> BoboConfigStore.getInstance().getInt("paster_ad_durationLimit", 120) == 30);

        BbMediaItem item = new BbMediaItem(); // as a bobo://bb.web/v?vid= link opens a video
        item.setMediaId("v2611");
        VideoModel video = new PlayParams.Builder(app).setMediaItem(item).build().toFriendVideoModel();
        PlayerActivityV2 player = Robolectric.buildActivity(PlayerActivityV2.class,
                new Intent(app, PlayerActivityV2.class).putExtra("playParams", video)).setup().get();

        View corner = run(() -> shown(player.findViewById(R.id.id_player_module_ad_corner_content_img)))
                ? (View) player.findViewById(R.id.id_player_module_ad_corner_content_img).getParent() : null;
        assertTrue(corner != null && player.findViewById(R.id.id_player_module_ad_corner_close_img).isShown());
        player.findViewById(R.id.id_player_module_ad_corner_close_img).performClick();
        assertFalse(corner.isShown());

        // the video's end: the paster ad with its 30 s countdown, skip and action
        assertTrue(run(() -> shown(player.findViewById(R.id.id_player_video_ad_skip_tx))));
        View paster = (View) player.findViewById(R.id.id_player_video_ad_skip_tx).getParent().getParent();
        TextView flag = paster.findViewById(R.id.id_player_video_ad_flag_tx);
        assertTrue(flag.getText().toString(), flag.getText().toString().matches(".*\\d$"));
        assertEquals("查看详情", ((TextView) paster.findViewById(R.id.ad_action_tx)).getText().toString());
        player.findViewById(R.id.id_player_video_ad_skip_tx).performClick();
        assertTrue(run(() -> !shown(player.findViewById(R.id.id_player_video_ad_skip_tx))
                && shown(player.findViewById(R.id.tip_re_play_tx))));
    }

    @Test
    public void pastTheDaysNumberOfPasterAdsNoneShows() throws Exception {
        // the server's config: paster ads for videos of 30 s and more at 10 %, one a day
        JsonObject config = standIn.server().table("routes").getAsJsonObject("/v1/config/global")
                .getAsJsonObject("answer").getAsJsonObject("data");
        config.add("bobo.patch.ad", new JsonParser().parse("{\"mixVideo\":30,\"progress\":10,\"number\":1}"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GlobalConfig.getInstance().reset();
        GlobalConfig.getInstance().requestConfig();
        run(() -> BoboConfigStore.getInstance().getInt("paster_ad_watchCountLimit", 10) == 1);
        // a paster ad shown an hour ago, counted as its show counts it
        BoboConfigStore.getInstance().putLong("paster_ad_24h_when", ClockUtils.currentTime() - 3600);
        BoboConfigStore.getInstance().putInt("paster_ad_watchCount", 1);

        BbMediaItem item = new BbMediaItem();
        item.setMediaId("v2611");
        VideoModel video = new PlayParams.Builder(app).setMediaItem(item).build().toFriendVideoModel();
        PlayerActivityV2 player = Robolectric.buildActivity(PlayerActivityV2.class,
                new Intent(app, PlayerActivityV2.class).putExtra("playParams", video)).setup().get();
        assertTrue(run(() -> shown(player.findViewById(R.id.id_player_video_ad_skip_tx))
                || shown(player.findViewById(R.id.tip_re_play_tx))));
        assertFalse(shown(player.findViewById(R.id.id_player_video_ad_skip_tx)));
    }

    private static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /** Runs the main looper in 250 ms steps, with real time for the network, until the condition holds (at most 150 s). */
    private static boolean run(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return done.getAsBoolean();
    }
}
