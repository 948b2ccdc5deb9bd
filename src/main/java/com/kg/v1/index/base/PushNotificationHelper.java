/*
 * Singleton that tracks where video playback currently lives (push, feed or square) and manages
 * two guide dialogs. The play status starts as, and resets to, push; it drives canAutoPlay,
 * canPlayInFeed and markPendingGuide, which checkAutoPlay and other callers consult. The
 * notification guide is shown only while system notifications are off. It is throttled by a
 * timestamp kept in PrefsStore under a per-type key, with an interval read from JSON config. The
 * night-mode guide is shown only in the default skin and within a configurable time window, and
 * confirming it switches the skin.
 */
package com.kg.v1.index.base;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.commonview.view.PushNotificationsDialog;
import com.kg.v1.skin.SkinChangeHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

import app.common3.DeviceInfo;
import app.common3.PrefsStore;
import orientation.ScreenOrientationHelper;
import statistics.StatisticsReporter;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.DataUtils;

public class PushNotificationHelper {
    public static final int STYLE_ONE = 1;
    public static final int STYLE_TWO = 2;
    public static final int STYLE_THREE = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Scope {
    }

    /**
     * Static flag set after the notification guide is shown; showNotificationDialog refuses to
     * show another while it is true.
     */
    public static boolean isShowing = false;
    private int playStatus = SquarePlayer.PLAY_TYPE_PUSH;
    /**
     * Holder creates the instance eagerly when first touched, so the null check and lock only come
     * into play if Holder.instance has been cleared.
     */
    public static PushNotificationHelper getInstance() {
        if (Holder.instance == null) {
            synchronized (PushNotificationHelper.class) {
                if (Holder.instance == null) {
                    Holder.instance = new PushNotificationHelper();
                }
            }
        }
        return Holder.instance;
    }

    private PushNotificationHelper() {

    }

    public void setPlayStatus(int status) {
        playStatus = status;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void resetPlayStatus() {
        playStatus = SquarePlayer.PLAY_TYPE_PUSH;
    }

    /**
     * Auto play is allowed from push or square state, or while the player activity flag reports
     * playback there.
     */
    public boolean canAutoPlay() {
        return playStatus == SquarePlayer.PLAY_TYPE_PUSH || playStatus == SquarePlayer.PLAY_TYPE_SQUARE
                || com.daldevik.simpleplayer.PlayerActivityV2.inPlayerActivityPlay;
    }

    /**
     * Feed playback needs push or feed state and must not be running in the player activity.
     */
    public boolean canPlayInFeed() {
        return (playStatus == SquarePlayer.PLAY_TYPE_PUSH
                || playStatus == SquarePlayer.PLAY_TYPE_FEED)
                && !com.daldevik.simpleplayer.PlayerActivityV2.inPlayerActivityPlay;
    }

    public boolean isPlayingInSquare() {
        return playStatus == SquarePlayer.PLAY_TYPE_SQUARE;
    }

    private boolean hasPendingDialog;

    public void markPendingGuide() {
        // Records a pending guide only if the play status is feed at the moment of the call; any
        // other status clears it.
        hasPendingDialog = playStatus == SquarePlayer.PLAY_TYPE_FEED;
    }

    public boolean hasPendingGuide() {
        return hasPendingDialog;
    }

    public void clearPendingGuide() {
        hasPendingDialog = false;
    }


    private static class Holder {
        static PushNotificationHelper instance = new PushNotificationHelper();
    }

    private PushNotificationsDialog notificationDialog;

    public synchronized void showNotificationDialog(
            final Activity activity,final PushNotificationsDialog.Type type,@Scope int style) {
        showNotificationDialog(activity,type,false,style);
    }

    public synchronized void showNotificationDialog(
            final Activity activity,final PushNotificationsDialog.Type type,boolean cancelable,@Scope final int style) {
        // Nothing happens while notifications are enabled or a guide is already flagged as
        // showing.
        if (!DeviceInfo.isNotificationEnabled() && !isShowing){
            String explain = null;
            String buttonText = null;
            // Default throttle interval: 5 hours, i.e. 18,000,000 ms.
            long sTime = 5*60*60*1000L;//下次显示时间间隔
            String pushConf = PrefsStore.getInstance().getString("kg_thirdpartypush",null);
            if (!TextUtils.isEmpty(pushConf)){
                try {
                    JSONObject json = new JSONObject(pushConf);
                    if (type ==PushNotificationsDialog.Type.Message_Buttom||
                            type ==PushNotificationsDialog.Type.Message_Buttom_padding){
                        JSONObject sonJson = json.optJSONObject("messageModal");
                        // guideTime is in minutes and is converted below; e.g. 30 becomes
                        // 1,800,000 ms. A missing guideTime gives 0, which disables throttling. If
                        // the sub-object is absent, sonJson is null and the call throws. The catch
                        // then keeps the 5-hour default and null texts.
                        sTime = sonJson.optLong("guideTime");
                        explain = sonJson.optString("explainText");
                        buttonText = sonJson.optString("buttonText");
                        sTime =sTime*60*1000;
                    }else {
                        JSONObject sonJson = json.optJSONObject("followModal");
                        sTime = sonJson.optLong("guideTime");
                        explain = sonJson.optString("explainText");
                        buttonText = sonJson.optString("buttonText");
                        sTime =sTime*60*1000;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Message-bottom types use their own key, so message and follow guides are throttled
            // independently.
            String keyShow = "push_show_notification_dialog_follow";
            if (type ==PushNotificationsDialog.Type.Message_Buttom ||
                    type ==PushNotificationsDialog.Type.Message_Buttom_padding){
                keyShow = "push_show_notification_dialog_msg";
            }
            long time =  PrefsStore.getInstance().getLong(keyShow,0);
            // A stored time of 0 means never shown; otherwise return while fewer than sTime ms
            // have passed.
            if (time!=0&& (System.currentTimeMillis()-time)<sTime){
                return;
            }
            // The timestamp is written before the activity check, so a null activity still starts
            // a new interval.
            PrefsStore.getInstance().putLongAsync(keyShow,System.currentTimeMillis());
            // Closes any earlier notification guide so only one dialog reference is held.
            dismissNotificationDialogNow();
            if (activity != null) {
                notificationDialog = new PushNotificationsDialog(activity,type,cancelable, new PushNotificationsDialog.DialogListener() {
                    @Override
                    public void onCancel() {
                        cancelNotificationDialog(true);
                    }

                    @Override
                    public void onConfirm() {
                        StatisticsReporter.getInstance().reportGuideClick(style,1);
                        boolean opened = false;
                        // On Android O and above the notification settings screen is tried first;
                        // if that call returns false, or on older versions, the app detail page is
                        // opened instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            opened = CommonUtils.openNotificationSetting(activity, null);
                        }

                        if (!opened) {
                            CommonUtils.showAppDetail(activity, activity.getPackageName());
                        }
                    }
                },explain,buttonText);
                notificationDialog.show();
                isShowing = true;
                StatisticsReporter.getInstance().reportGuideShow(style,1);
            }
        }
    }

    /**
     * Only closes the guide once notifications have become enabled, so it stays up while they are
     * still off.
     */
    public synchronized void dismissNotificationDialog() {
        if ((notificationDialog != null) && notificationDialog.isShowing()
                && DeviceInfo.isNotificationEnabled()) {
            dismissNotificationDialogNow();
        }
    }

    /**
     * 消失通知引导弹框，cancel 为 true 时调用 cancel()，否则 dismiss()
     */
    public synchronized void cancelNotificationDialog(boolean cancel) {
        if ((notificationDialog != null) && notificationDialog.isShowing()) {
            try {
                if (cancel) {
                    notificationDialog.cancel();
                } else {
                    notificationDialog.dismiss();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Cleared even if dismissing threw, so later calls are no-ops until a new dialog is
            // shown.
            notificationDialog = null;
        }
    }

    /**
     * 立即消失
     */
    public synchronized void dismissNotificationDialogNow() {
        cancelNotificationDialog(false);
    }

    /**
     * 消失夜间模式弹框
     */
    public synchronized void dismissNightModeDialog() {
        cancelNightModeDialog(false);
    }

    /**
     * Held separately so the night-mode and notification guides can be closed independently.
     */
    private PushNotificationsDialog nightModeDialog = null;

    public synchronized void cancelNightModeDialog(boolean cancel) {
        if ((nightModeDialog != null) && nightModeDialog.isShowing()) {
            try {
                if (cancel) {
                    nightModeDialog.cancel();
                } else {
                    nightModeDialog.dismiss();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            nightModeDialog = null;
        }
    }




    /**
     * 显示夜间模式引导弹窗
     */
    public void showNightModeGuideDialog(final Activity activity) {
        if (!SkinChangeHelper.getInstance().isDefaultMode()) {
            return;
        }
        // Default window is 20:00 to 06:00 with fixed texts; a config replaces all six values, and
        // missing keys read as 0 or empty strings.
        int startH = 20;
        int startM = 0;
        int endH = 6;
        int endM = 0;
        String content = "体验一下夜间模式吧";
        String btnContent = "开启";
        String configJson = PrefsStore.getInstance().getString("kg_night_mode_guide", null);
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject json = new JSONObject(configJson);
                if (json != null) {
                    startH = json.optInt("startTimeH");
                    startM = json.optInt("startTimeM");
                    endH = json.optInt("endTimeH");
                    endM = json.optInt("endTimeM");
                    content = json.optString("showText");
                    btnContent = json.optString("btnText");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Outside the window no dialog is built and nothing is recorded, so the guide can appear
        // again on a later call.
        if(!DataUtils.isCurrentInTimeScope(startH, startM, endH, endM, 0)){
            DebugLog.e("showNightModeGuideDialog","not isCurrentInTimeScope");
            return;
        }
        if (activity != null) {
            nightModeDialog =
                    new PushNotificationsDialog(activity, PushNotificationsDialog.Type.Flow, false,new PushNotificationsDialog.DialogListener() {
                        @Override
                        public void onCancel() {
                            cancelNightModeDialog(true);
                        }

                        @Override
                        public void onConfirm() {
                            dismissNightModeDialog();
                            SkinChangeHelper.getInstance().switchSkinMode(new SkinChangeHelper.OnSkinChangeListener() {
                                @Override
                                public void onSuccess() {
                                    // After a successful switch the stored theme flag is inverted,
                                    // and the orientation helper is told the new mode: 1 when no
                                    // longer default, else 0.
                                    boolean oldValue = PrefsStore.getInstance().getBoolean("kg_black_theme_model", false);
                                    PrefsStore.getInstance().putBooleanAsync("kg_black_theme_model", !oldValue);
                                    ScreenOrientationHelper.onSkinModeChanged(true, activity,
                                            !SkinChangeHelper.getInstance().isDefaultMode() ? 1 : 0);
                                }

                                @Override
                                public void onError() {
                                }
                            });
                        }
                    }, content, btnContent);
            nightModeDialog.show();
        }
    }
}
