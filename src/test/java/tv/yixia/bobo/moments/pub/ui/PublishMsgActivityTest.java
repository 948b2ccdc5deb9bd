package tv.yixia.bobo.moments.pub.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Pair;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.account.UserParseUtils;
import app.account.UserSession;
import app.common.ChannelUtil;
import app.common3.AppInfo2;
import app.common3.DeviceInfo;
import app.component.core.ComponentAppLike;
import app.component.core.ComponentManager;
import app.component.upload.UploadComponentImpl;
import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;
import com.kg.v1.publish.BBPublishActivity;
import com.mirovex.statistic.BoboDeliverImpl;
import com.yixia.publish.PublishPlugin;
import com.yixia.upload.VSUploadService;
import draft.data.MediaSelection;
import tv.bobo.lite.AppLauncher;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.data.albums.AlbumDbDataSource;
import tv.yixia.bobo.moments.pub.data.albums.Folder;
import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.bobo.moments.pub.data.albums.LocalDBEmptyException;
import tv.yixia.bobo.moments.pub.ui.albums.AlbumsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moments publishing: a signed-in user's text and two photos go through the upload service (keys,
 * cloud upload of each photo, publish) to the server, and the post is published; a video goes from its
 * publish screen to the upload service; the album keeps the media store's folders in its cache; a
 * queued upload can be deleted and the uploads stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishMsgActivityTest {

    @Rule
    public final StandInRule standIn = new StandInRule();
    private final Map<String, Service> services = new HashMap<>();

    @Test
    public void textAndTwoPhotosArePublished() throws Exception {
        Application application = startApp();
        // the upload component, as the app's initializer registers it
        ComponentAppLike publish = new PublishPlugin();
        ComponentManager.getInstance().register("component.bobo.upload", publish);
        publish.onAppCreate(application);
        // the upload database outlives a test: start with no tasks of earlier ones
        app.upload.db.UploadManager2.getInstance().clear();
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"token\":\"standin-token-1\","
                + "\"user\":{\"basic\":{\"userId\":\"10001\",\"nickName\":\"N\",\"userIcon\":\"\"}}}}"));
        PublishMsgActivity activity = Robolectric.buildActivity(PublishMsgActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_message)).setText("第一条动态");
        // the album hands back its picks through the media selection
        for (int i = 0; i < 2; i++) {
            File file = new File(activity.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Image image = new Image();
            image.setPath(file.getPath());
            MediaSelection.getInstance().addImage(image);
        }
        activity.getSupportFragmentManager().findFragmentById(R.id.frame_content)
                .onActivityResult(10010, Activity.RESULT_OK, null);
        run();
        activity.findViewById(R.id.tv_publish).performClick();
        JsonObject published = standIn.server().table("published");
        for (int i = 0; i < 100 && published.size() == 0; i++) {
            run();
        }
        assertTrue(activity.isFinishing());
        assertTrue(standIn.server().calls().toString(), standIn.server().calls().contains("POST /upload/cloud"));
        JsonObject item = published.entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("第一条动态", item.getAsJsonObject("basic").get("title").getAsString());
        assertEquals("10001", item.getAsJsonObject("user").get("userId").getAsString());
        assertEquals(2, item.getAsJsonObject("boArticle").getAsJsonArray("playUrl").size());
        assertEquals("[]", item.get("topicIds").getAsString()); // posted in no topic
        UserSession.getInstance().logout(); // the session is process-wide
    }

    @Test
    public void albumOpenedWithAnEmptyCacheFillsIt() throws Exception {
        Application application = startApp();
        imageloader.ImageLoader.getInstance(); // sets Glide's tag id, once a process, before the album's pictures load
        Robolectric.setupContentProvider(AppLauncher.HostMediaStore.class, MediaStore.AUTHORITY); // the phone's media store
        File file = new File(application.getCacheDir(), "IMG_1.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        application.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Robolectric.buildActivity(AlbumsActivity.class).setup();
        List<Folder> cached = null;
        for (int i = 0; i < 30 && cached == null; i++) {
            run();
            try {
                cached = AlbumDbDataSource.getInstance().loadFolders().blockingFirst();
            } catch (LocalDBEmptyException e) {
                // not written yet
            }
        }
        assertEquals(file.getPath(), cached.get(0).getImages().get(0).getPath());
    }

    @Test
    public void linkWithoutPreviewCanStillBePublished() throws Exception {
        Application application = startApp();
        PublishMsgActivity activity = Robolectric.buildActivity(PublishMsgActivity.class,
                PublishMsgActivity.createIntent(application, true, null)).setup().get();
        ((EditText) activity.findViewById(R.id.et_message)).setText("看看这个");
        // a link without its scheme, as the link input takes it: no preview, the link is kept with its URL
        String url = "www.example.com";
        ((PublishMessageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_content)).onLinkSelected(url);
        TextView linkText = (TextView) activity.findViewById(R.id.tv_link_content);
        for (int i = 0; i < 100 && !url.equals(linkText.getText().toString()); i++) {
            run();
        }
        assertEquals(url, linkText.getText().toString());
        assertTrue(activity.findViewById(R.id.tv_publish).isSelected());
    }

    @Test
    public void videoUploadNamesTheDeviceAndTheChannel() throws Exception {
        Application application = signedIn();
        Map<String, String> sent = new ConcurrentHashMap<>();
        standIn.server().route("/upload/config", request -> {
            sent.putAll(request.params);
            return "{}";
        });
        Robolectric.buildActivity(BBPublishActivity.class, videoIntent(application)).setup();
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {
            run();
        }
        JSONObject common = new JSONObject(sent.get("common"));
        assertEquals(DeviceInfo.getDeviceId(application), common.getString("_udid"));
        assertEquals(ChannelUtil.getChannel(application), common.getString("_pcId"));
        UserSession.getInstance().logout();
    }

    @Test
    public void turnedVideoPublishScreenStillFinishes() throws Exception {
        ActivityController<BBPublishActivity> controller = Robolectric.buildActivity(BBPublishActivity.class, videoIntent(signedIn())).setup();
        controller.recreate(); // turned before the upload service took the task
        for (int i = 0; i < 100 && !controller.get().isFinishing(); i++) {
            run();
        }
        assertTrue(controller.get().isFinishing());
        UserSession.getInstance().logout();
    }

    @Test
    public void deletedUploadLeavesTheQueue() throws Exception {
        heldPictureUpload("held-1");
        UploadComponentImpl.getInstance().deleteTask("held-1");
        run();
        assertNull(app.upload.db.UploadManager2.getInstance().find("held-1"));
        UserSession.getInstance().logout();
    }

    @Test
    public void stopHaltsTheUploads() throws Exception {
        heldPictureUpload("held-2");
        UploadComponentImpl.getInstance().stop();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(VSUploadService.UploadAction.STOPALL.code, sent.getIntExtra("extra_upload_action", -1));
        UserSession.getInstance().logout();
    }

    /** A picture post whose upload keys the server holds back a second, then refuses. */
    private void heldPictureUpload(String draftId) throws Exception {
        Application application = signedIn();
        app.upload.db.UploadManager2.getInstance().clear();
        standIn.server().route("/upload/configPicture", request -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            request.status = 500;
            return "{}";
        });
        File file = new File(application.getCacheDir(), "held.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UploadComponentImpl.getInstance().init(application); // as the publish screen does before it publishes
        UploadComponentImpl.getInstance().publish(draftId, "text", "", "", "66", "[]", 2, 4,
                Collections.singletonList(Pair.create("p1", file.getPath())), null, null);
        for (int i = 0; i < 20 && app.upload.db.UploadManager2.getInstance().find(draftId) == null; i++) {
            run();
        }
        assertNotNull(app.upload.db.UploadManager2.getInstance().find(draftId));
    }

    /** A signed-in user's app with the upload component, as the app's initializer registers it. */
    private static Application signedIn() throws Exception {
        Application application = startApp();
        ComponentManager.getInstance().register("component.bobo.upload", new PublishPlugin());
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"token\":\"standin-token-1\","
                + "\"user\":{\"basic\":{\"userId\":\"10001\",\"nickName\":\"N\",\"userIcon\":\"\"}}}}"));
        return application;
    }

    /** What the capture screen hands the video publish: the shot video and its cover. */
    private static Intent videoIntent(Application application) throws Exception {
        File video = new File(application.getCacheDir(), "shot.mp4");
        new FileOutputStream(video).close();
        File cover = new File(application.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent(application, BBPublishActivity.class).putExtra("video", video.getPath())
                .putExtra("cover", cover.getPath()).putExtra("title", "周末");
    }

    /** The app's start, as its initializer runs it for the publish page. */
    private static Application startApp() {
        Application application = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(application);
        AppContextHolder.init(application);
        DatabaseInitializer.init(application);
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(application).setInject(new BoboDeliverImpl()).build());
        return application;
    }

    /** Main looper time, and the started services run as the system would run them. */
    private void run() throws Exception {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            String name = started.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create().get());
            }
            services.get(name).onStartCommand(started, 0, 1);
        }
    }
}
