package com.kg.v1.mine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kg.v1.SimpleFragmentActivity;
import com.lanveto.player.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import app.account.UserParseUtils;
import appbridge.ListenerRegistry;
import statistics.StatisticsDeliver;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch history of the mine tab: it lists the user's watched videos from the server, and an
 * entry deleted in edit mode leaves the server's history and the list; a played video, which the play's
 * statistics name, comes first in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchHistoryTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        ListenerRegistry.getInstance().registerListeners();
    }

    @Test
    public void historyListsWatchedVideosAndEditModeDeletesOne() throws Exception {
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + standIn.server().table("users").get("standin-token-1") + "}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra(SimpleFragmentActivity.PARAMS_FRAGMENT, SimpleFragmentActivity.FRAGMENT_RECORD);
        Activity page = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        settle();
        View root = page.getWindow().getDecorView();
        View entry = findText(root, "旅行：海边日落");
        assertNotNull(entry);
        assertNotNull(findText(root, "美食：家常红烧肉"));

        page.findViewById(R.id.title_more_tx).performClick();
        while (!(entry.getParent() instanceof android.widget.ListView)) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        page.findViewById(R.id.delete_tx).performClick();
        settle();
        assertEquals("[\"u1502\"]", standIn.server().table("history").get("standin-token-1").toString());
        assertNull(findText(root, "旅行：海边日落"));
    }

    @Test
    public void playedVideoComesFirstInTheHistory() throws Exception {
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + standIn.server().table("users").get("standin-token-1") + "}"));
        Map<String, Object> play = new HashMap<>();
        play.put("videoId", "u1503");
        StatisticsDeliver.sendEventStatistics(play); // what the player sends at the end of a play
        for (int i = 0; i < 100 && !standIn.server().calls().contains("POST /collect/play/"); i++) {
            settle();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra(SimpleFragmentActivity.PARAMS_FRAGMENT, SimpleFragmentActivity.FRAGMENT_RECORD);
        Activity page = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        settle();
        assertNotNull(findText(page.getWindow().getDecorView(), "我的视频：小区的猫"));
        assertEquals("[\"u1503\",\"u1502\",\"u1501\"]", standIn.server().table("history").get("standin-token-1").toString());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
