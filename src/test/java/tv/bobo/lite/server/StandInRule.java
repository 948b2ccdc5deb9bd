package tv.bobo.lite.server;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.mirovex.statistic.BoboDeliverImpl;

import org.junit.rules.ExternalResource;

import app.common3.AppInfo2;
import video.yixia.tv.bbuser.SocialConfigLoader;
import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/**
 * For every test that runs the app's code: a fresh server stand-in on this machine, with the app's
 * test-host setting (bobo.test.host, see app.debug.DebugSwitches) pointing at it. The setting is
 * never cleared, and a server stops only when the next test's starts, so the calls the app's
 * threads still make after a test ends stay on this machine too.
 * <pre>@Rule public final StandInRule standIn = new StandInRule();</pre>
 * A test of the Application's own start runs with {@code @LazyApplication(LazyLoad.ON)}, so that
 * the setting is there before the Application is created.
 */
public class StandInRule extends ExternalResource {

    private static StandInServer last;
    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        if (last != null) {
            last.stop();
        }
        server = new StandInServer();
        System.setProperty("bobo.test.host", server.start());
        last = server;
    }

    /** What the application sets up before a screen runs: contexts, the network module, the databases and the log deliverer. */
    public static void setUpApp(Application app) {
        AppInfo2.setApplicationContext(app);
        AppContextHolder.init(app);
        new NetModuleConfig.Builder(app, new BbNetModuleImpl()).build().executeInit();
        DatabaseInitializer.init(app);
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(app).setInject(new BoboDeliverImpl()).build());
    }

    /** Installs the WeChat client, naming the open SDK version it supports, with its entry activity, and loads the social SDKs' keys as the application's initializer does. */
    public static void installWeChat(Application app) {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", com.tencent.mm.opensdk.constants.Build.SDK_INT);
        ActivityInfo entry = new ActivityInfo();
        entry.name = com.tencent.mm.plugin.base.stub.WXEntryActivity.class.getName();
        entry.packageName = weChat.packageName;
        weChat.activities = new ActivityInfo[]{entry};
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(weChat);
        SocialConfigLoader.loadConfig(app);
    }

    public StandInServer server() {
        return server;
    }
}
