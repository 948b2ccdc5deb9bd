package com.kg.v1.index.follow;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.kg.v1.friends.SocialStandIn;
import com.mirovex.v3.model.media.BbMediaExt;
import com.mirovex.v3.model.media.BbMediaItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import video.yixia.tv.bbfeedplayer.R;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The subscribe button of a card follows and unfollows the item's user on the server; a guest who
 * follows past the server's limit is sent to the login popup, with the count the server gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubscribeTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
    }

    @Test
    public void followUnfollowAndLoginPastTheGuestLimit() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        page.setContentView(LayoutInflater.from(page).inflate(R.layout.bb_v3_news_details_ly, null));
        SubscribeCombinationView bar = page.findViewById(R.id.news_details_user_info_ly);
        BbMediaItem item = SocialStandIn.item("v20021", "video", "10002");
        bar.bindData(item);

        bar.subscribe(true);
        SocialStandIn.waitFor(() -> item.getBbMediaRelation().getFollow());
        assertTrue(standIn.server().table("follows").toString().contains("10002"));
        assertEquals(page.getString(R.string.play_list_subscribe_already),
                ((android.widget.TextView) page.findViewById(R.id.user_info_subscribe_tx_ly)).getText().toString());

        bar.subscribe(true);
        SocialStandIn.waitFor(() -> !item.getBbMediaRelation().getFollow());
        assertTrue(standIn.server().calls().contains("POST /v1/follow/user/del.json"));
        assertFalse(standIn.server().table("follows").toString().contains("10002"));

        // the guest follows one user, then the server asks for a login before the next one
        bar.subscribe(true);
        SocialStandIn.waitFor(() -> item.getBbMediaRelation().getFollow());
        BbMediaItem other = SocialStandIn.item("a20033", "article", "10003");
        bar.bindData(other);
        bar.subscribe(true);
        Intent[] started = new Intent[1];
        SocialStandIn.waitFor(() -> (started[0] = SocialStandIn.started(page)) != null);
        Intent login = started[0];
        assertEquals(FollowLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra(FollowLoginActivity.EXTRA_FOLLOW_INFO));
        assertFalse(other.getBbMediaRelation().getFollow());
    }

    @Test
    public void topicPagesTopLabelHidesTheTipLabelOfTheItemBoundBefore() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        page.setContentView(LayoutInflater.from(page).inflate(R.layout.bb_v3_friend_single_cover_card_view, null));
        SubscribeCombinationView bar = page.findViewById(R.id.user_info_area);
        BbMediaItem hot = SocialStandIn.item("f2621", "boVideo", "10005");
        hot.setStatisticFromSource(120); // a topic page's item
        hot.setBbMediaExt(new BbMediaExt(null));
        hot.getBbMediaExt().setMediaLabel(2);
        bar.bindData(hot);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tip_label_lr).getVisibility());

        BbMediaItem top = SocialStandIn.item("f2622", "boVideo", "10005");
        top.setStatisticFromSource(120);
        top.setBbMediaExt(new BbMediaExt(null));
        top.getBbMediaExt().setMediaLabel(1);
        bar.bindData(top); // the recycled card
        assertEquals(View.VISIBLE, page.findViewById(R.id.topic_top_label_img).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tip_label_lr).getVisibility());
    }
}
