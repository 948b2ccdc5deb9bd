package com.kg.v1.index.follow;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kg.v1.friends.SocialStandIn;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.card.CardDataItemForMain;
import com.mirovex.model.RecommendResponse;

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
        boolean[] followed = new boolean[1];
        InteractionApi.followUser("10003", true, new InteractionApi.ResultCallback2<List<CardDataItemForMain>, RecommendResponse>() {
            @Override
            public List<CardDataItemForMain> getData() {
                return null;
            }

            @Override
            public void onSuccess5(List<CardDataItemForMain> data) {
                followed[0] = true;
            }

            @Override
            public void onFailure2(RecommendResponse error) {
            }
        });
        SocialStandIn.waitFor(() -> followed[0]);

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
