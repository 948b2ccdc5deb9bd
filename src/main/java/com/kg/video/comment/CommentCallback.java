package com.kg.video.comment;

/**
 * Declares one no-argument notifyChanged callback for implementers to receive.
 */
public interface CommentCallback {

    void notifyChanged();
}
