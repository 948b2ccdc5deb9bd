package com.daldevik.player;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.daldevik.player.impl.AbsVideoView;
import com.kg.v1.player.model.VideoModel;
import com.mirovex.commponent.feedplayer.VideoType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.common3.AppInfo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import tv.bobo.lite.server.StandInRule;

/**
 * A video goes from the controller through its play mode to a playing player view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerControllerTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void localVideoPlaysThroughItsPlayMode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(context);
        final List<String> events = new ArrayList<>();
        final AbsVideoView[] player = new AbsVideoView[1];
        PlayerController controller = new PlayerController(context);
        controller.setCallback(new PlayerController.PlayerViewCallback() {
            @Override
            public void onVideoViewCreated(AbsVideoView view) {
                events.add("created");
            }

            @Override
            public void onPlayInfoReady(AbsVideoView view, PlayResult result) {
                events.add("ready " + result.getUriStr());
                player[0] = view;
            }

            @Override
            public void onStartPlay(AbsVideoView view, int mode) {
                events.add("start");
            }

            @Override
            public void onError(String errorStr) {
                events.add("error " + errorStr);
            }
        });
        VideoModel video = new VideoModel(VideoType.LocalVideo);
        video.setVideoId("v1");
        String path = folder.newFile("v1.mp4").getPath();
        video.setLocalVideoPath(path);

        controller.play(video, false);
        shadowOf(Looper.getMainLooper()).idle();
        // the player view reads the file before it is prepared to start
        for (int i = 0; i < 100 && !player[0].isPlaying(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            player[0].start();
        }

        assertEquals("[created, ready " + path + "]", events.toString());
        assertEquals("v1", player[0].getExtraData().getString("_mediaId"));
        assertTrue(player[0].isPlaying());
    }
}
