package tv.yixia.bobo.moments.pub.ui;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.kg.v1.friends.SocialStandIn;
import com.kg.v1.logic.GlobalConfig;
import com.kg.v1.share.ShareBean;
import com.mirovex.v3.model.media.BbMediaItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account.UserParseUtils;
import app.account.UserSession;
import app.common3.AppPreferences;
import app.component.core.ComponentAppLike;
import app.component.core.ComponentManager;
import constants.AppConstants;
import app.friends.BbFriendsUtils;
import bobo.config.BoboConfigStore;
import com.yixia.publish.PublishPlugin;
import app.flavor.FlavorManager;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.bobo.moments.pub.R;
import video.yixia.tv.bbuser.share.ShareConfigManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Who may see a post the publish page sends in a topic (Public, Friends only, Private), looked at
 * through the app's own visibility rule as its author and as another user; and the share of a
 * friends-only post through the group link of its topic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostPrivacyShareTest {

    @Rule
    public final StandInRule standIn = new StandInRule();
    private final Map<String, Service> services = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        SocialStandIn.setUpApp();
        FlavorManager.getInstance().setDelegate(AppConstants.getFlavorDelegate());
        ComponentAppLike publish = new PublishPlugin(); // the upload component, as the app's initializer registers it
        ComponentManager.getInstance().register("component.bobo.upload", publish);
        publish.onAppCreate(application);
        app.upload.db.UploadManager2.getInstance().clear();
        AppPreferences.getInstance().putBoolean("bb_topic_show_label", true); // the server's bobo.topic.config
        signIn("standin-token-1", "10001");
    }

    @Test
    public void friendsOnlyPostOpensToItsAuthorAndFansAndAPrivateOneReachesItsAuthorAlone() throws Exception {
        publish("粉丝可见的动态", 1);
        publish("自己可见的动态", 2);
        List<BbMediaItem> mine = posts("standin-token-1");
        assertEquals(2, mine.size());
        assertTrue(BbFriendsUtils.isMediaVisible(mine.get(0)) && BbFriendsUtils.isMediaVisible(mine.get(1)));

        signIn("standin-token-2", "10009");
        List<BbMediaItem> others = posts("standin-token-2");
        assertEquals(1, others.size()); // the private one is not listed to them
        assertEquals("粉丝可见的动态", others.get(0).getBbMediaBasic().getTitle());
        assertEquals("10000002", others.get(0).getTopicId());
        assertFalse(BbFriendsUtils.isMediaVisible(others.get(0)));
        assertTrue(SocialStandIn.follow("10001")); // a fan of the author
        assertTrue(BbFriendsUtils.isMediaVisible(posts("standin-token-2").get(0)));
        UserSession.getInstance().logout();
    }

    @Test
    public void friendsOnlyPostSharesThroughItsTopicGroupAndAPublicOneThroughItsOwnLink() throws Exception {
        GlobalConfig.getInstance().requestConfig();
        for (int i = 0; i < 100 && BoboConfigStore.getInstance().getString("topic_share_url", "").isEmpty(); i++) {
            run();
        }
        publish("公开的动态", 0);
        publish("粉丝可见的动态", 1);
        List<BbMediaItem> mine = posts("standin-token-1");
        boolean publicFirst = "公开的动态".equals(mine.get(0).getBbMediaBasic().getTitle());
        ShareBean friendsOnly = com.kg.v1.share.ShareHelper.fromMediaItem(mine.get(publicFirst ? 1 : 0), 0);
        assertEquals(1, friendsOnly.getFunctionLimitType());
        assertEquals(0, com.kg.v1.share.ShareHelper.fromMediaItem(mine.get(publicFirst ? 0 : 1), 0).getFunctionLimitType());
        List<String> links = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ShareConfigManager.getInstance().requestTopicConfig(friendsOnly, result -> links.add(result.getShareWebUrl()));
            for (int j = 0; j < 50 && links.size() == i; j++) {
                run();
            }
        }
        assertEquals(2, links.size());
        assertTrue(links.get(0), links.get(0).matches(".*/group/g\\d+\\.html.*"));
        assertEquals(links.get(0), links.get(1)); // the same group for the same post and topic
        UserSession.getInstance().logout();
    }

    private void signIn(String token, String userId) throws Exception {
        UserSession.getInstance().logout();
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"token\":\"" + token + "\","
                + "\"user\":{\"basic\":{\"userId\":\"" + userId + "\",\"nickName\":\"N\",\"userIcon\":\"\"}}}}"));
    }

    /** Publishes the text in topic 今天吃什么 with the permission row (0 Public, 1 Friends only, 2 Private) picked. */
    private void publish(String text, int row) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishMsgActivity.class);
        intent.putExtra(PublishMsgActivity.EXTRA_TOPIC_ID, "10000002");
        PublishMsgActivity activity = Robolectric.buildActivity(PublishMsgActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_message)).setText(text);
        run();
        RecyclerView permissions = activity.findViewById(R.id.publishPermissionList);
        permissions.getChildAt(row).findViewById(R.id.permission_item_layout).performClick();
        int before = standIn.server().table("published").size();
        activity.findViewById(R.id.tv_publish).performClick();
        for (int i = 0; i < 100 && standIn.server().table("published").size() == before; i++) {
            run();
        }
    }

    /** User 10001's posts (moments) as the server lists them to the token, read into the app's items. */
    private List<BbMediaItem> posts(String token) throws Exception {
        try (InputStream in = new URL(standIn.server().base() + "v3/user/videos.json?userId=10001&_token=" + token).openStream()) {
            JsonObject data = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
            List<BbMediaItem> items = new Gson().fromJson(data.get("medias"), new TypeToken<List<BbMediaItem>>() { }.getType());
            items.removeIf(item -> item.getMediaType() != BbMediaItem.MEDIA_ITEM_FRIEND_ARTICLE);
            assertNotNull(items);
            return items;
        }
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
