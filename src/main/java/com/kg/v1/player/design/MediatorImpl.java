/*
 * Keeps the registered colleagues in a list, sends each event to all of them except the sender,
 * and answers a provider request with the first non-null result.
 */
package com.kg.v1.player.design;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 中介者模式管理
 */
public class MediatorImpl implements Mediator {

    private static final String TAG = "MediatorImpl";
    private final boolean enabled = true;

    private final List<Colleague> colleagues;

    public MediatorImpl() {
        // The copy-on-write list lets colleagues register or unregister from inside
        // onEventMessage; the running loop keeps iterating over its snapshot.
        colleagues = new CopyOnWriteArrayList<>();
    }

    @Override
    public void dispatch(Colleague pc, EventMessageType msgType, MessageData msgData) {
        DebugLog.d(TAG, "msgType = " + msgType);
        // A null type is dropped; msgData may be null and is passed on unchanged.
        if (msgType != null) {
            for (Colleague colleague : colleagues) {
                if (colleague != pc) {
                    colleague.onEventMessage(msgType, msgData);
                }
            }
        }
    }

    @Override
    public Object requestProvider(Colleague pc, ProviderType providerType) {
        DebugLog.d(TAG, "providerType = " + providerType);
        if (providerType != null) {
            for (Colleague colleague : colleagues) {
                if (colleague != pc) {
                    Object provide = colleague.provide(providerType);
                    // The first match in registration order wins, so the earliest registered
                    // provider for a type hides later ones.
                    if (provide != null) {
                        return provide;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void register(Colleague pc) {
        // Null and duplicates are ignored, so the constructor's register followed by a later
        // register() call leaves one entry.
        if (pc != null && !colleagues.contains(pc)) {
            colleagues.add(pc);
        }
    }

    @Override
    public void unregister(Colleague pc) {
        if (pc != null && colleagues.contains(pc)) {
            colleagues.remove(pc);
        }
    }

    @Override
    public void clear(){
        colleagues.clear();
    }
}
