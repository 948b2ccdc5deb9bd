/*
 * Wraps the network calls behind profile and interaction screens: posting comments, voting on
 * videos and comments, following users, joining topic groups, checking a follow count and claiming
 * red packets. Each method fills a form-parameter map, posts it through NetGo with requestType 2
 * and a tag, and handles the reply in a StringCallback. Results reach callers through
 * ResultCallback2, and replies from the network are re-posted to the UI thread via UIHandlerUtils
 * before the callback runs. Video votes do not wait for the server: supportVideo broadcasts a
 * VideoUpDownEvent on EventBus as soon as the request is queued.
 */
package com.kg.v1.mine;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mirovex.model.RecommendResponse;
import com.mirovex.model.ServerDataResult;
import com.mirovex.model.UserFriendInfo;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.google.gson.reflect.TypeToken;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.model.RewardResult;
import com.kg.v1.player.model.VideoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.thread.UIHandlerUtils;

import app.account.UserSession;
import app.endpoints.AppEndpoints.V1ApiPaths;
import app.endpoints.AppEndpoints.V2ApiPaths;
import app.endpoints.AppEndpoints.V3ApiPaths;
import app.feed.card.CardParser;

/**
 * 我的界面数据接口封装
 */
public class InteractionApi {

    /**
     * Two-channel result interface: onFailure2 takes a RESULT describing the failure and
     * onSuccess5 takes the DATA payload. Network replies reach it on the UI thread, but early
     * argument or login checks in some methods call it synchronously on the caller's thread.
     */
    public interface ResultCallback2<DATA, RESULT> {
        void onFailure2(RESULT result);

        void onSuccess5(DATA data);

        DATA getData();
    }

    /********************************************************** 评论 BEGIN **********************************************************/
    /**
     * 发表评论和回复评论
     *
     * @param comment   评论内容
     * @param video     评论所属视频
     * @param parent    父评论，当传入此参数时，表示发表的是回复评论
     * @param replyReal 被回复的评论，传入时附带其作者和评论id
     * @param callback  回调
     */
    public static void sendComment(final String comment, final VideoModel video, final CommentBean parent,
                                   final ReplyBean replyReal, final ResultCallback2<String, String> callback) {
        // A null video returns before any request or callback.
        if (video == null) {
            return;
        }

        // 判断登录接口
        if (!UserSession.getInstance().isLoggedIn()) {
            // Not logged in: onFailure2 gets the fixed string "needLogin" on the calling thread
            // and nothing is sent.
            if (callback != null) {
                callback.onFailure2("needLogin");
            }
            return;
        }

        // 构造请求参数
        final HashMap<String, String> params = new HashMap<String, String>();
        // cmtId is sent only for replies; a parent with an empty id still adds the key, with an
        // empty value.
        if (parent != null) {
            params.put("cmtId", TextUtils.isEmpty(parent.getCmtId()) ? "" : parent.getCmtId());
        }

        // An empty video id is sent as an empty string rather than left out, while recType below
        // is added only when it has text.
        params.put("videoId", TextUtils.isEmpty(video.getVideoId()) ? "" : video.getVideoId());
        if (!TextUtils.isEmpty(video.getRecType())) {
            params.put("recType", video.getRecType());
        }
        // comment is sent as given, and the request tag calls comment.hashCode(), so comment must
        // be non-null.
        params.put("comment", comment);


        // Both reply fields are added only when replyReal is given and, unlike cmtId and videoId,
        // get no empty-string substitution.
        if (replyReal != null) {
            params.put("replyUserId", replyReal.getUserId());
            params.put("replyCmtIdReal", replyReal.getCmtId());
        }

        // 执行网络的请求
        NetGo.<String>post(V1ApiPaths.V1_COMMENT_ADD)
                .requestType(2)
                .tag("sendComment" + comment.hashCode())
                .addParams(params)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(final NetResponse<String> response) {
                        // The raw response body goes to onSuccess5 without parsing; decoding it is
                        // left to the caller.
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess5(response.getBody());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final NetException error) {
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    // On failure only the exception's message text is passed on.
                                    callback.onFailure2(error.getMessage());
                                }
                            }
                        });
                    }
                });
    }


    /********************************************************** 评论 END **********************************************************/
    /********************************************************** 支持 BEGIN **********************************************************/
    public static void supportVideo(final int opValue, final String videoId, final int position, final String recType) {
        // Overload without a scene; the event then carries a null scene.
        supportVideo(opValue, videoId, position, recType, null);
    }


    /**
     * Queues the vote and immediately posts a VideoUpDownEvent with videoId, opValue, position and
     * scene. Both reply handlers are empty, so the event reflects the request that was sent, not
     * the server's answer.
     */
    public static void supportVideo(final int opValue, final String videoId, final int position, final String recType, String scene) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("videoId", videoId);
        params.put("op", String.valueOf(opValue));
        // A null or empty recType is sent as an empty string, so the key is always present.
        params.put("recType", TextUtils.isEmpty(recType) ? "" : recType);
        NetGo.<String>post(V1ApiPaths.V1_VIDEO_UPDOWN)
                .requestType(2)
                .tag("VideoSupport" + opValue + videoId)
                .addParams(params)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                    }

                    @Override
                    public void onFailure(NetException error) {
                    }
                });
        // Posted right after the request is queued, before any reply can arrive.
        VideoUpDownEvent event = new VideoUpDownEvent(videoId, opValue, position, scene);
        EventBus.getDefault().post(event);
    }

    /********************************************************** 支持 END **********************************************************/
    /********************************************************** 评论标记 BEGIN **********************************************************/
    public static void supportComment(final String cmtId, final String op, final String videoId, String contentId) {
        // Sends a comment vote without waiting for or reporting a result and posts no event; op is
        // passed through as the caller's string.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("cmtId", cmtId);
        params.put("op", op);
        params.put("videoId", TextUtils.isEmpty(videoId) ? "" : videoId);
        // Empty videoId or contentId are sent as empty strings so both keys are always present.
        params.put("contentId", TextUtils.isEmpty(contentId) ? "" : contentId);

        NetGo.<String>post(V1ApiPaths.V1_COMMENT_UP)
                .requestType(2)
                .tag("CommentSupport" + cmtId)
                .addParams(params)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                    }

                    @Override
                    public void onFailure(NetException error) {
                    }
                });
    }

    /********************************************************** 评论标记 END **********************************************************/
    /********************************************************** 切换关注 BEGIN **********************************************************/
    public static void followUser(String userId, boolean toFlag, @NonNull final ResultCallback2<?, RecommendResponse> callback) {
        // Delegates with a null recType, which leaves recType out of the request.
        followUser(userId, null, toFlag, callback);
    }

    /**
     * toFlag picks the add or delete follow endpoint; needRecRelate is always "1" and recType is
     * added only when non-empty. On success the reply's related users become FollowRecommendUser
     * cards passed to onSuccess5.
     */
    public static void followUser(String userId, final String recType, final boolean toFlag,
                                  @NonNull final ResultCallback2<?, RecommendResponse> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("needRecRelate", "1");
        if (!TextUtils.isEmpty(recType)) {
            map.put("recType", recType);
        }
        NetGo.<String>post(toFlag ? V1ApiPaths.V1_FOLLOW_USER_ADD : V1ApiPaths.V1_FOLLOW_USER_DEL)
                .requestType(2)
                .tag("followUser" + userId)
                .addParams(map)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        // A missing response or body is reported as onFailure2(null) on the UI
                        // thread.
                        if (response == null || response.getBody() == null) {
                            UIHandlerUtils.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure2(null);
                                    }
                                }
                            });
                            return;
                        }

                        // A body that parseSimpleResult cannot turn into a RecommendResponse is
                        // handled like a missing body.
                        final RecommendResponse pageData = CardParser.parseSimpleResult(response.getBody());
                        if (pageData == null) {
                            UIHandlerUtils.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure2(null);
                                    }
                                }
                            });
                            return;
                        }
                        // On a success result each entry of getRelates becomes one card, null
                        // entries included: a null entry gives a card with null user details, null
                        // label info and selected false.
                        if (pageData.isSuccess()) {
                            final List<CardDataItemForMain> cards = new ArrayList<CardDataItemForMain>();
                            if (pageData.getRelates() != null) {
                                for (final UserFriendInfo u : pageData.getRelates()) {
                                    final BbMediaRelation r = u == null ? null : u.getRelation();
                                    CardDataItemForMain item = new CardDataItemForMain(CardType.FollowRecommendUser);
                                    item.setUserDetails(u == null ? null : u.getUserInfo());
                                    item.setLabelInfo(u);
                                    // Selected mirrors the relation's follow flag; no relation
                                    // means not selected.
                                    item.setSelected(r != null ? r.getFollow() : false);
                                    cards.add(item);
                                }
                            }
                            // An absent or empty relates list still calls onSuccess5, with an
                            // empty list.
                            UIHandlerUtils.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        // 回调的数据类型为通配符，通过原始类型传递列表
                                        ((ResultCallback2) callback).onSuccess5(cards);
                                    }
                                }
                            });
                        } else {
                            // A parsed but unsuccessful result is handed whole to onFailure2, so
                            // the caller gets the server's result object instead of null.
                            UIHandlerUtils.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure2(pageData);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(NetException error) {
                        // Transport failures always report null, so callers cannot tell them apart
                        // from an unparseable body.
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure2(null);
                                }
                            }
                        });
                    }
                });
    }

    /********************************************************** 切换关注 END **********************************************************/
    public static void joinTopicGroup(String groupIds, final boolean toFlag,
                                      @NonNull final ResultCallback2<?, RecommendResponse> callback) {
        // An empty groupIds with a callback fails synchronously on the calling thread; with a null
        // callback this condition is false and the request is sent anyway.
        if (TextUtils.isEmpty(groupIds) && callback != null) {
            callback.onFailure2(null);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("targetIds", groupIds);
            map.put("action", "subscribe");
            // op is "1" when toFlag is true and "-1" otherwise, with action fixed to subscribe for
            // every id in targetIds.
            map.put("op", toFlag ? "1" : "-1");
            NetGo.<String>post(V3ApiPaths.V3_COLLECT_ACTION)
                    .requestType(2)
                    .tag("joinTopicGroup" + groupIds)
                    .addParams(map)
                    .enqueue(new StringCallback() {
                        @Override
                        public void onSuccess(NetResponse<String> response) {
                            if (response == null || response.getBody() == null) {
                                UIHandlerUtils.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onFailure2(null);
                                        }
                                    }
                                });
                                return;
                            }

                            // Only a pass/fail flag is read from the body; success calls
                            // onSuccess5 with null data.
                            final boolean isSuccess = CardParser.isSuccessResult(response.getBody());
                            // Checked before posting, so a null callback posts nothing to the UI
                            // thread.
                            if (callback != null) {
                                UIHandlerUtils.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isSuccess) {
                                            callback.onSuccess5(null);
                                        } else {
                                            callback.onFailure2(null);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(NetException error) {
                            UIHandlerUtils.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure2(null);
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Reports only whether the server's count is positive: num 3 gives onSuccess5(true), num 0 or
     * a missing num gives onSuccess5(false).
     */
    public static void requestFollowNum(@NonNull final ResultCallback2<Boolean, RecommendResponse> callback) {
        NetGo.<String>post(V2ApiPaths.V2_FOLLOW_REC_NEW)
                .requestType(2)
                .tag("requestFollowNum")
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        // A null response or body calls neither callback method.
                        if (response != null && response.getBody() != null) {
                            boolean isOk = false;
                            int num = 0;
                            try {
                                JSONObject json = new JSONObject(response.getBody());
                                String code = json.optString("code");
                                // Only code "A0000" counts as success; if data is absent,
                                // data.optInt throws inside the try and the result becomes a
                                // failure.
                                if ("A0000".equals(code)) {
                                    isOk = true;
                                    JSONObject data = json.optJSONObject("data");
                                    num = data.optInt("num");
                                }
                            } catch (Throwable e) {
                                isOk = false;
                            }
                            if (isOk) {
                                // The count is copied into a final local so the anonymous Runnable
                                // can capture it.
                                final int fNum = num;
                                UIHandlerUtils.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // callback is used without a null check here, relying on
                                        // its @NonNull contract.
                                        callback.onSuccess5(fNum > 0);
                                    }
                                });
                            } else {
                                UIHandlerUtils.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure2(null);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(NetException error) {
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure2(null);
                            }
                        });
                    }
                });
    }

    /**
     * Claims a red packet by id and decodes the reply with Gson into
     * ServerDataResult<RewardResult>. Success needs both code "A0000" and msg "ok"; then only
     * getData reaches onSuccess5.
     */
    public static void requestRedpack(final String redpackId, @NonNull final ResultCallback2<RewardResult, String> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("redpackId", redpackId);
        NetGo.<String>post(V1ApiPaths.V1_VLOG_REDPACK)
                .requestType(2)
                .tag("redpackId" + redpackId)
                .addParams(map)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        // The try covers parsing and checking, so any exception, such as a
                        // malformed body or a null parse result, falls through to the trailing
                        // onFailure2(null).
                        try {
                            if (response == null || response.getBody() == null) {
                                UIHandlerUtils.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure2(null);
                                    }
                                });
                                return;
                            }
                            Type type = new TypeToken<ServerDataResult<RewardResult>>() {
                            }.getType();
                            final ServerDataResult<RewardResult> result = CardParser.getGson().fromJson(response.getBody(), type);
                            if (!TextUtils.equals(result.getCode(), "A0000") || !TextUtils.equals(result.getMsg(), "ok")) {
                                UIHandlerUtils.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure2(null);
                                    }
                                });
                                return;
                            }

                            UIHandlerUtils.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess5(result.getData());
                                }
                            });
                            // Returning here skips the trailing failure post, which therefore runs
                            // only after a caught exception.
                            return;
                        } catch (Throwable e) {
                        }
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure2(null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(NetException error) {
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure2(null);
                            }
                        });
                    }
                });
    }
}
