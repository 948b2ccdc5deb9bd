package tv.yixia.bbgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import app.component.game.GameComponentImpl;
import app.game.GameRepository;
import app.game.UserSession;
import app.game2.EnterGameManager;
import app.plugin3.PluginDownloadManager;
import app.plugin3.PluginFactory;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.widget.UIProgressView;
import tv.yixia.bbgame.widget.xwebview.WebViewInjectForGame;
import video.yixia.tv.bbuser.share.CommonShareDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game centre from the app's start, against the server stand-in: the index with its
 * categories, a category's page, a game's launch into its H5 page and the recent list, a battle
 * game's download, match, rounds and finish page, and pay and recharge, which end unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class GameCentreTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void indexShowsTheCategoriesAndGamesOfTheServer() throws Exception {
        // the Application registers the game component, which the main screen's hot tab needs
        RuntimeEnvironment.getApplication();
        assertTrue(await(() -> GameComponentImpl.getInstance().isGameAvailable()));
        Activity centre = open(GameCenterActivity.class, new Intent());
        assertTrue(await(() -> shows(centre, "休闲游戏") && shows(centre, "跳一跳")));
        assertTrue(shows(centre, "五子棋"));
    }

    @Test
    public void categoryPageListsItsItemsAndAnUnknownOneSaysSo() throws Exception {
        Activity novels = open(CategoryDetailActivity.class, new Intent()
                .putExtra(CategoryDetailActivity.EXTRA_CATEGORY_ID, "12")
                .putExtra(CategoryDetailActivity.EXTRA_CATEGORY_TYPE, "novel"));
        assertTrue(await(() -> shows(novels, "山海小记")));
        assertTrue(shows(novels, "佚名"));

        Activity unknown = open(CategoryDetailActivity.class, new Intent()
                .putExtra(CategoryDetailActivity.EXTRA_CATEGORY_ID, "99")
                .putExtra(CategoryDetailActivity.EXTRA_CATEGORY_TYPE, "game"));
        assertTrue(await(() -> shows(unknown, "分类不存在")));
    }

    @Test
    public void launchedGameOpensItsPageAndLeadsTheRecentList() throws Exception {
        Activity centre = open(GameCenterActivity.class, new Intent());
        assertTrue(await(() -> shows(centre, "跳一跳")));
        click(centre, "跳一跳");
        Intent launch = shadowOf(centre).getNextStartedActivity();
        Activity launcher = open(GameLaunchActivity.class, launch);
        Intent[] h5 = new Intent[1];
        assertTrue(await(() -> (h5[0] = shadowOf(launcher).getNextStartedActivity()) != null));
        assertEquals(H5GameActivity.class.getName(), h5[0].getComponent().getClassName());
        assertTrue(h5[0].getStringExtra("webUrl").endsWith("/h5/g1001.html"));

        // the play is recorded: the game just played comes before the one played earlier
        Activity recent = open(RecentPlayedGameActivity.class, new Intent());
        assertTrue(await(() -> shows(recent, "五子棋")));
        assertTrue(shows(recent, "跳一跳"));
        assertTrue(top(recent, "跳一跳") < top(recent, "五子棋"));
    }

    @Test
    public void gameTitleBarSharesTheGame() throws Exception {
        Activity centre = open(GameCenterActivity.class, new Intent());
        assertTrue(await(() -> shows(centre, "跳一跳")));
        click(centre, "跳一跳");
        Activity launcher = open(GameLaunchActivity.class, shadowOf(centre).getNextStartedActivity());
        Intent[] h5 = new Intent[1];
        assertTrue(await(() -> (h5[0] = shadowOf(launcher).getNextStartedActivity()) != null));
        Activity page = open(H5GameActivity.class, h5[0]);
        // the bar's title comes with the server's navigation data, which carries the game's share
        assertTrue(await(() -> shows(page, "跳一跳")));
        click(page, "分享");
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof CommonShareDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void preparedGameIsDownloadedMatchedPlayedAndEndsOnItsFinishPage() throws Exception {
        Activity centre = open(GameCenterActivity.class, new Intent());
        assertTrue(await(() -> shows(centre, "五子棋")));
        click(centre, "五子棋");
        Activity launcher = open(GameLaunchActivity.class, shadowOf(centre).getNextStartedActivity());
        Intent[] next = new Intent[1];
        assertTrue(await(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null));
        Activity prepare = open(GamePrepareActivity.class, next[0]);
        // the prepare page of the server: the strength the user has
        assertTrue(await(() -> shows(prepare, "开始游戏") && shows(prepare, "5")));

        // the game and the JS game platform come first; then the game's scheme starts the match
        click(prepare, "开始游戏");
        Activity download = open(GameScriptActivity.class, shadowOf(prepare).getNextStartedActivity());
        assertTrue(await(() -> (next[0] = shadowOf(download).getNextStartedActivity()) != null));
        Activity ready = open(GamePrepareActivity.class, next[0]);
        assertTrue(await(() -> (next[0] = shadowOf(ready).getNextStartedActivity()) != null));
        Activity matching = open(GameMatchingActivity.class, next[0]);
        assertTrue(await(() -> shows(matching, "对手")));

        // the platform's game screen plays the round and hands back its id; the finish page asks
        // for the result: a lost round, which the opponent, still in the room, offers to replay
        Activity finish = play(matching, "失败");
        assertTrue(await(() -> shows(finish, "0 胜") && shows(finish, "再来一局")));
        click(finish, "再来一局");
        assertTrue(await(finish::isFinishing));
        shadowOf(matching).receiveResult(finishRequest, Activity.RESULT_OK,
                shadowOf(finish).getResultIntent());
        // the same room again: won, and the opponent leaves
        Activity again = play(matching, "胜利");
        assertTrue(await(() -> shows(again, "1 胜") && shows(again, "对方已离开")));
        // the result carries the game's share: the title bar's share opens the share panel
        assertTrue(sharesTheGame(again));
    }

    @Test
    public void battleGameWhosePackageIsThereFetchesThePlatformAndGoesOn() throws Exception {
        Activity centre = open(GameCenterActivity.class, new Intent());
        assertTrue(await(() -> shows(centre, "象棋")));
        // an earlier start brought the game's package, not the JS game platform's
        GameExtraData chess = GameRepository.getInstance().findGameByName("g1003");
        PluginDownloadManager.getInstance().downloadNow(PluginFactory.createItem(0, chess, null));
        assertTrue(await(() -> !EnterGameManager.needsDownload(chess)));
        Activity download = open(GameScriptActivity.class, new Intent().putExtra("gamename", "g1003")
                .putExtra("scheme", "bobo://bb.web/game?page=prepare&gameId=g1003"));
        // once the platform is in, the game's scheme goes on to its prepare page
        assertTrue(await(() -> shadowOf(download).getNextStartedActivity() != null));
        assertTrue(standIn.server().calls().contains("GET /game/cocos2dx_js_platform.zip"));
    }

    @Test
    public void platformProgressShownInTheBackgroundNeitherCompletesNorResetsWhenItsDownloadEnds() throws Exception {
        Activity centre = open(GameCenterActivity.class, new Intent());
        assertTrue(await(() -> shows(centre, "象棋")));
        List<String> calls = new ArrayList<>();
        UIProgressView progress = new UIProgressView(centre);
        progress.attach(new UIProgressView.ProgressCallback() {
            @Override public void onCompleted() { calls.add("completed"); }
            @Override public void setLoading(boolean isLoading) { calls.add("loading " + isLoading); }
            @Override public void reset() { calls.add("reset"); }
        }, true, 1);
        GameExtraData chess = GameRepository.getInstance().findGameByName("g1003");
        PluginDownloadManager.getInstance().downloadNow(PluginFactory.createItem(1, chess, null)); // the platform's kind
        assertTrue(await(() -> !calls.isEmpty()));
        progress.detach();
        assertEquals("[loading true]", calls.toString());
    }

    @Test
    public void pluginGameLaunchWithoutStoragePermissionAsksForItAndKeepsThePlatformCopy() throws Exception {
        Activity centre = open(GameCenterActivity.class, new Intent());
        java.io.File copy = new java.io.File(centre.getFilesDir(), EnterGameManager.JS_PLATFORM_PLUGIN + ".apk");
        java.nio.file.Files.write(copy.toPath(), new byte[]{1});
        app.gamecenter.PluginGameLauncher.launchGame(centre);
        assertEquals(1, shadowOf(centre).getLastRequestedPermission().requestCode);
        assertTrue(copy.exists()); // nothing is deleted or copied until the user answers
    }

    @Test
    public void coinStakeGoesToTheWinnerAndLeavingTheGameLeavesTheRoom() throws Exception {
        Activity centre = open(GameCenterActivity.class, new Intent());
        assertTrue(await(() -> shows(centre, "象棋")));
        Activity download = open(GameScriptActivity.class, new Intent().putExtra("gamename", "g1003")
                .putExtra("scheme", "bobo://bb.web/game?page=prepare&gameId=g1003"));
        assertTrue(await(() -> shadowOf(download).getNextStartedActivity() != null));
        // the prepare page's bundle for a stake of 20 coins
        GameTypeModel coins = new GameTypeModel();
        coins.setType("coin");
        coins.setValue("20");
        Bundle stake = new Bundle();
        stake.putParcelable("_intent_gameMeta", GameRepository.getInstance().findGameByName("g1003"));
        stake.putParcelable("_intent_gameType", coins);
        Activity matching = open(GameMatchingActivity.class, new Intent().putExtra("_bundle", stake));
        assertTrue(await(() -> shows(matching, "对手")));
        Activity finish = play(matching, "失败");
        assertTrue(await(() -> shows(finish, "-20游戏币")));

        // leaving the next round's game: no result, the room is left and the match page closes
        click(finish, "再来一局");
        assertTrue(await(finish::isFinishing));
        shadowOf(matching).receiveResult(finishRequest, Activity.RESULT_OK,
                shadowOf(finish).getResultIntent());
        ShadowActivity.IntentForResult game = nextForResult(matching);
        shadowOf(matching).receiveResult(game.intent, Activity.RESULT_CANCELED, null);
        assertTrue(await(matching::isFinishing));
        assertTrue(await(() -> standIn.server().calls().contains("POST /v1/game/exit-room")));
    }

    @Test
    public void matchPageWithoutItsGameSaysSoAndCloses() throws Exception {
        Activity matching = open(GameMatchingActivity.class, new Intent());
        assertTrue(matching.isFinishing());
        assertEquals("游戏数据异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishPageOfAnUnknownRoundWaitsThenTimesOut() throws Exception {
        Bundle round = new Bundle();
        round.putString(GameFinishActivity.PARAM_GAME_ROOM_ID, "r9");
        round.putString(GameFinishActivity.PARAM_GAME_ROUND_ID, "r9-1");
        Activity finish = open(GameFinishActivity.class, new Intent().putExtra("_bundle", round));
        assertTrue(await(() -> standIn.server().calls().contains("POST /v1/game/result")));
        assertTrue(shows(finish, "返回游戏"));
        // no result comes for the round: after 60 s the page says so
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(await(() -> shows(finish, "等待游戏结果超时")));
    }

    @Test
    public void h5GameHandsItsTicketToTheResultPage() throws Exception {
        Activity centre = open(GameCenterActivity.class, new Intent());
        assertTrue(await(() -> shows(centre, "飞刀")));
        click(centre, "飞刀");
        Activity launcher = open(GameLaunchActivity.class, shadowOf(centre).getNextStartedActivity());
        Intent[] next = new Intent[1];
        assertTrue(await(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null));
        Activity prepare = open(GamePrepareActivity.class, next[0]);
        // the start needs the game's way in (one strength) and the game user, both fetched late
        assertTrue(await(() -> shows(prepare, "开始游戏") && shows(prepare, "1") && UserSession.getInstance().getUserData() != null));
        click(prepare, "开始游戏");
        ShadowActivity.IntentForResult game = nextForResult(prepare, H5GameActivity.class);
        H5GameActivity page = (H5GameActivity) open(H5GameActivity.class, game.intent);
        assertTrue(game.intent.getStringExtra("webUrl").endsWith("/h5/g1004.html"));

        // what the page's script does at the game's end (no script runs here): it sends the score
        // to its server, and hands the ticket it gets to the app's bridge, then closes
        HttpURLConnection score = (HttpURLConnection) new URL(standIn.server().base() + "h5/g1004/score").openConnection();
        score.setDoOutput(true);
        score.getOutputStream().write("score=120".getBytes(StandardCharsets.UTF_8));
        String ticket = new JSONObject(new Scanner(score.getInputStream(), "UTF-8").useDelimiter("\\A").next())
                .getJSONObject("data").getString("ticket");
        WebViewInjectForGame bridge = (WebViewInjectForGame) page.createJsInterface();
        bridge.setTicket(ticket);
        bridge.close(1);
        assertTrue(await(page::isFinishing));
        shadowOf(prepare).receiveResult(game.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Activity result = open(GameH5ResultActivity.class, nextForResult(prepare).intent);
        assertTrue(await(() -> shows(result, "第1名") && shows(result, "飞刀")));
        assertTrue(sharesTheGame(result));

        Bundle unknown = new Bundle();
        unknown.putString("_intent_ticket", "t99");
        Activity none = open(GameH5ResultActivity.class, new Intent().putExtra("_bundle", unknown));
        assertTrue(await(() -> shows(none, "成绩不存在")));
    }

    /** Plays the match's game to the given end, hands its result to the match page and opens the finish page. */
    private Activity play(Activity matching, String end) throws Exception {
        ShadowActivity.IntentForResult game = nextForResult(matching);
        assertEquals("org.cocos2dx.bb.GameActivity", game.intent.getComponent().getClassName());
        Activity screen = open(org.cocos2dx.bb.GameActivity.class, game.intent);
        click(screen, end);
        assertTrue(await(screen::isFinishing));
        shadowOf(matching).receiveResult(game.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        finishRequest = nextForResult(matching).intent;
        return open(GameFinishActivity.class, finishRequest);
    }

    /** The finish page the last round opened, as the match page asked for it. */
    private Intent finishRequest;

    private static ShadowActivity.IntentForResult nextForResult(Activity page) throws Exception {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        assertTrue(await(() -> (next[0] = shadowOf(page).getNextStartedActivityForResult()) != null));
        return next[0];
    }

    /**
     * The latest start of that page: Robolectric keeps one list of the starts of all pages, where
     * earlier starts stay when a test took them as plain starts.
     */
    private static ShadowActivity.IntentForResult nextForResult(Activity page, Class<? extends Activity> of) throws Exception {
        ShadowActivity.IntentForResult next = nextForResult(page);
        while (!of.getName().equals(next.intent.getComponent().getClassName())) {
            next = nextForResult(page);
        }
        return next;
    }

    @Test
    public void payAndRechargeEndUnpaid() throws Exception {
        Activity recharge = open(ReChargeActivity.class, new Intent().putExtra("_type", "game-coins"));
        assertTrue(await(() -> shows(recharge, "立即支付") && shows(recharge, "60 金币")));
        click(recharge, "立即支付");
        assertTrue(await(() -> "未支付".equals(ShadowToast.getTextOfLatestToast())));

        open(GamePayActivity.class, new Intent().putExtra("_data", "{\"app_key\":\"nogame\",\"total_amount\":600}"));
        assertTrue(await(() -> "游戏不存在".equals(ShadowToast.getTextOfLatestToast())));

        Activity pay = open(GamePayActivity.class, new Intent().putExtra("_data",
                "{\"app_key\":\"g1001\",\"total_amount\":600,\"business_data\":\"order-1\"}"));
        assertTrue(await(() -> shows(pay, "支付宝")));
        ShadowToast.reset();
        click(pay, "支付宝");
        assertTrue(await(() -> "未支付".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Taps the page's share in its title bar; true once the share panel shows, which is then closed. */
    private static boolean sharesTheGame(Activity page) throws Exception {
        page.findViewById(tv.yixia.bbgame.R.id.title_share_img).performClick();
        boolean shown = await(() -> ShadowDialog.getLatestDialog() instanceof CommonShareDialog
                && ShadowDialog.getLatestDialog().isShowing());
        if (shown) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        return shown;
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

    /** Lets the main looper and the app's threads run until the condition holds (at most 10 s). */
    static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    private static boolean shows(Activity page, String text) {
        return find(page.getWindow().getDecorView(), text) != null;
    }

    private static int top(Activity page, String text) {
        int[] at = new int[2];
        find(page.getWindow().getDecorView(), text).getLocationOnScreen(at);
        return at[1];
    }

    /** Clicks the text as a user would: on the first clickable view that holds it. */
    private static void click(Activity page, String text) {
        for (View v = find(page.getWindow().getDecorView(), text); v != null; v = (View) v.getParent()) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
