package com.daldevik.friends;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.kg.v1.friends.SocialStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import video.yixia.tv.bbfeedplayer.R;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web-page friend item (media type 14) opens its details page, which loads the item's link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebpageFriendItemTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
    }

    @Test
    public void loadsTheLinkOfTheItem() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity page = openItem(standIn, host);
        WebView web = page.findViewById(R.id.news_details_header_webview);
        SocialStandIn.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(standIn.server().base() + "page/w20032.html", shadowOf(web).getLastLoadedUrl());
    }

    /** Web page item w20032's details, opened from the host as a card hands the item on, parsed by the app from the server's answer. */
    static Activity openItem(StandInRule standIn, Activity host) throws Exception {
        String body;
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(standIn.server().base()
                + "v3/video/infos.json?videoIds=w20032").openStream(), "UTF-8")) {
            body = in.useDelimiter("\\A").next();
        }
        FriendsWebpageDetailsActivity.start(host, app.feed.card.CardParser.parseFirstMediaItem(body), false);
        return SocialStandIn.open(SocialStandIn.started(host));
    }
}
