/*
 * Runs a timed stream of comments over the video player, one at a time. loadComments fills a
 * pending queue and a replay cache. Each MSG_SHOW_NEXT pops the queue head into the
 * FeaturedCommentView and fades the container in; when the fade ends a MSG_RESUME_SHOW is
 * scheduled, which fades it out and posts the next MSG_SHOW_NEXT. The cycle continues until the
 * queue is empty. pause, resume and stop interrupt it, coin-reward events push local messages to
 * the queue head, and each hide reports how long the comment was shown.
 */
package com.kg.v1.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.mirovex.v3.model.comment.CommentBean;
import com.daldevik.facade.PlayerUiNativeImpl;
import com.kg.v1.eventbus.CoinRewardEvent;
import com.kg.v1.eventbus.CommentSupportEvent;
import com.kg.v1.eventbus.UserEventInPlayer;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.model.TurntableConfig;
import com.kg.v1.webview.WebViewLauncher;

import app.account.UserSession;
import app.common3.PrefsStore;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import bobo.config.BoboConfigStore;
import statistics.StatisticsReporter;
import video.yixia.tv.lab.utils.CollectionUtil;
import clock.ClockUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Description: 播放器评论流管理
 */
public class PlayerCommentController implements FeaturedCommentView.OnCommentActionListener {

    private static final int MSG_SHOW_NEXT = 1;
    private static final int MSG_RESUME_SHOW = 2;

    private static final String TAG = "PlayerCommentController";
    private ViewGroup container;
    private FeaturedCommentView featuredView;
    private CommentHandler handler;
    /**
     * Comments still to show; showNextComment takes from the head and addFeaturedComment inserts
     * at the head.
     */
    private LinkedList<CommentBean> pendingComments;
    /**
     * Every comment parsed for the current videoId, kept so that reloading the same video can
     * refill the queue without a request.
     */
    private ArrayList<CommentBean> allComments;
    /**
     * When the current comment was shown; 0 means nothing is being timed, which makes animateOut
     * skip its per-comment report.
     */
    private long lastShowTime;
    /**
     * Set by pause and cleared by stop or a successful resume; while it is set, animated fade-outs
     * do not chain to the next comment, on-screen time is not recorded and reward events are
     * dropped.
     */
    private boolean paused = false;
    private boolean enabled = true;

    private String videoId;
    private int from;
    private int position;

    private final int type = 0;
    /**
     * Running total of on-screen time across comments, sent as one report by reportDisplayDuration
     * and then zeroed.
     */
    private int displayedDuration;

    public PlayerCommentController(ViewGroup container) {
        this.container = container;
        // The handler holds this controller only weakly, so delayed show and hide messages do not
        // keep it alive.
        handler = new CommentHandler(this);

        pendingComments = new LinkedList<>();
        allComments = new ArrayList<>();
        // With a null container no view is created, and every show and hide step returns early.
        if (container != null) {
            featuredView = new FeaturedCommentView(container.getContext());
            featuredView.attachTo(container, true);
            featuredView.setListener(this);
        }

        EventBus.getDefault().register(this);

        if (container != null) {
            Context context = container.getContext();
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) context;
                Lifecycle lifecycle = activity.getLifecycle();
                // Unregistering is tied to the hosting activity's destroy event; when the context
                // is not a FragmentActivity, nothing here unregisters.
                lifecycle.addObserver(new LifecycleObserver() {
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    public void onDestroy() {
                        if (EventBus.getDefault().isRegistered(PlayerCommentController.this)) {
                            EventBus.getDefault().unregister(PlayerCommentController.this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Loading the same videoId as last time replays the cached comments, if any, from the start
     * without a request. Otherwise the cache is dropped, any request still in flight is cancelled
     * and the list is fetched.
     */
    public void loadComments(String videoId, int from, int position, final int source) {
        //防止重复加载
        if (StringUtils.maskNull(this.videoId).equals(videoId)) {
            // A matching videoId with an empty cache falls through and requests the list again.
            if (allComments != null && allComments.size() > 0 && pendingComments != null) {
                pendingComments.clear();
                pendingComments.addAll(allComments);
                scheduleNext();
                return;
            }
        }

        // from and position are kept for every statistics report made later for this video.
        this.videoId = videoId;
        this.from = from;
        this.position = position;

        // Emptied before the request so that comments from the previous video are neither replayed
        // nor shown.
        allComments.clear();

        reset();
        Map<String, Object> map = new HashMap<>();
        map.put("videoId", videoId);
        map.put("type", "3");

        // Same value as the TAG field, which reset passes to NetGo.cancel.
        final String TAG = "PlayerCommentController";
        ((PostRequest) ((PostRequest) NetGo.post(AppEndpoints.V1ApiPaths.V1_COMMENT_GOD)
                .addObjectParams(map))
                .tag(TAG))
                .requestType(0)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        try {
                            String result = "";
                            if (response != null) {
                                result = response.getBody();
                            }
                            JSONObject json = new JSONObject(result);
                            String code = json.optString("code");
                            // Only code "A0000" counts as success; any other code, a missing data
                            // object or an empty list leaves the queue untouched and schedules
                            // nothing.
                            if ("A0000".equals(code)) {
                                JSONObject data = json.optJSONObject("data");
                                if (null == data) {
                                    return;
                                }

                                JSONArray commentList = data.optJSONArray("list");
                                if (null != commentList && commentList.length() > 0) {
                                    for (int i = 0; i < commentList.length(); i++) {
                                        // cmtId, comment, userId and videoId are read with
                                        // getString, so an entry missing any of them throws and
                                        // ends parsing; beans added before it stay queued, but
                                        // scheduleNext is not reached.
                                        JSONObject jsonObject = commentList.getJSONObject(i);
                                        if (null != jsonObject) {
                                            CommentBean commentBean = new CommentBean();
                                            commentBean.setCmtId(jsonObject.getString("cmtId"));
                                            commentBean.setComment(jsonObject.getString("comment"));
                                            commentBean.setUserId(jsonObject.getString("userId"));
                                            commentBean.setVideoId(jsonObject.getString("videoId"));
                                            commentBean.setUp(jsonObject.optInt("up"));
                                            commentBean.setSupport(jsonObject.optInt("isUp") == 1);
                                            commentBean.setNickName(jsonObject.optString("nickName"));
                                            commentBean.setUserIcon(jsonObject.optString("userIcon"));
                                            commentBean.setUdid(jsonObject.optString("udid"));
                                            commentBean.setContentId(jsonObject.optString("contentId"));
                                            commentBean.setStatus(jsonObject.optInt("status"));
                                            commentBean.setIsDel(jsonObject.optInt("isDel") == 1);
                                            commentBean.setFeatured(jsonObject.optInt("godStatus") == 1);

                                            // Marks the comment as the current user's when its
                                            // userId equals the session token.
                                            commentBean.setSendBySelf(StringUtils.maskNull(commentBean.getUserId()).equals(UserSession.getInstance().getToken()));

                                            // The caller's source value travels with each bean
                                            // into the later statistics reports.
                                            commentBean.setStatisticFromSource(String.valueOf(source));

                                            pendingComments.add(commentBean);
                                            allComments.add(commentBean);
                                        }
                                    }

                                    // Called once, after the whole list is queued, to start the
                                    // display cycle if the switches allow it.
                                    scheduleNext();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (DebugLog.isDebug()) {
                                DebugLog.i(TAG, "requestPlayerCommentList e = " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(NetException error) {
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "requestPlayerCommentList onErrorResponse = " + error.getMessage());
                        }
                    }
                });
    }

    public boolean hasContent() {
        // True while comments wait or one is on screen; a comment that is fading out still counts,
        // because the container stays VISIBLE until its fade ends.
        return !CollectionUtil.empty(pendingComments) || container.getVisibility() == View.VISIBLE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 开启一个新的显示
     */
    public void scheduleNext() {
        if (handler == null) {
            return;
        }

        // Drops any queued show so that repeated calls never run two display cycles at once.
        handler.removeMessages(MSG_SHOW_NEXT);
        // A show needs initLogicManager() to return true, the remote function switch on, the
        // remote status exactly 1 (a missing value reads as -1) and this controller enabled;
        // otherwise nothing is posted and the queue waits.
        if (PlayerUiNativeImpl.initLogicManager() &&
                BoboConfigStore.getInstance().getBoolean("player_comment_function_switch_on", false)
                && BoboConfigStore.getInstance().getInt("player_comment_switch_status", -1) == 1
                && isEnabled()) {
            handler.sendEmptyMessage(MSG_SHOW_NEXT);
        }
    }

    public void resume() {
        // With nothing queued, resume does nothing, and paused stays set.
        if (pendingComments == null || pendingComments.size() == 0 || handler == null) {
            return;
        }
        //先清除没有展示的本地消息（现在只有奖励消息）
        removeLocalComments();
        int playStatus = PushNotificationHelper.getInstance().getPlayStatus();
        // Resumes only when the play status is 1 and the same remote switches and enabled flag as
        // in scheduleNext allow it; otherwise paused stays true.
        if (playStatus == 1
                && BoboConfigStore.getInstance().getBoolean("player_comment_function_switch_on", false)
                && BoboConfigStore.getInstance().getInt("player_comment_switch_status", -1) == 1
                && isEnabled()
                ) {
            // Both pending messages are dropped so the show posted below is the only one in
            // flight.
            handler.removeMessages(MSG_SHOW_NEXT);
            handler.removeMessages(MSG_RESUME_SHOW);
            if (PlayerUiNativeImpl.initLogicManager()) {
                handler.sendEmptyMessage(MSG_SHOW_NEXT);
            }
            // Cleared even when initLogicManager() returns false and no show is posted.
            paused = false;
        }
    }

    private void removeLocalComments() {
        Iterator<CommentBean> iterator = pendingComments.iterator();
        while (iterator.hasNext()) {
            CommentBean commentBean = iterator.next();
            // Only msgType 1 entries, the kind onCoinRewardEvent builds, are removed; every other
            // entry keeps its place in the queue.
            if (commentBean.getMsgType() == 1) {
                iterator.remove();
            }
        }
    }

    public void pause() {
        // Repeated calls are ignored until resume or stop clears the flag.
        if (paused) {
            return;
        }
        if (handler != null) {
            // Only MSG_SHOW_NEXT is removed; a queued MSG_RESUME_SHOW still fires and fades out,
            // but its chained show is skipped because paused is set by then.
            handler.removeMessages(MSG_SHOW_NEXT);
        }
        // Runs before paused is set so animateOut still records the current comment's on-screen
        // time, which it skips once paused is true.
        animateOut(false, false);

        // Sends the accumulated total, so counting after a resume starts again from zero.
        reportDisplayDuration();
        paused = true;
    }

    public void stop() {
        // Cleared first so that animateOut below passes its not-paused check when recording the
        // current comment's time.
        paused = false;
        if (handler != null) {
            handler.removeMessages(MSG_SHOW_NEXT);
            handler.removeMessages(MSG_RESUME_SHOW);
        }
        animateOut(false, false);
        // Must come before reset, which zeroes displayedDuration without reporting it.
        reportDisplayDuration();
        reset();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * 添加播主评论，播主评论最优先推送
     */
    public void addFeaturedComment(CommentBean comment) {
        if (pendingComments == null || handler == null) {
            return;
        }

        // Inserted at the head, so it is shown next, ahead of fetched comments.
        pendingComments.addFirst(comment);

        // Both timers are cleared so neither a queued show nor the current comment's hide timer
        // runs out of order; the new comment is shown by the branch below.
        if (handler.hasMessages(MSG_SHOW_NEXT)) {
            handler.removeMessages(MSG_SHOW_NEXT);
        }

        if (handler.hasMessages(MSG_RESUME_SHOW)) {
            handler.removeMessages(MSG_RESUME_SHOW);
        }

        // If a comment is on screen, it fades out over 450 ms and the end of the fade posts the
        // show; otherwise the show is posted at once. Unlike scheduleNext, this path checks
        // neither the remote switches nor the enabled flag.
        if (container != null && container.getVisibility() == View.VISIBLE) {
            animateOut(true, true);
        } else {
            handler.sendEmptyMessage(MSG_SHOW_NEXT);
        }
    }

    /**
     * 重置
     */
    private void reset() {
        NetGo.cancel(TAG, 0);
        if (pendingComments != null) {
            pendingComments.clear();
        }
        displayedDuration = 0;
        lastShowTime = 0;
    }

    @Subscribe
    public void onCoinRewardEvent(CoinRewardEvent event) {
        // A reward tip is dropped when the user turned reward tips off, while paused, when
        // offline, or when the turntable config is missing or its enabled value is 0.
        if (event.isUserCloseRewardSetting()) {
            return;
        }

        if (paused) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailabe(AppContextHolder.getAppContext())) {
            return;
        }

        TurntableConfig config = TurntableConfig.getInstance();
        if (config == null || config.getEnabled() == 0) {
            return;
        }

        CommentBean commentBean = new CommentBean();
        // userId "-1" and msgType 1 mark a local message: the view labels it with the nickname,
        // featured makes the label highlighted, and a tap opens the config link.
        commentBean.setUserId("-1");
        commentBean.setUserIcon(config.getIcon());
        commentBean.setComment(event.getTips());
        commentBean.setFeatured(true);
        commentBean.setContentId("");
        commentBean.setVideoId(null);
        commentBean.setNickName(config.getTipText());
        commentBean.setMsgType(1);

        addFeaturedComment(commentBean);
    }

    /**
     * 显示一条之前添加进来的评论
     */
    private void showNextComment() {
        // When initLogicManager() returns false, nothing is shown and the head stays queued.
        if (!PlayerUiNativeImpl.initLogicManager()) {
            return;
        }
        // An empty queue ends the cycle; the container stays hidden until a comment is queued and
        // a show is posted.
        if (pendingComments == null || pendingComments.size() <= 0) {
            return;
        }

        // poll removes the head, so each comment shows once per queue fill; showing the list again
        // takes loadComments with the same videoId.
        CommentBean comment = pendingComments.poll();
        if (comment != null && container != null && featuredView != null) {
            featuredView.bindComment(comment);
            animateIn(container, featuredView);

            // Starts the on-screen timer that animateOut reads.
            lastShowTime = ClockUtils.now();
        }
    }

    /**
     * 播主评论消失动画
     */
    private void animateOut(boolean anim, final boolean showNext) {
        if (container == null) {
            return;
        }
        if (anim) {
            // Fades over 450 ms and hides the container only when the fade ends, so it stays
            // VISIBLE meanwhile; the next show is posted only if the controller is not paused at
            // that moment.
            ViewPropertyAnimator animator = container.animate()
                    .alpha(0)
                    .setDuration(450);

            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (showNext && handler != null && !paused) {
                        handler.removeMessages(MSG_SHOW_NEXT);
                        handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, 0);
                    }

                    if (container != null) {
                        container.setVisibility(View.GONE);
                    }
                }
            });

            animator.start();
        } else {
            // Hides at once and posts the next show whenever showNext is set, with no paused
            // check.
            container.setAlpha(0);
            container.setVisibility(View.GONE);

            if (showNext && handler != null) {
                handler.removeMessages(MSG_SHOW_NEXT);
                handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, 0);
            }
        }

        //统计显示时长
        if (featuredView != null) {
            // Time is measured when the hide starts, not when the fade ends; for example, a
            // comment shown at now()=10000 and hidden at 13500 yields 3500, reported for that
            // comment and added to displayedDuration.
            if (featuredView.getData() != null && lastShowTime > 0 && !paused) {

                int duration = (int) (ClockUtils.now() - lastShowTime);
                // Zeroed before reporting, so a second animateOut for the same comment, such as
                // pause followed by a pending hide timer, does not count it twice.
                lastShowTime = 0;
                if (duration > 0) {
                    CommentBean bean =((CommentBean) featuredView.getData());
                    StatisticsReporter.getInstance().reportCommentShow(bean.isFeatured(),
                            bean.getVideoId(),
                            from,
                            position,
                            bean.getCmtId(),
                            bean.getStatisticFromSource(),
                            String.valueOf(6),
                            String.valueOf(duration),
                            bean.getCommentAnnexType()
                            );

                    displayedDuration += duration;
                }
            }

            // Once the queue is empty the running total is sent, so it includes the last comment
            // of the list.
            if (pendingComments != null && pendingComments.size() == 0) {
                reportDisplayDuration();
            }
        }
    }

    private void reportDisplayDuration() {
        // Nothing is sent while the total is 0; the total is zeroed only when the view still holds
        // a bean, otherwise it carries over to the next report.
        if (featuredView == null || displayedDuration == 0) {
            return;
        }
        // The bean currently bound in the view supplies the videoId and source for the whole
        // total.
        CommentBean bean = (CommentBean) featuredView.getData();
        if (bean != null) {
            StatisticsReporter.reportCommentDuration(bean.getVideoId(),
                    from,
                    position,
                    "",
                    bean.getStatisticFromSource(),
                    "",
                    String.valueOf(6),
                    displayedDuration
            );
            displayedDuration = 0;
        }
    }

    /**
     * 播主评论出现动画
     */
    private void animateIn(View featuredView, final FeaturedCommentView commentView) {
        // The first parameter is the container passed by showNextComment and hides the
        // featuredView field here; the container fades to alpha 1 over 300 ms.
        if (featuredView == null || commentView == null) {
            return;
        }

        ViewPropertyAnimator animator = featuredView.animate()
                .alpha(1)
                .setDuration(300);

        animator.setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (container != null) {
                    // Made VISIBLE when the fade starts, because animateOut leaves the container
                    // GONE.
                    container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (handler != null) {
                    handler.removeMessages(MSG_RESUME_SHOW);
                    // The hide timer scales with the line count; its MSG_RESUME_SHOW fades the
                    // comment out and chains the next show.
                    handler.sendEmptyMessageDelayed(MSG_RESUME_SHOW, getDisplayDuration(commentView.getContentLineCount()));
                }
            }
        });
        animator.start();
    }

    private int getDisplayDuration(int contentLineCount) {
        // The stored per-line time, in seconds, has a floor of 1.5: no saved value gives 1500 ms
        // per line, so 4500 ms for three lines, and a saved 2.25 on two lines gives 2250 × 2 =
        // 4500.
        double defaultDuration = Math.max(1.5, PrefsStore.getInstance().getFloat("kg_featured_comment_display_duration", 0));
        return (int) (defaultDuration * 1000) * contentLineCount;
    }

    @Override
    public void onSupportClick(CommentBean bean) {
        if (bean == null) {
            return;
        }

        // The bean is toggled in place first, so action is 1 when it becomes supported and -1 when
        // support is withdrawn; that one value feeds the request, the posted event and the "1"/"2"
        // statistic.
        bean.setSupport(!bean.isSupport());
        int action = bean.isSupport() ? 1 : -1;
        InteractionApi.supportComment(bean.getCmtId(),
                String.valueOf(action),
                bean.getVideoId(),
                bean.getContentId());

        CommentSupportEvent event = new CommentSupportEvent(bean.getCmtId(), action == 1, 6);
        EventBus.getDefault().post(event);

        StatisticsReporter.getInstance().reportCommentSupport(bean.isFeatured(), bean.getVideoId(), bean.getTopicId(), from, position, bean.getCmtId(), bean.getStatisticFromSource(), String.valueOf(6), bean.getCommentAnnexType(), -1, action == 1 ? "1" : "2");
    }

    @Override
    public void onContentClick(CommentBean bean) {
        // Taps are ignored while the container is fully transparent, which covers the hidden state
        // that animateOut leaves.
        if (container == null || container.getAlpha() <= 0) {
            return;
        }
        // msgType 0 posts UserEventInPlayer(2) carrying the comment id and records a click;
        // msgType 1 opens the turntable config link in a web view; any other type does nothing.
        if (bean.getMsgType() == 0) {
            UserEventInPlayer userEventInPlayer = new UserEventInPlayer(2);
            userEventInPlayer.setParam(bean.getCmtId());
            EventBus.getDefault().post(userEventInPlayer);

            if (bean != null) {
                StatisticsReporter.getInstance().reportCommentClick(bean.getVideoId(), from, position, "", String.valueOf(6), bean.getStatisticFromSource(), "", true, null);
            }
        } else if (bean.getMsgType() == 1) {
            new WebViewLauncher.Builder(container.getContext())
                    .setUrl(TurntableConfig.getInstance().getLink())
                    .setCacheEnabled(true)
                    .setBusinessType(0)
                    .build()
                    .launch();
        }

    }

    /**
     * Holds the controller weakly; once it has been collected, incoming messages are ignored.
     */
    private static class CommentHandler extends Handler {

        WeakReference<PlayerCommentController> activityRef;

        CommentHandler(PlayerCommentController activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayerCommentController activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // MSG_SHOW_NEXT shows the queue head; MSG_RESUME_SHOW fades the current comment out
            // with a chained show.
            switch (msg.what) {
                case MSG_SHOW_NEXT:
                    activity.showNextComment();
                    break;
                case MSG_RESUME_SHOW:
                    activity.animateOut(true, true);
                    break;
            }
        }
    }
}
