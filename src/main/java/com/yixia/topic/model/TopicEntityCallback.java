package com.yixia.topic.model;

import com.yixia.plugin.tools.api.topic.TopicEntity;

import java.net.ConnectException;

public interface TopicEntityCallback {
    /**
     * 收到一个话题对象
     *
     * @param entity 话题实体
     */
    void onTopic(TopicEntity entity);

    /**
     * 出错了
     *
     * @param t 异常
     */
    void onError(Throwable t);
    /**
     * Called instead of onError when the failure is a ConnectException.
     */
    void onConnectError(ConnectException e);
}
