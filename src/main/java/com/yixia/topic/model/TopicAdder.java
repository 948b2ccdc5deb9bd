/*
 * Starts an asynchronous topic-add request through the shared API client and hands the reply to a
 * TopicAddCallback built from the listener set here.
 */
package com.yixia.topic.model;

import app.net.ApiClient2;

import com.yixia.plugin.tools.api.topic.TopicAddResult;

import retrofit2.Call;

/**
 * 话题添加器
 */
public abstract class TopicAdder {
    public static TopicAdder create() {
        return new Impl();
    }

    public abstract TopicAdder setCallback(TopicEntityCallback callback);

    public abstract void add2(String tid, String text, String description);

    public abstract void cancel();

    private static class Impl extends TopicAdder {
        private char separator = ',';

        private TopicEntityCallback callback;

        @Override
        public TopicAdder setCallback(TopicEntityCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public void add2(String tid, String text, String description) {
            doAdd(tid, text, description);
        }

        @Override
        public void cancel() {
            // Only requests started after this see the cleared listener; a call already enqueued
            // keeps the TopicAddCallback built with the old one.
            this.callback = null;
        }

        private void doAdd(String tid, String text, String description) {
            Call<TopicAddResult> call =
                    ApiClient2.getInstance().getTopicService().add(tid, text, description);
            // The listener is read when the call is enqueued, so setCallback must come before
            // add2; with no listener set, TopicAddCallback drops the reply.
            call.enqueue(new TopicAddCallback(this.callback));
        }
    }
}
