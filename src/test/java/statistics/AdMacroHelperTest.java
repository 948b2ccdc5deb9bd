package statistics;

import android.app.Application;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.mirovex.ads.model.BbAdBean;
import com.mirovex.v3.model.media.BbMediaItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

import tv.bobo.lite.server.StandInRule;

/**
 * A page of cards gets its statistic source, on media and ad alike, and its cards their list
 * index; the play cards' cover colour index is left to the cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdMacroHelperTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void listGetsItsSourceAndIndexes() {
        CardDataItemForMain video = new CardDataItemForMain(CardType.SimplifySquarePlay1);
        video.setMediaItem(new BbMediaItem());
        CardDataItemForMain ad = new CardDataItemForMain(CardType.KgFeedAd);
        ad.setAdCreative(new BbAdBean());

        AdMacroHelper.setStatisticSourceForList(Arrays.asList(video, ad), 4);

        assertEquals(4, video.getMediaItem().getStatisticFromSource());
        assertEquals(4, ad.getAdCreative().getStatisticFromSource());
        assertEquals(0, video.getItemIndex());
        assertEquals(0, video.getMediaItem().getPosition());
        assertEquals(1, ad.getItemIndex());
        assertEquals(-1, video.getIndex());
    }
}
