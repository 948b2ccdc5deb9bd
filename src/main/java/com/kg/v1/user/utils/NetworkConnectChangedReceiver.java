package com.kg.v1.user.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kg.v1.eventbus.NetworkChangedEvent;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.lab.net.NetWorkTypeUtils;

/**
 * 网络变化时发出 NetworkChangedEvent，带上当前网络是否可用
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new NetworkChangedEvent(NetWorkTypeUtils.isNetworkAvailable(context)));
    }
}
