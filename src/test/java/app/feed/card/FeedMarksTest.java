package app.feed.card;

import android.app.Application;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.friends.SocialStandIn;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.mine.InteractionApi;
import com.mirovex.v3.model.media.BbMediaRelation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.account.UserParseUtils;
import app.account.UserSession;
import app.endpoints.AppEndpoints;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.convert.StringConvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A freshly loaded feed card carries the signed-in user's like and favourite of its item, as the
 * server keeps them, so a tap on a liked card takes the like back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedMarksTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @After
    public void signOut() {
        UserSession.getInstance().clearAll(); // the session outlives the test
    }

    @Test
    public void feedCardsCarryTheUsersLikeAndFavourite() throws Exception {
        StandInRule.setUpApp(RuntimeEnvironment.getApplication());
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + standIn.server().table("users").get("standin-token-1") + "}"));
        InteractionApi.supportVideo(1, "v2611", 0, "");
        PlayerExtras.updateVideoRating("v2611", null, true); // the favourite
        SocialStandIn.waitFor(() -> standIn.server().calls().containsAll(Arrays.asList(
                "POST /v1/video/updown.json", "POST /v1/favorite/video/add.json")));

        Map<String, Object> params = new HashMap<>();
        params.put("cateId", 266);
        String body = NetGo.post(AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX).addObjectParams(params).execute(new StringConvert());
        Map<String, BbMediaRelation> relations = new HashMap<>();
        for (CardDataItemForMain card : CardParser.parseCardList(body, 1, "266")) {
            if (card.getMediaItem() != null) { // not the channel's ad
                relations.put(card.getMediaItem().getMediaId(), card.getMediaItem().getBbMediaRelation());
            }
        }
        assertEquals(BbMediaRelation.HAVE_SUPPORT, relations.get("v2611").getHaveLikeOrUnLike());
        assertTrue(relations.get("v2611").getFavorite());
        assertEquals(BbMediaRelation.NONE_SUPPORT_OR_OPPOSITION, relations.get("v2661").getHaveLikeOrUnLike());
        assertFalse(relations.get("v2661").getFavorite());
    }
}
