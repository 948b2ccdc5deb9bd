package com.kg.v1.index.follow;

import android.app.Activity;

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

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The follow channel, the main screen's first, shows the items of the users one follows: none
 * before a follow, the followed user's after it.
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
}
