package com.kg.v1.friends.user;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.card.friends.FriendMusicCardViewImpl;
import com.kg.v1.friends.SocialStandIn;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.component.core.ComponentAppLike;
import app.component.core.ComponentManager;
import plugin.bridge.PluginModule;
import app.player.SystemMusicMediaManager;

import video.yixia.tv.bbfeedplayer.R;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A music page, as a link or a card's music tag opens it, lists the videos that use its audio: its
 * 热门 tab the most played first, its 最新 tab the newest first; the nav's add button, which the
 * music page has no use for, stays unseen. Leaving the page while its audio loads plays none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicPageTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
    }

    @Test
    public void hotAndNewestTabsListTheVideosOfTheAudio() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBaseSwipeActivity.startAidPage(host, null, "u2615");
        Activity page = SocialStandIn.open(SocialStandIn.started(host));
        View root = page.getWindow().getDecorView();
        SocialStandIn.waitFor(() -> shownCards(root).size() == 2);
        assertEquals(Arrays.asList("f2621", "f2622"), shownCards(root)); // played 88 and 40 times
        assertEquals(0f, root.findViewById(R.id.title_add_group_btn).getAlpha(), 0f);

        SocialStandIn.find(root, "\u6700\u65b0").performClick();
        SocialStandIn.waitFor(() -> {
            // the screen's frames, which move the pager on to the tab
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            return shownCards(root).equals(Arrays.asList("f2622", "f2621"));
        });
        assertTrue(standIn.server().calls().contains("POST /v3/audio/videos.json"));
        assertEquals(Arrays.asList("f2622", "f2621"), shownCards(root)); // the newer first
    }

    @Test
    public void photoOfAnAudioThatDidNotLoadLeavesTheRetryTip() throws Exception {
        ComponentAppLike plugins = new PluginModule(); // the photo's player, as the application registers it
        ComponentManager.getInstance().register("component.bobo.plugin.load", plugins);
        plugins.onAppCreate(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBaseSwipeActivity.startAidPage(host, null, "u2699"); // no such audio
        Activity page = SocialStandIn.open(SocialStandIn.started(host));
        View root = page.getWindow().getDecorView();
        String retry = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u70b9\u51fb\u91cd\u8bd5"; // 网络不给力，点击重试
        SocialStandIn.waitFor(() -> SocialStandIn.texts(root).contains(retry));
        root.findViewById(R.id.bb_friend_music_home_photo_img).performClick();
        assertTrue(SocialStandIn.texts(root).contains(retry));
    }

    @Test
    public void leavingThePageWhileItsAudioLoadsPlaysNone() throws Exception {
        config.ConfigManager.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 500)); // in after half a second
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBaseSwipeActivity.startAidPage(host, null, "u2615");
        ActivityController<UserBaseSwipeActivity> page = Robolectric.buildActivity(UserBaseSwipeActivity.class, SocialStandIn.started(host)).setup();
        View root = page.get().getWindow().getDecorView();
        SocialStandIn.waitFor(() -> shownCards(root).size() == 2);

        root.findViewById(R.id.bb_friend_music_play_state_bg).performClick();
        page.pause(); // left before the audio is in
        SocialStandIn.waitFor(SystemMusicMediaManager.getInstance()::isPlaying); // time for it to come in
        assertFalse(SystemMusicMediaManager.getInstance().isPlaying());
    }

    /** The ids of the items of the music cards on the screen, in their order. */
    private static List<String> shownCards(View view) {
        List<String> ids = new ArrayList<>();
        if (view instanceof FriendMusicCardViewImpl && SocialStandIn.shows(view)) {
            ids.add(((FriendMusicCardViewImpl) view).getCardDataItem().getDisplayMediaItem().getMediaId());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ids.addAll(shownCards(((ViewGroup) view).getChildAt(i)));
        }
        return ids;
    }
}
