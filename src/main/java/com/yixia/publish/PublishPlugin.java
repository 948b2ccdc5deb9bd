/*
 * Component entry point: provider returns a new PublishBridge on each call, and onAppCreate
 * installs a PublishEventListener as the EventBus2 delegate, so topic events reach
 * PublishDelegate.
 */
package com.yixia.publish;

import android.content.Context;

import app.component.core.ComponentAppLike;
import app.component.core.ComponentProvider;
import app.event.bus.EventBus2;

public class PublishPlugin implements ComponentAppLike {

    @Override
    public ComponentProvider provider() {
        return new PublishBridge();
    }

    @Override
    public void onAppCreate(Context context) {
        EventBus2.getInstance().setDelegate(new PublishEventListener());
    }

    @Override
    public void onAppDestroy() {

    }
}
