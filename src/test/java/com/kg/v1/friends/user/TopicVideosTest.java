package com.kg.v1.friends.user;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

import java.util.ArrayList;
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

    @Test
    public void pullToRefreshOnTheNewestTabShowsItsFirstPageAgain() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBaseSwipeActivity.startTokenPage(host, "10000003", null);
        Activity page = SocialStandIn.open(SocialStandIn.started(host));
        View root = page.getWindow().getDecorView();
        SocialStandIn.waitFor(() -> SocialStandIn.texts(root).contains("视频：本机视频一"));
        SocialStandIn.find(root, page.getString(R.string.bb_friend_tab_name_new)).performClick();
        SocialStandIn.waitFor(() -> SocialStandIn.texts(root).contains("推荐：本机图集一")); // newest first: on page 1 of 2

        List<Fragment> fragments = new ArrayList<>(((FragmentActivity) page).getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        FriendsTopicListFragment newest = null;
        for (Fragment fragment : fragments) {
            newest = fragment instanceof FriendsTopicListFragment.NewFriendsTopicListFragment ? (FriendsTopicListFragment) fragment : newest;
        }
        View list = newest.getView().findViewById(R.id.lst_view);
        newest.onRefresh(); // as a pull down on the list
        SocialStandIn.waitFor(() -> list.isEnabled()); // the refresh's answer is shown
        List<String> texts = SocialStandIn.texts(list);
        assertTrue(texts.toString(), texts.contains("推荐：本机图集一"));
        assertFalse(texts.toString(), texts.contains("波友：本机小视频一")); // the oldest: page 2
    }
}
