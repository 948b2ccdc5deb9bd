/*
 * Caches a single video's comment list and scroll position as a process-wide singleton, together
 * with one-shot flags. setComments stores the data, and takeComments hands it over once and then
 * clears it. The consume methods read a flag or index and reset it, so each stored value is seen
 * by only one caller.
 */
package com.daldevik.facade;

import android.text.TextUtils;

import com.mirovex.v3.model.comment.CommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存评论列表及相关状态的单例
 */
public class CommentDataManager {


    private List<CommentBean> comments;
    private int position;
    private String videoId;

    private boolean needsRefresh = false;
    private int pendingIndex;
    private boolean hasPendingUpdate;

    private CommentDataManager() {

    }



    private static class SingletonHolder {
        private static CommentDataManager INSTANCE = new CommentDataManager();
    }

    /**
     * The instance is created when SingletonHolder is first loaded; the double-checked block only
     * runs if the non-final INSTANCE field is ever null.
     */
    public static CommentDataManager getInstance() {
        if(SingletonHolder.INSTANCE == null) {
            synchronized (CommentDataManager.class){
                if(SingletonHolder.INSTANCE == null){
                    SingletonHolder.INSTANCE = new CommentDataManager();
                }
            }
        }

        return SingletonHolder.INSTANCE;
    }

    public void setPendingUpdate(boolean item) {
        hasPendingUpdate = item;
    }

    public void clearComments() {
        hasPendingUpdate = false;
        comments = null;
        position = -1;
        videoId = null;
    }

    public void reset() {
        clearComments();
        needsRefresh = false;
        pendingIndex = -1;
    }

    /**
     * True while an update is pending; unlike consumePendingUpdate it leaves the flag set.
     */
    public boolean shouldHideLoading() {
        return hasPendingUpdate;
    }

    public boolean consumePendingUpdate() {
        if(hasPendingUpdate) {
            hasPendingUpdate = false;
            return true;
        }
        return false;
    }

    /**
     * The id and position are always overwritten, but the list is replaced only when the new one
     * is non-empty; a null or empty list keeps the previously cached comments.
     */
    public void setComments(String id, List<CommentBean> item, int pos) {

        videoId = id;
        position = pos;

        // The list is copied, so later changes to the caller's list do not reach the cache.
        if(item != null && !item.isEmpty()) {
            comments = new ArrayList<>(item);
        }
    }

    /**
     * Copies the cached comments into result and returns the stored position only when id matches
     * the stored id (two nulls match under TextUtils.equals); otherwise returns -1. The cache is
     * cleared either way, so a second call with the same id returns -1 and adds nothing.
     */
    public int takeComments(String id ,List<CommentBean> result) {

        int r = -1;
        if(TextUtils.equals(id, videoId)) {
            if(comments != null && !comments.isEmpty()) {
                result.addAll(comments);
            }

            r = position;
        }

        comments = null;
        position = -1;
        videoId = null;

        return r;
    }


    /**
     * Returns the index last set and resets it to -1, so a second call without a new
     * setPendingIndex returns -1.
     */
    public int consumePendingIndex() {
        int item = pendingIndex;
        pendingIndex = -1;
        return item;
    }

    public void setPendingIndex(int item) {
        pendingIndex = item;
    }

    public boolean consumeNeedsRefresh() {
        boolean result = needsRefresh;
        needsRefresh = false;
        return result;
    }

    public void setNeedsRefresh(boolean item) {
        needsRefresh = item;
    }
}
