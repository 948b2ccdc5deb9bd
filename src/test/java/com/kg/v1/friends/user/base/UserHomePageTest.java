package com.kg.v1.friends.user.base;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.kg.v1.friends.SocialStandIn;
import com.mirovex.v3.model.media.BbMediaUser;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A user's home page shows the user the server finds by id, with their items, and its follow
 * button follows them; an id the server does not know shows the retry tip and no user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserHomePageTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
    }

    private Activity openUserHome(String userId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BbMediaUser user = new BbMediaUser();
        user.setUserId(userId);
        UserBaseSwipeActivity.startUserHome(host, user, false, false, false);
        return SocialStandIn.open(SocialStandIn.started(host));
    }

    @Test
    public void showsUserAndItemsAndFollows() throws Exception {
        Activity page = openUserHome("10003");
        SocialStandIn.waitFor(() -> SocialStandIn.texts(page.getWindow().getDecorView()).contains("分享一个网页：山路指南"));
        List<String> texts = SocialStandIn.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("图文作者"));
        assertTrue(texts.contains("写图文、发图集"));

        page.findViewById(R.id.user_edit_info_ly).performClick();
        TextView follow = page.findViewById(R.id.user_edit_info_txt);
        SocialStandIn.waitFor(() -> follow.getText().toString().equals(page.getString(R.string.play_list_subscribe_already)));
        assertEquals(page.getString(R.string.play_list_subscribe_already), follow.getText().toString());
        assertTrue(standIn.server().table("follows").toString().contains("10003"));
    }

    @Test
    public void unknownUserShowsRetryInsteadOfAUser() throws Exception {
        Activity page = openUserHome("99999");
        SocialStandIn.waitFor(() -> SocialStandIn.texts(page.getWindow().getDecorView()).toString().contains("重试"));
        List<String> texts = SocialStandIn.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.toString().contains("重试"));
        assertFalse(texts.contains(page.getString(R.string.bb_user_follow)));
    }
}
