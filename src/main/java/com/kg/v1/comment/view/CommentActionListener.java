/*
 * Adds a click hook to the input callback: onUserClickEvent receives one of five numbered click
 * types and returns whether it intercepts the click.
 */
package com.kg.v1.comment.view;

public interface CommentActionListener extends CommentInputCallback {

    public static final int USER_CLICK_TYPE_1 = 1;

    public static final int USER_CLICK_TYPE_2 = 2;

    public static final int USER_CLICK_TYPE_3 = 3;

    public static final int USER_CLICK_TYPE_4 = 4;

    public static final int USER_CLICK_TYPE_5 = 5;

    /**
     * 是否拦截
     */
    public boolean onUserClickEvent(int clickType); 
}
