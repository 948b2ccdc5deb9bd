/*
 * Base for parts that talk only through a Mediator: each part registers itself when constructed,
 * sends events to the other parts and asks them for provider objects.
 */
package com.kg.v1.player.design;

/**
 * 同事类，主要是定义接口
 */
public abstract class Colleague {

    private final Mediator mediator;

    public Colleague(Mediator mediator) {
        this.mediator = mediator;
        // Runs before any subclass constructor body, so dispatch can reach a subclass before its
        // fields are set.
        mediator.register(this);
    }

    public Mediator getMediator() {
        return mediator;
    }

    public void sendMessage(EventMessageType msgType, MessageData msgData) {
        mediator.dispatch(this, msgType, msgData);
    }

    public Object requestProvider(ProviderType providerType) {
        return mediator.requestProvider(this, providerType);
    }

    /**
     * Null makes requestProvider move on to the next colleague.
     */
    protected Object provide(ProviderType providerType) {
        return null;
    }

    protected abstract void onEventMessage(EventMessageType msgType, MessageData msgData);

    public void unregister() {
        mediator.unregister(this);
    }

    public void register(){
        mediator.register(this);
    }

}
