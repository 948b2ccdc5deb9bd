package com.kg.v1.index.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.kg.v1.MainActivity;
import com.kg.v1.logic.GlobalConfig;
import com.mirovex.v1.databases.model.FeedSeeAgainModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.common3.PrefsStore;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The 看了又看 channel at the end of the home strip lists the items the feed has shown, newest first, as
 * many as the server's bobo.seeAgain total lets it keep, and a tap opens one.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class SeeAgainChannelTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void channelListsWhatTheFeedShowedUpToTheTotal() throws Exception {
        RuntimeEnvironment.getApplication(); // the app's start: its databases and settings
        FeedSeeAgainModel.save("v2664", "", 0); // two items an earlier feed showed, the older first
        Thread.sleep(5);
        FeedSeeAgainModel.save("v2663", "", 0);
        standIn.server().merge(new JsonParser().parse("{\"routes\": {\"/v1/config/global\": {\"answer\": {\"data\": "
                + "{\"bobo.seeAgain\": {\"isShow\": 1, \"total\": 2, \"pageSize\": 8}}}}}}").getAsJsonObject());
        GlobalConfig.getInstance().requestConfig();
        waitUntil(() -> PrefsStore.getInstance().getInt("kg_feed_see_again_total", 0) == 2);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        InlinePlayTest.run(3000);
        tab(root, "推荐").performClick();
        waitUntil(() -> !titles(root).isEmpty());
        assertEquals(Arrays.asList("推荐：本机视频一"), titles(root));
        Thread.sleep(1000); // shown for over half a second of the clock
        InlinePlayTest.run(500);
        tab(root, "看了又看").performClick();
        Thread.sleep(500); // the shown item kept before the channel reads them
        waitUntil(() -> standIn.server().calls().contains("POST /v3/video/infos.json"));
        InlinePlayTest.run(2000);
        // the newest first; of the three, the total keeps two
        assertEquals(Arrays.asList("推荐：本机视频一", "视频：本机视频三"), titles(root));

        View item = InlinePlayTest.shown(root, v -> v.getId() == video.yixia.tv.bbfeedplayer.R.id.movie_name_tx);
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        waitUntil(() -> standIn.server().calls().contains("POST /v3/recommend/video/about.json")); // its details page
        assertTrue(standIn.server().calls().contains("POST /v3/recommend/video/about.json"));
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            Thread.sleep(200); // the request leaves from a worker thread: real time
            InlinePlayTest.run(200);
        }
    }

    private static View tab(View root, String name) {
        return InlinePlayTest.shown(root, v -> v instanceof TextView && name.contentEquals(((TextView) v).getText()));
    }

    /** The titles of the feed cards on screen, top down. */
    private static List<String> titles(View root) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = (RecyclerView) InlinePlayTest.shown(root, v -> v instanceof RecyclerView);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(video.yixia.tv.bbfeedplayer.R.id.movie_name_tx);
            if (title instanceof TextView && title.isShown()) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }
}
