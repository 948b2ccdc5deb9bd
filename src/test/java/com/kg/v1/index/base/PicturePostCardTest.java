package com.kg.v1.index.base;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Pair;

import com.kg.v1.MainActivity;
import com.kg.v1.friends.SocialStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account.UserParseUtils;
import app.account.UserSession;
import app.component.core.ComponentManager;
import app.component.upload.UploadCallback;
import app.component.upload.UploadService;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new picture post's card in the feed: at once it shows the post's text, and once the upload
 * has succeeded the server's copy of the post (with the server's name of its author).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class PicturePostCardTest {

    @Rule
    public final StandInRule standIn = new StandInRule();
    private final Map<String, Service> services = new HashMap<>();

    @After
    public void signOut() {
        UserSession.getInstance().logout(); // the session is process-wide
    }

    @Test
    public void newPicturePostCardShowsItsTextThenTheServersPost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"token\":\"standin-token-1\","
                + "\"user\":{\"basic\":{\"userId\":\"10001\",\"nickName\":\"\",\"userIcon\":\"\"}}}}"));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // as the publish screen hands on its text and picture
        List<Pair<String, String>> pictures = Collections.singletonList(Pair.create("p1", photo.getPath()));
        UploadService upload = (UploadService) ComponentManager.getInstance().getProvider("component.bobo.upload");
        upload.init(app);
        upload.publish(null, "第一条动态", "", "", "66", "[]", 2, 4, pictures, null, new UploadCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(int code) {
                    }
                });
        waitFor(main, "第一条动态"); // the card made from the upload, before the server's copy is asked for
        assertFalse(standIn.server().calls().contains("POST /v3/video/infos.json"));
        waitFor(main, "本机用户"); // the server's copy, by the id of the published post
        assertTrue(texts(main).contains("第一条动态"));
    }

    private List<String> texts(Activity main) {
        return SocialStandIn.texts(main.getWindow().getDecorView());
    }

    /** Runs the app, with the services it starts as the system runs them, until the text shows. */
    private void waitFor(Activity main, String text) throws Exception {
        for (int i = 0; i < 3 && !texts(main).contains(text); i++) {
            SocialStandIn.waitFor(() -> {
                for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                    String name = started.getComponent().getClassName();
                    if (!services.containsKey(name)) {
                        services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create().get());
                    }
                    services.get(name).onStartCommand(started, 0, 1);
                }
                return texts(main).contains(text);
            });
        }
        assertTrue(texts(main) + " " + standIn.server().calls(), texts(main).contains(text));
    }
}
