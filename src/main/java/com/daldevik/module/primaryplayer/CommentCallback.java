/*
 * Callback for comment reply counts, hiding and support updates, each keyed by a business id.
 */
package com.daldevik.module.primaryplayer;

public interface CommentCallback {

    void updateReplyNum(String bussiness_id, String replyNum, boolean isAdOrProduct);

    void onHideComment();

    void updateCommentSupport(String bussiness, boolean isSupport);

}
