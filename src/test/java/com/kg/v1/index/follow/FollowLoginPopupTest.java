package com.kg.v1.index.follow;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kg.v1.friends.SocialStandIn;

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
import static org.junit.Assert.assertTrue;

/**
 * The login popup of a follow shows the server's count, the users followed so far (one avatar each
 * and a "more" dot) and a labelled button for each way to log in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowLoginPopupTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
    }

    @Test
    public void showsCountFollowedUsersAndLoginButtons() throws Exception {
        SocialStandIn.follow("10003");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FollowLoginActivity.start(host, "1", 0);
        Intent intent = SocialStandIn.started(host);
        Activity popup = SocialStandIn.open(intent);
        ViewGroup avatars = popup.findViewById(R.id.follow_user_list_ly);
        SocialStandIn.waitFor(() -> avatars.getChildCount() > 0);

        assertTrue(standIn.server().calls().contains("POST /v1/follow/user/list.json"));
        assertEquals(2, avatars.getChildCount());
        assertTrue(((TextView) popup.findViewById(R.id.follow_login_tip_txt)).getText().toString().contains("1"));
        assertEquals(popup.getString(R.string.social_follow_login_qq),
                ((TextView) popup.findViewById(R.id.third_login_qq)).getText().toString());
    }
}
