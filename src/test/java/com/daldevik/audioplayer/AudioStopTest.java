package com.daldevik.audioplayer;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.daldevik.audioplayer.remote.RemoteLockScreenIntentReceiver;
import com.daldevik.audioplayer.remote.RemoteMediaService;
import com.daldevik.audioplayer.remote.RemotePlaybackDispatcher;
import com.daldevik.player.RemoteAudioBean;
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
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Audio stop: the media button's stop closes the playing item and its notification, and the
 * player screen's release after it (a pause of the closed item) posts none again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class AudioStopTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @After
    public void stop() {
        BackgroundPlayManager.getInstance().stopBackgroundPlayback(); // the player outlives the test
    }

    @Test
    public void stoppedAudioLeavesNoNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RemoteMediaService service = Robolectric.buildService(RemoteMediaService.class).create().get();
        RemotePlayerServer audio = (RemotePlayerServer) service.onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteMediaService.class), audio.asBinder());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        config.ConfigManager.getInstance().init(app);
        BbMediaItem item = new BbMediaItem();
        item.setMediaId("u2613");
        item.setMediaType("audio");
        Intent play = new Intent(app, PlayerActivityV2.class).putExtra("playParams", CardEventHandler.createVideoModel(app, false, item));
        Robolectric.buildActivity(PlayerActivityV2.class, play).setup();
        for (int i = 0; i < 100 && !audio.isPlaying(); i++) {
            run(200);
        }
        assertTrue(audio.isPlaying());
        assertEquals(1, notifications.size());

        while (shadowOf(app).getNextStartedService() != null) {
            // the binds and starts before it
        }
        new RemoteLockScreenIntentReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP)));
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        run(1000); // the screen hears the close and releases its player
        assertFalse(audio.isPlaying());
        assertEquals(0, notifications.size());
    }

    @Test
    public void notificationOfAnItemWithoutCoverShowsItsTitle() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(RemoteMediaService.class).create();
        RemoteAudioBean bean = new RemoteAudioBean(true);
        bean.setMediaName("Evening news");
        RemotePlaybackDispatcher.getInstance().onPlayStateChanged(true, bean);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        View content = shown.contentView.apply(app, null);
        assertEquals("Evening news", ((TextView) content.findViewById(R.id.audio_notification_content_txt)).getText().toString());
    }

    private static void run(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 200) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
