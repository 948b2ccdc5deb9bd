package statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.logic.ClientShowTracker;
import com.kg.v1.player.model.VideoModel;
import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.statistic.BoboDeliverImpl;
import com.mirovex.statistic.EventNames;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import logdb.LogItem;
import logutil.LogExecutor;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.bobo.lite.server.StandInRule;

/**
 * A player event goes from StatisticsReporter through Analytics to the log deliverer, which
 * stores it (with the deliverer's extras) for the next batch upload, under its EventNames name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsReporterTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void fullScreenEventIsStoredForDeliveryWithTheVideoKeys() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        DatabaseInitializer.init(app);
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(app)
                .setUseDatabase(true)
                .setInject(new BoboDeliverImpl())
                .build());

        VideoModel video = new VideoModel(VideoType.OnlineVideo);
        video.setVideoId("v42");
        video.setMediaType(1);
        video.setCardUiType(4);
        StatisticsReporter.getInstance().reportFullScreen(video, 2, 350);

        // The deliverer stores on its single log thread; anything queued after runs after it.
        final CountDownLatch stored = new CountDownLatch(1);
        LogExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                stored.countDown();
            }
        });
        assertTrue(stored.await(10, TimeUnit.SECONDS));

        List<LogItem> items = SQLite.select().from(LogItem.class).queryList();
        assertEquals(1, items.size());
        JSONObject event = new JSONObject(items.get(0).getContent());
        assertEquals(EventNames.FULLSCREEN_CLICK, event.getString("eventId"));
        assertEquals("v42", event.getString("videoId"));
        assertEquals("1", event.getString("mediaType"));
        assertEquals("4", event.getString("cardUiType"));
        assertEquals("2", event.getString("action"));
        assertEquals("350", event.getString("clickDuration"));
        assertTrue(event.has("_uniqueId"));
    }

    @Test
    public void itemThatLeftTheScreenIsReportedWhenNoUnreportedItemShows() throws Exception {
        StandInRule.setUpApp(RuntimeEnvironment.getApplication());
        BbMediaItem item = new BbMediaItem();
        item.setMediaId("v7");
        item.setBbMediaBasic(new BbMediaBasic());
        final CardDataItemForMain data = new CardDataItemForMain(CardType.SimplifySquarePlay1);
        data.setMediaItem(item);
        CardItemView card = (CardItemView) Proxy.newProxyInstance(CardItemView.class.getClassLoader(),
                new Class<?>[]{CardItemView.class}, (proxy, method, args) -> method.getName().equals("getCardDataItem") ? data : null);
        ClientShowTracker tracker = new ClientShowTracker(ClientShowTracker.SHOW_SCENE_FEED);

        tracker.startMediaShow(Collections.singletonList(card));
        Thread.sleep(600); // shown longer than the half second that counts
        tracker.startMediaShow(Collections.<CardItemView>emptyList()); // scrolled on to cards with no new item
        assertTrue(item.isClientShowDeliver());
    }
}
