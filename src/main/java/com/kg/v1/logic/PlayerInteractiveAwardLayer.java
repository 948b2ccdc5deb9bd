/*
 * Loads the interactive questions for the current video and decides, as playback moves on, when
 * one should be shown. onVideoChanged fetches them from V1_VLOG_QUESTION, or reuses the cached set
 * when the same video comes back. A reply is kept only if its video is still current; it is parsed
 * into awardData, and each question not answered by the user is stamped with the video id and
 * passed to AwardListener.onAwardDone. tryTriggerAward is then called with the playback position
 * and hands the first due question to onAwardReady. reset cancels in-flight requests tagged with
 * TAG.
 */
package com.kg.v1.logic;

import android.text.TextUtils;

import app.endpoints.AppEndpoints;
import app.flavor.FlavorManager;

import com.kg.v1.model.PlayerInteractiveRedpacketBean;
import com.kg.v1.model.InteractiveQuestion;
import com.kg.v1.model.QuestionList;
import com.kg.v1.player.model.VideoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

public class PlayerInteractiveAwardLayer {

    private static final String TAG = "UiPlayerInteractiveAwardLayer";
    private AwardListener listener;
    /**
     * Set when a question is handed to onAwardReady; only reset clears it.
     */
    private boolean awarded;
    /**
     * Questions from the last accepted reply; null while loading or after a reply that failed to
     * parse.
     */
    private QuestionList awardData;
    /**
     * Video now playing; question replies for any other id are dropped.
     */
    private String currentVideoId;
    /**
     * Video the cached awardData was requested for; onVideoChanged reuses that data when this
     * equals currentVideoId.
     */
    private String awardedVideoId;

    public PlayerInteractiveAwardLayer(AwardListener listener) {
        this.listener = listener;
    }

    /**
     * Skipped in the isTt flavor or without a video id. Only videos with isHasVLog get questions.
     * When the same video returns with data in hand, its questions are re-armed through
     * attachVideoId instead of being fetched again.
     */
    public void onVideoChanged(VideoModel videoModel) {
        if (FlavorManager.getInstance().isTt() || videoModel == null || videoModel.getVideoId() == null) {
            return;
        }
        currentVideoId = videoModel.getVideoId();
        if (videoModel.isHasVLog()) {
            if (!StringUtils.maskNull(awardedVideoId).equals(currentVideoId) || awardData == null) {
                awardData = null;
                loadAwardData(videoModel.getVideoId());
            } else {
                attachVideoId(videoModel.getVideoId());
            }
        }
    }

    /**
     * Fires at most one question per call, and only one that carries the current video id (set by
     * attachVideoId) and is not answered by the user. Nothing fires within 5 of the end. Types 1
     * and 2 fire once the position passes pointTime, unless already answered. Type 4 fires, unless
     * closed, at exactly 5, duration/2 and duration-10; with duration 60 that is 5, 30 and 50. The
     * question is not marked here, so it keeps qualifying until the listener changes it.
     */
    public boolean tryTriggerAward(int currentPosition, int duration) {
        if (awardData == null) {
            return false;
        }
        List<InteractiveQuestion> questions = awardData.getQuestions();
        if (questions == null) {
            return false;
        }
        if (listener != null) {
            for (InteractiveQuestion question : questions) {
                if (question == null ) {
                    continue;
                }
                if (StringUtils.maskNull(currentVideoId).equals(question.getAnswerDetail())
                        && !question.isUserAnswer() ) {
                    if ((question.getPointType() == 2
                            || question.getPointType() == 1
                            ) && duration - currentPosition >= 5) {
                        if (question.isAnswered() == false && question.getPointTime() < currentPosition) {
                           awarded = true;
                            listener.onAwardReady(question);
                            return true;
                        }
                    } else if (question.getPointType() == 4 && duration - currentPosition >= 5) {
                        if (!question.isClosed() && (
                                currentPosition == 5
                                        || currentPosition == Math.floor(duration / 2)
                                        || currentPosition == duration - 10
                                )) {
                            awarded = true;
                            listener.onAwardReady(question);
                            return true;
                        }
                    }
                }
            }
        } else {
            return false;
        }
        return false;
    }

    public boolean isAwardShown() {
        return awarded;
    }

    /**
     * onAwardReady receives a question that is due to show; onAwardDone receives each question
     * that attachVideoId re-armed.
     */
    public interface AwardListener {
        boolean canShowAward();

        void onAwardReady(InteractiveQuestion question);

        void onAwardDone(InteractiveQuestion question);
    }

    /**
     * 请求视频的互动题目
     */
    public void loadAwardData(final String videoId) {
        Map<String, String> params = new HashMap();
        params.put("videoId", videoId);
        // Recorded before the reply arrives, so switching back to this video while the request is
        // in flight still counts as the same video.
        awardedVideoId = currentVideoId;
        NetGo.post(AppEndpoints.V1ApiPaths.V1_VLOG_QUESTION).tag(TAG).addParams(params)
                .requestType(0)
                .enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                String data = response.getBody();
                // Drops replies for a video that is no longer current, so a slow answer cannot
                // overwrite another video's questions.
                if (StringUtils.maskNull(videoId).equals(currentVideoId)) {
                    awardData = parseQuestions(data);
                    attachVideoId(videoId);
                }

            }

            @Override
            public void onFailure(NetException err) {
                // On failure awardData stays null, so nothing can fire for this video until it is
                // loaded again.
                if(DebugLog.isDebug()) {
                    DebugLog.d(TAG, "onErrorResponse, " + err);
                }
            }
        });
    }

    /**
     * Needs both data and a listener. Questions the user answered are skipped. Every other
     * question is reset to not answered and not closed and given this video id, which makes it
     * eligible again in tryTriggerAward.
     */
    private void attachVideoId(String videoId) {
        if(awardData == null || awardData.getQuestions() == null ){
            return;
        }
        if(listener == null) {
            return;
        }
        for(InteractiveQuestion iq : awardData.getQuestions()) {
            if(iq == null || iq.isUserAnswer()) {
                continue;
            }
            iq.setAnswerDetail(videoId);
            iq.setAnswered(false);
            iq.setClosed(false);
            listener.onAwardDone(iq);
        }
    }

    /**
     * Each question whose red packet id equals redpacketId gets setUserAnswer(1). Questions
     * without a red packet are left alone.
     */
    public void markRedpacketUsed(String redpacketId) {
        if(awardData != null && awardData.getQuestions() != null) {
            List<InteractiveQuestion> list = awardData.getQuestions();
            for(InteractiveQuestion iq : list) {
                if(iq == null) {
                    continue;
                }
                PlayerInteractiveRedpacketBean bean = iq.getRedpackId();
                if(bean != null && TextUtils.equals(StringUtils.maskNull(bean.getQuestionRedpackId()), redpacketId)) {
                    iq.setUserAnswer(1);
                }
            }
        }
    }

    /**
     * 提交答题或投票选项
     */
    public void submitAnswer(int optionType, final String videoId, String optionsId, String selectedOption, final OptionSubmitCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put(optionType == 2 ? "questionId" : "voteId", optionsId);
        params.put("answer", selectedOption);
        NetGo.post(optionType == 2 ? AppEndpoints.V1ApiPaths.V1_VLOG_ANSWER : AppEndpoints.V1ApiPaths.V1_VLOG_VOTE_ANSWER)
                .requestType(0).tag(TAG)
                .addParams(params).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {

                String data = response.getBody();
                try {
                    JSONObject json = (JSONObject) new JSONTokener(data).nextValue();
                    String code = json.optString("code");
                    if ("A0000".equals(code)) {
                        json = json.optJSONObject("data");
                        String type = json.optString("ret");
                        String message = json.optString("message");
                        if (callback != null) {
                            callback.onResult(type, message);
                        }
                    }
                } catch (Throwable e) {
                    if (callback != null) {
                        callback.onResult("-1" , "提交失败");
                    }
                }
            }

            @Override
            public void onFailure(NetException err) {
                if(DebugLog.isDebug()) {
                    DebugLog.d(TAG, "submitOption onErrorResponse, " + err);
                }
                if (callback != null) {
                    callback.onResult("-1" , "提交失败");
                }
            }
        });
    }

    /**
     * awardData and awardedVideoId are kept, so the same video can reuse its questions after a
     * reset.
     */
    public void reset() {
        awarded = false;
        currentVideoId = null;
        // 取消请求接口
        NetGo.cancel(TAG, 0);
    }

    public interface OptionSubmitCallback {
        void onResult(String type, String message);
    }

    /**
     * The questions of a V1_VLOG_QUESTION reply ("A0000" with data.questions), or null.
     */
    private static QuestionList parseQuestions(String data) {
        try {
            // A body that is not a JSON object fails the cast, and that failure, like any other,
            // makes the result null.
            JSONObject json = (JSONObject) new JSONTokener(data).nextValue();
            JSONObject body = "A0000".equals(json.optString("code")) ? json.optJSONObject("data") : null;
            return body == null ? null : GsonUtils.gson().fromJson(body.toString(), QuestionList.class);
        } catch (Throwable e) {
            return null;
        }
    }
}
