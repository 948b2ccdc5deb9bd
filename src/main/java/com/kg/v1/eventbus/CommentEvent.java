/*
 * Describes a comment change in one of two forms. One form is an add or delete keyed by comment
 * and video ids plus a media hash code; the other is a newly created CommentBean. Fields that the
 * chosen constructor skips stay null, false or 0. headCmtId, mediaHashCode and addCommentContent
 * can be filled in afterwards through setters. BaseMainActivity handles it on a background thread
 * and FavoriteFragment on the main thread.
 */
package com.kg.v1.eventbus;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mirovex.v3.model.comment.CommentBean;

public class CommentEvent {
    private boolean isAdd;
    private String cmtId;
    private String videoId;
    private CommentBean newCommentBean;
    private String headCmtId;
    private int mediaHashCode;
    private String addCommentContent;

    /**
     * Add-or-delete form; cmtId may be null while videoId must not be.
     */
    public CommentEvent(boolean isAdd, @Nullable String cmtId, @NonNull String videoId, int mediaHashCode) {
        this.isAdd = isAdd;
        this.cmtId = cmtId;
        this.videoId = videoId;
        this.mediaHashCode = mediaHashCode;
    }


    /**
     * New-bean form; isAdd is false and all ids are null here.
     */
    public CommentEvent(CommentBean newCommentBean) {
        this.newCommentBean = newCommentBean;
    }

    public String getAddCommentContent() {
        return addCommentContent;
    }

    public void setAddCommentContent(String addCommentContent) {
        this.addCommentContent = addCommentContent;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public String getCmtId() {
        return cmtId;
    }

    public String getVideoId() {
        return videoId;
    }

    public CommentBean getNewCommentBean() {
        return newCommentBean;
    }

    public String getHeadCmtId() {
        return headCmtId;
    }

    public void setHeadCmtId(String headCmtId) {
        this.headCmtId = headCmtId;
    }

    public int getMediaHashCode() {
        return mediaHashCode;
    }

    public void setMediaHashCode(int mediaHashCode) {
        this.mediaHashCode = mediaHashCode;
    }

    @Override
    public String toString() {
        // Only isAdd and the two ids are printed.
        return "CommentEvent{" +
                "isAdd=" + isAdd +
                ", cmtId='" + cmtId + '\'' +
                ", videoId='" + videoId + '\'' +
                '}';
    }
}
