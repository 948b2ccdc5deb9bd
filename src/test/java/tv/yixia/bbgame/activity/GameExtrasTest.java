package tv.yixia.bbgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.component.game.GameComponentImpl;
import app.event.EventBus2;
import app.util.SchemeHandler;
import tv.bobo.lite.AppLauncher;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.bbgame.R;
import tv.yixia.bbgame.dialog.GlobalNotificationDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game centre's mini-game page, props paid with coins and their records, a friend's prop
 * unlock and a friend's game invitation, and a game's ranking on its prepare page, for a user signed
 * in to the app, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class GameExtrasTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    /** The game centre's event pop-ups (EventPopupTest) would come first among the pages these tests start. */
    @Before
    public void noEventPopups() {
        standIn.server().table("gameEvents").keySet().clear();
    }

    @Test
    public void miniGamePageShowsTheUsersGamesAndOpensACategory() throws Exception {
        signIn("standin-token-1");
        Activity mini = open(MiniGameActivity.class, new Intent());
        assertTrue(await(() -> shows(mini, "休闲游戏") && shows(mini, "小说")));
        assertTrue(shows(mini, "本机用户"));
        // the one game this user played, of all the games
        assertTrue(find(mini.getWindow().getDecorView(), "玩过 1 款游戏", true) != null);

        click(mini, "小说");
        Intent launch = shadowOf(mini).getNextStartedActivity();
        assertEquals(GameLaunchActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void miniGameTitleWithoutTheRatesPlaceStillShowsTheCount() throws Exception {
        signIn("standin-token-1");
        standIn.server().table("gameMiniIndex").addProperty("title", "玩过 %count% 款游戏");
        Activity mini = open(MiniGameActivity.class, new Intent());
        assertTrue(await(() -> shows(mini, "玩过 1 款游戏")));
    }

    @Test
    public void propsArePaidWithCoinsUntilTheyRunShort() throws Exception {
        signIn("standin-token-1");
        Activity prop = open(PropDetailActivity.class, new Intent().putExtra("_id", 1));
        assertTrue(await(() -> shows(prop, "悔棋卡") && shows(prop, "购买") && shows(prop, "30")));
        prop.findViewById(R.id.id_coin_count_button).performClick();
        assertTrue(await(() -> "道具购买成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(await(() -> shows(prop, "Lv.1")));
        assertTrue(shows(prop, "升级"));
        assertEquals(70, standIn.server().table("gameUsers").getAsJsonObject("10001").get("balance").getAsInt());

        // the buy shows in the user's coin records
        Activity records = open(PayRecordActivity.class, new Intent());
        assertTrue(await(() -> shows(records, "购买道具「悔棋卡」") && shows(records, "-30")));

        // a prop that costs more than the user has: the page for a short balance
        Activity crown = open(PropDetailActivity.class, new Intent().putExtra("_id", 3));
        assertTrue(await(() -> shows(crown, "500")));
        crown.findViewById(R.id.id_coin_count_button).performClick();
        Intent[] next = new Intent[1];
        assertTrue(await(() -> (next[0] = shadowOf(crown).getNextStartedActivity()) != null));
        Activity lack = open(LackBalanceActivity.class, next[0]);
        // the price, with the coin icon in place of the string's marker
        Spanned content = (Spanned) ((TextView) lack.findViewById(R.id.id_content_textView)).getText();
        assertTrue(content.toString().startsWith("需要 500 "));
        assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);
    }

    @Test
    public void freePropUpgradeRaisesItsLevelOnceThenOffersThePaidOne() throws Exception {
        signIn("standin-token-1");
        Activity prop = open(PropDetailActivity.class, new Intent().putExtra("_id", 2));
        assertTrue(await(() -> shows(prop, "免费领取")));
        prop.findViewById(R.id.id_coin_count_button).performClick();
        assertTrue(await(() -> shows(prop, "Lv.1") && shows(prop, "免费升级")));
        prop.findViewById(R.id.id_coin_count_button).performClick();
        assertTrue(await(() -> shows(prop, "Lv.2") && shows(prop, "升级") && shows(prop, "20")));
        assertEquals("免费升级道具成功", ShadowToast.getTextOfLatestToast());
        assertEquals(100, standIn.server().table("gameUsers").getAsJsonObject("10001").get("balance").getAsInt());
    }

    @Test
    public void shareFromThePreparePagePaysItsRewardOnce() throws Exception {
        signIn("standin-token-1");
        Activity centre = open(GameCenterActivity.class, new Intent());
        assertTrue(await(() -> shows(centre, "五子棋")));
        Activity prepare = open(GamePrepareActivity.class, scheme("bobo://bb.web/game?page=prepare&gameId=g1002"));
        View reward = prepare.findViewById(R.id.bb_game_result_share_view);
        assertTrue(await(() -> shows(prepare, "+20")));
        reward.performClick();
        GameComponentImpl.getInstance().getGameText(3, 2, null); // the share client's answer: sent to QQ friends
        assertTrue(await(() -> "分享成功，获得 20 金币".equals(ShadowToast.getTextOfLatestToast()) && shows(prepare, "120")));
        // the next share pays nothing, and the page offers none
        reward.performClick();
        GameComponentImpl.getInstance().getGameText(3, 2, null);
        assertTrue(await(() -> "分享成功，奖励已领取过".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, reward.getVisibility());
        assertEquals(120, standIn.server().table("gameUsers").getAsJsonObject("10001").get("balance").getAsInt());
    }

    @Test
    @Config(shadows = AppLauncher.HostWebView.class) // the phone's browser engine: each tab's page comes in
    public void activityStoreOpensOnTheLinksTabWithEachTabsPage() throws Exception {
        signIn("standin-token-1");
        Activity centre = open(GameCenterActivity.class, new Intent()); // the store's tabs come with the game index
        assertTrue(await(() -> shows(centre, "五子棋")));
        Activity store = open(GameActiveStoreActivity.class, scheme("bobo://bb.web/game?page=activeStore&select=prop&id=222"));
        assertTrue(shows(store, "直播活动") && shows(store, "会员卡") && shows(store, "100"));
        WebView page = store.findViewById(R.id.web_webview);
        assertEquals(standIn.server().base() + "h5/store/prop.html?tabid=222", shadowOf(page).getLastLoadedUrl());
        assertTrue(await(() -> "道具".equals(page.getTitle())));
        click(store, "会员卡");
        assertTrue(await(() -> "会员卡".equals(page.getTitle())));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn, so the games' row fits under the user's level as on the phone
    public void strengthLostInPlayIsBoughtForWhatTheButtonShows() throws Exception {
        signIn("standin-token-1");
        JsonObject user = standIn.server().table("gameUsers").getAsJsonObject("10001");
        user.addProperty("strength", 1);
        Activity centre = open(GameCenterActivity.class, new Intent());
        assertTrue(await(() -> shows(centre, "五子棋")));
        // the prepare page's start for one strength: the download, the match, a lost round
        Activity prepare = open(GamePrepareActivity.class, scheme("bobo://bb.web/game?page=prepare&gameId=g1002"));
        assertTrue(await(() -> shows(prepare, "开始游戏") && shows(prepare, "1")));
        click(prepare, "开始游戏");
        Activity download = open(GameScriptActivity.class, shadowOf(prepare).getNextStartedActivity());
        Intent[] next = new Intent[1];
        assertTrue(await(() -> (next[0] = shadowOf(download).getNextStartedActivity()) != null));
        Activity ready = open(GamePrepareActivity.class, next[0]);
        assertTrue(await(() -> (next[0] = shadowOf(ready).getNextStartedActivity()) != null));
        Activity matching = open(GameMatchingActivity.class, next[0]);
        assertTrue(await(() -> shows(matching, "对手")));
        Activity game = open(org.cocos2dx.bb.GameActivity.class, shadowOf(matching).getNextStartedActivity());
        click(game, "失败");
        assertTrue(await(game::isFinishing));
        EventBus2.getInstance().post("userUpdate"); // as the match page does when it closes
        assertTrue(await(() -> app.game.UserSession.getInstance().getUserData().getStrength() == 0));

        // no strength left: the start offers a batch, which costs what its button shows
        click(ready, "开始游戏");
        Activity buy = open(BuyStrengthActivity.class, shadowOf(ready).getNextStartedActivity());
        assertTrue(await(() -> shows(buy, "50") && shows(buy, "购买 5 体力")));
        buy.findViewById(R.id.id_buy_strength_button).performClick();
        assertTrue(await(() -> "体力购买成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(50, user.get("balance").getAsInt());
        assertEquals(5, user.get("strength").getAsInt());
    }

    @Test
    public void preparePageRanksTheGamesUsersByTheirRoundsWithTheUsersOwnPlace() throws Exception {
        signIn("standin-token-1");
        Activity centre = open(GameCenterActivity.class, new Intent()); // the games the link names
        assertTrue(await(() -> shows(centre, "五子棋")));
        Activity prepare = open(GamePrepareActivity.class, scheme("bobo://bb.web/game?page=prepare&gameId=g1002"));
        // the game's rounds won: 微博测试用户 two, this user one; the tabs' 说明 beside them
        RecyclerView list = prepare.findViewById(R.id.id_recyclerView);
        assertTrue(await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the user's swipe down to the ranking
            return shows(prepare, "胜场榜") && shows(prepare, "对局榜") && shows(prepare, "说明");
        }));
        assertTrue(shows(prepare, "微博测试用户") && shows(prepare, "胜场 2"));
        View own = prepare.findViewById(R.id.user_rank_info_ly);
        assertTrue(await(() -> own.getVisibility() == View.VISIBLE));
        assertEquals("2", ((TextView) own.findViewById(R.id.rank_value_tx)).getText().toString());
        assertEquals("胜场 1", ((TextView) own.findViewById(R.id.rank_count_label)).getText().toString());

        click(prepare, "对局榜");
        assertTrue(await(() -> shows(prepare, "对局 3")));
        assertEquals("对局 1", ((TextView) own.findViewById(R.id.rank_count_label)).getText().toString());
    }

    @Test
    public void noticePushedOnThePreparePageShowsANameThatCarriesNoColour() throws Exception {
        signIn("standin-token-1");
        Activity centre = open(GameCenterActivity.class, new Intent()); // the games the link names
        assertTrue(await(() -> shows(centre, "五子棋")));
        Activity prepare = open(GamePrepareActivity.class, scheme("bobo://bb.web/game?page=prepare&gameId=g1002"));
        assertTrue(await(() -> shows(prepare, "开始游戏")));
        // a game push as the push service hands it on: the name is drawn in the notice's own colour
        GameComponentImpl.getInstance().setGameUrl("{\"type\":\"notice\",\"text\":\"%user% 赢得了 100 金币\","
                + "\"params\":[{\"id\":\"user\",\"text\":\"微博测试用户\"}]}");
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof GlobalNotificationDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void gamePushWithoutItsTypeOrNotAnObjectIsLeftAlone() throws Exception {
        RuntimeEnvironment.getApplication();
        assertTrue(await(() -> GameComponentImpl.getInstance().isGameAvailable()));
        // game pushes as the push service hands them on: one lacks its type, one is no JSON object
        GameComponentImpl.getInstance().setGameUrl("{\"text\":\"%user% 赢得了 100 金币\"}");
        GameComponentImpl.getInstance().setGameUrl("hello");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void friendHelpsUnlockAPropButNotTheirOwn() throws Exception {
        signIn("standin-token-2");
        Activity tip = open(InviteTipActivity.class, scheme("bobo://bb.web/game?page=unlock&fromWho=10001&propId=1"));
        assertTrue(await(() -> shows(tip, "帮TA解锁") && shows(tip, "本机用户")));
        tip.findViewById(R.id.id_invite_tip_action_btn).performClick();
        Activity unlocked = open(UnlockPropActivity.class, shadowOf(tip).getNextStartedActivity());
        assertTrue(await(() -> shows(unlocked, "悔棋卡") && shows(unlocked, "x 10")));
        assertTrue(standIn.server().table("gamePropsOwned").getAsJsonObject("10001").has("1"));

        signIn("standin-token-1");
        Activity own = open(InviteTipActivity.class, scheme("bobo://bb.web/game?page=unlock&fromWho=10001&propId=1"));
        assertTrue(await(() -> shows(own, "不能为自己解锁")));
    }

    @Test
    public void invitationLeadsToTheGameOrSaysWhatIsWrong() throws Exception {
        signIn("standin-token-2");
        // the game centre that a link opens first knows the games
        Activity centre = open(GameCenterActivity.class, new Intent());
        assertTrue(await(() -> shows(centre, "五子棋")));
        Activity tip = open(InviteTipActivity.class, scheme("bobo://bb.web/game?page=invite&fromWho=10001&gameId=g1002&gameType=coin&gameValue=10"));
        assertTrue(await(() -> shows(tip, "进入游戏") && shows(tip, "五子棋")));
        tip.findViewById(R.id.id_invite_tip_action_btn).performClick();
        assertEquals(GamePrepareActivity.class.getName(), shadowOf(tip).getNextStartedActivity().getComponent().getClassName());

        Activity unknown = open(InviteTipActivity.class, scheme("bobo://bb.web/game?page=invite&fromWho=10001&gameId=nogame&gameType=coin&gameValue=10"));
        assertTrue(await(() -> shows(unknown, "游戏不存在")));

        // the inviter's side: the prepare page's invitation is shared, then its room waits for friends
        Activity prepare = open(GamePrepareActivity.class, scheme("bobo://bb.web/game?page=prepare&gameId=g1002"));
        assertTrue(await(() -> shows(prepare, "邀请好友对战")));
        click(prepare, "邀请好友对战");
        GameComponentImpl.getInstance().getGameText(3, 2, null); // the share client's answer: sent to QQ friends
        Fragment[] friends = new Fragment[1];
        assertTrue(await(() -> (friends[0] = ((FragmentActivity) prepare).getSupportFragmentManager().findFragmentByTag("FriendEnterFragment")) != null));
        ((DialogFragment) friends[0]).getDialog().findViewById(R.id.id_wait_friend_textView).performClick();
        Activity room = open(GameMatchingActivity.class, shadowOf(prepare).getNextStartedActivity());
        assertTrue(await(() -> shows(room, "等待好友加入")));
    }

    @Test
    public void aBuyLinkWithoutItsPropOpensNothing() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeHandler.handleUrl(from, "bobo://bb.web/game?page=buy");
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void timeInTheGameCentreEarnsLevelPoints() throws Exception {
        signIn("standin-token-1");
        Activity centre = open(GameCenterActivity.class, new Intent());
        assertTrue(await(() -> shows(centre, "LV 1")));
        // the online config's 2 minutes pass (counted once its answer is in): each earns a point
        assertTrue(await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return standIn.server().calls().contains("POST /v1/level/online");
        }));
        assertTrue(await(() -> shows(centre, "2 / 10")));
    }

    /** The app user signs in; the game centre then fetches the game user, as on the app's sign-in. */
    static void signIn(String token) throws Exception {
        RuntimeEnvironment.getApplication();
        assertTrue(await(() -> GameComponentImpl.getInstance().isGameAvailable()));
        app.account.UserSession.getInstance().setToken(token);
        app.game.UserSession.getInstance().clearUserData();
        // asked again each second while the app's network is still starting
        int[] asked = {0};
        assertTrue(await(() -> {
            if (asked[0]++ % 10 == 0) {
                try {
                    EventBus2.getInstance().post("userUpdate");
                } catch (java.util.ConcurrentModificationException registering) { // the initializer's thread still adds its listeners
                    asked[0] = 0;
                }
            }
            return app.game.UserSession.getInstance().getUserData() != null;
        }));
    }

    /** The intent with which the app's scheme handler opens a page for the link. */
    private Intent scheme(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SchemeHandler.handleUrl(from, url));
        return shadowOf(from).getNextStartedActivity();
    }

    /** The pages a test opened; they are closed after it, so none hears a later test's events. */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void closePages() {
        for (ActivityController<? extends Activity> page : opened) {
            page.pause().stop().destroy();
        }
    }

    private Activity open(Class<? extends Activity> page, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(page, intent.setClassName("tv.bobo.lite", page.getName()));
        opened.add(0, controller);
        return controller.setup().get();
    }

    private static boolean await(Callable<Boolean> condition) throws Exception {
        return GameCentreTest.await(condition);
    }

    private static boolean shows(Activity page, String text) {
        return find(page.getWindow().getDecorView(), text, false) != null;
    }

    /** Clicks the text as a user would: on the first clickable view that holds it. */
    private static void click(Activity page, String text) {
        for (View v = find(page.getWindow().getDecorView(), text, false); v != null; v = (View) v.getParent()) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
    }

    private static View find(View view, String text, boolean part) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString().trim();
            if (part ? shown.contains(text) : text.equals(shown)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
