package com.kg.v1.friends;

import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertTrue;

/**
 * A friend item opened by id (as the bfa scheme does) shows the item the server finds: its title
 * and its author.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendDetailsPageTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
    }

    @Test
    public void showsTheItemFetchedById() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BbFriendDetailsActivity.start(host, SocialStandIn.item("a20033", null, null), 0);
        Activity page = SocialStandIn.open(SocialStandIn.started(host));
        SocialStandIn.waitFor(() -> SocialStandIn.texts(page.getWindow().getDecorView()).contains("图文：山路上的一天"));
        List<String> texts = SocialStandIn.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("图文：山路上的一天"));
        assertTrue(texts.contains("图文作者"));
    }
}
