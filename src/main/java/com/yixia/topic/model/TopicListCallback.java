package com.yixia.topic.model;

import com.yixia.plugin.tools.api.topic.TopicEntity;

import java.net.ConnectException;
import java.util.List;

/**
 * Gets at most one call per request. firstPage is true when the request was for page 1.
 */
public interface TopicListCallback {

    /**
     * 收到话题列表
     *
     * @param list      话题列表
     * @param page      当前页，第一页为1
     * @param firstPage 是否是第一页
     * @param noMore    是否已没有更多
     */
    void onList(List<TopicEntity> list, int page, boolean firstPage, boolean noMore);

    /**
     * 出错了
     *
     * @param t         异常
     * @param firstPage 是否是第一页
     */
    void onError(Throwable t, boolean firstPage);

    /**
     * 网络连接出错
     *
     * @param e         连接异常
     * @param firstPage 是否是第一页
     */
    void onConnectError(ConnectException e, boolean firstPage);
}
