package com.kg.v1.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daldevik.simpleplayer.PlayParams;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.kg.v1.MainActivity;
import com.kg.v1.friends.SocialStandIn;
import com.kg.v1.player.model.VideoModel;
import com.lanveto.push.PushClient;
import com.lanveto.push.hwpush.HwMessage;
import com.mirovex.v3.model.media.BbMediaItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.common3.PrefsStore;
import tv.bobo.lite.R;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video push (type 1) carries only the video's id: its notification, tapped, goes through the
 * dispatch screen to the main screen, which opens the player on that id, and the player fetches
 * the item from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushVideoTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @After
    public void tearDown() {
        // the push spacing is process-wide: a message shown here must not hold back another test's
        PrefsStore.getInstance().remove("lastShowPushTime");
    }

    @Test
    public void tappedVideoPushOpensThePlayerOnItsVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        PushClient.shared().initConfig(app, -1, new PushView(), true, false);
        HwMessage message = new HwMessage();
        message.setMessage("[{\"type\":1,\"title\":\"Tonight\",\"content\":\"A video\",\"vid\":\"v2664\",\"msgId\":\"m2\"}]");
        PushClient.shared().onReceiverMsg(app, message);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        for (int i = 0; i < 400 && posted.isEmpty(); i++) {
            idle();
            posted = shadowOf(manager).getAllNotifications();
        }
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        Activity dispatch = Robolectric.buildActivity(DispatchActivity.class, tap).setup().get();
        Intent main = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();

        Intent play = shadowOf(home).getNextStartedActivity(); // the player, beside the main screen's own pop-ups
        while (play != null && !play.getComponent().getClassName().equals(PlayerActivityV2.class.getName())) {
            play = shadowOf(home).getNextStartedActivity();
        }
        assertEquals("v2664", ((VideoModel) play.getSerializableExtra("playParams")).getVideoId());
        Activity player = Robolectric.buildActivity(PlayerActivityV2.class, play).setup().get();
        TextView title = player.findViewById(R.id.movie_name_tx);
        for (int i = 0; i < 400 && !"视频：本机视频四".equals(String.valueOf(title.getText())); i++) {
            idle();
        }
        assertEquals("视频：本机视频四", title.getText().toString());
    }

    @Test
    public void pushedVideoWhoseItemHasNoUserShowsTheHeaderWithoutAuthor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app);
        standIn.server().table("videos").getAsJsonObject("v2664").remove("user");
        BbMediaItem item = new BbMediaItem(); // as the push builds it: its id, source 10 (fetched afresh)
        item.setMediaId("v2664");
        item.setStatisticFromSource(10);
        VideoModel video = new PlayParams.Builder(app).setMediaItem(item).build().toFriendVideoModel();
        Activity player = Robolectric.buildActivity(PlayerActivityV2.class,
                new Intent(app, PlayerActivityV2.class).putExtra("playParams", video)).setup().get();
        View tips = player.findViewById(R.id.head_view_tips);
        String noData = app.getString(R.string.views_tips_no_data);
        for (int i = 0; i < 400 && !SocialStandIn.texts(tips).contains(noData); i++) {
            idle();
        }
        assertTrue(SocialStandIn.texts(tips).contains(noData));
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
