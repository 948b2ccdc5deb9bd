/*
 * Pages through the topic list: refresh() reloads page 1, loadMore() asks for the next page, and
 * each request is wrapped in a TopicPageHandler that reports to the listener. The page field is
 * advanced before a request is sent and stepped back if that same request fails, so the next
 * loadMore asks for the same page again. Starting a request cancels the handler of the one before
 * it, so a stale reply never reaches the listener.
 */
package com.yixia.topic.model;

import app.net.ApiClient2;

import com.yixia.plugin.tools.api.topic.TopicResult;

import retrofit2.Call;

/**
 * 话题列表加载器
 */
public abstract class TopicListLoader {
    public static TopicListLoader createWithPageSize(int pageSize) {
        // pageSize also decides when a page is the last one: a reply with fewer items than
        // pageSize is reported with noMore set.
        return new Impl().setPageSize(pageSize);
    }

    public static TopicListLoader create() {
        return new Impl();
    }

    public abstract TopicListLoader setCallback(TopicListCallback callback);

    public abstract TopicListLoader setPageSize(int pageSize);

    /**
     * 重新加载第一页
     */
    public abstract void refresh();

    /**
     * 加载下一页
     */
    public abstract void loadMore();

    public abstract void cancel();

    private static class Impl extends TopicListLoader {
        private final int defaultPageSize = 20;

        private final int firstPage = 1;

        private int page = firstPage;
        private int pageSize = defaultPageSize;

        private TopicListCallback callback;
        private TopicPageHandler handler;

        private Impl() {
        }

        @Override
        public TopicListLoader setCallback(TopicListCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public TopicListLoader setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        @Override
        public void refresh() {
            page = firstPage;
            requestList();
        }

        @Override
        public void loadMore() {
            // A pending handler for the current page means that page is still loading, so the call
            // does nothing. A finished or cancelled handler reports page -1, so it never matches;
            // e.g. after page 2 has arrived, loadMore requests page 3.
            if (handler == null || handler.getPage() != page) {
                page++;
                requestList();
            }
        }

        @Override
        public void cancel() {
            cancelPending();
            this.callback = null;
        }

        private void requestList() {
            Call<TopicResult> call =
                    ApiClient2.getInstance().getTopicService().list(page, pageSize);
            cancelPending();
            this.handler = new TopicPageHandler(page, pageSize, callback) {
                @Override
                void deliverError(Throwable t) {
                    super.deliverError(t);
                    // Only the newest handler rolls page back; a replaced handler is cancelled but
                    // may still fail, and must not change the page the newer request is using.
                    // E.g. page 3 fails, page returns to 2, and the next loadMore asks for 3
                    // again.
                    if (Impl.this.handler == this) {
                        page--;
                    }
                }
            };
            call.enqueue(this.handler);
        }

        private void cancelPending() {
            if (this.handler != null) {
                this.handler.cancel();
            }
        }
    }
}
