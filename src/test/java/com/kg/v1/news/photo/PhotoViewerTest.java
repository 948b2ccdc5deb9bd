package com.kg.v1.news.photo;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.kg.v1.friends.SocialStandIn;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.mine.InteractionApi;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.model.FavoriteEvent;
import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A photo set opens the photo viewer: the item is fetched by id and its first photo shows with its
 * place in the set and its description; an id the server does not know shows no photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoViewerTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
    }

    private Activity openPhotos(String mediaId, String type) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoDetailActivity.startPhotoDetail(host, SocialStandIn.item(mediaId, type, null));
        return SocialStandIn.open(SocialStandIn.started(host));
    }

    @Test
    public void showsThePhotosOfTheSet() throws Exception {
        Activity viewer = openPhotos("p20031", "photo");
        SocialStandIn.waitFor(() -> SocialStandIn.texts(viewer.getWindow().getDecorView()).toString().contains("第一张：山口"));
        List<String> texts = SocialStandIn.texts(viewer.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("1/3 第一张：山口"));
        assertTrue(texts.contains("图文作者"));
        SocialStandIn.waitFor(() -> standIn.server().calls().contains("GET /img/p20031-1.png")); // the image loader's own thread
        assertTrue(standIn.server().calls().contains("GET /img/p20031-1.png"));
    }

    @Test
    public void unknownSetShowsNoPhotos() throws Exception {
        Activity viewer = openPhotos("nope", "photo");
        SocialStandIn.waitFor(() -> standIn.server().calls().contains("POST /v3/video/infos.json"));
        SocialStandIn.waitFor(() -> false);
        assertFalse(SocialStandIn.texts(viewer.getWindow().getDecorView()).toString().contains("1/"));
    }

    @Test
    public void favoriteMadeOnAnotherScreenIsTakenBackByTheBar() throws Exception {
        Activity viewer = openPhotos("p20031", "photo");
        SocialStandIn.waitFor(() -> SocialStandIn.texts(viewer.getWindow().getDecorView()).toString().contains("第一张：山口"));
        // the comments page favourites the set, as it tells the server and the other screens
        PlayerExtras.updateVideoRating("p20031", "", true);
        EventBus.getDefault().post(new FavoriteEvent(true, "p20031"));
        viewer.findViewById(R.id.movie_favorite_container_area).performClick();
        SocialStandIn.waitFor(() -> standIn.server().calls().contains("POST /v1/favorite/video/del.json"));
        assertTrue(standIn.server().calls().contains("POST /v1/favorite/video/del.json"));
    }

    @Test
    public void likeMadeOnAnotherScreenIsTakenBackByTheBar() throws Exception {
        Activity viewer = openPhotos("m20042", "boArticle"); // a post's pictures: its bar likes
        SocialStandIn.waitFor(() -> viewer.findViewById(R.id.movie_like_tx) != null // the bar comes with the item
                && "6".equals(((TextView) viewer.findViewById(R.id.movie_like_tx)).getText().toString()));
        InteractionApi.supportVideo(1, "m20042", 1, ""); // liked on a feed card
        viewer.findViewById(R.id.movie_favorite_container_area).performClick();
        assertEquals("6", ((TextView) viewer.findViewById(R.id.movie_like_tx)).getText().toString());
    }
}
