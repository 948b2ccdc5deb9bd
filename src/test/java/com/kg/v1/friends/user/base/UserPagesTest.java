package com.kg.v1.friends.user.base;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.follow.KgUserCardViewImplTT;
import com.kg.v1.card.view.CardViewFactory;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.friends.SocialStandIn;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import app.account.UserParseUtils;
import app.account.UserSession;
import app.common3.PrefsStore;
import app.component.core.ComponentManager;
import video.yixia.tv.bbuser.UserModuleInitializer;
import video.yixia.tv.bbfeedplayer.R;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user pages of a signed-in user: a user's fans, the follow list after a follow elsewhere,
 * deleting one's own post from its share dialog, the user page when the server turns the friend
 * tab off, and naming one's own audio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPagesTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
    }

    @After
    public void signOut() {
        UserSession.getInstance().clearAll(); // the session outlives the test
        PrefsStore.getInstance().putBoolean("bb_friend_switch", true); // and so does the friend switch
    }

    private void signIn(String token) throws Exception {
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + standIn.server().table("users").get(token) + "}"));
    }

    private static BbMediaUser user(String userId) {
        BbMediaUser user = new BbMediaUser();
        user.setUserId(userId);
        return user;
    }

    private static boolean shows(Activity page, String text) {
        return SocialStandIn.texts(page.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void fansListShowsTheFollowerWhoseCardOpensTheirPage() throws Exception {
        signIn("standin-token-1");
        SocialStandIn.follow("10002");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBaseSwipeActivity.startFanList(host, user("10002"));
        Activity fans = SocialStandIn.open(SocialStandIn.started(host));
        SocialStandIn.waitFor(() -> shows(fans, "本机用户"));
        assertTrue(SocialStandIn.texts(fans.getWindow().getDecorView()).toString(), shows(fans, "stand-in account"));

        fans.findViewById(R.id.item_container).performClick();
        BbMediaUser opened = (BbMediaUser) SocialStandIn.started(fans).getBundleExtra("dataParam").getSerializable("paramsForUser");
        assertEquals("10001", opened.getUserId());
    }

    @Test
    public void fansCardWithoutNestedUserShowsTheDetailsName() {
        CardDataItemForMain item = new CardDataItemForMain(CardType.KgUserFansTT, null);
        BbMediaUserDetails details = new BbMediaUserDetails(); // a fan row without "user"
        details.setNickName("频道作者");
        item.setUserDetails(details);
        KgUserCardViewImplTT card = (KgUserCardViewImplTT) CardViewFactory.createCoreCard(RuntimeEnvironment.getApplication(), CardType.KgUserFansTT);
        card.setCardDataItem(item);
        assertEquals("频道作者", ((TextView) card.findViewById(R.id.title_txt)).getText().toString());
    }

    @Test
    public void followListReloadsOnceOnReturnAfterAFollowElsewhere() throws Exception {
        signIn("standin-token-1");
        SocialStandIn.follow("10002");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBaseSwipeActivity.startFollowList(host, user("10001"));
        ActivityController<UserBaseSwipeActivity> follows = Robolectric.buildActivity(UserBaseSwipeActivity.class, SocialStandIn.started(host)).setup();
        SocialStandIn.waitFor(() -> shows(follows.get(), "频道作者"));
        View list = follows.get().findViewById(R.id.lst_view);
        SocialStandIn.follow("10003"); // on another page, whose follow button tells the app
        EventBus.getDefault().post(new UpdateFollow(UpdateFollow.FOLLOW, "10003"));

        follows.pause().resume(); // back on the list: it reloads
        SocialStandIn.waitFor(() -> list.isEnabled() && shows(follows.get(), "图文作者"));
        follows.pause().resume(); // back again, with no follow since
        SocialStandIn.waitFor(() -> list.isEnabled());
        assertEquals(standIn.server().calls().toString(), 2, Collections.frequency(standIn.server().calls(), "POST /v2/follow/user/sortlist.json"));
    }

    @Test
    public void ownPostDeletedFromTheShareDialogLeavesTheUsersItems() throws Exception {
        signIn("standin-token-3"); // user 10007
        UserModuleInitializer mine = new UserModuleInitializer(); // the share dialog's component, as the Application registers it
        ComponentManager.getInstance().register("component.bobo.mine", mine);
        mine.onAppCreate(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBaseSwipeActivity.startUserHome(host, user("10007"), false, false, false);
        Activity page = SocialStandIn.open(SocialStandIn.started(host));
        View root = page.getWindow().getDecorView();
        SocialStandIn.waitFor(() -> SocialStandIn.find(root, "Friend ") != null); // the tab strip's title
        SocialStandIn.find(root, "Friend ").performClick();
        SocialStandIn.waitFor(() -> {
            // the screen's frames, which move the pager on to the tab
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            return SocialStandIn.find(root, "分享") != null;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SocialStandIn.find(root, "分享").performClick();
        SocialStandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_delete).performClick();
        SocialStandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.kg_sex_selector_submit)).performClick();

        SocialStandIn.waitFor(() -> !standIn.server().table("videos").has("f20071"));
        assertFalse(standIn.server().table("videos").has("f20071"));
        assertTrue(standIn.server().table("videos").has("p20072"));
    }

    @Test
    public void userPageWithoutFriendTabShowsTheUserAndFollows() throws Exception {
        PrefsStore.getInstance().putBoolean("bb_friend_switch", false); // as the config's bobo.friend.config {"isOpen":0} sets it
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBaseSwipeActivity.startUserHome(host, user("10003"), false, false, false);
        Activity page = SocialStandIn.open(SocialStandIn.started(host));
        SocialStandIn.waitFor(() -> shows(page, "分享一个网页：山路指南"));
        assertTrue(SocialStandIn.texts(page.getWindow().getDecorView()).toString(), shows(page, "图文作者"));

        page.findViewById(R.id.title_right_item_ly).performClick();
        TextView follow = page.findViewById(R.id.add_follow_btn);
        SocialStandIn.waitFor(() -> follow.getText().toString().equals(page.getString(R.string.play_list_subscribe_already)));
        assertTrue(standIn.server().table("follows").toString().contains("10003"));
    }

    @Test
    public void ownUntitledAudioIsNamedWithItsFirstTwelveCharacters() throws Exception {
        signIn("standin-token-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBaseSwipeActivity.startVideoPage(host, user("10001"), "a10011", "f10012", true);
        Activity music = SocialStandIn.open(SocialStandIn.started(host));
        SocialStandIn.waitFor(() -> shows(music, "本机用户 创作的原声 - 本机用户")); // untitled: the edit entry shows
        assertTrue(SocialStandIn.shows(music.findViewById(R.id.bb_friend_home_edit_ly)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the entry takes no tap in the page's first half second
        music.findViewById(R.id.bb_friend_home_edit_ly).performClick();
        Activity edit = SocialStandIn.open(SocialStandIn.started(music));
        ((EditText) edit.findViewById(R.id.feedback_content_txt)).setText("一二三四五六七八九十壹贰叁肆伍");
        edit.findViewById(R.id.title_more_txt).performClick();

        SocialStandIn.waitFor(() -> shows(music, "一二三四五六七八九十壹贰 - 本机用户"));
        assertTrue(shows(music, "一二三四五六七八九十壹贰 - 本机用户"));
        JsonObject post = standIn.server().table("videos").getAsJsonObject("f10012");
        assertEquals("一二三四五六七八九十壹贰", post.getAsJsonObject("boVideo").getAsJsonObject("bindAudio").getAsJsonObject("basic").get("title").getAsString());
    }
}
