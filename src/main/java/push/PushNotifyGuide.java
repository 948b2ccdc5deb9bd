/*
 * Decides whether to show a prompt urging the user to turn on system notifications, and keeps the
 * app's push switch in step with the server. buildPushGuideDialog reads a server-provided JSON
 * config from PrefsStore and matches it against the current channel. It then applies a time
 * interval and a first-show trigger count, both persisted in PrefsStore, before it builds the
 * dialog. syncPushNotifyStatus runs once per new app version code and reports status 0 through
 * postPushSwitchOption, which maps local values to the server's option numbering and posts
 * asynchronously.
 */
package push;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import app.endpoints.AppEndpoints;
import app.common.ChannelUtil;
import app.context.AppContextHolder;
import app.common3.DeviceInfo;
import app.common3.PrefsStore;

import com.mirovex.model.RecommendResponse;
import com.mirovex.model.ServerDataResult;
import com.commonview.prompt.DialogHelper;
import com.kg.v1.index.base.PushNotificationHelper;

import statistics.StatisticsReporter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.system.CommonUtils;

public class PushNotifyGuide {

    /**
     * Returns null in several cases: notifications are already enabled, a guide is flagged as
     * showing, there is no config or no enabled entry for this channel, or the timing rules say
     * not yet. Otherwise it returns the dialog built by DialogHelper.createPromptDialog and sets
     * PushNotificationHelper.isShowing.
     */
    public static Dialog buildPushGuideDialog(final Activity activity) {
        Dialog dialog = null;
        boolean ok = !DeviceInfo.isNotificationEnabled();
        if (ok && !PushNotificationHelper.isShowing) {
            String thisChannel = ChannelUtil.getChannel(activity);
            String titleText = null;
            String explainText = null;
            String leftButtonText = null;
            String rightButtonText = null;
            // Default interval between prompts, 5 × 60 × 60 × 1000 = 18,000,000 ms, kept unless
            // the matching channel entry has enabled equal to 1.
            long guideTime = 5L * 60L * 60L * 1000L;  //5h
            int triggerTimes = 0;
            // Stays 0 unless a matching channel entry supplies it, and 0 skips the dialog below,
            // so with no stored config nothing is shown.
            int enable = 0;
            // 明确是否有服务器配置
            String json = PrefsStore.getInstance().getString("kg_thirdpartypush", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject homeModal = jsonObject.optJSONObject("homeModal");
                    // A config without homeModal turns the guide off outright.
                    if (homeModal == null) {
                        return null;
                    }
                    JSONArray channels = homeModal.optJSONArray("enableChannel");
                    if (channels != null) {
                        boolean existInServer = false;
                        // Stops at the first entry whose name equals the current channel; a
                        // non-object element makes the cast throw, which the catch below absorbs.
                        for (int i = 0; i < channels.length(); i++) {
                            JSONObject object = (JSONObject) channels.get(i);
                            existInServer = thisChannel.equals(object.optString("name"));
                            if (existInServer) {
                                enable = object.optInt("enabled");
                                if (enable == 1) {
                                    // The config gives minutes, e.g. guideTime 30 becomes 30 × 60
                                    // × 1000 = 1,800,000 ms.
                                    guideTime = object.optLong("guideTime") * 60L * 1000L; //单位min
                                    triggerTimes = object.optInt("triggerTimes");
                                }
                                break;
                            }
                        }
                        // existInServer is false here only when no entry matched, and enable is
                        // then still 0, so an unlisted channel gets no dialog. When enableChannel
                        // is absent the texts are still read, but enable stays 0.
                        if (!existInServer && enable != 1) {
                            return null;
                        }
                    }
                    titleText = homeModal.optString("titleText");
                    explainText = homeModal.optString("explainText");
                    leftButtonText = homeModal.optString("leftButtonText");
                    rightButtonText = homeModal.optString("rightButtonText");
                } catch (Exception e) {
                    // Parse failures are only logged; any values set before the failure are used
                    // below.
                    e.printStackTrace();
                }
            }

            if (enable != 0) {
                long time = PrefsStore.getInstance().getLong("push_show_notification_dialog_main", 0L);
                // A stored time of 0 means the dialog has never been shown; otherwise the elapsed
                // time must reach guideTime.
                if (time == 0 || (System.currentTimeMillis() - time) >= guideTime) {
                    boolean isParseTrigger = true;
                    // Before the first show, each call bumps a persisted counter, and only the
                    // call where it equals triggerTimes passes. For example, with triggerTimes 3
                    // the dialog is built on the third call and the counter resets to 0.
                    if (time == 0) {
                        int count = PrefsStore.getInstance().getInt("push_show_notification_dialog_main_count", 0);
                        count++;
                        PrefsStore.getInstance().putIntAsync("push_show_notification_dialog_main_count", count);

                        if (count != triggerTimes) {
                            isParseTrigger = false;
                        } else {
                            PrefsStore.getInstance().putIntAsync("push_show_notification_dialog_main_count", 0);
                        }
                    }

                    if (isParseTrigger) {
                        // Storing the show time makes later calls gated only by guideTime rather
                        // than by the counter.
                        PrefsStore.getInstance().putLongAsync("push_show_notification_dialog_main", System.currentTimeMillis());

                        DialogHelper.PromptDialogBuilder builder = new DialogHelper.PromptDialogBuilder(activity)
                                .setOnConfirmListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        StatisticsReporter.getInstance().reportClick(1, 2);
                                        boolean success = true;
                                        // On Android O and later the notification settings screen
                                        // is tried first, and the app details page opens when
                                        // openNotificationSetting returns false; below O the app
                                        // details page is always used.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            success = !CommonUtils.openNotificationSetting(activity, null);
                                        }
                                        if (success) {
                                            CommonUtils.showAppDetail(activity, activity.getPackageName());
                                        }
                                    }
                                })
                                .setCancelable(false);

                        dialog = DialogHelper.createPromptDialog(builder, titleText, explainText, leftButtonText, rightButtonText);

                        StatisticsReporter.getInstance().reportShow(1, 2);
                        // While this flag is true, later calls return null without reading the
                        // config.
                        PushNotificationHelper.isShowing = true;
                    }
                }
            }

        }
        return dialog;
    }

    /**
     * 主动拉取推送开关状态，客户端版本变化后同步一次
     */
    public static void syncPushNotifyStatus() {
        // Acts only when the current version code differs from the last one recorded (-1 before
        // any sync) and the stored control value is 2 or unset (-1).
        Context context = AppContextHolder.getAppContext();
        int versionCode = CommonUtils.getAppVersionCode(context);
        int lastCodeHit = PrefsStore.getInstance().getInt("push_global_last_client_v", -1);
        if (versionCode != lastCodeHit) {
            int ctrl = PrefsStore.getInstance().getInt("push_notify_ctrl", -1);
            if (ctrl == 2 || ctrl == -1) {
                // Sends local status 0, which postPushSwitchOption passes through unchanged.
                PushNotifyGuide.postPushSwitchOption(0, "initSettingPushOpenStatus", new JavaBeanCallback<ServerDataResult<RecommendResponse>>() {
                    @Override
                    public void onSuccess(NetResponse<ServerDataResult<RecommendResponse>> response) {
                        RecommendResponse recommendResponse = null;
                        if (response != null && response.getBody() != null) {
                            recommendResponse = response.getBody().getData();
                        }
                        // Only a successful response stores control value 0 and the current
                        // version code. After that, later calls skip the request until the control
                        // value is 2 or unset again.
                        if (recommendResponse != null && recommendResponse.isSuccess()) {
                            PrefsStore.getInstance().putIntAsync("push_notify_ctrl", 0);
                            PrefsStore.getInstance().putIntAsync("push_global_last_client_v", CommonUtils.getAppVersionCode(AppContextHolder.getAppContext()));
                        }
                    }

                    // Failures store nothing, so the same conditions trigger another attempt on
                    // the next call.
                    @Override
                    public void onFailure(NetException exception) {

                    }

                });
            }
        }
    }

    /**
     * Converts the local status to the server's option, where 1 and 2 are swapped and any other
     * value such as 0 is sent as is; e.g. status 1 posts option "2". The request is enqueued with
     * the given tag, and callback receives the result asynchronously.
     */
    public static void postPushSwitchOption(int status, String tag, JavaBeanCallback<ServerDataResult<RecommendResponse>> callback) {
        HashMap<String, Object> q = new HashMap<>();
        // 服务端的 1/2 与本地取值相反
        if (status == 1) {
            status = 2;
        } else if (status == 2) {
            status = 1;
        }
        // The option travels as a string parameter.
        q.put("option", String.valueOf(status));
        PostRequest request = NetGo.post(AppEndpoints.V1ApiPaths.V1_PUSH_ONOFF_GLOBAL).addObjectParams(q);
        request.tag(tag).requestType(0).enqueue(callback);
    }

}
