package com.kg.v1.news;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import com.kg.v1.friends.SocialStandIn;
import com.mirovex.v3.model.media.BbMediaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.bridge2.VideoCacheAppModule;
import app.component.core.ComponentAppLike;
import app.component.core.ComponentManager;
import video.yixia.tv.bbfeedplayer.R;
import tv.bobo.lite.AppLauncher;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A news card opens the news details page: the item is fetched by id and its article page loads in
 * the header's web view, with the author's subscribe bar and the comment bar, whose comment, like
 * and share show their art (a liked one another); an id the server does not know ends in the error tip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsDetailsPageTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
        // the article cache the page reads pages through, as the application registers it
        ComponentAppLike preCache = new VideoCacheAppModule();
        ComponentManager.getInstance().register("component.bobo.preCache", preCache);
        preCache.onAppCreate(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** The pages a test opened, closed after it, so that no answer still on its way lays one out in the next test. */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void closePages() {
        for (ActivityController<? extends Activity> page : opened) {
            page.pause().stop().destroy();
        }
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        opened.add(0, Robolectric.buildActivity(cls, intent).setup());
        return opened.get(0).get();
    }

    private Activity openNews(String mediaId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BbNewsDetailsActivity.start(host, SocialStandIn.item(mediaId, "article", null), false);
        return open(SocialStandIn.started(host));
    }

    @Test
    public void loadsTheArticlePageOfTheItem() throws Exception {
        Activity page = openNews("a20033");
        WebView header = page.findViewById(R.id.news_details_header_webview);
        SocialStandIn.waitFor(() -> shadowOf(header).getLastLoadedUrl() != null);
        assertTrue(shadowOf(header).getLastLoadedUrl().startsWith(standIn.server().base() + "page/a20033.html"));
        assertTrue(SocialStandIn.texts(page.getWindow().getDecorView()).contains("图文作者"));
    }

    @Test
    @Config(shadows = AppLauncher.HostWebView.class) // the phone's browser engine: the article page comes in
    public void articleFromACardListsItsRelatedItemsAndComments() throws Exception {
        String card = standIn.server().table("videos").get("a2651").toString().replace("{base}", standIn.server().base());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BbNewsDetailsActivity.start(host, new Gson().fromJson(card, BbMediaItem.class), false);
        Activity page = open(SocialStandIn.started(host));
        // once the page is in: the author's related items are listed and the comments asked for
        SocialStandIn.waitFor(() -> SocialStandIn.texts(page.getWindow().getDecorView()).contains("图文：山路上的一天")
                && standIn.server().calls().contains("POST /v2/comment/list.json"));
        assertTrue(SocialStandIn.texts(page.getWindow().getDecorView()).contains("图文：山路上的一天"));
        assertTrue(standIn.server().calls().contains("POST /v2/comment/list.json"));
    }

    @Test
    @Config(shadows = AppLauncher.HostWebView.class) // the phone's browser engine: the article page comes in
    public void rowUnderTheArticleShowsItsLikesAndDislikes() throws Exception {
        String card = standIn.server().table("videos").get("a2651").toString().replace("{base}", standIn.server().base());
        BbMediaItem item = new Gson().fromJson(card, BbMediaItem.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BbNewsDetailsActivity.start(host, item, false);
        Activity page = open(SocialStandIn.started(host));
        // once the page is in, the row of likes, dislikes and shares under it shows the item's counts
        SocialStandIn.waitFor(() -> page.findViewById(R.id.support_tx) != null
                && ((TextView) page.findViewById(R.id.support_tx)).getText().length() > 0);
        assertEquals(item.getBbMediaStat().getUpNum(), ((TextView) page.findViewById(R.id.support_tx)).getText().toString());
        assertEquals(item.getBbMediaStat().getDownNum(), ((TextView) page.findViewById(R.id.opposition_tx)).getText().toString());
    }

    @Test
    public void commentBarShowsItsCommentLikeAndShare() throws Exception {
        View bar = openNews("a2612").findViewById(R.id.comment_input_area);
        for (int id : new int[]{R.id.movie_comment_img, R.id.movie_favorite_img, R.id.movie_share_img}) {
            ImageView icon = bar.findViewById(id);
            assertTrue(SocialStandIn.shows(icon) && icon.getDrawable() != null && icon.getDrawable().getIntrinsicWidth() > 0);
        }
        ImageView like = bar.findViewById(R.id.movie_favorite_img);
        Drawable unliked = like.getDrawable().getCurrent();
        like.setSelected(true); // as the bar marks the user's like
        assertNotSame(unliked, like.getDrawable().getCurrent());
    }

    @Test
    public void unknownItemShowsTheErrorTip() throws Exception {
        Activity page = openNews("nope");
        SocialStandIn.waitFor(() -> standIn.server().calls().contains("POST /v3/video/infos.json"));
        SocialStandIn.waitFor(() -> SocialStandIn.texts(page.getWindow().getDecorView()).toString().contains("重试"));
        assertTrue(SocialStandIn.texts(page.getWindow().getDecorView()).toString().contains("重试"));
    }
}
