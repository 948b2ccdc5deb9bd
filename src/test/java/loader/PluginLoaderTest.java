package loader;

import android.app.Activity;
import android.os.Looper;

import com.qihoo360.replugin.RePlugin;
import com.yixia.plugin.tools.api.plugins.data.PagedPluginList;
import com.yixia.plugin.tools.api.plugins.data.PluginInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import app.plugin2.CachedPluginListLoader;
import app.plugin2.PluginListFetcher;
import app.plugin2.PluginListLoader;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plugins: the server's plugin list fills the plugin pages, and opening the capture page downloads
 * the capture plugin from the server and installs it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PluginLoaderTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void listedCapturePluginDownloadsAndInstalls() throws Exception {
        RuntimeEnvironment.getApplication(); // the app (and its AppContextHolder) starts before any of its calls
        final int[] loaded = {-1};
        CachedPluginListLoader.getInstance(PluginListFetcher.getInstance()).loadPluginPage(1, new PluginListLoader.PluginPageCallback() {
            @Override
            public void onPageLoaded(int page, int total, List<PluginInfo> plugins) {
                loaded[0] = total;
            }

            @Override
            public void onError() {
                loaded[0] = 0;
            }
        });
        for (int i = 0; i < 50 && loaded[0] < 0; i++) {
            run();
        }
        assertEquals(2, loaded[0]);
        assertEquals("com.yixia.plugin.capture", PagedPluginList.getCaptureVideoPlugin().packageName);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the downloader's service, bound as the system would bind it
        for (Class<? extends android.app.Service> service : java.util.Arrays.asList(
                com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class,
                com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService.class)) {
            android.content.Intent intent = new android.content.Intent(activity, service);
            shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(intent.getComponent(),
                    Robolectric.buildService(service, intent).create().get().onBind(intent));
        }
        PluginLoader.getInstance().openPageWithParams(activity, 1, new HashMap<String, String>());
        for (int i = 0; i < 50 && !RePlugin.isPluginInstalled("com.yixia.plugin.capture"); i++) {
            run();
        }
        assertTrue(standIn.server().calls().contains("GET /apk/plugin-capture-12131.apk"));
        assertTrue(RePlugin.isPluginInstalled("com.yixia.plugin.capture"));
    }

    private static void run() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
