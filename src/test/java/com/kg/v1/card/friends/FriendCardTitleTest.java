package com.kg.v1.card.friends;

import android.app.Activity;
import android.content.Intent;

import com.kg.v1.MainActivity;
import com.kg.v1.friends.BbFriendDetailsActivity;
import com.kg.v1.friends.SocialStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Tapping a friend post's title in the follow feed opens its details page, which builds its
 * header from the card type the card hands on.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class FriendCardTitleTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void titleOpensTheDetailsPage() throws Exception {
        String title = "电台主播的随笔：今晚的节目聊聊山里的夜";
        RuntimeEnvironment.getApplication();
        SocialStandIn.follow("10004");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SocialStandIn.waitFor(() -> SocialStandIn.texts(main.getWindow().getDecorView()).contains(title));
        SocialStandIn.find(main.getWindow().getDecorView(), title).performClick();

        Intent details = SocialStandIn.started(main);
        assertEquals(BbFriendDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity page = SocialStandIn.open(details);
        SocialStandIn.waitFor(() -> SocialStandIn.texts(page.getWindow().getDecorView()).contains(title));
        List<String> texts = SocialStandIn.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(title) && texts.contains("电台主播"));
    }
}
