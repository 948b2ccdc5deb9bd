/*
 * Routes a tapped push notification to a screen. handlePushClick reads a VideoPushMsg from the
 * extra "key1" and chooses a destination by showType, and for types 4 and 8 also by informType. It
 * returns true when it opened something itself; in some video cases it fills
 * PushJumpResult.mediaItem for the caller to play instead. Whenever a message is found, it is then
 * reported as an app entry with source 4, passed to the push client's click callback and sent as a
 * push_click_notify event. The other methods read config flags, start push services and build the
 * media item used for playback.
 */
package com.kg.v1.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.account.UserSession;
import app.context.AppContextHolder;
import bobo.config.BoboConfigStore;
import constants.AppConstants;
import app.flavor.FlavorManager;
import com.lanveto.push.KeepAlive;
import com.lanveto.push.PushClient;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.SimpleFragmentActivity;
import com.ads.utils.SchemeJumpHelper;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.eventbus.MainTabSwitchEvent;
import com.kg.v1.friends.BbFriendDetailsActivity;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.mine.news.MineFavoriteFragment;
import com.kg.v1.webview.WebViewLauncher;
import scheme.SchemeRouter;
import statistics.AppLifeStatistics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.lab.extra.AssistantTools;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

public class PushJumpHelper {
    /**
     * Out parameter of handlePushClick; mediaItem is set only when playback is left to the caller.
     */
    public static class PushJumpResult {
        public BbMediaItem mediaItem = null;
    }

    /**
     * 是否开启跳转播放
     */
    public static boolean isVideoJumpEnabled() {
        // True only when the config value is exactly 2; the default of 1 means disabled when
        // unset.
        return BoboConfigStore.getInstance()
            .getInt("bobo.jump.video.push", 1)
            == 2;
    }

    /**
     * 处理push点击跳转
     */
    public static boolean handlePushClick(Activity activity, Intent intent, PushJumpResult out){
        BbMediaItem mediaItem;
        boolean handled = false;
        // Without an intent, extras or a VideoPushMsg under "key1", the method returns false and
        // sends no statistics.
        if (intent == null)
            return handled;
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return handled;
        Serializable serializable =
            bundle.getSerializable("key1");
        if (serializable != null &&
            serializable instanceof PushView.VideoPushMsg)
        {
            if (DebugLog.isDebug()){
                DebugLog.d("Push","jump to player");
            }
            PushView.VideoPushMsg pushVideoId =
                (PushView.VideoPushMsg) serializable;
            // showType 1, or 4 with informType "2060", plays vid with customId as the push message
            // id.
            if (pushVideoId.showType == 1
                || (pushVideoId.showType == 4 &&
                TextUtils.equals(pushVideoId.informType,"2060")))
            {
                //播放视频
                mediaItem = buildMediaItem(pushVideoId.vid,pushVideoId.customId);
                if (DebugLog.isDebug()){
                    DebugLog.e("PushView","dispatch switch: " +
                        BoboConfigStore.getInstance()
                            .getInt("bobo.jump.video.push", 1));
                }
                // When jumping is enabled and the caller passed out, the item is handed back and
                // handled stays false, so the caller must check out.mediaItem. Otherwise the
                // player opens here.
                if (isVideoJumpEnabled() && out != null){
                    out.mediaItem = mediaItem;
                }else{
                    // exitOnBack becomes true when PushClient.shared().isVisible() returns false,
                    // and playerActive copies it.
                    PlayerExtras.exitOnBack =
                        (!PushClient.shared().isVisible()) ? true : false;
                    PlayerExtras.playerActive = PlayerExtras.exitOnBack;
                    CardEventHandler
                        .createVideoModel(activity, true,
                            mediaItem);
                    if (DebugLog.isDebug()){
                        DebugLog.e("PushView",
                            "dispatch : " + pushVideoId.customId);
                    }
                    handled = true;
                }
            }else if (pushVideoId.showType == 2)
            {
                // Type 2 treats vid as a user id and opens that user's home.
                handled = true;
                BbMediaUser user = new BbMediaUser();
                user.setUserId(pushVideoId.vid);
                UserBaseSwipeActivity
                    .startUserHome(activity, user,false,false,false);

            }else if (pushVideoId.showType == 3)
            {
                // Type 3 treats vid as a url; maskNull is applied to both vid and title before
                // they reach the launcher.
                handled = true;
                new WebViewLauncher.Builder(activity).setUrl(
                    StringUtils.maskNull(pushVideoId.vid))
                    .setOpenTitle(StringUtils.maskNull(pushVideoId.title))
                    .setSwipeable(false)
                    .setBusinessType(0)
                    .build()
                    .launch();
                if (DebugLog.isDebug()){
                    DebugLog.d("Push","jump to url:"+pushVideoId.vid);
                }
            }else if (pushVideoId.showType == 4)
            {
                // Types 2080 and 2010 act only for a logged-in user and use the session phone as
                // the user id; otherwise handled stays false.
                if (TextUtils.equals(pushVideoId.informType,"2080"))
                {
                    if (UserSession.getInstance().isLoggedIn())
                    {
                        handled = true;
                        BbMediaUser user = new BbMediaUser();
                        user.setUserId(
                            UserSession.getInstance().getPhone());
                        UserBaseSwipeActivity
                            .startUserHome(
                                AppContextHolder.getAppContext(),
                                user,false,false,false);
                    }
                }else if (TextUtils.equals(pushVideoId.informType,
                    "2010"))
                {
                    if (UserSession.getInstance().isLoggedIn())
                    {
                        handled = true;
                        BbMediaUser user = new BbMediaUser();
                        user.setUserId(
                            UserSession.getInstance().getPhone());
                        UserBaseSwipeActivity
                            .startFanList(
                                AppContextHolder.getAppContext(),
                                user);
                    }
                }else if (TextUtils.equals(pushVideoId.informType, "3011")||TextUtils.equals(pushVideoId.informType, "3010")
                        ||TextUtils.equals(pushVideoId.informType, "2090")||TextUtils.equals(pushVideoId.informType, String.valueOf(3030)))
                { //进入到我又进去了，定位到收藏卡片
                    // For informType 3011, 3010, 2090 or 3030, the Tt flavor always posts
                    // MainTabSwitchEvent(5, true). Other flavors store in
                    // MineFavoriteFragment.sInitialized whether "bobo.homepage.tab.config" equals
                    // 3 (its default). They post the same event when it does and start fragment
                    // activity 19 when it does not.
                    handled = true;
                    if (FlavorManager.getInstance().isTt()) {
                        MainTabSwitchEvent event =
                                new MainTabSwitchEvent(5, true);
                        EventBus.getDefault().post(event);
                    } else {
                        boolean tabMode = BoboConfigStore.getInstance().getInt( "bobo.homepage.tab.config", 3 ) == 3;
                        MineFavoriteFragment.sInitialized = tabMode;
                        if ( MineFavoriteFragment.sInitialized ) {
                            MainTabSwitchEvent event =
                                    new MainTabSwitchEvent(5, true);
                            EventBus.getDefault().post(event);
                        } else{
                            SimpleFragmentActivity.startFragmentActivity( activity, 19 );
                        }
                    }
                }
            }else if (pushVideoId.showType ==
                PushView.SHOW_TYPE_Red_Packe_MSG) {

              // Acts only when vid equals the logged-in session phone; jumpUrl then opens with
              // caching on and business type 4.
              if (pushVideoId.vid != null && TextUtils.equals(pushVideoId.vid, UserSession.getInstance().getPhone()))
              {
                      WebViewLauncher.Builder webViewBuilder = new WebViewLauncher.Builder(activity);
                      webViewBuilder.setUrl(StringUtils.maskNull(pushVideoId.jumpUrl));
                      webViewBuilder.setCacheEnabled(true);
                      webViewBuilder.setBusinessType(4);
                      WebViewLauncher webViewLauncher =  webViewBuilder.build();
                      webViewLauncher.launch();
                      if (DebugLog.isDebug()){
                          DebugLog.d("Push","jump to url:"+pushVideoId.jumpUrl);
                      }
                      handled = true;
              }
            }else if (pushVideoId.showType == 8){


                // Type 8 with informType "3" opens friend details for vid, and "6" opens the
                // friends player. Any other informType leaves handled false.
                String informType = pushVideoId.informType;
                String vid = pushVideoId.vid;

                if (TextUtils.equals(informType, String.valueOf(3))) {
                    handled = true;
                    BbMediaItem video = new BbMediaItem();
                    video.setMediaId(vid);
                    video.setStatisticFromSource(10);
                    BbFriendDetailsActivity.start(
                        activity, video, 0);
                }else if (TextUtils.equals(informType, String
                    .valueOf(6))){
                    handled = true;
                    SchemeRouter
                        .openFriendsPlayerById(
                            activity,vid,false,null);
                }
            } else if (pushVideoId.showType == 6
                || pushVideoId.showType == 7) {
                // 跳转到播放页面
                if (isVideoJumpEnabled()) {
                    // With jumping enabled, only type 7 with a non-empty extracted id and a
                    // non-null out hands an item back. Every other case, type 6 included, jumps
                    // through the scheme url.
                    final String vid = SchemeJumpHelper
                        .getVideoIdFromUrl(pushVideoId.vid);
                    if (!TextUtils.isEmpty(vid)
                            && out != null
                        && pushVideoId.showType == 7)
                    {
                        out.mediaItem =
                            buildMediaItem(vid, pushVideoId.customId);
                    }else{
                        SchemeJumpHelper.tryJumpScheme(activity, pushVideoId.vid, -1);
                        if (DebugLog.isDebug()){
                            DebugLog.d("Push","jump to:"+pushVideoId.vid);
                        }
                        handled = true;
                    }
                    try {
                        // Replaces informType with the url's "infromType" query value before the
                        // statistics below read it. An absent parameter sets it to null, while a
                        // parse failure is swallowed and leaves it unchanged.
                        pushVideoId.informType = Uri.parse(pushVideoId.vid)
                            .getQueryParameter("infromType");
                    } catch (Throwable t) {

                    }
                } else {
                    SchemeJumpHelper.tryJumpScheme(activity, pushVideoId.vid, -1);
                    if (DebugLog.isDebug()){
                        DebugLog.d("Push","jump to:"+pushVideoId.vid);
                    }
                    handled = true;
                    try {
                        pushVideoId.informType = Uri.parse(pushVideoId.vid)
                            .getQueryParameter("infromType");
                    }catch (Throwable e){
                    }
                }
            }
            // Stays null when customId is empty, so the entry report then carries no pushmsgid.
            Map<String, String> data = null;
            if (!TextUtils.isEmpty(pushVideoId.customId)) {
                data = new HashMap<String, String>();
                data.put("pushmsgid", pushVideoId.customId);
            }
            AppLifeStatistics.getInstance()
                .enterAppWithParams(
                    4,
                    data);

            // Reached for every branch, handled or not, once a VideoPushMsg was found.
            PushClient.shared().onClickMsg(pushVideoId.pushClientType,
                    pushVideoId.id);
            PushView.onClickPushStat(
                pushVideoId,
                    "push_click_notify");
        }
        return handled;
    }

    public static void logPushInitState()
    {
        // Only logs in debug builds, reporting whether "bobo.aurora.push" equals 1.
        if (1 ==
            BoboConfigStore.getInstance()
				.getInt("bobo.aurora.push", 0)) {
           if (DebugLog.isDebug()) DebugLog.d("PushDebug", "startInitJPushDemon true");
        } else {
            if (DebugLog.isDebug()) DebugLog.d("PushDebug", "startInitJPushDemon false");
        }
    }

    public static void initPushServices(Context context,
                                           String processName) {
        // The sync account is set up only in the main process, while AppConstants.initApp runs in
        // every process that calls this.
        if (AssistantTools
            .isMainProcess(AppContextHolder.getAppContext(), processName)) {
            // 设置同步账号
            KeepAlive
                .initSyncAccount(AppContextHolder.getAppContext());
        }
        AppConstants.initApp(AppContextHolder.getAppContext());
    }

    /**
     * 构造一个播放对象
     *
     * @param vid 视频id
     * @param msgId msgId
     */
    private static BbMediaItem buildMediaItem(String vid,String msgId) {
        // Uses statistic source 10, the same value the type-8 friend details branch sets.
        BbMediaItem ret = new BbMediaItem();
        ret.setMediaId(vid);
        ret.setStatisticFromSource(10);
        ret.setPushVideoMsgId(msgId);
        return ret;
    }

}
