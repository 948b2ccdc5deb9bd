/*
 * Asks the server for the decoder type to use for MP4 playback and stores it in PrefsStore.
 * initStatus gates fetchDecodeType: Init allows a request and moves to Requesting, while
 * Requesting and Success make later calls return. The callback moves to Success when a valid type
 * arrives, or back to Init when a "0" response lacks one. A failed request or a non-"0" code
 * leaves Requesting in place, so no further fetch happens until resetStatus.
 */
package com.kg.v1.logic;

import android.text.TextUtils;

import java.util.Map;

import app.common3.PrefsStore;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import app.plugin4.DynamicPluginManager;
import com.mirovex.model.ConfigBean;
import com.mirovex.model.HardCodeConfig;
import com.mirovex.model.ServerDataResult;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.device.HardwareInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

public class DecodeTypeConfiguration {
    private final String TAG = "DecodeTypeConfiguration";
    private InitConfigureStatus initStatus = InitConfigureStatus.Init;

    private static class SingletonHolder {
        private static DecodeTypeConfiguration INSTANCE = new DecodeTypeConfiguration();
    }

    public static DecodeTypeConfiguration getInstance() {
        if (SingletonHolder.INSTANCE == null) {
            synchronized (DecodeTypeConfiguration.class) {
                if (SingletonHolder.INSTANCE == null) {
                    SingletonHolder.INSTANCE = new DecodeTypeConfiguration();
                }
            }
        }
        return SingletonHolder.INSTANCE;
    }

    private DecodeTypeConfiguration() {
    }

    /**
     * Lets a caller re-enable fetching, including after a failure left the status at Requesting.
     */
    public void resetStatus() {
        initStatus = InitConfigureStatus.Init;
    }

    public void fetchDecodeType() {
        //发请求获取硬解配置
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "mInitConfigureStatus = " + initStatus);
        }
        // No network means no state change, so a later call made with network can still request.
        if (!PlayerExtras.checkNetworkAvailable(false)) {
            //没网啥也不做
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "network not avaliable");
            }
            return;
        }

        if (InitConfigureStatus.Success == initStatus) {
            //启动后已经有一次硬解配置成功，不再获取配置
            return;
        } else if (InitConfigureStatus.Init == initStatus) {
            // Set before posting so repeated calls return while the request is pending.
            initStatus = InitConfigureStatus.Requesting;
        } else {
            return;
        }

        // Building and sending the request, including hardware collection, runs on a pool thread.
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                postDecodeTypeRequest();
            }
        });
    }

    //向服务端请求一次硬解的配置
    private void postDecodeTypeRequest() {
        // Hardware details form the base parameter map; the plugin's player version and a fixed
        // channel are added.
        Map<String, Object> params = new HardwareInfo().collectHardwareInfo(AppContextHolder.getAppContext());
        params.put("soVersion", String.valueOf(DynamicPluginManager.getInstance().getPlayVersion()));
        params.put("channel", "hardCode");
        DecodeTypeCallback dcb = new DecodeTypeCallback();
        PostRequest request = (PostRequest) NetGo.post(AppEndpoints.V1ApiPaths.V1_CONFIG_CUSTOM)
                .addObjectParams(params).submitType("application/x-www-form-urlencoded");
        // callBackInMainThread(false) means DecodeTypeCallback runs off the main thread, and that
        // is where it writes initStatus.
        request.tag("get_player_decode_type").requestType(0).callBackInMainThread(false).enqueue(dcb);
    }

    //请求回调
    private class DecodeTypeCallback extends JavaBeanCallback<ServerDataResult<ConfigBean>> {
        /**
         * A failure leaves initStatus at Requesting.
         */
        @Override
        public void onFailure(NetException netException) {
        }

        @Override
        public void onSuccess(NetResponse<ServerDataResult<ConfigBean>> netResponse) {
            ServerDataResult<ConfigBean> result = netResponse == null ? null : netResponse.getBody();
            HardCodeConfig hardCodeConfig = null;
            if (result != null && result.getData() != null) {
                hardCodeConfig = result.getData().getHardCode();
            }

            // Only code "0" changes the status. Types 1, 2 and 3 are accepted and saved
            // asynchronously; anything else returns the status to Init for another try.
            if (result != null && TextUtils.equals(result.getCode(), "0")) {
                //获取硬解解码类型
                boolean isSuccess = false;
                if (hardCodeConfig != null && (hardCodeConfig.getPlayerType() == 3
                        || hardCodeConfig.getPlayerType() == 2 || hardCodeConfig.getPlayerType() == 1)) {
                    //配置获取成功
                    isSuccess = true;
                    PrefsStore.getInstance().putIntAsync("mediaDecodeTypeForMp4", hardCodeConfig.getPlayerType());
                }
                initStatus = isSuccess ? InitConfigureStatus.Success : InitConfigureStatus.Init;
            }
        }
    }

    private enum InitConfigureStatus {
        Init, Requesting, Success
    }
}
