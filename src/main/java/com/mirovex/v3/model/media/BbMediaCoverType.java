/*
 * Holds sixteen optional BbMediaCover entries, keyed in JSON by number strings, and works out
 * which cover or logo URL to show. Most lookups follow one pattern. First comes a cover used only
 * when WebPUtils reports that the app context supports lossless and transparent WebP and its logo
 * is non-empty. Next comes a second cover checked only for a non-empty logo, and last a fallback
 * lookup. The GIF-named covers 16, 17 and 18 come first in getSmallCover, getBigBbMediaCover and
 * getOriginBbMediaCover. The WebP support check runs again on each call, and nothing is cached.
 */
package com.mirovex.v3.model.media;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.context.AppContextHolder;
import video.yixia.tv.lab.system.WebPUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class BbMediaCoverType implements Serializable {

    /**
     * Cover "1" is the last resort: getCommonCover and getOriginBbMediaCover fall back to it, and
     * getJpgBbMediaCover returns it even when it is null or has no logo.
     */
    @Expose
    @SerializedName("1")
    private BbMediaCover cover_1;

    @Expose
    @SerializedName("4")
    private BbMediaCover cover_4;

    @Expose
    @SerializedName("12")
    private BbMediaCover cover_12;


    public void setCover_1(BbMediaCover cover_1) {
        this.cover_1 = cover_1;
    }

    public void setCover_4(BbMediaCover cover_4) {
        this.cover_4 = cover_4;
    }

    public void setCover_12(BbMediaCover cover_12) {
        this.cover_12 = cover_12;
    }

    /**
     * 获取小封面，有GIF封面时优先返回GIF封面
     */

    public String getSmallCover(){
        // Any non-empty GIF URL beats the static covers, so media with only cover 16 set returns
        // that URL here.
        if (!TextUtils.isEmpty(getGifBbMediaCoverUrl())){
            return getGifBbMediaCoverUrl();
        }
        //小封面图
        String smallUrl = null;
        // Example: with cover 9 holding a logo on a device without WebP support, cover 9 is
        // skipped. The result is then cover 8's logo if it is non-empty, otherwise
        // getCommonCover's result.
        BbMediaCover smallMediaCover=cover_9;
        BbMediaCover smallJpgCover = cover_8;
        if (smallMediaCover != null && WebPUtils.supportLosslessAndTransparentWebp(AppContextHolder.getAppContext()) && !StringUtils.isEmpty(smallMediaCover.getLogo())) {
            smallUrl = smallMediaCover.getLogo();
        } else if (smallJpgCover != null && !StringUtils.isEmpty(smallJpgCover.getLogo())) {
            smallUrl = smallJpgCover.getLogo();
        } else {
            smallUrl = getCommonCover();
        }
        return smallUrl;
    }

    public String getCommonCover(){
        //普通封面图
        String commonCoverUrl = null;
        BbMediaCover commonMediaCover=cover_5;
        BbMediaCover commonJpgCover=cover_4;
        // The chain runs 5 (only with WebP support and a non-empty logo), then 4, then cover 1's
        // logo, which may itself be null.
        if (commonMediaCover != null && WebPUtils.supportLosslessAndTransparentWebp(AppContextHolder.getAppContext()) && !StringUtils.isEmpty(commonMediaCover.getLogo())) {
            commonCoverUrl = commonMediaCover.getLogo();
        } else if (commonJpgCover != null && !StringUtils.isEmpty(commonJpgCover.getLogo())) {
            commonCoverUrl = commonJpgCover.getLogo();
        } else {
            commonCoverUrl = cover_1 == null ? null : cover_1.getLogo();
        }
        return commonCoverUrl;
    }

    public String getBigCover(){
        //大封面图
        String loginLimitCoverUrl = null;
        BbMediaCover loginLimitMediaCover=cover_11;
        BbMediaCover loginLimitJpgCover=cover_10;
        // This lookup has no GIF step and no fallback, so it returns null when neither 11 nor 10
        // yields a non-empty logo.
        if (loginLimitMediaCover != null && WebPUtils.supportLosslessAndTransparentWebp(AppContextHolder.getAppContext()) && !StringUtils.isEmpty(loginLimitMediaCover.getLogo())) {
            loginLimitCoverUrl = loginLimitMediaCover.getLogo();
        } else if (loginLimitJpgCover != null && !StringUtils.isEmpty(loginLimitJpgCover.getLogo())) {
            loginLimitCoverUrl = loginLimitJpgCover.getLogo();
        }
        return loginLimitCoverUrl;
    }

    public String getOriginCover(){
        // Null when the origin lookup ends on a null cover 1; it can also be an empty logo taken
        // from cover 1.
        BbMediaCover mediaCover = getOriginBbMediaCover();
        return mediaCover != null ? mediaCover.getLogo() : null;
    }

    /**
     * Returns the cover object, not a URL. The order is: the first of 18, 17 and 16 with a logo,
     * then 11 when WebP is supported, then 10, then the origin chain. Unlike getBigCover, it does
     * consider GIFs and falls back.
     */
    public BbMediaCover getBigBbMediaCover() {
        if (getGifBbMediaCover() != null) {
            return getGifBbMediaCover();
        }
        BbMediaCover bbMediaCover=cover_11;
        BbMediaCover jpgCover=cover_10;
        if (bbMediaCover != null && WebPUtils.supportLosslessAndTransparentWebp(AppContextHolder.getAppContext()) && !StringUtils.isEmpty(bbMediaCover.getLogo())) {
            return bbMediaCover;
        }

        if (jpgCover != null && !StringUtils.isEmpty(jpgCover.getLogo())) {
            return jpgCover;
        }
        return getOriginBbMediaCover();
    }

    /**
     * Unlike getSmallCover, this has no GIF step; it goes from 9 to 8, then to the common chain.
     */
    public BbMediaCover getSmallBbMediaCover() {
        BbMediaCover bbMediaCover=cover_9;
        BbMediaCover jpgCover=cover_8;
        if (bbMediaCover != null && WebPUtils.supportLosslessAndTransparentWebp(AppContextHolder.getAppContext()) && !StringUtils.isEmpty(bbMediaCover.getLogo())) {
            return bbMediaCover;
        }
        if (jpgCover != null && !StringUtils.isEmpty(jpgCover.getLogo())) {
            return jpgCover;
        }
        return getCommonBbMediaCover();
    }

    /**
     * Object counterpart of getCommonCover, except that its last step is the whole origin chain
     * (16, 13, 12, 1) rather than cover 1 directly.
     */
    private BbMediaCover getCommonBbMediaCover() {
        BbMediaCover bbMediaCover=cover_5;
        BbMediaCover jpgCover=cover_4;
        if (bbMediaCover != null && WebPUtils.supportLosslessAndTransparentWebp(AppContextHolder.getAppContext()) && !StringUtils.isEmpty(bbMediaCover.getLogo())) {
            return bbMediaCover;
        }
        if (jpgCover != null && !StringUtils.isEmpty(jpgCover.getLogo())) {
            return jpgCover;
        }
        return  getOriginBbMediaCover();

    }


    public BbMediaCover getOriginBbMediaCover() {
        // Cover 16 wins whenever its logo is non-empty, because getOriginGifBbMediaCover reads
        // that same field's logo.
        if (cover_16 != null && !TextUtils.isEmpty(getOriginGifBbMediaCover())) {
            return cover_16;
        }
        BbMediaCover cover=cover_13;
        BbMediaCover jpgCover=cover_12;
        if (cover != null && WebPUtils.supportLosslessAndTransparentWebp(AppContextHolder.getAppContext()) && !StringUtils.isEmpty(cover.getLogo())) {
            return cover;
        }
        if (jpgCover != null && !StringUtils.isEmpty(jpgCover.getLogo())) {
            return jpgCover;
        }
        // May be null, or a cover whose logo is empty, so callers need to check both.
        return cover_1;
    }

    /**
     * Skips the WebP and GIF covers entirely: it returns 12 when its logo is non-empty, otherwise
     * cover 1 as it is.
     */
    public BbMediaCover getJpgBbMediaCover() {
        BbMediaCover jpgCover=cover_12;
        if (jpgCover != null && !StringUtils.isEmpty(jpgCover.getLogo())) {
            return jpgCover;
        }
        return cover_1;
    }

    /**
     * Order is small, then big, then origin. For example, with 17 empty and both 18 and 16 set,
     * 18's URL is returned. The result is null when all three lack a logo.
     */
    public String getGifBbMediaCoverUrl() {
        String url = getSmallGifBbMediaCover();
        if (TextUtils.isEmpty(url)) {
            url = getBigGifBbMediaCover();
        }
        if (TextUtils.isEmpty(url)) {
            url = getOriginGifBbMediaCover();
        }
        return url;
    }


    /**
     * Checks 18, then 17, then 16, which reverses the first two steps of getGifBbMediaCoverUrl.
     * When 17 and 18 both have logos, the object lookup and the URL lookup therefore pick
     * different covers.
     */
    public BbMediaCover getGifBbMediaCover() {
        BbMediaCover bbMediaCover=cover_18;
        if (bbMediaCover!=null&&!StringUtils.isEmpty(bbMediaCover.getLogo())){
            return bbMediaCover;
        }

        bbMediaCover=cover_17;
        if (bbMediaCover!=null&&!StringUtils.isEmpty(bbMediaCover.getLogo())){
            return bbMediaCover;
        }

        bbMediaCover=cover_16;
        if (bbMediaCover!=null&&!StringUtils.isEmpty(bbMediaCover.getLogo())){
            return bbMediaCover;
        }
        return null;
    }

    /**
     * Tests only that one of the three objects exists, not that its logo is non-empty, so it can
     * be true while getGifBbMediaCover returns null.
     */
    public boolean isGifBbMediaCover() {
        return cover_16!=null||cover_17!=null||cover_18!=null;
    }

    public String getOriginGifBbMediaCover() {
        BbMediaCover bbMediaCover=cover_16;
        if (bbMediaCover!=null&&!StringUtils.isEmpty(bbMediaCover.getLogo())){
            return bbMediaCover.getLogo();
        }
        return null;
    }

    public String getSmallGifBbMediaCover() {
        BbMediaCover bbMediaCover=cover_17;
        if (bbMediaCover!=null&&!StringUtils.isEmpty(bbMediaCover.getLogo())){
            return bbMediaCover.getLogo();
        }
        return null;
    }
    public String getBigGifBbMediaCover() {
        BbMediaCover bbMediaCover=cover_18;
        if (bbMediaCover!=null&&!StringUtils.isEmpty(bbMediaCover.getLogo())){
            return bbMediaCover.getLogo();
        }
        return null;
    }

    @Expose
    @SerializedName("2")
    private BbMediaCover cover_2;
    @Expose
    @SerializedName("3")
    private BbMediaCover cover_3;

    @Expose
    @SerializedName("5")
    private BbMediaCover cover_5;
    @Expose
    @SerializedName("6")
    private BbMediaCover cover_6;
    @Expose
    @SerializedName("7")
    private BbMediaCover cover_7;
    @Expose
    @SerializedName("8")
    private BbMediaCover cover_8;
    @Expose
    @SerializedName("9")
    private BbMediaCover cover_9;
    @Expose
    @SerializedName("10")
    private BbMediaCover cover_10;
    @Expose
    @SerializedName("11")
    private BbMediaCover cover_11;
    @Expose
    @SerializedName("13")
    private BbMediaCover cover_13;
    @Expose
    @SerializedName("16")
    private BbMediaCover cover_16;
    @Expose
    @SerializedName("17")
    private BbMediaCover cover_17;
    @Expose
    @SerializedName("18")
    private BbMediaCover cover_18;
}
