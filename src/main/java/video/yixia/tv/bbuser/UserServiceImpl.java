/*
 * Process-wide singleton that acts as the user module's component. It reads login state from
 * UserSession, opens UserFragmentActivity screens and routes share requests to ShareHelper or a
 * share dialog. It forwards every ShareCallback method to the one listener set through
 * setShareCallback. Without a listener, forwarded calls do nothing, boolean queries return false
 * and parseShareIds returns two zeros.
 */
package video.yixia.tv.bbuser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadCallback;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareView;

import app.account.UserHelper;
import app.account.UserSession;
import app.share.MineComponent;
import app.share.ShareCallback;

import tv.yixia.bobo.plugin.foundation.User;

import video.yixia.tv.bbuser.share.CommonShareDialog;
import video.yixia.tv.bbuser.share.ShareHelper;

public class UserServiceImpl implements ShareCallback, MineComponent {

    /**
     * volatile makes the double-checked locking in getInstance publish the fully constructed
     * object to other threads.
     */
    private static volatile UserServiceImpl instance;

    /**
     * Checks once without the lock, then again inside it, so two threads racing at first use still
     * create only one instance.
     */
    public static UserServiceImpl getInstance() {
        if (instance == null){
            synchronized (UserServiceImpl.class){
                if (instance == null){
                    instance = new UserServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Only one listener is kept: each setShareCallback replaces the previous one, and null clears
     * it.
     */
    private ShareCallback listener;

    @Override
    public void setShareCallback(ShareCallback callback) {
        listener = callback;
    }

    @Override
    public void attachActivity(Activity context) {
        // Both activity methods only start UserFragmentActivity, attach with the account manager
        // type 8 and detach with type 14; neither keeps the activity.
        UserFragmentActivity.startWithShowType(context, UserFragmentActivity.SHOW_TYPE_ACCOUNT_MGR);
    }

    @Override
    public void detachActivity(Activity context) {
        UserFragmentActivity.startWithShowType(context, UserFragmentActivity.SHOW_TYPE_FRAGMENT_14);
    }

    @Override
    public @Nullable
    ShareView createShareView(@NonNull Activity activity, int shareType, @NonNull ShareBean sb) {
        ShareView shareView = null;
        // Types 1 to 5 are stored as the bean's share way and shared directly through ShareHelper,
        // returning null. Any other type, for example 0, shows CommonShareDialog and returns its
        // view.
        switch (shareType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                sb.setShareWay(shareType);
                ShareHelper.share(activity, sb);
            }
            break;
            default: {
                shareView = CommonShareDialog.showShareDialog(activity, sb);
            }
        }
        return shareView;
    }

    @Override
    public void initComponent(@NonNull Context context) {
        UserHelper.getInstance().startUserDialog(context);
    }


    @Override
    public String getUserId() {
        return UserSession.getInstance().getUid();
    }

    @Override
    public User getUser() {
        // Returns null when not logged in. Otherwise it returns a new User copied from the
        // session, with the login type turned into its decimal string, for example 2 into "2".
        UserSession session = UserSession.getInstance();
        User u = null;
        if (session.isLoggedIn()) {
            u = new User();
            u.icon = session.getIcon();
            u.nickName = session.getNickName();
            u.uid = session.getUid();
            u.token = session.getToken();
            u.type = String.valueOf(session.getLoginType());
        }
        return u;
    }

    @Override
    public void setShareEnabled(boolean state) {
        // Forwarded only when a listener exists. UserEventPoster calls this on the main thread for
        // login and logout changes.
        if (listener != null) {
            listener.setShareEnabled(state);
        }
    }

    @Override
    public void onShareEvent(Activity context, String event, Bundle args) {
        if (listener != null) {
            listener.onShareEvent(context, event, args);
        }
    }

    @Override
    public void onShareStart(Activity activity, ShareBean shareBean) {
        if (listener != null) {
            listener.onShareStart(activity, shareBean);
        }
    }

    @Override
    public void onShareToggle(ShareBean shareBean, boolean isForward) {
        if (listener != null) {
            listener.onShareToggle(shareBean, isForward);
        }
    }

    @Override
    public void onAdResult(AdBeanContract adBean, int adFrom) {
        if (listener != null) {
            listener.onAdResult(adBean, adFrom);
        }
    }

    @Override
    public void onAdShare(Activity activity, AdBeanContract adBean, BbMediaItem video, View adView) {
        if (listener != null) {
            listener.onAdShare(activity, adBean, video, adView);
        }
    }

    @Override
    public boolean isShareEnabled() {
        return listener != null && listener.isShareEnabled();
    }

    @Override
    public void onShareResult(int result, ShareBean shareBean) {
        if (listener != null) {
            listener.onShareResult(result, shareBean);
        }
    }

    @Override
    public void onShareDialog(Activity activity, int result, ShareBean shareBean, DownloadCallback callback) {
        if (listener != null) {
            listener.onShareDialog(activity, result, shareBean, callback);
        }
    }

    @Override
    public Long[] parseShareIds(String scheme) {
        // Without a listener it returns a new two-element array of zeros instead of null.
        return listener != null ? listener.parseShareIds(scheme) : new Long[]{0L, 0L};
    }

    @Override
    public void onAdClick(View adView, Context context, AdBeanContract adBean, int clickType) {
        if (listener != null) {
            listener.onAdClick(adView, context, adBean, clickType);
        }
    }

    @Override
    public void onAdView(View adView, AdBeanContract adBean) {
        if (listener != null) {
            listener.onAdView(adView, adBean);
        }
    }

    @Override
    public boolean canShareAd(AdBeanContract adBean) {
        return listener != null && listener.canShareAd(adBean);
    }

}
