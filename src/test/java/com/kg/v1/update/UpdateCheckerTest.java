package com.kg.v1.update;

import android.app.Application;

import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;
import com.kg.v1.mine.MineBaseActivity;
import com.mirovex.statistic.BoboDeliverImpl;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.zip.ZipInputStream;

import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check: a version above the app's shows the update dialog, whose confirm downloads the
 * server's APK; with no newer version on the server nothing is offered, and the settings page's
 * check row says the app is the latest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckerTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(application);
        AppContextHolder.init(application);
        DatabaseInitializer.init(application);
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(application).setInject(new BoboDeliverImpl()).build());
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedOtherwiseNothing() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] offered = new boolean[2];
        new UpdateChecker().checkUpdate(activity, false, listener(offered));
        run(offered);
        assertTrue(standIn.server().calls() + " " + offered[1], offered[0]);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        String url = shadowOf(shadowOf(manager).getRequest(shadowOf(manager).getRequestCount() - 1)).getUri().toString();
        assertEquals(standIn.server().base() + "apk/bobo-lite-8.apk", url);
        try (InputStream in = new URL(url).openStream(); ZipInputStream apk = new ZipInputStream(in)) {
            assertEquals("AndroidManifest.xml", apk.getNextEntry().getName());
        }
        // the system's download manager fetches it into the app's folder on shared storage, as on a phone: the install is asked
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory("").toPath());
        long id = shadowOf(manager).getRequestCount() - 1;
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest download = shadowOf(shadowOf(manager).getRequest(id));
        java.io.File file = new java.io.File(download.getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            java.nio.file.Files.copy(in, file.toPath());
        }
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new android.content.Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install == null ? null : install.getType());

        // the server's newest version is the app's own: nothing is offered
        synchronized (standIn.server().table("appVersions")) {
            standIn.server().table("appVersions").getAsJsonObject("8").addProperty("version", 0);
        }
        final boolean[] again = new boolean[2];
        new UpdateChecker().checkUpdate(activity, false, listener(again));
        run(again);
        assertTrue(again[1]);
    }

    @Test
    public void settingsCheckRowOffersTheUpdateUntilTheAppIsTheLatest() throws Exception {
        StandInRule.setUpApp(RuntimeEnvironment.getApplication());
        MineBaseActivity settings = settingsPage(1);
        // the manifest's version, and the row, tapped on its name, offers the server's newer one
        assertEquals("3.20.1 (7)", ((TextView) settings.findViewById(R.id.checkVersion_info_txt)).getText().toString());
        ((View) find(settings.getWindow().getDecorView(), "Check for updates").getParent()).performClick();
        assertNotNull(dialogText(settings.getString(R.string.kg_latest_version_code, "3.21.0")));

        // the server's newest version is the app's own: the row says it is the latest
        synchronized (standIn.server().table("appVersions")) {
            standIn.server().table("appVersions").getAsJsonObject("8").addProperty("version", 7);
        }
        settings = settingsPage(2);
        settings.findViewById(R.id.check_version_ly).performClick();
        assertNotNull(dialogText(settings.getString(R.string.kg_about_version_newly)));
    }

    /** The latest dialog's text, once the answer that opens it has come (a slow machine gets ten seconds). */
    private static TextView dialogText(String text) throws InterruptedException {
        TextView found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            found = ShadowDialog.getLatestDialog() == null ? null : find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
            if (found == null) {
                Thread.sleep(100);
            }
        }
        return found;
    }

    /** The settings page, once its own check of the version (the page's nth) has its answer. */
    private MineBaseActivity settingsPage(int checks) throws InterruptedException {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), MineBaseActivity.class)
                .putExtra(MineBaseActivity.EXTRA_SHOW_TYPE, MineBaseActivity.TYPE_SETTING);
        MineBaseActivity page = Robolectric.buildActivity(MineBaseActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && java.util.Collections.frequency(standIn.server().calls(), "POST /v1/config/custom") < checks; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return page;
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static UpdateChecker.UpdateListener listener(final boolean[] heard) {
        return new UpdateChecker.UpdateListener() {
            @Override
            public void onUpdateAvailable() {
                heard[0] = true;
            }

            @Override
            public void onNoUpdate() {
                heard[1] = true;
            }
        };
    }

    private static void run(boolean[] heard) throws InterruptedException {
        for (int i = 0; i < 200 && !heard[0] && !heard[1]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
