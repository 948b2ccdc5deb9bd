/*
 * Runs a paged keyword search over topics: search() starts from page 1 with a new keyword,
 * loadMore() asks for the next page of the same keyword, and each reply reaches the listener
 * through a TopicPageHandler. Page bookkeeping matches the list loader: the page is advanced
 * before sending and rolled back when the newest request fails. A new request cancels the handler
 * of the previous one, so only the latest search or page is reported.
 */
package com.yixia.topic.model;

import android.text.TextUtils;

import app.net.ApiClient2;

import com.yixia.plugin.tools.api.topic.TopicResult;

import retrofit2.Call;

/**
 * 话题搜索器
 */
public abstract class TopicSearcher {
    public static TopicSearcher createWithPageSize(int pageSize) {
        return new Impl().setPageSize(pageSize);
    }

    public static TopicSearcher create() {
        return new Impl();
    }

    public abstract TopicSearcher setCallback(TopicListCallback callback);

    public abstract TopicSearcher setPageSize(int pageSize);

    /**
     * 搜索关键字
     *
     * @param keyword 关键字
     */
    public abstract void search(String keyword);

    /**
     * 加载下一页
     */
    public abstract void loadMore();

    public abstract void cancel();

    private static class Impl extends TopicSearcher {
        private final int defaultPageSize = 20;

        private final int firstPage = 1;

        private String keyword;
        private int page = firstPage;
        private int pageSize = defaultPageSize;

        private TopicListCallback callback;
        private TopicPageHandler handler;

        private Impl() {
        }

        @Override
        public TopicSearcher setCallback(TopicListCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public TopicSearcher setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        @Override
        public void search(String keyword) {
            // The same keyword while still on page 1 is skipped, so repeating unchanged text does
            // not resend page 1. A different keyword, or the same one after later pages were
            // loaded, restarts from page 1; TextUtils.equals treats two nulls as equal.
            if (TextUtils.equals(keyword, this.keyword) && page == firstPage) {
                return;
            }

            this.keyword = keyword;
            page = firstPage;
            doSearch();
        }

        @Override
        public void loadMore() {
            // Skipped while a request for the current page is still pending; a finished handler
            // reports page -1, so the check passes and the next page is asked for.
            if (handler == null || handler.getPage() != page) {
                page++;
                doSearch();
            }
        }

        @Override
        public void cancel() {
            cancelPending();
            this.callback = null;
        }

        private void doSearch() {
            Call<TopicResult> call =
                    ApiClient2.getInstance().getTopicService().query(page, pageSize, keyword);
            cancelPending();
            this.handler = new TopicPageHandler(page, pageSize, callback) {
                @Override
                void deliverError(Throwable t) {
                    super.deliverError(t);
                    // Only the newest handler rolls back; e.g. page 2 fails, page returns to 1,
                    // and the next loadMore asks for page 2 again.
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
