package download;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.base.DownloadHelper;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.ads.utils.ApkDownloadHelper;
import com.kg.v1.ads.view.webview.KgAdActionButton;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadProperties;
import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.download.v1.utils.PreferenceUtils;
import com.mirovex.v3.model.media.BbMediaItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.component.core.ComponentManager;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import tv.bobo.lite.R;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.convert.StringConvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads through the download component on mobile data, turned off for downloads as the app's
 * launch does: a video of the details page, once the user confirms, lands in the finished list, an
 * item whose file the server no longer has fails; a download ad's app waits for Wi-Fi until the
 * user taps its row in the download list, then downloads and its install is asked for, an app the
 * server lacks fails (its button offers the retry).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadComponentTest {

    @Rule
    public final StandInRule standIn = new StandInRule();
    private Application app;
    private Activity activity;
    private DownloadController controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app);
        DownloadModule module = new DownloadModule();
        ComponentManager.getInstance().register("component.bobo.download", module);
        module.onAppCreate(app);
        controller = (DownloadController) module.provider();
        // the phone: on mobile data, with free storage, FileDownloader's service in the app's process
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        controller.setMobileAllowed(false); // as the app's launch turns it off
        ShadowStatFs.registerStats("/", 2 << 20, 1 << 18, 1 << 18);
        ReflectionHelpers.setField(FileDownloadProperties.getImpl(), "processNonSeparate", true);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void videoDownloadsIntoTheFinishedListAndAMissingFileFails() throws Exception {
        DownloadHelper.downloadMediaItem(activity, 2, item("v2611"), null);
        confirm();
        run(() -> controller.isCompleted("v2611"));
        assertEquals(1, controller.getFinishedTasks().size());
        assertTrue(new File(controller.getPaths("v2611")[0]).length() > 0);

        BbMediaItem gone = item("v2661");
        synchronized (standIn.server().table("videos")) {
            standIn.server().table("videos").remove("v2661");
        }
        DownloadHelper.downloadMediaItem(activity, 2, gone, null);
        confirm();
        run(() -> controller.hasStatus("v2661", DownloadStatus.FAILED));
        assertEquals(1, controller.getFinishedTasks().size());
    }

    @Test
    public void cachePageShowsNothingDownloadingOnceTheVideoIsFinished() throws Exception {
        DownloadHelper.downloadMediaItem(activity, 2, item("v2664"), null);
        confirm();
        run(() -> controller.isCompleted("v2664"));
        Activity page = Robolectric.buildActivity(SimpleFragmentActivity.class, new Intent()
                .putExtra(SimpleFragmentActivity.PARAMS_FRAGMENT, SimpleFragmentActivity.FRAGMENT_MINECACHE)).setup().get();
        TextView count = page.findViewById(R.id.download_total_txt);
        run(() -> count.getText().length() > 0); // the page has counted its tasks
        assertEquals(View.GONE, ((View) count.getParent()).getVisibility()); // no 正在下载 row
    }

    @Test
    public void cachePageStopsHearingDownloadsWhileStoppedAndHearsThemAgainOnResume() {
        org.robolectric.android.controller.ActivityController<SimpleFragmentActivity> page = Robolectric.buildActivity(SimpleFragmentActivity.class, new Intent()
                .putExtra(SimpleFragmentActivity.PARAMS_FRAGMENT, SimpleFragmentActivity.FRAGMENT_MINECACHE)).setup();
        String key = String.valueOf(R.string.kg_down_downfinish); // the page's observer key
        assertTrue(controller.getObserver(key) != null);
        page.pause().stop(); // the user leaves the page
        assertTrue(controller.getObserver(key) == null);
        page.restart().start().resume();
        assertTrue(controller.getObserver(key) != null);
    }

    @Test
    public void aFourthConfirmedVideoWaitsForAFreeSlotAndThenDownloads() throws Exception {
        java.util.List<android.app.AlertDialog> prompts = new java.util.ArrayList<>();
        for (String id : new String[]{"v2611", "v2662", "v2663", "v2664"}) {
            DownloadHelper.downloadMediaItem(activity, 2, item(id), null);
            prompts.add(ShadowAlertDialog.getLatestAlertDialog());
        }
        for (android.app.AlertDialog prompt : prompts) { // confirmed before any of them finishes
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.hasStatus("v2664", DownloadStatus.WAITING)); // three at a time
        run(() -> controller.isCompleted("v2664"));
        assertEquals(4, controller.getFinishedTasks().size());
    }

    @Test
    public void downloadAdsAppDownloadsAndAsksForItsInstallAndAMissingAppFails() throws Exception {
        com.kg.v1.logic.GlobalConfig.getInstance().requestConfig(); // its promote popup's settings
        for (int i = 0; i < 100 && bobo.config.BoboConfigStore.getInstance().getString("bobo.excitation.popup", null) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AdBeanContract ad = ad(265, "ad2651");
        ApkDownloadHelper.handleAdClick(activity, ad, 1, false, null);
        tapPausedRow(ad);
        run(() -> controller.isCompleted(ad.getCreative_id()));
        shadowOf(Looper.getMainLooper()).idle(); // the popup hears the finished task
        assertEquals(100, ((android.widget.ProgressBar) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(video.yixia.tv.bbfeedplayer.R.id.ad_download_progress)).getProgress());
        Intent install = shadowOf(app).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());

        AdBeanContract missing = ad(261, "ad2611");
        synchronized (standIn.server().table("apks")) { // the server no longer has its app
            standIn.server().table("apks").remove("ad2611");
        }
        KgAdActionButton button = new KgAdActionButton(activity); // the ad's button, as its card binds it
        button.bindAd(missing, 0);
        ApkDownloadHelper.handleAdClick(activity, missing, 1, false, null);
        tapPausedRow(missing);
        run(() -> controller.hasStatus(missing.getCreative_id(), DownloadStatus.FAILED));
        shadowOf(Looper.getMainLooper()).idle(); // the button hears the failed task
        assertEquals(app.getString(video.yixia.tv.bbfeedplayer.R.string.kg_apk_down_state_feed_restart),
                ((android.widget.TextView) button.findViewById(video.yixia.tv.bbfeedplayer.R.id.ad_action_tx)).getText().toString());
    }

    @Test
    public void downloadListKeepsWifiOnlyWhenTheMobilePromptIsDeclinedAndShowsTheSpeed() throws Exception {
        controller.setMobileAllowed(true);
        controller.setWifiOnly(true); // the user's Wi-Fi-only setting
        PreferenceUtils.getInstance().putBoolean("setting_only_download_in_wifi", true);
        DownloadTask paused = task("v2611");
        DownloadTask running = task("v2662");
        controller.startDownloadsInOrder(app, false, java.util.Arrays.asList(paused, running), null);
        assertTrue(controller.hasStatus("v2611", DownloadStatus.PAUSING_NO_WIFI));
        running.status = DownloadStatus.DOWNLOADING; // as FileDownloader's progress leaves it
        running.speed = 2048;
        Activity page = Robolectric.buildActivity(SimpleFragmentActivity.class, new Intent()
                .putExtra(SimpleFragmentActivity.PARAMS_FRAGMENT, SimpleFragmentActivity.FRAGMENT_DOWNLOAD)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView list = page.findViewById(R.id.kg_down_list_view);
        assertEquals("2.0KB/s", ((TextView) list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.item_watch_count)).getText().toString());

        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.item_root).performClick(); // the paused row
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        controller.resumeTask(paused); // a later start without the user still waits for Wi-Fi
        assertTrue(controller.hasStatus("v2611", DownloadStatus.PAUSING_NO_WIFI));
    }

    /** A download of the server's video. */
    private DownloadTask task(String id) {
        DownloadTask task = new DownloadTask();
        task.creativeId = id;
        task.appName = id;
        task.downloadUrl = standIn.server().base() + "media/video/" + id + ".mp4";
        return task;
    }

    /** The user's 继续下载 on the mobile data prompt. */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The ad's own download waits for Wi-Fi; the download list's tap on its row starts it. */
    private void tapPausedRow(AdBeanContract ad) throws InterruptedException {
        run(() -> controller.hasStatus(ad.getCreative_id(), DownloadStatus.PAUSING_NO_WIFI));
        controller.addTask(controller.findTask(ad.getCreative_id()));
    }

    /** The download ad of the channel's feed, as the app parses it. */
    private static AdBeanContract ad(int cateId, String viewId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("cateId", cateId);
        String body = NetGo.post(AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX).addObjectParams(params).execute(new StringConvert());
        for (CardDataItemForMain card : CardParser.parseCardList(body, 1, String.valueOf(cateId))) {
            if (card.getCardType() == CardType.KgFeedAd && viewId.equals(card.getAdCreative().getView_id())) {
                return card.getAdCreative();
            }
        }
        return null;
    }

    /** The item of the server's videos table, as the app's model reads it. */
    private BbMediaItem item(String id) {
        String json = standIn.server().table("videos").get(id).toString().replace("{base}", standIn.server().base());
        return new Gson().fromJson(json, BbMediaItem.class);
    }

    /** Runs the main looper until the condition holds, creating FileDownloader's service when the app starts it. */
    private void run(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(done.getAsBoolean());
    }
}
