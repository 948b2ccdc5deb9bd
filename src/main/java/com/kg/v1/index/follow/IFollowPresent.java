/*
 * Sends follow and unfollow requests for a user through InteractionApi, shows a toast for the
 * outcome and passes it to a FollowView. Each success can be posted as an UpdateFollow tagged with
 * this presenter's source. Presenters with a different source turn such events into view
 * callbacks, and those with the same source ignore them. When a follow fails because login is
 * required, it opens FollowLoginActivity and keeps the user so the next qualifying login event
 * sends the follow again. The constructor registers on EventBus, and detach() is what unregisters
 * it.
 */
package com.kg.v1.index.follow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.model.RangeHolder;

import com.mirovex.mvp.AbsBasePresenter;
import com.mirovex.mvp.MvpView;
import com.mirovex.model.RecommendResponse;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.friends.user.base.LeakSafeMessageHandler;
import com.kg.v1.mine.InteractionApi;
import com.commonview.prompt.ToastManager;
import statistics.StatisticsReporter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class IFollowPresent extends AbsBasePresenter<IFollowPresent.FollowView> {
    /**
     * Tags every UpdateFollow this presenter posts and is compared with incoming events to skip
     * broadcasts from the same source. It also picks the login statistic label.
     */
    private int mSource;
    /**
     * Passed unchanged to FollowLoginActivity whenever a request comes back as login-required.
     */
    private int mLoginFrom;
    /**
     * The last user given to follow(); onUserLogin sends the follow again for this user.
     */
    private BbMediaUser mUser;
    /**
     * Set by a login-required follow failure and cleared by a later follow outcome or a handled
     * login event; onUserLogin acts only while it is true.
     */
    private boolean mWaitingLogin = false;
    private boolean mPostEvent = true;

    public IFollowPresent(Context context, FollowView followView, int source, int loginFrom) {
        super(context, followView);
        mSource = source;
        mLoginFrom = loginFrom;
        EventBus.getDefault().register(this);
    }

    /**
     * With false, a success updates only this presenter's view and posts no UpdateFollow, so other
     * subscribers are not told.
     */
    public void setPostEvent(boolean postEvent) {
        mPostEvent = postEvent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(RangeHolder event) {
        // Example: a RangeHolder with getMin() 0 while mWaitingLogin is true and mUser is set
        // sends follow(mUser) again. The flag is cleared first, so a second such event sends
        // nothing.
        if (event != null && event.getMin() == 0 && mWaitingLogin) {
            if (mUser != null) {
                mWaitingLogin = false;
                // Sources 6000 and 6001 report "login_from_feed"; every other source reports
                // "login_from_follow".
                if(mSource == 6000 || mSource == 6001){
                    StatisticsReporter.getInstance().reportLoginFrom("login_from_feed");
                }else{
                    StatisticsReporter.getInstance().reportLoginFrom("login_from_follow");
                }
                follow(mUser);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(UpdateFollow view) {
        // Events carrying this presenter's own source are skipped, because its own
        // follow()/unfollow() callbacks already updated the view.
        if (view.source != mSource) {
            if (null == this.view || !LeakSafeMessageHandler.isOwnerAlive(context)) {
                return;
            }
            // Events posted from source 6007 never reach this view.
            if(view.source == 6007){
                return;
            }
            // The event carries only a uid, so the view gets a bare user with just the id, and no
            // recommendation list.
            BbMediaUser user = new BbMediaUser();
            user.setUserId(view.uid);
            if (view.follow == 1) {
                this.view.onFollowSucc(user, null);
            } else {
                this.view.onUnFollowSucc(user);
            }
        }
    }

    public void detach() {
        context = null;
        EventBus.getDefault().unregister(this);
    }


    /**
     * The user is stored before the request so that a login-required failure can be retried from
     * onUserLogin with the same user.
     */
    public void follow(@NonNull final BbMediaUser user) {
        mUser = user;
        InteractionApi.followUser(user.getUserId(), true, new InteractionApi.ResultCallback2<List<CardDataItemForMain>, RecommendResponse>() {
            @Override
            public List<CardDataItemForMain> getData() {
                return null;
            }

            @Override
            public void onSuccess5(List<CardDataItemForMain> data) {
                // Posting happens before the liveness check, so other subscribers still hear of
                // the follow when this screen is already gone.
                if (mPostEvent) {
                    UpdateFollow updateFollow = new UpdateFollow(1, user.getUserId());
                    updateFollow.source = mSource;
                    EventBus.getDefault().post(updateFollow);
                }
                if (!LeakSafeMessageHandler.isOwnerAlive(context) || null == view) {
                    return;
                }
                // A success ends any wait for login, so a later login event does not send the
                // follow a second time.
                mWaitingLogin = false;
                if (context != null)
                    ToastManager.getInstance().showToast(context, context.getResources().getString(R.string.kg_tips_follow_someone, StringUtils.maskNull(user.getNickName())));
                view.onFollowSucc(user, data);
            }

            @Override
            public void onFailure2(RecommendResponse error) {
                if (!LeakSafeMessageHandler.isOwnerAlive(context)) {
                    return;
                }

                // Login-required: arms mWaitingLogin and opens the login screen, passing the error
                // count as a string. Any other failure shows an error toast and reports
                // onFollowErr with true, marking it as a follow.
                if (error != null && error.isLoginRequired()) {
                    mWaitingLogin = true;
                    FollowLoginActivity.start(context, String.valueOf(error.getCount()), mLoginFrom);
                } else {
                    mWaitingLogin = false;
                    if (context != null)
                        ToastManager.getInstance().showToast(context, context.getResources().getString(R.string.kg_tips_follow_error));
                    view.onFollowErr(true, user);
                }
            }
        });
    }

    /**
     * Same flow as follow(), except the user is not stored and mWaitingLogin is not set, so a
     * login-required unfollow is not repeated after login.
     */
    public void unfollow(@NonNull final BbMediaUser user) {
        InteractionApi.followUser(user.getUserId(), false, new InteractionApi.ResultCallback2<List<CardDataItemForMain>, RecommendResponse>() {
            @Override
            public List<CardDataItemForMain> getData() {
                return null;
            }

            @Override
            public void onSuccess5(List<CardDataItemForMain> data) {
                if (mPostEvent) {
                    // Code 2 reaches onFollowEvent as an unfollow, since there only code 1 counts
                    // as a follow.
                    UpdateFollow updateFollow = new UpdateFollow(2, user.getUserId());
                    updateFollow.source = mSource;
                    EventBus.getDefault().post(updateFollow);
                }
                if (!LeakSafeMessageHandler.isOwnerAlive(context) || null == view) {
                    return;
                }
                if (context != null)
                    ToastManager.getInstance().showToast(context, context.getResources().getString(R.string.kg_tips_unfollow));
                view.onUnFollowSucc(user);
            }

            @Override
            public void onFailure2(RecommendResponse error) {
                if (!LeakSafeMessageHandler.isOwnerAlive(context)) {
                    return;
                }
                if (error != null && error.isLoginRequired()) {
                    FollowLoginActivity.start(context, String.valueOf(error.getCount()), mLoginFrom);
                } else if(context != null){
                    ToastManager.getInstance().showToast(context, context.getResources().getString(R.string.kg_tips_unfollow_error));

                    view.onFollowErr(false, user);
                }

            }
        });
    }


    /**
     * Callbacks a host implements to reflect follow results; recommendUsers is the list delivered
     * by InteractionApi on a follow success and null for follows learned from events.
     */
    public interface FollowView extends MvpView {
        void onFollowSucc(BbMediaUser user, @Nullable List<CardDataItemForMain> recommendUsers);

        void onUnFollowSucc(BbMediaUser user);

        void onFollowErr(boolean isFollow, BbMediaUser user);
    }
}
