package com.daldevik.audioplayer;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevik.audioplayer.remote.RemoteLockScreenIntentReceiver;
import com.daldevik.audioplayer.remote.RemoteMediaService;
import com.daldevik.player.RemotePlayerServer;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.kg.v1.card.CardEventHandler;
import com.mirovex.v3.model.media.BbMediaItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import tv.bobo.lite.R;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player screen on an audio item: it plays through the
 * bound audio service; the media button pauses it and the screen shows it paused; the screen's
 * play button plays it again, and so does the media button, the screen's time going on with it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class AudioPlayerScreenTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @After
    public void stop() {
        BackgroundPlayManager.getInstance().stopBackgroundPlayback(); // the player outlives the test
    }

    @Test
    public void mediaButtonPausesTheScreensAudioAndItsButtonPlaysIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the system: Wi-Fi, the app's player service bound when asked, a media player that knows
        // the file's length and starts rendering as it plays
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RemoteMediaService service = Robolectric.buildService(RemoteMediaService.class).create().get();
        RemotePlayerServer audio = (RemotePlayerServer) service.onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteMediaService.class), audio.asBinder());
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(199000, 0);
            media.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return media;
        });

        config.ConfigManager.getInstance().init(app); // as the main screen's player pre-cache start does
        BbMediaItem item = new BbMediaItem();
        item.setMediaId("u2615"); // an audio item as a list names it: the player fetches the rest
        item.setMediaType("audio");
        Intent play = new Intent(app, PlayerActivityV2.class).putExtra("playParams", CardEventHandler.createVideoModel(app, false, item));
        Activity player = Robolectric.buildActivity(PlayerActivityV2.class, play).setup().get();
        for (int i = 0; i < 100 && !audio.isPlaying(); i++) {
            run(200);
        }
        assertTrue(audio.isPlaying());
        assertEquals(standIn.server().base() + "media/audio/u2615.mp3", audio.getCurrentAudio().getPlayUrl());

        mediaButton(service, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(audio.isPlaying());
        ImageView button = player.findViewById(R.id.id_feed_btn_vertical_pause);
        assertEquals(R.drawable.bb_friends_feed_player_play_btn_selector, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        run(1000);
        assertTrue(audio.isPlaying());

        // the media button resumes it too, and the screen's time goes on from the pause
        mediaButton(service, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        TextView time = player.findViewById(R.id.currentTime);
        String paused = time.getText().toString();
        mediaButton(service, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        run(3000);
        assertTrue(audio.isPlaying());
        assertTrue(paused + " then " + time.getText(), time.getText().toString().compareTo(paused) > 0);

        // closed, a play button finds nothing to resume
        mediaButton(service, KeyEvent.KEYCODE_MEDIA_STOP);
        mediaButton(service, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertFalse(audio.isPlaying());
    }

    /** A media button press: the receiver hands it to the service as a command. */
    private static void mediaButton(RemoteMediaService service, int keyCode) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
            // the binds and starts before it
        }
        new RemoteLockScreenIntentReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        run(1000);
    }

    private static void run(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 200) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
