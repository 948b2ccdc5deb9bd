package com.daldevik.simpleplayer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import tv.bobo.lite.R;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full player, opened by its VIEW filter with a video file once reading storage is granted:
 * a file that is not there shows the retry tip; a video file plays to its end and delivers the
 * play statistics.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class FullPlayerTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void videoFilePlaysToItsEnd() throws Exception {
        // a file that is not there: the retry tip
        Activity missing = open(Uri.fromFile(new File(folder.getRoot(), "gone.mp4")));
        TextView retry = missing.findViewById(R.id.tip_retry_tx);
        assertTrue(retry.isShown());
        assertEquals(missing.getString(R.string.tip_click_to_video_for_retry), retry.getText().toString());
        missing.finish();

        File clip = folder.newFile("clip.mp4"); // a file the user has: one of the server's media files
        try (InputStream in = new URL(standIn.server().base() + "media/video/v2611.mp4").openStream()) {
            Files.copy(in, clip.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        Activity player = open(Uri.fromFile(clip));
        assertEquals(View.GONE, player.findViewById(R.id.tip_completion_area).getVisibility());
        int plays = count("POST /collect/play/");

        run(66000); // its 65 seconds
        assertTrue(player.findViewById(R.id.tip_re_play_tx).isShown());
        assertEquals(plays + 1, count("POST /collect/play/"));
    }

    private int count(String call) {
        int n = 0;
        for (String c : standIn.server().calls()) {
            n += c.equals(call) ? 1 : 0;
        }
        return n;
    }

    private Activity open(Uri file) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(file, "video/mp4");
        Activity player = Robolectric.buildActivity(PlayerActivityV2.class, view).setup().get();
        run(3000);
        return player;
    }

    private static void run(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 500) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(500, millis - done)));
        }
    }
}
