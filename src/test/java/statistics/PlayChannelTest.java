package statistics;

import android.app.Application;

import com.kg.v1.card.CardEventHandler;
import com.kg.v1.player.model.VideoModel;
import com.mirovex.statistic.BoboDeliverImpl;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;
import logdb.LogItem;
import logutil.LogExecutor;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.convert.StringConvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A feed video's play statistics name the channel it was played from: the player's video, made
 * from the card's item, keeps the channel the statistics read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayChannelTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void playStatisticsNameTheFeedsChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app);
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(app).setUseDatabase(true).setInject(new BoboDeliverImpl()).build());
        String body = NetGo.post(AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX)
                .addObjectParams(Collections.<String, Object>singletonMap("cateId", 266)).execute(new StringConvert());
        // the card's play, as the card event handler makes the player's video
        VideoModel video = CardEventHandler.createVideoModel(app, false, CardParser.parseCardList(body, 1, "266").get(0).getMediaItem());
        PlayStatistics.getInstance().reportPlayStatistic(video);

        // The deliverer stores on its single log thread; anything queued after runs after it.
        CountDownLatch stored = new CountDownLatch(1);
        LogExecutor.getInstance().execute(stored::countDown);
        assertTrue(stored.await(10, TimeUnit.SECONDS));
        JSONObject play = null;
        for (LogItem item : SQLite.select().from(LogItem.class).queryList()) {
            JSONObject event = new JSONObject(item.getContent());
            play = "statistics_play".equals(event.optString("eventId")) ? event : play;
        }
        assertEquals("266", play.getString("channelId"));
    }
}
