package com.kg.v1.index.base;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.kg.v1.MainActivity;
import com.kg.v1.friends.SocialStandIn;
import com.kg.v1.logic.GlobalConfig;
import com.kg.v1.webview.BaseWebViewFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import bobo.config.BoboConfigStore;
import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The server's top card for the recommend feed (bobo.feed.stick) shows above the feed, which
 * first shows the bundled list, and a tap on it opens its url.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class FeedTopCardTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void topCardShowsAboveTheFeedAndOpensItsUrl() throws Exception {
        standIn.server().merge(new JsonParser().parse("{\"routes\":{\"/v1/config/global\":{\"answer\":{\"data\":{\"bobo.feed.stick\":"
                + "{\"isOpen\":1,\"title\":\"置顶：本机活动\",\"iconTitle\":\"活动\",\"url\":\"bobo://bb.web/v?vid=v2611\"}}}}}}").getAsJsonObject());
        RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().requestConfig(); // as the splash asks for it
        SocialStandIn.waitFor(() -> BoboConfigStore.getInstance().getBoolean("bb_main_feed_show_top_item", false));

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InlinePlayTest.run(3000);
        InlinePlayTest.shown(main.getWindow().getDecorView(), v -> v instanceof TextView && "推荐".contentEquals(((TextView) v).getText())).performClick();
        SocialStandIn.waitFor(() -> SocialStandIn.texts(main.getWindow().getDecorView()).contains("推荐：本机视频一"));
        TextView tip = (TextView) SocialStandIn.find(main.getWindow().getDecorView(), "置顶：本机活动");
        TextView video = (TextView) SocialStandIn.find(main.getWindow().getDecorView(), "推荐：本机视频一");
        assertNotNull(tip);
        int[] tipAt = new int[2];
        int[] videoAt = new int[2];
        tip.getLocationOnScreen(tipAt);
        video.getLocationOnScreen(videoAt);
        assertTrue(tipAt[1] < videoAt[1]);

        main.findViewById(R.id.view_tip_layout).performClick();
        Intent page = SocialStandIn.started(main);
        assertEquals("com.kg.v1.webview.BbWebViewActivityV3", page.getComponent().getClassName());
        assertEquals("bobo://bb.web/v?vid=v2611", page.getStringExtra(BaseWebViewFragment.PARAMS_WEB_URL));
    }
}
