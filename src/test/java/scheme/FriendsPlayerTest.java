package scheme;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.daldevik.friends.FriendsPlayerActivitySimple;
import com.daldevik.view.EmptyViewWithGesture;
import com.kg.v1.friends.SocialStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Scanner;

import app.feed.card.CardParser;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The friends player: opened by id (the bfv scheme) it asks the server for that item and shows it,
 * and closes for an id the server does not know, or on back before the answer; opened with the
 * item a card hands on, it shows that item and puts the player view into its card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendsPlayerTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
    }

    @Test
    public void opensById() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeRouter.openFriendsPlayerById(host, "f20071", false, null);
        Activity player = SocialStandIn.open(SocialStandIn.started(host));
        SocialStandIn.waitFor(() -> SocialStandIn.texts(player.getWindow().getDecorView()).contains("新朋友的第一条小视频"));
        assertTrue(SocialStandIn.texts(player.getWindow().getDecorView()).contains("新朋友的第一条小视频"));
        assertFalse(player.isFinishing());

        SchemeRouter.openFriendsPlayerById(host, "nope", false, null);
        Activity unknown = SocialStandIn.open(SocialStandIn.started(host));
        SocialStandIn.waitFor(unknown::isFinishing);
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void backWhileTheItemLoadsClosesThePage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeRouter.openFriendsPlayerById(host, "f20071", false, null);
        Activity player = Robolectric.buildActivity(FriendsPlayerActivitySimple.class, SocialStandIn.started(host)).create().get();
        player.onBackPressed(); // before the server's answer
        assertTrue(player.isFinishing());
    }

    @Test
    public void opensTheItemOfACard() throws Exception {
        String body;
        try (Scanner in = new Scanner(new java.net.URL(standIn.server().base()
                + "v3/video/infos.json?videoIds=f20022").openStream(), "UTF-8")) {
            body = in.useDelimiter("\\A").next();
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeRouter.openFriendsPlayer(host, CardParser.parseFirstMediaItem(body), false, null);
        Activity player = SocialStandIn.open(SocialStandIn.started(host));
        SocialStandIn.waitFor(() -> false);
        assertTrue(SocialStandIn.texts(player.getWindow().getDecorView()).contains("朋友圈小视频：晚霞"));
        assertTrue(player.findViewById(video.yixia.tv.bbfeedplayer.R.id.player_area) != null);
        assertFalse(player.isFinishing());
    }

    @Test
    public void anUpwardFlingOnTheGestureLayerIsASwipeUp() {
        EmptyViewWithGesture layer = new EmptyViewWithGesture(Robolectric.buildActivity(Activity.class).setup().get());
        StringBuilder seen = new StringBuilder();
        layer.setGestureListenerForUser(new EmptyViewWithGesture.UserGestureListener() {
            public void onSwipeUp() { seen.append("up"); }
            public void onSwipeDown() { seen.append("down"); }
            public void onSingleTap(float rawX, float rawY) { }
            public void onDoubleTap2(float rawX, float rawY) { }
            public void onPressEvent(boolean firstPress, float rawX, float rawY) { }
        });
        long t = SystemClock.uptimeMillis();
        layer.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layer.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 250, 0));
        layer.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals("up", seen.toString());
    }
}
