/*
 * Provides a skeletal PlayerViewDelegate that keeps the context, play style and settings host
 * given at construction, and joins a mediator through an inner colleague. After bindDesign, the
 * colleague passes each provider request to provideService and each event message to
 * dispatchEvent. Subclasses answer the mediator by overriding those two hooks rather than by
 * subclassing Colleague themselves.
 */
package com.daldevik.module.primaryplayer;

import android.content.Context;
import android.support.annotation.NonNull;

import com.kg.v1.player.design.Colleague;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.MessageData;
import com.kg.v1.player.design.Mediator;
import com.kg.v1.player.design.ProviderType;

public abstract class BasePlayerController implements PlayerViewDelegate {

    /**
     * Null until bindDesign runs; each call replaces it with a new bridge for the given mediator.
     */
    protected Colleague designDelegate;

    protected PlayStyle playStyle;

    protected PlayerSettings playerHost;

    protected Context context;

    public BasePlayerController(Context context, PlayStyle style, PlayerSettings playerHost) {
        super();
        this.context = context;
        this.playStyle = style;
        this.playerHost = playerHost;
    }

    @Override
    public void bindDesign(@NonNull Mediator mediator) {
        this.designDelegate = new DesignEventBridge(mediator);
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public int queryStatus(int type) {
        return 0;
    }

    protected void dispatchEvent(EventMessageType event, MessageData data) {

    }

    /**
     * By default every provider type gets null; subclasses override this to supply the objects the
     * mediator asks for.
     */
    protected Object provideService(ProviderType provider) {
        return null;
    }


    private class DesignEventBridge extends Colleague {

        DesignEventBridge(Mediator mediator) {
            super(mediator);
        }

        @Override
        protected Object provide(ProviderType type) {
            return provideService(type);
        }

        @Override
        protected void onEventMessage(EventMessageType event, MessageData data) {
            dispatchEvent(event, data);
        }
    }

}
