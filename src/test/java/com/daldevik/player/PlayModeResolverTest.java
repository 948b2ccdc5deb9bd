package com.daldevik.player;

import android.app.Application;

import com.mirovex.commponent.feedplayer.VideoType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import tv.bobo.lite.server.StandInRule;

/**
 * How a video's play url is found follows its type and whether it is a file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayModeResolverTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void playModeFollowsVideoTypeAndPath() {
        PlayModeResolver resolver = new PlayModeResolver();
        assertEquals(PlayModeEnum.Local, resolver.resolve(data(VideoType.FriendVideo, "/data/v.mp4")));
        assertEquals(PlayModeEnum.Net, resolver.resolve(data(VideoType.OnlineVideo, "v2")));
        assertEquals(PlayModeEnum.PreCache, resolver.resolve(data(VideoType.FriendVideo, "http://host/v.mp4")));
        assertEquals(PlayModeEnum.PreCache, resolver.resolve(data(VideoType.FriendVideo, null)));
        assertEquals(PlayModeEnum.Direct, resolver.resolve(data(VideoType.ADVideo, "http://host/ad.mp4")));
        assertNull(resolver.resolve(null));
    }

    private static PerVideoData data(VideoType type, String url) {
        PerVideoData data = new PerVideoData();
        data.setVideoType(type);
        data.setVideo_url(url);
        return data;
    }
}
