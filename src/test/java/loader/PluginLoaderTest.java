package loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.qihoo360.replugin.RePlugin;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.HashMap;

import app.plugin4.DynamicPluginManager;
import app.plugin4.PluginDownloadManager;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.bobo.plugin.CommonPluginLoadActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plugins: opening the capture page loads the server's plugin list (with the capture plugin's
 * resources), downloads the capture plugin and installs it, and its start is reported to the host.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PluginLoaderTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void listedCapturePluginDownloadsAndInstalls() throws Exception {
        RuntimeEnvironment.getApplication(); // the app (and its AppContextHolder) starts before any of its calls
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // on Wi-Fi: no confirm
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the downloader's service, bound as the system would bind it
        for (Class<? extends android.app.Service> service : java.util.Arrays.asList(
                com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class,
                com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService.class)) {
            Intent intent = new Intent(activity, service);
            shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(intent.getComponent(),
                    Robolectric.buildService(service, intent).create().get().onBind(intent));
        }
        PluginLoader.getInstance().openPageWithParams(activity, 1, new HashMap<String, String>());
        for (int i = 0; i < 50 && !RePlugin.isPluginInstalled("com.yixia.plugin.capture"); i++) {
            run();
        }
        assertTrue(standIn.server().calls().contains("POST /plugin/list")); // the list, loaded by the app itself
        assertTrue(standIn.server().calls().contains("GET /apk/plugin-capture-12131.apk"));
        assertTrue(RePlugin.isPluginInstalled("com.yixia.plugin.capture"));
        Intent started = null; // the plugin's activity can't start here: the host callbacks open their loading page
        for (int i = 0; i < 50 && started == null; i++) {
            run();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(CommonPluginLoadActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void playPackageOfTheConfigIsFetchedByItsOwnTask() throws Exception {
        RuntimeEnvironment.getApplication();
        // the server's config names a player package; the queue starts when the host pauses
        DynamicPluginManager.getInstance().updatePlay(new JSONObject().put("version", 1).put("url", standIn.server().base() + "so/play.zip"));
        PluginDownloadManager.getInstance().startNow();
        for (int i = 0; i < 30 && !standIn.server().calls().contains("GET /so/play.zip"); i++) {
            run();
        }
        assertTrue(standIn.server().calls().contains("GET /so/play.zip"));
    }

    private static void run() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
