package com.kg.v1.card.friends;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.kg.v1.MainActivity;
import com.kg.v1.friends.SocialStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;


import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertTrue;

/**
 * The follow feed's friend cards lay out what their code binds: a friend video's title and user
 * show in the list, and a one-picture post's cover sits in the FrameLayout its code sizes it for.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class FriendCardsTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    /** Follows the user, then opens the main screen, whose first channel is the follow feed, until text shows. */
    private View followAndFind(String userId, String text) throws Exception {
        RuntimeEnvironment.getApplication();
        SocialStandIn.follow(userId);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SocialStandIn.waitFor(() -> SocialStandIn.texts(main.getWindow().getDecorView()).contains(text));
        View card = SocialStandIn.find(main.getWindow().getDecorView(), text);
        while (card != null && !(card instanceof FriendsBasePlayCardViewImpl || card instanceof FriendsBaseCardViewImpl)) {
            card = (View) card.getParent();
        }
        return card;
    }

    @Test
    public void friendVideoCardShowsItsTitleAndUser() throws Exception {
        View card = followAndFind("10002", "朋友圈小视频：晚霞");
        assertTrue(card instanceof FriendsPlaySquareCardViewImpl);
        assertTrue(SocialStandIn.shows(card.findViewById(R.id.friend_article_title_tx)));
        TextView name = card.findViewById(R.id.user_info_name_tx);
        assertTrue(SocialStandIn.shows(name) && "频道作者".equals(name.getText().toString()));
    }

    @Test
    public void onePicturePostShowsItsCover() throws Exception {
        standIn.server().merge(new JsonParser().parse("{'published': {'m1': {'videoId': 'm1', 'type': 'boArticle',"
                + " 'basic': {'videoId': 'm1', 'userId': '10007', 'summary': '一张照片的动态', 'addTime': '1700000800', 'coverType': 1},"
                + " 'user': {'userId': '10007', 'nickName': '新朋友'}, 'stat': {'commentNum': '0', 'upNum': '0'},"
                + " 'boArticle': {'playUrl': [{'basePictures': {'1': {'logo': '{base}img/m1.png', 'type': 1, 'width': 640, 'height': 480}}}]}}}}")
                .getAsJsonObject());
        View card = followAndFind("10007", "一张照片的动态");
        assertTrue(card instanceof FriendsSingleCoverCardViewImpl);
        View cover = card.findViewById(R.id.friend_ui_preview_img);
        assertTrue(cover.getParent() instanceof FrameLayout);
        assertTrue(SocialStandIn.shows(cover));
    }
}
