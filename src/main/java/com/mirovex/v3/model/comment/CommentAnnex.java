/*
 * Describes one attachment on a comment as a Gson-mapped, Serializable bean: its type code, pixel
 * size, byte size, server resource id, cover URL and a local file path. The local path has no
 * @Expose, so Gson set to expose-only leaves it out of JSON, but Java serialization still keeps
 * it. The static isSame compares two attachment lists by cover URL alone, in any order. It does
 * this by sorting copies of both lists with the shared COVER_URL_ORDER comparator.
 */
package com.mirovex.v3.model.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import video.yixia.tv.lab.utils.StringUtils;

public class CommentAnnex implements Serializable {

    private static final long serialVersionUID = 4455659688789814632L;

    /**
     * Orders annexes by cover URL, each passed through StringUtils.maskNull first. isSame sorts
     * both lists with it so that equal URL sets line up index by index.
     */
    private static final Comparator<CommentAnnex> COVER_URL_ORDER = new Comparator<CommentAnnex>() {
        @Override
        public int compare(CommentAnnex a, CommentAnnex b) {
            return StringUtils.maskNull(a.getCoverUrl()).compareTo(StringUtils.maskNull(b.getCoverUrl()));
        }
    };

    /**
     * These are the type codes that resType takes. AnnexTypeDef marks int parameters meant to hold
     * one of them, and its SOURCE retention means it is gone from compiled classes.
     */
    public static final int NULL = 0;
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;
    public static final int IMAGEANDVIDEO = 3;
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnnexTypeDef {
    }



    @Expose
    @SerializedName("height")
    private int height;

    @Expose
    @SerializedName("width")
    private int width;

    @Expose
    @SerializedName("resType")
    private int resType;

    @Expose
    @SerializedName("resID")
    private String resID;

    @Expose
    @SerializedName("coverUrl")
    private String coverUrl;

    @Expose
    @SerializedName("fileSize")
    private long fileSize;

    private String localFilePath;

    /**
     * Only the type is fixed here; every other field keeps its default until a setter or
     * deserialization fills it.
     */
    public CommentAnnex(@AnnexTypeDef int type){
        resType = type;
    }

    public String getResID() {
        return resID;
    }

    public void setResID(String resID) {
        this.resID = resID;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    /**
     * Returns true when both lists hold the same cover URLs the same number of times. Null and
     * empty lists both become the size marker -1, so null against empty gives true, while empty
     * against a one-item list gives false because -1 differs from 1. Lists of equal size are
     * compared as sorted copies, position by position. For example, local [b, a] and remote [a, b]
     * both sort to [a, b] and match. resID, type and every other field are ignored.
     */
    public static boolean isSame(List<CommentAnnex> localAnnexes, List<CommentAnnex> remoteAnnexes) {
        boolean same = false;
        int localAnnexesSize = -1;
        if (localAnnexes != null && !localAnnexes.isEmpty())
            localAnnexesSize = localAnnexes.size();

        int remoteAnnexesSize = -1;
        if (remoteAnnexes != null && !remoteAnnexes.isEmpty())
            remoteAnnexesSize = remoteAnnexes.size();

        if (localAnnexesSize == -1 && remoteAnnexesSize == -1) {
            same = true;
        } else if (remoteAnnexesSize == localAnnexesSize) {

            // The sort runs on copies, so the caller's lists keep their order. The raw List type
            // is why elements are cast back to CommentAnnex below.
            List localAnnexesCopy = new ArrayList<CommentAnnex>(localAnnexes);
            List remoteAnnexesCopy = new ArrayList<CommentAnnex>(remoteAnnexes);
            try {
                Collections.sort(localAnnexesCopy, COVER_URL_ORDER);
                Collections.sort(remoteAnnexesCopy, COVER_URL_ORDER);
            } catch (ClassCastException e) {
                return false;
            }
            // Both sizes are equal at this point, so one bound serves both copies.
            for (int i = 0; i < remoteAnnexesSize; i++) {
                CommentAnnex localAnexx = (CommentAnnex) localAnnexesCopy.get(i);
                CommentAnnex remoteAnexx = (CommentAnnex) remoteAnnexesCopy.get(i);
                String localCoverUrl = StringUtils.maskNull(localAnexx.getCoverUrl());
                String remoteCoverUrl = StringUtils.maskNull(remoteAnexx.getCoverUrl());
                if (!localCoverUrl.equals(remoteCoverUrl)) {
                    return false;
                }
            }
            same = true;
        }

        return same;
    }
}
