package com.kg.v1.logic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.daldevik.simpleplayer.PlayParams;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.daldevik.simpleplayer.PlayerApplication;
import com.kg.v1.friends.SocialStandIn;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.model.InteractiveQuestion;
import com.kg.v1.model.RewardResult;
import com.kg.v1.player.model.VideoModel;
import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.v3.model.media.BbMediaItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.account.UserParseUtils;
import app.account.UserSession;
import bobo.config.BoboConfigStore;
import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player's quiz on the stand-in's v2690: the question comes at its point, the right option
 * earns the red packet, which pays once, and the answered question is not asked again; in the
 * player, the vote that comes after the right answer is counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerQuizTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private final List<InteractiveQuestion> ready = new ArrayList<>();
    private final List<InteractiveQuestion> bound = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    @After
    public void signOut() {
        UserSession.getInstance().clearAll(); // the session outlives the test
    }

    private PlayerInteractiveAwardLayer watch() throws Exception {
        bound.clear();
        PlayerInteractiveAwardLayer layer = new PlayerInteractiveAwardLayer(new PlayerInteractiveAwardLayer.AwardListener() {
            @Override
            public boolean canShowAward() {
                return true;
            }

            @Override
            public void onAwardReady(InteractiveQuestion question) {
                ready.add(question);
            }

            @Override
            public void onAwardDone(InteractiveQuestion question) {
                bound.add(question);
            }
        });
        VideoModel video = new VideoModel(VideoType.OnlineVideo);
        video.setVideoId("v2690");
        video.setHasVLog(true);
        layer.onVideoChanged(video);
        SocialStandIn.waitFor(() -> !bound.isEmpty());
        return layer;
    }

    private void answer(PlayerInteractiveAwardLayer layer, String option) throws Exception {
        int before = results.size();
        layer.submitAnswer(2, "v2690", "q2690a", option, (type, message) -> results.add(type + " " + message));
        SocialStandIn.waitFor(() -> results.size() > before);
    }

    @Test
    public void rightAnswerEarnsThePacketOnceAndIsNotAskedAgain() throws Exception {
        StandInRule.setUpApp(RuntimeEnvironment.getApplication());
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + standIn.server().table("users").get("standin-token-1") + "}"));
        PlayerInteractiveAwardLayer layer = watch();
        assertFalse(layer.tryTriggerAward(2, 65));
        assertTrue(layer.tryTriggerAward(3, 65));
        assertEquals("中国最长的河是哪一条？", ready.get(0).getTitle());

        answer(layer, "B");
        answer(layer, "A");
        assertEquals("[1 答对了, 0 你已经答过这道题了]", results.toString());

        List<Object> paid = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            InteractionApi.requestRedpack(ready.get(0).getRedpackId().getQuestionRedpackId(), new InteractionApi.ResultCallback2<RewardResult, String>() {
                @Override
                public void onFailure2(String message) {
                    paid.add(message);
                }

                @Override
                public void onSuccess5(RewardResult result) {
                    paid.add(result.getRet() + " " + (result.getRet() == 1 ? result.getReward() + result.getCoinType() : result.getMessage()));
                }

                @Override
                public RewardResult getData() {
                    return null;
                }
            });
            int before = i;
            SocialStandIn.waitFor(() -> paid.size() > before);
        }
        assertEquals("[1 50金币, 4 不能重复领取哦]", paid.toString());
        assertEquals(50, standIn.server().table("signins").getAsJsonObject("10001").get("gold").getAsInt());

        ready.clear();
        PlayerInteractiveAwardLayer again = watch();
        for (InteractiveQuestion question : bound) {
            assertFalse(question.getQuestionId(), "q2690a".equals(question.getQuestionId()));
        }
        assertFalse(again.tryTriggerAward(3, 65));
    }

    @Test
    @Config(application = PlayerApplication.class)
    @LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
    public void aVoteAfterARightAnswerIsCounted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + standIn.server().table("users").get("standin-token-1") + "}"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GlobalConfig.getInstance().requestConfig(); // the questions' switch, as the splash asks for it
        SocialStandIn.waitFor(() -> BoboConfigStore.getInstance().getInt("vlog_answer_interactive_switch", 0) == 1);
        BbMediaItem item = new BbMediaItem();
        item.setMediaId("v2690");
        VideoModel video = new PlayParams.Builder(app).setMediaItem(item).build().toFriendVideoModel();
        FragmentActivity player = Robolectric.buildActivity(PlayerActivityV2.class,
                new Intent(app, PlayerActivityV2.class).putExtra("playParams", video)).setup().get();

        tap(player, "中国最长的河是哪一条？", "长江"); // at 2 s, the right answer
        SocialStandIn.waitFor(() -> player.getSupportFragmentManager().findFragmentByTag("PlayerInteractiveAwardOpenDialog") != null);
        ((DialogFragment) player.getSupportFragmentManager().findFragmentByTag("PlayerInteractiveAwardOpenDialog"))
                .getDialog().findViewById(R.id.iv_player_answer_interact_open_portrait).performClick(); // the author's page opens
        assertEquals(UserBaseSwipeActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        ((DialogFragment) player.getSupportFragmentManager().findFragmentByTag("PlayerInteractiveAwardOpenDialog"))
                .getDialog().findViewById(R.id.v_award_dialog_close).performClick();
        tap(player, "你更想去哪条河边走走？", "黄河"); // the vote at 10 s
        SocialStandIn.waitFor(() -> standIn.server().table("vlogVotes").has("q2690b"));
        assertEquals("{\"B\":1}", String.valueOf(standIn.server().table("vlogVotes").get("q2690b")));
    }

    /** Plays on in real time, as the questions come at their points of the video, until the question shows, and taps its option. */
    private static void tap(Activity activity, String question, String option) throws Exception {
        for (int i = 0; i < 300 && !SocialStandIn.texts(activity.getWindow().getDecorView()).contains(question); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        SocialStandIn.find(activity.getWindow().getDecorView(), option).performClick();
    }
}
