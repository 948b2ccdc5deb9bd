package com.kg.v1.friends;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovex.statistic.BoboDeliverImpl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.account.UserSession;
import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;
import tv.bobo.lite.server.StandInServer;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the social page tests share: the app's network module and a signed-out session against a
 * fresh server stand-in, items as a card hands them on, and waiting for the app's calls.
 */
public final class SocialStandIn {

    public final StandInServer server;

    private SocialStandIn(StandInServer server) {
        this.server = server;
    }

    public static SocialStandIn start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(app);
        AppContextHolder.init(app);
        new NetModuleConfig.Builder(app, new BbNetModuleImpl()).build().executeInit();
        DatabaseInitializer.init(app);
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(app).setInject(new BoboDeliverImpl()).build());
        UserSession.getInstance().clearAll();
        StandInServer server = new StandInServer();
        System.setProperty("bobo.test.host", server.start());
        return new SocialStandIn(server);
    }

    /** The setting stays: calls the app's threads still make after the test stay on this machine. */
    public void stop() {
        server.stop();
    }

    /** An item as a card hands it on: its id, type, and user with the follow relation. */
    public static BbMediaItem item(String mediaId, String type, String userId) {
        BbMediaItem item = new BbMediaItem();
        item.setMediaId(mediaId);
        item.setType(type);
        BbMediaUser user = new BbMediaUser();
        user.setUserId(userId);
        item.setBbMediaUser(user);
        item.setBbMediaRelation(new BbMediaRelation());
        return item;
    }

    /** Starts the activity of the intent as the system would. */
    public static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the app started from this one. */
    public static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper, with time for the app's network calls, until done or 5 seconds pass. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the visible views under root. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
