package com.kg.v1.index.follow;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.kg.v1.friends.SocialStandIn;
import com.kg.v1.mine.MineBaseActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import video.yixia.tv.bbfeedplayer.R;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertTrue;

/**
 * The follow recommendations, as the follow feed opens them when it stops: the users of the
 * first category with their follow buttons, one of which follows its user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowRecommendTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
    }

    @Test
    public void showsRecommendedUsersAndFollowsOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineBaseActivity.class);
        intent.putExtra(MineBaseActivity.EXTRA_SHOW_TYPE, 4);
        intent.putExtra(MineBaseActivity.EXTRA_FROM, 1);
        Activity page = Robolectric.buildActivity(MineBaseActivity.class, intent).setup().get();
        SocialStandIn.waitFor(() -> SocialStandIn.texts(page.getWindow().getDecorView()).contains("频道作者"));
        assertTrue(SocialStandIn.texts(page.getWindow().getDecorView()).contains("波友小周"));

        page.findViewById(R.id.right_ly).performClick();
        SocialStandIn.waitFor(() -> standIn.server().table("follows").toString().contains("10002"));
        assertTrue(standIn.server().table("follows").toString().contains("10002"));
    }
}
