package com.daldevik.audioplayer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.daldevik.audioplayer.remote.RemoteLockScreenIntentReceiver;
import com.daldevik.audioplayer.remote.RemoteMediaService;
import com.daldevik.player.PlayResult;
import com.daldevik.player.PlayerController;
import com.daldevik.player.RemotePlayerServer;
import com.daldevik.player.impl.AbsVideoView;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.player.model.VideoModel;
import com.mirovex.v3.model.media.BbMediaItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import app.common3.AppInfo2;
import app.context.AppContextHolder;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Audio: the feed's audio item (mediaType 2) plays through the audio player service, and the
 * media button pauses and resumes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPlayTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @After
    public void stop() {
        BackgroundPlayManager.getInstance().stopBackgroundPlayback(); // the player outlives the test
    }

    @Test
    public void feedAudioPlaysThroughTheServiceAndTheMediaButtonPausesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(app);
        AppContextHolder.init(app);
        config.ConfigManager.getInstance().init(app); // as the player's pre-cache start does
        // the system: binds the app's player service when asked, and its media player knows the file's length
        final RemoteMediaService service = Robolectric.buildService(RemoteMediaService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteMediaService.class), service.onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));

        // the feed's audio item, as the app's model reads it (the feed's card list shows no audio cards)
        BbMediaItem audio = null;
        JsonObject feed = new JsonParser().parse(post("v3/recommend/index.json", "cateId=261&pageToken=1")).getAsJsonObject();
        for (JsonElement item : feed.getAsJsonObject("data").getAsJsonArray("medias")) {
            if ("audio".equals(item.getAsJsonObject().get("type").getAsString())) {
                audio = new Gson().fromJson(item, BbMediaItem.class);
            }
        }
        assertNotNull(audio);
        final AbsVideoView[] player = new AbsVideoView[1];
        PlayerController controller = new PlayerController(app);
        controller.setCallback(new PlayerController.PlayerViewCallback() {
            public void onVideoViewCreated(AbsVideoView view) {
            }

            public void onPlayInfoReady(AbsVideoView view, PlayResult result) {
                player[0] = view;
            }

            public void onStartPlay(AbsVideoView view, int mode) {
            }

            public void onError(String errorStr) {
            }
        });
        VideoModel model = CardEventHandler.createVideoModel(app, false, audio);
        BackgroundPlayManager.getInstance().setCurrentVideo(model); // as the player facade does for mediaType 2
        controller.play(model, false);
        for (int i = 0; i < 100 && (player[0] == null || !player[0].isPlaying()); i++) {
            idle();
            if (player[0] != null) {
                player[0].start();
            }
        }
        assertTrue(player[0].isPlaying());
        RemotePlayerServer server = (RemotePlayerServer) service.onBind(null);
        assertEquals(audio.getBbAudioPlayUrl().getUrl(), server.getCurrentAudio().getPlayUrl());

        mediaButton(service);
        assertFalse(player[0].isPlaying());
        mediaButton(service);
        assertTrue(player[0].isPlaying());
    }

    /** A press of the play/pause media button, handed by the system to the receiver and on to the service. */
    private static void mediaButton(RemoteMediaService service) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        while (shadowOf(app).getNextStartedService() != null) {
            // earlier starts of the service are done
        }
        new RemoteLockScreenIntentReceiver().onReceive(app, press);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        for (int i = 0; i < 10; i++) {
            idle();
        }
    }

    private String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(standIn.server().base() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
