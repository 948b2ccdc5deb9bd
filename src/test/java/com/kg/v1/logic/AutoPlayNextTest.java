package com.kg.v1.logic;

import android.app.Application;

import com.kg.v1.friends.SocialStandIn;
import com.kg.v1.player.model.VideoModel;
import com.mirovex.commponent.feedplayer.VideoType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common3.PrefsStore;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The next video the player asks for near a video's end with auto play on: the next of its
 * channel, and none after the channel's last.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoPlayNextTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private final String[] result = new String[1];

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
    }

    @Test
    public void nextIsTheChannelsNextItemAndNoneAfterItsLast() throws Exception {
        AutoPlayNextWorker worker = worker();
        assertEquals("ready", next(worker, "v2611"));
        assertEquals("v2661", worker.getNextItem().getMediaId());
        assertEquals("none", next(worker, "u1503")); // the video channel's last
        assertNull(worker.getNextItem());
    }

    @Test
    public void anAdAfterALongAutoPlayRunLeavesTheNextVideoPlayable() throws Exception {
        AutoPlayNextWorker worker = worker();
        // 21 videos played on one after another, then an ad, then the next video auto-started
        for (int i = 0; i < 21; i++) {
            VideoModel played = new VideoModel(VideoType.OnlineVideo);
            played.setVideoId("v" + (3000 + i));
            AutoPlayNextWorker.autoStart = true;
            worker.recordVideo(played);
        }
        worker.recordVideo(new VideoModel(VideoType.ADVideo));
        AutoPlayNextWorker.autoStart = true;
        assertEquals("ready", next(worker, "v2611"));
        assertEquals("v2661", worker.getNextItem().getMediaId());
    }

    /** A worker whose listener may auto play and keeps what it was told in result. */
    private AutoPlayNextWorker worker() {
        return new AutoPlayNextWorker(null, new AutoPlayNextWorker.AutoPlayListener() {
            @Override
            public boolean canAutoPlay() {
                return true;
            }

            @Override
            public void onNextVideoFailed() {
                result[0] = "none";
            }

            @Override
            public void onNextVideoReady() {
                result[0] = "ready";
            }

            @Override
            public int getPlaySource() {
                return 1;
            }

            @Override
            public boolean isPlaying() {
                return true;
            }
        });
    }

    /** Plays the video as the player records it, and nears its end with auto play on. */
    private String next(AutoPlayNextWorker worker, String videoId) throws Exception {
        PrefsStore.getInstance().putInt("auto_play_ctrl", 1); // the settings' choice: always
        VideoModel video = new VideoModel(VideoType.OnlineVideo);
        video.setVideoId(videoId);
        worker.reset();
        worker.recordVideo(video);
        worker.setProgress(65000);
        result[0] = null;
        worker.onPlayProgress(56000); // less than ten seconds before the end
        SocialStandIn.waitFor(() -> result[0] != null);
        return result[0];
    }
}
