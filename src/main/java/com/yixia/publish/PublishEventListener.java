/*
 * Handles only the "topic_create" event from the event bus, passing its bundle to
 * PublishDelegate.callByCode with code 10000; empty or other event names, the context variant and
 * both request methods do nothing or return null.
 */
package com.yixia.publish;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.event.bus.EventSink;

public class PublishEventListener implements EventSink {
    @Override
    public void dispatch(String event, Bundle data) {
        if (!TextUtils.isEmpty(event)) {
            switch (event) {
                case "topic_create":
                    PublishDelegate.getInstance().callByCode(10000, data);//add topic entity
                    break;
            }
        }
    }

    @Override
    public void dispatch(Context context, String event, Bundle data) {

    }

    @Override
    public Bundle request(String event, Bundle data) {
        return null;
    }

    @Override
    public Bundle request(Context context, String event, Bundle data) {
        return null;
    }
}
