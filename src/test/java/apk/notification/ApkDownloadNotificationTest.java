package apk.notification;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import app.common3.AppInfo2;
import app.component.core.ComponentManager;
import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;
import appbridge.DownloadStatusListener;
import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.utils.ApkDownloadReceiver;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadManager2;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.mirovex.statistic.BoboDeliverImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import download.DownloadModule;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A finished APK download's notification: its tap goes to ApkDownloadReceiver, which asks for the
 * install of the task's file; for a task the download component does not hold nothing is asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApkDownloadNotificationTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(application);
        AppContextHolder.init(application);
        DatabaseInitializer.init(application);
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(application).setInject(new BoboDeliverImpl()).build());
        DownloadModule module = new DownloadModule();
        ComponentManager.getInstance().register("component.bobo.download", module);
        module.onAppCreate(application);
        DownloadManager2.getInstance().setComponent(new DownloadStatusListener());
    }

    @Test
    public void completeNotificationAsksForTheInstallOfAKnownTaskOnly() throws Exception {
        DownloadController downloads = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
        DownloadTask task = new DownloadTask();
        task.creativeId = "7001";
        task.appPackageName = "com.example.game";
        task.status = DownloadStatus.FINISHED; // a finished download the component holds
        downloads.addTask(task);
        new File(task.getFilePath()).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(task.getFilePath())) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }

        assertEquals(Intent.ACTION_VIEW, tapComplete("7001").getAction());
        assertNull(tapComplete("7002"));
    }

    @Test
    public void completedDownloadsWithNonNumericIdsEachInstallTheirOwnApk() {
        PendingIntent first = completeNotification("ad-a").contentIntent;
        completeNotification("ad-b");
        assertEquals("ad-a", shadowOf(first).getSavedIntent().getStringExtra("downApkId"));
    }

    private Notification completeNotification(String apkId) {
        ApkDownloadObject apk = new ApkDownloadObject();
        apk.apkId = apkId;
        apk.packageName = "com.example.game";
        apk.title = "game";
        return ApkDownloadNotification.getInstance(application).showCompleteNotification(apk);
    }

    private Intent tapComplete(String apkId) throws Exception {
        PendingIntent tap = completeNotification(apkId).contentIntent;
        assertEquals(ApkDownloadReceiver.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
        tap.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(application).getNextStartedActivity();
    }
}
