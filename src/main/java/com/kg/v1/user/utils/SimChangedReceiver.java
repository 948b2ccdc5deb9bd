package com.kg.v1.user.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.freeflow.FreeFlowActivator;

/**
 * 换卡后重新检查免流量的开通状态
 */
public class SimChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FreeFlowActivator.activate();
    }
}
