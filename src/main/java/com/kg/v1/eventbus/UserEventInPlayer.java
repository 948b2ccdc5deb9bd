/*
 * Fixed event code from the two constants plus a mutable untyped parameter; receivers read
 * getEvent and cast getParam themselves, which stays null until setParam runs.
 */
package com.kg.v1.eventbus;

/**
 * 在ViewPlayer到详情页面的页面中传递事件的类
 *
 */
public class UserEventInPlayer {
    public static final int Event_enterPlayerDetalPage = 1; //进入详情页
    public static final int Event_requestShowCommentDetail = 2; //请求展示评论详情

    private final int event;
    private Object param;

    public UserEventInPlayer(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }
}
