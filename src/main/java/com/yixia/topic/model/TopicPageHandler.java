/*
 * Receives the topic-list reply for one page and passes the list, its page number and whether more
 * pages remain to a TopicListCallback, or passes an error. Each handler serves one request: the
 * first reply or error calls finish(), which sets page to -1, marks the handler finished and
 * clears the listener reference, so nothing further is delivered. cancel() does the same and also
 * blocks delivery. The owners rely on getPage() returning -1 once a handler is done.
 */
package com.yixia.topic.model;

import com.yixia.plugin.tools.api.topic.TopicEntity;
import com.yixia.plugin.tools.api.topic.TopicResult;

import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import yixia.lib.core.util.CommonUtils2;

public class TopicPageHandler implements Callback<TopicResult> {
    private int page;
    private int pageSize;
    private boolean cancelled = false; //取消请求
    private boolean finished = false;
    /**
     * Fixed at construction from the starting page, because finish() later overwrites page with
     * -1.
     */
    private boolean firstPage = false;
    /**
     * Cleared by finish(), so after the first delivery getCallback() returns null.
     */
    private SoftReference<TopicListCallback> callback;

    TopicPageHandler(int page, int pageSize, TopicListCallback callback) {
        this.page = page;
        this.pageSize = pageSize;
        this.callback = new SoftReference<>(callback);
        updateFirstPage();
    }

    TopicPageHandler(TopicListCallback callback) {
        this.page = 1;
        // With pageSize 0, a non-empty list is never treated as the last page.
        this.pageSize = 0;
        this.callback = new SoftReference<>(callback);
        updateFirstPage();
    }

    @Override
    public void onResponse(Call<TopicResult> call, Response<TopicResult> response) {
        // A cancelled handler, or one whose listener is gone, only finishes and reports nothing.
        if (cancelled || getCallback() == null) {
            finish();
            return;
        }

        if (response != null && response.isSuccessful()) {
            TopicResult topicResult = response.body();
            if (topicResult != null && topicResult.getCode() == 200) {
                TopicResult.Result result = topicResult.getResult();
                if (result == null) {
                    deliverError(new Exception("result is null"));
                    return;
                }
                final List<TopicEntity> list = result.getList();
                // noMore is true for a null or empty list or one shorter than pageSize; e.g. with
                // pageSize 20, 15 items give true and 20 items give false, so another page is
                // still worth asking for.
                deliver(list, page, CommonUtils2.isEmpty(list) || pageSize > list.size());
                return;
            }
            deliverError(new Exception("result is null or code != 200"));
            return;
        }
        deliverError(new Exception("result failed"));
    }

    @Override
    public void onFailure(Call<TopicResult> call, Throwable t) {
        deliverError(t);
    }

    /**
     * True only while the request is still pending and was made for the given page.
     */
    public boolean isCurrentPage(int page) {
        return !cancelled && !finished && this.page == page;
    }

    public int getPage() {
        return page;
    }

    private TopicListCallback getCallback() {
        return callback == null ? null : callback.get();
    }

    public void cancel() {
        cancelled = true;
        finish();
    }

    /**
     * 回收状态
     */
    private void finish() {
        page = -1;
        finished = true;
        if (callback != null) {
            callback.clear();
        }
    }

    private void deliver(List<TopicEntity> list, int page, boolean noMore) {
        TopicListCallback callback = getCallback();
        // The page and the listener are both read before finish() resets them to -1 and an empty
        // reference.
        final int samePage = this.page;
        finish();
        if (!cancelled && callback != null) {
            callback.onList(list, samePage, firstPage, noMore);
        }
    }

    /**
     * Package-private so owners can override it and act after the error is delivered, as the
     * paging loaders do to step their page back.
     */
    void deliverError(Throwable t) {
        TopicListCallback callback = getCallback();
        finish();
        if (!cancelled && callback != null) {
            if (t != null && t instanceof ConnectException) {
                callback.onConnectError((ConnectException) t, firstPage);
            } else {
                callback.onError(t, firstPage);
            }
        }
    }

    private void updateFirstPage() {
        this.firstPage = this.page == 1;
    }
}
