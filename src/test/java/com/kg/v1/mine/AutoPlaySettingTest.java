package com.kg.v1.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.kg.v1.logic.AutoPlayNextWorker;
import com.kg.v1.player.model.VideoModel;
import com.mirovex.commponent.feedplayer.VideoType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

import tv.bobo.lite.R;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings' Auto play choice, on mobile data: "Off" keeps the next video from being asked for
 * near a video's end, "Wi-Fi and mobile data" asks for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoPlaySettingTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void offAsksForNoNextVideoAndMobileDataDoes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Activity settings = Robolectric.buildActivity(MineBaseActivity.class, new Intent(app, MineBaseActivity.class)
                .putExtra(MineBaseActivity.EXTRA_SHOW_TYPE, MineBaseActivity.TYPE_SETTING)).setup().get();

        choose(settings, "Off");
        assertEquals("Off", ((TextView) settings.findViewById(R.id.auto_play_txt)).getText().toString());
        int[] offAnswers = nearTheEnd();
        choose(settings, "Wi-Fi and mobile data");
        int[] answers = nearTheEnd();
        for (int i = 0; i < 200 && answers[0] == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers[0]);
        assertEquals(0, offAnswers[0]); // "Off" asked for nothing
        assertEquals(1, Collections.frequency(standIn.server().calls(), "POST /v3/video/nextplay.json"));
    }

    /** Taps the Auto play row and the choice with that label. */
    private static void choose(Activity settings, String label) {
        settings.findViewById(R.id.auto_play_ly).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(items.getItemAtPosition(i))) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A player's next-video worker for a video of the feed, 5 s before its end; the answers it gets. */
    private static int[] nearTheEnd() {
        final int[] answers = {0};
        AutoPlayNextWorker worker = new AutoPlayNextWorker(RuntimeEnvironment.getApplication(), new AutoPlayNextWorker.AutoPlayListener() {
            public boolean canAutoPlay() {
                return true;
            }

            public void onNextVideoFailed() {
                answers[0]++;
            }

            public void onNextVideoReady() {
                answers[0]++;
            }

            public int getPlaySource() {
                return 0;
            }

            public boolean isPlaying() {
                return true;
            }
        });
        VideoModel video = new VideoModel(VideoType.OnlineVideo);
        video.setVideoId("v2611");
        video.setContentId("v2611");
        worker.recordVideo(video);
        worker.setProgress(65000);
        worker.onPlayProgress(60000);
        return answers;
    }
}
