/*
 * Plays comments as a bottom-anchored scrolling overlay, using a pool of three item views.
 * Comments wait in pendingComments, and a MSG_SHOW_NEXT message on ScrollHandler calls
 * getIdleViewAndShow. That binds the next comment to an idle view and advances every active view
 * one step in a single AnimatorSet. When the set ends, AnimationEndListener recycles the oldest
 * view if it has finished and posts the next tick. Comments come from setCommentList/addComment, a
 * replay of allComments, the CommentDataManager cache, or a server request. Clicks pause the loop,
 * and MSG_RESUME restarts it through stop(). Show, click and support events go to
 * StatisticsReporter.
 */
package com.kg.v1.comment.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.mirovex.model.ServerDataResult;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.comment.CommentListData;
import com.daldevik.facade.CommentDataManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import statistics.StatisticsReporter;
import app.endpoints.AppEndpoints;
import app.account.UserSession;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;

public class AutoScrollViewController extends FrameLayout implements
        AutoScrollItemView.ItemListener {

    public static final String TAG = "AutoScroll";

    /**
     * At most this many comments are on screen at once; a comment waits in the queue while all
     * views are busy.
     */
    public static final int VIEW_COUNT = 3;
    private static final int MSG_SHOW_NEXT = 1;
    private static final int MSG_RESUME = 2;
    private static final int RESUME_DELAY_MS = 3000;
    /**
     * While true, getIdleViewAndShow returns at once, so ticks still posted by running animations
     * do not advance anything.
     */
    private boolean holdShow = false;

    private Queue<CommentItemView> idleViews;
    private Queue<CommentItemView> activeViews;
    /**
     * addComment inserts at the head, so newly added comments are shown before the rest of the
     * queue.
     */
    private LinkedList<CommentBean> pendingComments;

    /**
     * Set by onItemClicked and cleared by stop or onSupportChanged; stop only acts while this is
     * true.
     */
    private boolean running = false;
    private boolean useCache = false;
    private String mediaId;
    private int sourceId;
    private String channelId;
    private int mediaType;
    private int commentCount = 0;
    private boolean pendingShow = false;
    private boolean allowShow = true;

    public boolean isAllowCommentShow() {
        return allowShow;
    }

    public void setAllowCommentShow(boolean allowShow) {
        this.allowShow = allowShow;
    }

    private ScrollHandler handler;

    private int requestCount;
    private boolean requesting;
    private boolean noMoreComments;

    private AnimatorSet animatorSet;
    private ControllerCallback callback;

    /**
     * Replay copy of the comments for the current media; loadComments reads it when useCache is
     * set, and CommentDataManager.takeComments fills it.
     */
    private List<CommentBean> allComments;

    public AutoScrollViewController(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    public AutoScrollViewController(Context context) {
        this(context, null);
    }

    public AutoScrollViewController(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private AnimationEndListener animatorListener;


    public void stop() {
        // Called from MSG_RESUME three seconds after a click: it hides the up icons the click
        // revealed and restarts the loop with no delay.
        if (running) {
            for (CommentItemView itemView : activeViews) {
                itemView.startExitAnimation();
            }
            running = false;
            handler.removeMessages(MSG_RESUME);
            scheduleShow(false);
        }
    }

    @Override
    public void onItemClicked(CommentBean comment) {
        // Repeated clicks remove the older MSG_RESUME, so the loop restarts 3000 ms after the last
        // click, not the first.
        running = true;
        pause();
        handler.removeMessages(MSG_RESUME);
        handler.sendEmptyMessageDelayed(MSG_RESUME, RESUME_DELAY_MS);
        reportClick(comment.getCmtId());
    }

    @Override
    public void onSupportChanged(CommentBean comment, boolean up) {
        // A vote ends the click pause at once instead of waiting for MSG_RESUME; the up icon was
        // already hidden by the item view.
        running = false;
        handler.removeMessages(MSG_RESUME);
        scheduleShow(false);
        if (callback != null) {
            callback.onSupportChanged(comment, up);
        }
        reportRaise(comment.getCmtId(), up);
    }

    private boolean pauseOnHidden;

    public void setPauseOnHidden() {
        pauseOnHidden = true;
    }

    public void setCommentList(List<CommentBean> comments) {
        // Replaces the queue without scheduling anything; display starts only with a later
        // scheduleShow, resume or setShowing(true).
        pendingComments.clear();
        if (comments == null || comments.isEmpty()) {
            commentCount = 0;
        } else {
            pendingComments.addAll(comments);
            commentCount = comments.size();
        }
        // After this, allComments holds a separate copy of the queue for later replay.
        this.allComments = new ArrayList<>(this.pendingComments);
    }

    public void addComment(CommentBean comment) {
        if (comment != null) {
            boolean first = pendingComments.isEmpty();
            // If the queue already had comments the loop is presumably running, so only an
            // empty-to-non-empty change needs a new tick, and none is posted while showing is
            // held.
            pendingComments.addFirst(comment);
            if (first && !holdShow) {
                scheduleShow();
            }
            commentCount++;
        }
    }

    public void removeComment(CommentBean comment) {
        if (comment == null || pendingComments.isEmpty()) {
            return;
        }
        // Only the first queued comment with the same cmtId is removed; comments already bound to
        // views are not touched.
        Iterator<CommentBean> iterator = pendingComments.iterator();
        while (iterator.hasNext()) {
            CommentBean commentBean = iterator.next();
            if (TextUtils.equals(comment.getCmtId(), commentBean.getCmtId())) {
                iterator.remove();
                break;
            }
        }
        commentCount--;
    }

    public void scheduleShow() {
        holdShow = false;
        // hasMessages stops duplicate ticks, so calling this many times still gives one
        // MSG_SHOW_NEXT after DELAY_MS.
        if (pendingComments != null && !pendingComments.isEmpty() && !handler.hasMessages(MSG_SHOW_NEXT)) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, AutoScrollItemView.DELAY_MS);
        }
    }

    public void reset() {
        // cancel makes the set call AnimationEndListener, which posts a new MSG_SHOW_NEXT;
        // removing every handler message afterwards throws that tick away.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.end();
            animatorSet = null;
        }
        this.handler.removeCallbacksAndMessages(null);
        while (true) {
            CommentItemView itemView = activeViews.poll();
            if (itemView == null) {
                break;
            } else {
                // startEnterAnimation hides the view, unbinds it and rewinds its animators, so
                // each view goes back to the idle pool ready for reuse.
                itemView.startEnterAnimation();
                idleViews.add(itemView);
            }
        }

    }

    public void setVideo(String videoId, boolean useCache) {
        reset();
        // A new media id drops the queue, replay copy and request state; the same id with a saved
        // list sets useCache so the next loadComments replays it without a network call.
        if (!TextUtils.equals(videoId, mediaId)) {
            // items changed
            pendingComments.clear();
            allComments.clear();
            resetState();
            mediaId = videoId;
            commentCount = 0;
            running = false;
            this.useCache = useCache;
        } else if (allComments != null && allComments.size() > 0) {
            // same item
            this.useCache = true;
        }
    }

    public void setSourceInfo(int eventSrc,int mediaType, String channelId) {
        this.sourceId = eventSrc;
        this.mediaType = mediaType;
        this.channelId = channelId;
    }

    public void pause() {
        // Only the next tick is removed. A set already playing still finishes, and its end
        // listener posts a tick that holdShow makes a no-op.
        holdShow = true;
        handler.removeMessages(MSG_SHOW_NEXT);
    }

    public boolean suspendShowing() {
        // Unlike pause it leaves queued ticks in place, and it always returns true.
        holdShow = true;
        return true;
    }

    public void resume() {
        scheduleShow(true);
    }

    private void scheduleShow(boolean delay) {
        holdShow = false;
        // Unlike the public scheduleShow() this does not check the queue, so ticks continue while
        // it is empty and active views can finish their steps.
        if (!handler.hasMessages(MSG_SHOW_NEXT)) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, delay ? AutoScrollItemView.DELAY_MS : 0);
        }
    }

    public boolean hasComments() {
        return commentCount != 0;
    }

    private void init() {
        idleViews = new LinkedList<>();
        activeViews = new LinkedList<>();
        pendingComments = new LinkedList<>();
        allComments = new ArrayList<>();
        commentCount = 0;
        handler = new ScrollHandler(this);
        // Each view is hidden at once so all three start invisible in the idle pool.
        for (int i = 0; i < VIEW_COUNT; ++i) {
            CommentItemView itemView = createItemView();
            itemView.startEnterAnimation();
            idleViews.add(itemView);
        }
    }

    private CommentItemView createItemView() {
        AutoScrollItemView itemView = new AutoScrollItemView(getContext());
        // All views share one bottom-anchored spot, and only their translationY separates them on
        // screen.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(itemView, params);
        return itemView;
    }

    private void getIdleViewAndShow() {
        if (holdShow) {
            if (DebugLog.isDebug()) {
                DebugLog.w("AutoScrollViewController", "should wait for resume animation");
            }
            return;
        }
        // The comment is only peeked here and polled after an idle view is found, so it stays
        // queued while all three views are busy.
        CommentBean commentToShow = pendingComments.peek();
        if (commentToShow != null) {
            CommentItemView itemView = idleViews.poll();
            if (itemView != null) {
                pendingComments.poll();
                activeViews.add(itemView);
                // The measured width of this layout limits the text width; bindData subtracts its
                // own margin from it.
                itemView.bindData(commentToShow, this, getMeasuredWidth());
                itemView.onRecycle();

                if (pendingComments.isEmpty()) {
                    onQueueEmpty();
                }
            }
        }
        // advance every active view to its next animation step
        if (!activeViews.isEmpty()) {
            // The newly bound view was already added to activeViews, so it plays step one in the
            // same set. With three views active, the newest plays step one, the middle view step
            // two and the oldest step three.
            List<Animator> animators = new ArrayList<>();
            for (CommentItemView itemView : activeViews) {
                Animator animator = itemView.getNextAnimator();
                if (animator != null) {
                    animators.add(animator);
                }
            }
            if (!animators.isEmpty()) {
                // A new set is created each tick, and it replaces the field reset() uses to cancel
                // the set in progress. The one listener instance is shared by every set.
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(animators);
                if (animatorListener == null) {
                    animatorListener = new AnimationEndListener();
                }
                animatorSet.addListener(animatorListener);
                animatorSet.start();
            }
        }
    }

    private class AnimationEndListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            recycleFinishedView();
            // Any earlier tick is dropped, so the next step always starts DELAY_MS after the whole
            // set ends.
            handler.removeMessages(MSG_SHOW_NEXT);
            handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, AutoScrollItemView.DELAY_MS);
        }

    }

    private void recycleFinishedView() {
        if (!activeViews.isEmpty()) {
            // Only the head is checked. Views enter in order and all advance together, so the
            // oldest finishes first, and at most one view is recycled per tick.
            CommentItemView itemView = activeViews.peek();
            if (!itemView.isAnimating()) {
                activeViews.poll();
                itemView.startEnterAnimation();
                idleViews.add(itemView);
            }

        }
    }

    private void onQueueEmpty() {
    }

    // -------------------------------------------------------------------
    // ----------------------- Comment Data  -----------------------------
    // -------------------------------------------------------------------

    public interface ControllerCallback {

        boolean canShowComment();

        void onSupportChanged(CommentBean comment, boolean supported);

    }

    public boolean canRequest() {
        // True only while no more-comments flag is set, no request has succeeded for this media,
        // and none is in flight.
        return !noMoreComments && requestCount == 0 && !requesting;
    }

    public void setAutoScrollViewControllerCallback(ControllerCallback callback) {
        this.callback = callback;
    }

    private void resetState() {
        cancelRequests();
        mediaId = null;
        requestCount = 0;
        requesting = false;
        noMoreComments = false;
        sourceId = 0;
        mediaType = 0;
        channelId = null;
    }

    private void cancelRequests() {
        NetGo.cancel(TAG, 0);
    }

    public void flushToCache() {
        // Only after a successful request: what is still queued, plus the request count, is handed
        // to CommentDataManager, so takeComments in loadComments can later restore it for the same
        // mediaId.
        if (requestCount > 0) {
            pause();
            CommentDataManager.getInstance().setComments(mediaId, pendingComments, requestCount);
            allComments.clear();
        }
    }

    public void setShowing(boolean showing) {
        setVisibility(showing ? VISIBLE : GONE);
        if (showing) {
            // Resumes only if there is something to show, or a load was put off while hidden; that
            // deferred load runs right after resuming.
            if(!pendingComments.isEmpty() || !activeViews.isEmpty() || pendingShow) {
                resume();
                if(pendingShow) {
                    pendingShow = false;
                    loadComments();
                }
            }
        } else {
            pause();
        }
        if(showing && (!pendingComments.isEmpty() || !activeViews.isEmpty())) {
            reportShow();
        }
    }

    public void loadComments() {
        // With setPauseOnHidden in effect, loading while not shown is only recorded in
        // pendingShow, and setShowing(true) finishes it.
        if(pauseOnHidden && !isShown()) {
            pendingShow = true;
        } else {
            pendingShow = false;
            // Replay of the saved list comes first, then the static cache, then the network.
            if (useCache && allComments != null && allComments.size() > 0) {
                pendingComments.clear();
                appendComments(2, allComments);
            } else {

                // takeComments fills allComments and returns a count; this is used only when both
                // it and the list are non-empty, and it then stops canRequest from allowing more
                // requests.
                int requestCount = CommentDataManager.getInstance().takeComments(mediaId, allComments);
                if (requestCount > 0 && !allComments.isEmpty()) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "use comment from static cache");
                    }
                    this.requestCount = requestCount;
                    pendingComments.clear();
                    appendComments(3, allComments);
                } else {
                    requestComments();
                }
            }
        }
    }

    public void requestComments() {
        // request comments from server
        if (!TextUtils.isEmpty(mediaId) && !noMoreComments && !requesting && !useCache) {
            // Only one request at a time. useCache also blocks requests, so a replayed media does
            // not fetch again.
            requesting = true;

            HashMap<String, String> params = new HashMap<>();
            params.put("videoId", mediaId);
            params.put("type", "3");

            // The TAG lets cancelRequests cancel it. The callback holds the controller through a
            // WeakReference, so a response after the view is gone is ignored.
            NetGo.post(AppEndpoints.V1ApiPaths.V1_COMMENT_GOD)
                    .requestType(0)
                    .tag(TAG)
                    .addParams(params)
                    .enqueue(new CommentFetchCallback(AutoScrollViewController.this));
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "ignore request");
            }
        }
    }

    private static class CommentFetchCallback extends
            JavaBeanCallback<ServerDataResult<CommentListData>> {

        WeakReference<AutoScrollViewController> controllerRef;

        public CommentFetchCallback(AutoScrollViewController controller) {
            this.controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void onSuccess(NetResponse<ServerDataResult<CommentListData>> response) {
            AutoScrollViewController controller = controllerRef.get();
            if(controller==null) {
                return;
            }
            // Counted even when the response is empty, which also makes canRequest false.
            controller.requestCount++;
            ServerDataResult<CommentListData> result = response.getBody();
            List<CommentBean> comments = result.getData() == null ? null : result.getData().getComments();
            if (comments == null || comments.isEmpty()) {
                controller.noMoreComments = true;
            } else {
                Iterator<CommentBean> iterator = comments.iterator();
                while (iterator.hasNext()) {
                    CommentBean comment = iterator.next();
                    // Deleted comments are removed from the batch. Each remaining comment is
                    // marked as the user's own when its userId equals the session phone, and it
                    // records the event source for statistics.
                    if(comment.getIsDel()){
                        iterator.remove();
                    }
                    comment.setSendBySelf(TextUtils.equals(comment.getUserId(), UserSession.getInstance().getPhone()));
                    comment.setStatisticFromSource(String.valueOf(controller.sourceId));
                }
                controller.appendComments(1, comments);
            }
            if (DebugLog.isDebug()) {
                DebugLog.d("AutoScroll", "get comment finish");
            }
            controller.requesting = false;
        }

        @Override
        public void onFailure(NetException error) {
            if (DebugLog.isDebug()) {
                DebugLog.d("AutoScroll", "get comment fail");
            }
            AutoScrollViewController controller = controllerRef.get();
            if(controller!=null) {
                // noMoreComments is left unchanged here, so a later requestComments can try again.
                controller.requesting = false;
            }

        }
    }

    private void appendComments(int messageId, List<CommentBean> comments) {
        if (comments == null || comments.isEmpty()) {
            // commentCount becomes the size of this batch, not of the whole queue.
            commentCount = 0;
        } else {
            pendingComments.addAll(comments);
            commentCount = comments.size();
            reportShow();
        }
        // When comments is allComments itself, as in the replay path, the addAll above must run
        // before this clear, or the batch would be lost before it was queued.
        allComments.clear();
        allComments.addAll(pendingComments);
        // Display starts only if the callback allows it and this view is on screen; otherwise the
        // comments wait for resume or setShowing.
        if (callback != null && callback.canShowComment() && isShown()) {
            scheduleShow();
        }
    }

    private void reportShow() {
        Map<String, String> params = buildStatParams();
        if (params != null) {
            StatisticsReporter.report("barrage_show", params);
        }
    }

    private void reportClick(String commentId) {
        Map<String, String> params = buildStatParams();
        if (params != null) {
            params.put("cmId", commentId);
            StatisticsReporter.report("barrage_click", params);
        }
    }

    private void reportRaise(String commentId, boolean add) {
        Map<String, String> params = buildStatParams();
        if (params != null) {
            params.put("cmId", commentId);
            // op is 1 when support is added and 2 when it is withdrawn.
            params.put("op", "" + (add ? 1 : 2));
            StatisticsReporter.report("barrage_raise", params);
        }
    }

    private Map<String, String> buildStatParams() {
        Map<String, String> params = null;
        // Without a mediaId this returns null, and every report method then skips reporting.
        if (!TextUtils.isEmpty(mediaId)) {
            params = new HashMap<>();
            params.put("mediaId", mediaId); // 视频id
            params.put("channelId", channelId); //栏目id
            params.put("source", "" + sourceId);
            params.put("mediaType", "" + mediaType); // 视频类型
        }

        return params;
    }

    private static class ScrollHandler extends Handler {

        WeakReference<AutoScrollViewController> controllerRef;

        ScrollHandler(AutoScrollViewController autoScrollViewController) {
            controllerRef = new WeakReference<>(autoScrollViewController);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AutoScrollViewController controller = controllerRef.get();
            if (controller != null) {
                // MSG_SHOW_NEXT runs one display tick; MSG_RESUME is the delayed end of a click
                // pause and goes through stop().
                switch (msg.what) {
                    case MSG_SHOW_NEXT:
                        controller.getIdleViewAndShow();
                        break;
                    case MSG_RESUME:
                        controller.stop();
                        break;
                }
            }
        }


    }

}
