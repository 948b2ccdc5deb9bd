package app.mediasync;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.yixia.plugin.ui.drafts.data.DraftProvider;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.account.UserParseUtils;
import app.tools.provider.ToolsContract;
import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbuser.UserEventPoster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in syncs the plug-in's media: the ids that the plug-in's music list keeps go to the server,
 * which takes those it holds out of the user's media, and the list on the phone is emptied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaIdSyncerTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void signInSendsTheListsMediaAndTheServerRemovesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        Uri list = ToolsContract.MusicCollectUris.getMusicCollectUri(app);
        Robolectric.setupContentProvider(DraftProvider.class, list.getAuthority());
        for (String id : new String[]{"m3001", "m3003", "m9999"}) { // m9999: none of the user's
            ContentValues row = new ContentValues();
            row.put("media_id", id);
            app.getContentResolver().insert(list, row);
        }
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + standIn.server().table("users").get("standin-token-1") + "}"));
        MediaIdSyncer.getInstance(); // as the application's initializer starts it

        UserEventPoster.postStatusEvent(0, 1); // the sign-in's success
        JsonArray kept = standIn.server().table("pluginMedia").getAsJsonArray("10001");
        for (int i = 0; i < 100 && count(app, list) > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, count(app, list));
        assertTrue(standIn.server().calls().contains("GET /plugin/media/delete"));
        assertEquals(1, kept.size());
        assertEquals("m3002", kept.get(0).getAsString());
    }

    private static int count(Application app, Uri list) {
        try (Cursor cursor = app.getContentResolver().query(list, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
