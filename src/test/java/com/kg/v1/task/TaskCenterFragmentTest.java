package com.kg.v1.task;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.kg.v1.redpacket.RedPacketConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.account.UserSession;
import tv.bobo.lite.server.StandInRule;
import com.lanveto.player.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task tab: its page is a TaskWebView, and it opens the daily task entry of the red packet
 * config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskCenterFragmentTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
    }


    @After
    public void tearDown() {
        // the config holder is process-wide: let the next test request its own
        RedPacketConfiguration.getInstance().resetConfigStatus();
    }

    @Test
    public void taskTabOpensTheDailyTaskPage() throws Exception {
        // the session is process-wide: start signed out whatever ran before
        UserSession.getInstance().logout();
        RedPacketConfiguration.getInstance().setMyTaskNode(null);
        RedPacketConfiguration.getInstance().resetConfigStatus();
        RedPacketConfiguration.getInstance().requestConfig();
        for (int i = 0; i < 100 && RedPacketConfiguration.getInstance().getPostNode() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaskCenterFragment task = new TaskCenterFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, task).commitNow();
        task.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();

        View page = task.getView().findViewById(R.id.base_webview);
        assertTrue(page instanceof TaskWebView);
        assertTrue(shadowOf((TaskWebView) page).getLastLoadedUrl(),
                shadowOf((TaskWebView) page).getLastLoadedUrl().contains("h5/task?entry=1001&source=6"));
    }
}
