/*
 * Contract through which colleagues exchange events and provider objects without holding
 * references to each other.
 */
package com.kg.v1.player.design;

/**
 * 中介者模式
 */
public interface Mediator {

    void dispatch(Colleague pc, EventMessageType msgType, MessageData msgData);

    Object requestProvider(Colleague pc, ProviderType providerType);

    void register(Colleague pc);

    void unregister(Colleague pc);

    void clear();
}
