package tv.yixia.bbgame.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import app.component.game.GameComponentImpl;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.PopupData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game centre's event pop-ups: the events the server has not shown the user yet, one a time
 * with its picture and 关闭, and none on a later open.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class EventPopupTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void gameCentreShowsEachNewEventOnceWithItsPictureAndClose() throws Exception {
        GameExtrasTest.signIn("standin-token-1");
        Intent intent = new Intent().setClassName("tv.bobo.lite", GameCenterActivity.class.getName());
        ActivityController<GameCenterActivity> centre = Robolectric.buildActivity(GameCenterActivity.class, intent).setup();
        Intent shown = popup(centre);
        PopupData event = shown.getParcelableExtra("_data");
        assertEquals("bobo://bb.web/game?page=prepare&gameId=g1002", event.getScheme());
        assertEquals(standIn.server().base() + "img/event_e2.png", event.getIcon());

        EventPopupActivity page = Robolectric.buildActivity(EventPopupActivity.class, shown).setup().get();
        ImageView picture = page.findViewById(R.id.id_advert_imageView);
        assertTrue(GameCentreTest.await(() -> picture.getDrawable() != null && picture.getHeight() > 0));
        TextView close = page.findViewById(R.id.id_user_guide_close_area);
        assertEquals("关闭", close.getText().toString());
        close.performClick();
        assertTrue(page.isFinishing());

        // the other event as the centre comes back, then none
        centre.pause().resume();
        assertEquals("bobo://bb.web/game?page=prepare&gameId=g1004",
                ((PopupData) popup(centre).getParcelableExtra("_data")).getScheme());
        centre.pause().resume();
        assertNull(shadowOf(centre.get()).getNextStartedActivity());

        // asked again, as the game host allows, the server has nothing new for this user
        GameComponentImpl.getInstance().setGameState(8);
        ActivityController<GameCenterActivity> again = Robolectric.buildActivity(GameCenterActivity.class, intent).setup();
        assertTrue(GameCentreTest.await(() -> standIn.server().calls().stream()
                .filter("POST /v2/common/index-popup"::equals).count() == 2));
        assertNull(popup(again));
        assertFalse(again.get().isFinishing());
    }

    /** The event pop-up the centre opens, waiting for it up to ten seconds; null for none. */
    private static Intent popup(ActivityController<GameCenterActivity> centre) throws Exception {
        Intent[] started = new Intent[1];
        GameCentreTest.await(() -> {
            Intent next = shadowOf(centre.get()).getNextStartedActivity();
            if (next != null && EventPopupActivity.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }
}
