package app.feed.card;

import android.app.Application;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import tv.bobo.lite.server.StandInRule;

/**
 * A page of the home feed, as the recommend endpoint answers it, becomes the channel's cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardParserTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private static final String PAGE = "{\"code\": \"A0000\", \"msg\": \"ok\", \"data\": {\"impressionId\": \"imp1\", \"medias\": ["
            + "{\"videoId\": \"v1\", \"type\": \"video\", \"basic\": {\"videoId\": \"v1\", \"title\": \"t1\", \"coverType\": 4}},"
            + "{\"videoId\": \"a1\", \"type\": \"article\", \"basic\": {\"videoId\": \"a1\", \"title\": \"t2\", \"coverType\": 3}},"
            + "{\"videoId\": \"x1\", \"type\": \"unknown\", \"basic\": {\"videoId\": \"x1\"}},"
            + "{\"videoId\": \"v2\", \"type\": \"video\"}]}}";

    @Test
    public void feedPageBecomesCardsOfItsChannel() {
        List<CardDataItemForMain> cards = CardParser.parseCardList(PAGE, 1, "261");

        // The unknown type and the item without basic info are dropped.
        assertEquals(2, cards.size());
        assertEquals(CardType.SimplifySquarePlay1, cards.get(0).getCardType());
        assertEquals(CardType.BbNewsSquareNoCover, cards.get(1).getCardType());
        assertEquals("261", cards.get(0).getMediaItem().getCateId());
        assertEquals("imp1", cards.get(1).getMediaItem().getImpressionId());
        assertEquals(1, cards.get(1).getMediaItem().getStatisticFromSource());

        assertNull(CardParser.parseCardList(PAGE.replace("A0000", "A1001"), 1, "261"));
    }
}
