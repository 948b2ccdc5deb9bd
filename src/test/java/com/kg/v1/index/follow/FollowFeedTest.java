package com.kg.v1.index.follow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.MainActivity;
import com.kg.v1.friends.SocialStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The follow channel, the main screen's first, shows the items of the users one follows: none
 * before a follow, the followed user's after it; an item's comment opens the comment panel over
 * the follow feed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class FollowFeedTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void showsTheItemsOfFollowedUsers() throws Exception {
        RuntimeEnvironment.getApplication(); // the app (and its network module) starts before any of its calls
        assertTrue(SocialStandIn.follow("10002"));

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SocialStandIn.waitFor(() -> SocialStandIn.texts(main.getWindow().getDecorView()).contains("朋友圈小视频：晚霞"));
        List<String> texts = SocialStandIn.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("朋友圈小视频：晚霞"));
        assertFalse(texts.contains("还没有关注任何人"));
        assertTrue(standIn.server().calls().contains("POST /v3/user/videos.json"));
    }

    @Test
    public void anItemsCommentOpensTheCommentPanelOverTheFeed() throws Exception {
        RuntimeEnvironment.getApplication();
        assertTrue(SocialStandIn.follow("10002"));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SocialStandIn.waitFor(() -> SocialStandIn.texts(main.getWindow().getDecorView()).contains("朋友圈小视频：晚霞"));

        View comment = SocialStandIn.find(main.getWindow().getDecorView(), "Comment");
        while (!comment.isClickable()) {
            comment = (View) comment.getParent();
        }
        comment.performClick();
        ViewGroup panel = main.findViewById(R.id.id_friends_tab_feed_comment_container_follow);
        SocialStandIn.waitFor(() -> standIn.server().calls().contains("POST /v2/comment/list.json"));
        assertTrue(panel.getChildCount() > 0 && SocialStandIn.shows(panel.findViewById(R.id.comment_input_area)));
        assertTrue(standIn.server().calls().contains("POST /v2/comment/list.json"));
    }
}
