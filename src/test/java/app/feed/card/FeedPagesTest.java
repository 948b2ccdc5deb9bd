package app.feed.card;

import android.app.Application;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.convert.StringConvert;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The recommend channel's pages from the server: cards of every kind the feed renders, an ad
 * among them, and the page token leading on to other items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedPagesTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(app);
        AppContextHolder.init(app);
        new NetModuleConfig.Builder(app, new BbNetModuleImpl()).build().executeInit();
    }

    @Test
    public void pagesCarryEveryCardKindAndMoveOn() throws Exception {
        List<CardType> types = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        String token = "";
        for (int page = 0; page < 3; page++) {
            Map<String, Object> params = new HashMap<>();
            params.put("cateId", 261);
            params.put("pageToken", token);
            String body = NetGo.post(AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX).addObjectParams(params).execute(new StringConvert());
            token = CardParser.parsePageToken(body);
            for (CardDataItemForMain card : CardParser.parseCardList(body, 1, "261")) {
                types.add(card.getCardType());
                if (card.getMediaItem() != null) {
                    // a page goes on from the last: no item comes twice in three pages
                    assertFalse(seen.contains(card.getMediaItem().getMediaId()));
                    seen.add(card.getMediaItem().getMediaId());
                }
            }
        }
        assertEquals("3", token);
        assertTrue(types.contains(CardType.SimplifySquarePlay1));
        assertTrue(types.contains(CardType.BbNewsSquareRightCover));
        assertTrue(types.contains(CardType.BbNewsSquareThreeCover));
        assertTrue(types.contains(CardType.Friends_PlaySquare));
        assertTrue(types.contains(CardType.Friends_ExternalChain));
        assertTrue(types.contains(CardType.KgFeedAd));
    }
}
