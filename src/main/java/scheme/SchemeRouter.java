/*
 * Starts screens in response to an external scheme link and opens the friends player. The three
 * open methods build an Intent for FriendsPlayerActivitySimple that carries either a media id or a
 * rebuilt BbMediaItem, plus an auto-comment flag, and they merge a caller bundle last.
 * handleSchemeJump checks the fields of a SchemeJumpInfo in a fixed order and launches the target
 * for the first non-empty one. It reports whether a branch was taken, and uses
 * openFriendsPlayerById for the circle video case.
 */
package scheme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.daldevik.friends.FriendsPlayerActivitySimple;
import com.daldevik.simpleplayer.PlayParams;
import com.ads.utils.SchemeJumpHelper;
import com.kg.v1.friends.BbFriendDetailsActivity;
import com.kg.v1.friends.PublishUploadManager;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.news.BbNewsDetailsActivity;
import com.kg.v1.news.photo.PhotoDetailActivity;
import com.kg.v1.webview.WebViewLauncher;
import com.commonview.prompt.ToastManager;
import app.component.core.ComponentManager;
import app.component.ui.FragmentComponent;
import app.context.AppContextHolder;

import tv.yixia.bobo.moments.pub.ui.PublishMsgActivity;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.oauth.SocialAuthManager;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 外链 scheme 跳转及好友播放页入口
 */
public class SchemeRouter {

    /**
     * Does nothing for a null activity or an empty media id; the player gets only the id, under
     * FriendsPlayMediaId.
     */
    public static void openFriendsPlayerById(@NonNull Activity activity, @NonNull String mediaId, boolean isAutoEnterComment, @Nullable Bundle bundle) {
        if (activity == null || TextUtils.isEmpty(mediaId)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, FriendsPlayerActivitySimple.class);
        intent.putExtra("FriendsPlayMediaId", mediaId);
        intent.putExtra("FriendsAutoEnterComment", isAutoEnterComment);
        // The caller bundle is merged last, so any of its keys named like the extras above replace
        // them.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * @param isAutoEnterComment 是否自动进入评论区
     */
    public static void openFriendsPlayer(@NonNull Activity activity, @NonNull BbMediaItem mediaItem, boolean isAutoEnterComment, @Nullable Bundle bundle) {
        if (activity == null || mediaItem == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, FriendsPlayerActivitySimple.class);
        // A new BbMediaItem is built from the caller's item. Its current source goes into the
        // origin-source field and its source becomes 54; the setters act on the new item, not the
        // caller's.
        BbMediaItem playItem = new BbMediaItem(mediaItem);
        playItem.setStatisticOriginFromSource(mediaItem.getStatisticFromSource());
        playItem.setStatisticFromSource(54);
        intent.putExtra("params_mediaitem", playItem);
        intent.putExtra("FriendsAutoEnterComment", isAutoEnterComment);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * @param isAutoEnterComment 是否自动进入评论区
     */
    public static void openFriendsPlayerFromView(@NonNull Activity activity, @NonNull BbMediaItem mediaItem, boolean isAutoEnterComment, @Nullable View view, @Nullable Bundle bundle) {
        // Same as openFriendsPlayer, plus entry-animation data when a view is given.
        if (activity == null || mediaItem == null) {
            return;
        }
        Intent intent = new Intent();
        if (view != null) {
            int[] location = new int[2];
            // The view's screen position and size are passed along; e.g. a view at (40, 300) sized
            // 200 × 120 yields locationX 40, locationY 300, width 200 and height 120.
            view.getLocationOnScreen(location);
            Bundle animBundle = new Bundle();
            animBundle.putBoolean("withAnimation", true);
            animBundle.putInt("locationX", location[0]);
            animBundle.putInt("locationY", location[1]);
            animBundle.putInt("width", view.getWidth());
            animBundle.putInt("height", view.getHeight());
            // These are added before the other extras and the caller bundle, so the caller bundle
            // can override withAnimation or the geometry.
            intent.putExtras(animBundle);
        }
        intent.setClass(activity, FriendsPlayerActivitySimple.class);
        BbMediaItem playItem = new BbMediaItem(mediaItem);
        playItem.setStatisticOriginFromSource(mediaItem.getStatisticFromSource());
        playItem.setStatisticFromSource(54);
        intent.putExtra("FriendsAutoEnterComment", isAutoEnterComment);
        intent.putExtra("params_mediaitem", playItem);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * 外链跳转的相关业务处理
     */
    public static boolean handleSchemeJump(@NonNull Activity context, @NonNull SchemeJumpHelper.SchemeJumpInfo jumpInfo) {
        // Returns false for null input without launching anything.
        if (context == null || jumpInfo == null) {
            return false;
        }

        // Only the first non-empty field in this chain is handled. For example, a link with both a
        // circle article id and a video id opens only the circle details page.
        if (!TextUtils.isEmpty(jumpInfo.fromSchemeBfArticleId)) {
            //圈子详情
            BbMediaItem mediaItem = new BbMediaItem();
            mediaItem.setMediaId(jumpInfo.fromSchemeBfArticleId);
            BbFriendDetailsActivity.start(context, mediaItem, 0);
        } else if (!TextUtils.isEmpty(jumpInfo.fromSchemeBfVideoId)) {
            //圈子视频
            openFriendsPlayerById(context, jumpInfo.fromSchemeBfVideoId, false, null);
        } else if (!TextUtils.isEmpty(jumpInfo.fromSchemeArticleId)) {
            //头条
            BbMediaItem mediaItem = new BbMediaItem();
            mediaItem.setMediaId(jumpInfo.fromSchemeArticleId);
            // Statistic source 9 tags the article, album and video items opened from a scheme
            // link.
            mediaItem.setStatisticFromSource(9);
            BbNewsDetailsActivity.start(context, mediaItem, false);
        } else if (!TextUtils.isEmpty(jumpInfo.fromSchemeAlbumId)) {
            //图集
            BbMediaItem mediaItem = new BbMediaItem();
            mediaItem.setMediaId(jumpInfo.fromSchemeAlbumId);
            mediaItem.setStatisticFromSource(9);
            PhotoDetailActivity.startPhotoDetail(context, mediaItem);
        } else if (!TextUtils.isEmpty(jumpInfo.fromSchemeVideoId)) {
            // 视频
            BbMediaItem mediaItem = new BbMediaItem();
            mediaItem.setMediaId(jumpInfo.fromSchemeVideoId);
            mediaItem.setAutoPlay(jumpInfo.isAutoPlay);
            mediaItem.setmSchemeBackChannelId(jumpInfo.schemeBackChannelId);
            mediaItem.setStatisticFromSource(9);
            // fromSource 3 marks the item as coming from the welcome-screen scheme.
            mediaItem.setFromWelcomeScheme(jumpInfo.fromSource == 3);
            // The comment id, the jump-to-comment flag and the source page name are handed to the
            // player parameters along with the item.
            new PlayParams.Builder(context).setLaunchUi(true)
                    .setMediaItem(mediaItem).setParamsForUi(jumpInfo.fromSchemeCommentId)
                    .setShowCommand(jumpInfo.isJumpToCommentArea).setSchemeParamsForUi(jumpInfo.schemeFromPageName)
                    .build().toFriendVideoModel();
        } else if (!TextUtils.isEmpty(jumpInfo.fromSchemeBoBoId)) {
            //用户页
            BbMediaUser mediaUser = new BbMediaUser();
            mediaUser.setUserId(jumpInfo.fromSchemeBoBoId);
            UserBaseSwipeActivity.startUserHome(context, mediaUser, false, true, true);
        } else if (!TextUtils.isEmpty(jumpInfo.fromSchemeWebviewPath)) {
            //跳转到指定webview页面
            new WebViewLauncher.Builder(context)
                    .setUrl(jumpInfo.fromSchemeWebviewPath)
                    .setBusinessType(0)
                    .setSwipeable(false)
                    .build()
                    .launch();
        } else if (!TextUtils.isEmpty(jumpInfo.fromSchemeMusicHome)) {
            //音乐相关页面
            UserBaseSwipeActivity.startAidPage(context, (BbMediaUser) null, jumpInfo.fromSchemeMusicHome);
        } else if (!TextUtils.isEmpty(jumpInfo.fromSchemeTopicId)) {
            //topic/标签
            UserBaseSwipeActivity.startTokenPage(context, jumpInfo.fromSchemeTopicId, jumpInfo.fromSchemeUserToken);
        } else if (!TextUtils.isEmpty(jumpInfo.fromSchemeMiniProgramId)) {
            //小程序
            if(!TextUtils.isEmpty(jumpInfo.fromSchemeMiniProgramTarget) && !"1".equals(jumpInfo.fromSchemeMiniProgramTarget)){
                //android 暂时只支持正式版
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(),AppContextHolder.getAppContext().getString(R.string.kg_need_upgrade_app_client_tip));
            }else{
                // The mini program launches only when the target is empty or "1"; any other target
                // shows an upgrade toast instead. The runtime type string is parsed with
                // StringUtils.toInt, falling back to 0.
                SocialAuthManager.getInstance(context).launchMiniProgram(jumpInfo.fromSchemeAppClientWxId, jumpInfo.fromSchemeMiniProgramId, jumpInfo.fromSchemeMiniProgramPath, StringUtils.toInt(jumpInfo.fromSchemeMiniProgramRuntimeType, 0));
            }

        } else if (!TextUtils.isEmpty(jumpInfo.fromSchemeWxPublicId)) {
            //微信公众号
            SocialAuthManager.getInstance(context).jumpToBizProfile(jumpInfo.fromSchemeWxPublicId);
        } else if (!TextUtils.isEmpty(jumpInfo.fromSchemeQQId)) {
            //QQ三方
            SocialAuthManager.getInstance(context).openQqQrPage(context, jumpInfo.fromSchemeQQId);
        } else if (jumpInfo.fromSchemeCallShootPluginType > 0) {
            // 启动插件
            PublishUploadManager.getInstance().registerUploadListener();
            // The upload listener is registered before this lookup, so it is registered even when
            // the plugin component is missing and false is returned.
            FragmentComponent component = (FragmentComponent) ComponentManager.getInstance().getProvider("component.bobo.plugin.load");
            if (component != null) {
                // Types 1 and 2 open the plugin page of the same number, and 3 opens the message
                // page in a new task. Any other positive type launches nothing yet still returns
                // true.
                if (jumpInfo.fromSchemeCallShootPluginType == 1) {
                    component.openPage(context, 1);
                } else if (jumpInfo.fromSchemeCallShootPluginType == 2) {
                    component.openPage(context, 2);
                } else if (jumpInfo.fromSchemeCallShootPluginType == 3) {
                    //跳转到我的消息
                    Intent intent = PublishMsgActivity.createIntent(context);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                return false;
            }

        } else {
            // No field matched, so nothing was launched.
            return false;
        }

        // Every taken branch reaches here, including the mini program branch that only shows a
        // toast.
        return true;
    }

}
