/*
 * Asks the topic service whether one or more named topics exist, sending all names as one
 * comma-joined string, and reports the answer as a topic list through a TopicPageHandler. Only one
 * check is live at a time: starting a check cancels the handler of the previous one, so its late
 * reply is ignored. cancel() also drops the listener, which affects checks started afterwards.
 */
package com.yixia.topic.model;

import app.net.ApiClient2;

import com.yixia.plugin.tools.api.topic.TopicResult;

import java.util.List;

import retrofit2.Call;

import yixia.lib.core.util.CommonUtils2;

/**
 * 验证多个话题存在性的实用类
 */
public abstract class TopicExistsChecker {
    public static TopicExistsChecker create() {
        return new Impl();
    }

    public abstract TopicExistsChecker setCallback(TopicListCallback callback);

    /**
     * 检查一个话题的存在性
     *
     * @param names 话题的名字
     */
    public abstract void check(String names);

    /**
     * 检查多个话题的存在性
     *
     * @param names 话题的名字，名字中不得包含逗号
     */
    public abstract void checkAll(String... names);

    /**
     * 检查多个话题的存在性
     *
     * @param names 话题的名字，名字中不得包含逗号
     */
    public abstract void checkAll(List<String> names);

    public abstract void cancel();

    private static class Impl extends TopicExistsChecker {
        private char separator = ',';

        private TopicListCallback callback;
        private TopicPageHandler handler;

        @Override
        public TopicExistsChecker setCallback(TopicListCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public void checkAll(String... names) {
            // Names are joined with the separator, so {"a", "b"} is sent as "a,b"; a comma inside
            // a name cannot be told apart from the separator.
            doCheck(CommonUtils2.join(this.separator, names));
        }

        @Override
        public void checkAll(List<String> names) {
            doCheck(CommonUtils2.joinList(names, separator));
        }

        @Override
        public void check(String names) {
            // The string is passed as is, so an already joined list is accepted here too.
            doCheck(names);
        }

        @Override
        public void cancel() {
            cancelPending();
            this.callback = null;
        }

        private void doCheck(String names) {
            Call<TopicResult> call =
                    ApiClient2.getInstance().getTopicService().checkExists(names);
            // Cancelling only marks the old handler; its request still completes, but the handler
            // then reports nothing.
            cancelPending();
            // The one-argument constructor uses page 1 and pageSize 0, so the reply is always
            // flagged as the first page and noMore is true only for a null or empty list.
            this.handler = new TopicPageHandler(callback);
            call.enqueue(this.handler);
        }

        private void cancelPending() {
            if (this.handler != null) {
                this.handler.cancel();
            }
        }
    }
}
