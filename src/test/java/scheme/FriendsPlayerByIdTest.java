package scheme;

import android.app.Activity;
import android.app.Application;

import com.kg.v1.friends.SocialStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertTrue;

/**
 * The friends player opened by id (the bfv scheme) asks the server for that item; an id the
 * server does not know closes the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendsPlayerByIdTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
    }

    @Test
    public void fetchesTheItemAndClosesForAnUnknownId() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeRouter.openFriendsPlayerById(host, "nope", false, null);
        Activity player = SocialStandIn.open(SocialStandIn.started(host));

        SocialStandIn.waitFor(player::isFinishing);
        assertTrue(standIn.server().calls().contains("POST /v3/video/infos.json"));
        assertTrue(player.isFinishing());
    }
}
