package com.kg.v1.task;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.kg.v1.redpacket.RedPacketConfiguration;
import com.mirovex.statistic.BoboDeliverImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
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
        AppInfo2.setApplicationContext(app);
        AppContextHolder.init(app);
        new NetModuleConfig.Builder(app, new BbNetModuleImpl()).build().executeInit();
        DatabaseInitializer.init(app);
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(app).setInject(new BoboDeliverImpl()).build());
    }


    @Test
    public void taskTabOpensTheDailyTaskPage() throws Exception {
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
                shadowOf((TaskWebView) page).getLastLoadedUrl().contains("h5/task?entry=my_task&source=6"));
    }
}
