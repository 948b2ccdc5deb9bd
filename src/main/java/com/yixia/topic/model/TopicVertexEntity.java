/*
 * Adds a position and three boolean flags, all false by default, to TopicEntity; @Keep keeps the
 * position field through code shrinking.
 */
package com.yixia.topic.model;

import android.support.annotation.Keep;

import com.yixia.plugin.tools.api.topic.TopicEntity;

/**
 * 带有顶点的话题实体类
 */
public class TopicVertexEntity extends TopicEntity {
    /**
     * 位置
     */
    @Keep
    public int position;

    public boolean unused = false;

    public boolean newTopic = false;

    public boolean footer = false;
}
