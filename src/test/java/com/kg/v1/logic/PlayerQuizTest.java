package com.kg.v1.logic;

import android.app.Application;

import com.kg.v1.friends.SocialStandIn;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.model.InteractiveQuestion;
import com.kg.v1.model.RewardResult;
import com.kg.v1.player.model.VideoModel;
import com.mirovex.commponent.feedplayer.VideoType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.account.UserParseUtils;
import app.account.UserSession;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The player's quiz on the stand-in's v2690: the question comes at its point, the right option
 * earns the red packet, which pays once, and the answered question is not asked again.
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
}
