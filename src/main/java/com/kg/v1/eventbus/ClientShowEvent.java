/*
 * Carries a source code and whether client-side counting of like and comment displays should
 * start.
 */
package com.kg.v1.eventbus;

/**
 *  在客户端统计点赞、评论等展示的事件
 */
public class ClientShowEvent {
    public int fromSource;
    public boolean startCalculateClientShow;
    public ClientShowEvent(int fromSource, boolean startCalculateClientShow) {
        this.fromSource = fromSource;
        this.startCalculateClientShow = startCalculateClientShow;
    }
}
