package com.kg.v1.mine;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.friends.SocialStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import android.app.Application;
import app.account.UserParseUtils;
import app.account.UserSession;
import appbridge.ListenerRegistry;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Mine's likes and the center news' gossip, as the server keeps them for the signed-in user: the
 * liked videos under 赞过 (taking back a like that is not there changes nothing), and what the
 * followed users follow and comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LikesAndGossipTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void signIn() throws Exception {
        StandInRule.setUpApp(RuntimeEnvironment.getApplication());
        ListenerRegistry.getInstance().registerListeners();
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + standIn.server().table("users").get("standin-token-1") + "}"));
    }

    @After
    public void signOut() {
        UserSession.getInstance().clearAll(); // the session outlives the test
    }

    private Activity open(int fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra(SimpleFragmentActivity.PARAMS_FRAGMENT, fragment);
        return Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void likedVideosAreListedUnderLiked() throws Exception {
        InteractionApi.supportVideo(1, "v2611", 0, "");
        InteractionApi.supportVideo(-1, "v2661", 0, ""); // never liked: nothing to take back
        SocialStandIn.waitFor(() -> standIn.server().calls().stream().filter("POST /v1/video/updown.json"::equals).count() == 2);
        Activity page = open(SimpleFragmentActivity.FRAGMENT_LIKE);
        SocialStandIn.waitFor(() -> SocialStandIn.texts(page.getWindow().getDecorView()).contains("推荐：本机视频一"));
        List<String> texts = SocialStandIn.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("推荐：本机视频一"));
        assertFalse(texts.contains("还没有赞过的视频"));
        assertFalse(standIn.server().table("updowns").toString().contains("v2661"));
    }

    @Test
    public void backWhileEditingTheFavouritesLeavesEditingFirst() throws Exception {
        Activity page = open(SimpleFragmentActivity.FRAGMENT_LIKE);
        SocialStandIn.waitFor(() -> SocialStandIn.texts(page.getWindow().getDecorView()).contains("还没有赞过的视频")
                && SocialStandIn.texts(page.getWindow().getDecorView()).size() > 6);
        // edit: the favourites' page opens its delete bar, the empty likes' page has none to open
        page.findViewById(com.lanveto.player.R.id.title_more_txt).performClick();
        SocialStandIn.waitFor(() -> SocialStandIn.shows(page.findViewById(com.lanveto.player.R.id.delete_tx)));
        page.onBackPressed(); // closes the delete bar, and the page stays
        SocialStandIn.waitFor(() -> !SocialStandIn.shows(page.findViewById(com.lanveto.player.R.id.delete_tx)));
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void gossipShowsWhatFollowedUsersComment() throws Exception {
        SocialStandIn.follow("10002");
        Activity page = open(SimpleFragmentActivity.FRAGMENT_MESSAGE);
        SocialStandIn.waitFor(() -> SocialStandIn.texts(page.getWindow().getDecorView()).contains("第一条：好看"));
        List<String> texts = SocialStandIn.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("频道作者  评论了"));
        assertFalse(texts.contains("关注他人后就可以看他们的八卦喽"));
    }

    @Test
    public void gossipOfAUserWithoutANicknameShows() throws Exception {
        standIn.server().merge(new JsonParser().parse("{'people': {'10012': {'basic': {'userId': '10012', 'status': '1'}}},"
                + " 'users': {'standin-token-8': {'token': 'standin-token-8', 'user': {'basic': {'userId': '10012'}}}},"
                + " 'follows': {'standin-token-8': ['10002']}, 'comments': {'v2611': [{'cmtId': 'c2611n', 'videoId': 'v2611',"
                + " 'comment': '没有昵称的评论', 'userId': '10012', 'addTime': 1700000300, 'up': 0, 'upUsers': [], 'replyNum': 0}]}}")
                .getAsJsonObject());
        SocialStandIn.follow("10012");
        Activity page = open(SimpleFragmentActivity.FRAGMENT_MESSAGE);
        SocialStandIn.waitFor(() -> SocialStandIn.texts(page.getWindow().getDecorView()).contains("没有昵称的评论"));
        List<String> texts = SocialStandIn.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("  关注了") && texts.contains("频道作者") && texts.contains("  评论了"));
    }
}
