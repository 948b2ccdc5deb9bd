package com.kg.v1.friends;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.mine.InteractionApi;
import com.mirovex.model.RecommendResponse;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.account.UserSession;
import tv.bobo.lite.server.StandInRule;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the social page tests share (their server stand-in comes from StandInRule): the app's
 * network module and a signed-out session, items as a card hands them on, and waiting for the
 * app's calls.
 */
public final class SocialStandIn {

    private SocialStandIn() {
    }

    /** Sets the app up as a plain Application's start would not: network, database, log delivery. */
    public static void setUpApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        UserSession.getInstance().clearAll();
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

    /** Runs the main looper in steps of its clock, with time for the app's network calls, until done or 5 seconds pass. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
    }

    /** Follows the user through the app's own call, as a follow button does, and waits for the server's answer. */
    public static boolean follow(String userId) throws Exception {
        boolean[] followed = new boolean[1];
        InteractionApi.followUser(userId, true, new InteractionApi.ResultCallback2<List<CardDataItemForMain>, RecommendResponse>() {
            @Override
            public List<CardDataItemForMain> getData() {
                return null;
            }

            @Override
            public void onSuccess5(List<CardDataItemForMain> data) {
                followed[0] = true;
            }

            @Override
            public void onFailure2(RecommendResponse error) {
            }
        });
        waitFor(() -> followed[0]);
        return followed[0];
    }

    /** The text view under root that shows exactly this text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the view is visible with some of its area on the screen. */
    public static boolean shows(View view) {
        android.graphics.Rect rect = new android.graphics.Rect();
        return view != null && view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(rect) && rect.height() > 0 && rect.width() > 0;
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
