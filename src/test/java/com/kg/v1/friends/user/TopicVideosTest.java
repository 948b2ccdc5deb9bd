package com.kg.v1.friends.user;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.kg.v1.friends.SocialStandIn;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A topic's page lists the topic's items: its hot tab the most played first, its newest tab, asked
 * for when the user picks it, from the newest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicVideosTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
    }

    @Test
    public void hotAndNewestTabsListTheTopicsItems() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBaseSwipeActivity.startTokenPage(host, "10000003", null);
        Activity page = SocialStandIn.open(SocialStandIn.started(host));
        View root = page.getWindow().getDecorView();
        SocialStandIn.waitFor(() -> SocialStandIn.texts(root).contains("视频：本机视频一")); // played 120 times
        assertFalse(SocialStandIn.texts(root).contains("推荐：本机图集一")); // played 30 times: a later page

        SocialStandIn.find(root, page.getString(R.string.bb_friend_tab_name_new)).performClick();
        SocialStandIn.waitFor(() -> SocialStandIn.texts(root).contains("推荐：本机图集一"));
        List<String> texts = SocialStandIn.texts(root);
        assertTrue(standIn.server().calls().contains("POST /v3/topic/videos.json"));
        assertTrue(texts.toString(), texts.contains("推荐：本机图集一"));
    }
}
