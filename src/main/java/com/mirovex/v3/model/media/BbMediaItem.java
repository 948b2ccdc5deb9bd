/*
 * Models one media entry parsed by Gson: its id, a type string, basic info, stats, covers, author,
 * relation and one content or play wrapper per kind of media. getMediaType turns the type string
 * into an integer code, and most derived queries branch on that code: cover selection, validity
 * checks, play-URL lookup and topic lookup. checkAvailable checks the type code, the id, the basic
 * block and the card layout code, and isPlayValid, isArticleValid and isExtLinkValid build on it.
 * The copy constructor and copy() rebuild nested objects through their own copy constructors. List
 * fields get new ArrayLists that share the same elements.
 */
package com.mirovex.v3.model.media;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import app.context.AppContextHolder;
import app.flavor.FlavorManager;
import com.mirovex.v3.model.BbArticleItem;
import com.mirovex.v3.model.BbAudioPlayUrl;
import com.mirovex.v3.model.BbAudioPlayWrapper;
import com.mirovex.v3.model.BbFriendsVideoBindAudio;
import com.mirovex.v3.model.BbFriendsVideoPlayWrapper;
import com.mirovex.v3.model.BbPhotoPlayUrl;
import com.mirovex.v3.model.BbPhotoWrapper;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.BbVideoPlayWrapper;
import com.mirovex.v3.model.comment.CommentBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import video.perfection.com.commonbusiness.R;
import video.yixia.tv.lab.system.WebPUtils;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 视频详情对象
 */

public class BbMediaItem extends MeidItemForStatistics {


    /**
     * Raw values of the JSON "type" field; getMediaType(String) compares against them exactly and
     * case-sensitively.
     */
    public final static String MEDIA_TYPE_VIDEO = "video";
    public final static String MEDIA_TYPE_AUDIO = "audio";

    public final static String MEDIA_TYPE_ARTICLE = "article";

    public final static String MEDIA_TYPE_PHOTO = "photo";
    /**
     * Kinds whose content lives in the friend-video wrapper, the friend-article wrapper or the
     * external link; getBindTopics reads topics only from these three.
     */
    public final static String MEDIA_TYPE_FRIEND_ARTICLE = "boArticle";
    public final static String MEDIA_TYPE_FRIEND_VIDEO = "boVideo";
    public final static String MEDIA_TYPE_FRIEND_EXTERNAL_CHAIN = "extLink";
    public final static String MEDIA_TYPE_TOPIC = "topic";
    /**
     * Integer codes returned by getMediaType; any type string that matches none of the constants,
     * including null, maps to MEDIA_ITEM_UNKNOW.
     */
    public static final int MEDIA_ITEM_UNKNOW = -1;
    public static final int MEDIA_ITEM_VIDEO = 1;
    public static final int MEDIA_ITEM_AUDIO = 2;

    public static final int MEDIA_ITEM_ARTICLE = 5;
    public static final int MEDIA_ITEM_LIST_PIC = 4;
    public static final int MEDIA_ITEM_FRIEND_ARTICLE = 10;
    public static final int MEDIA_ITEM_FRIEND_VIDEO = 11;
    public static final int MEDIA_ITEM_FRIEND_EXTERNAL_CHAIN = 14;
    public static final int MEDIA_ITEM_TOPIC = 13;
    /**
     * Card layout codes produced by getCardUiType(int) from the basic block's uiType;
     * checkAvailable accepts a different subset of them for each media kind.
     */
    public static final int CARD_ITEM_UNKNOW = 0;
    public static final int CARD_ITEM_RIGHT_PICTURE = 1;
    public static final int CARD_ITEM_THREE_PICTURE = 2;
    public static final int CARD_ITEM_NO_PICTURE = 3;
    public static final int CARD_ITEM_BIG_PICTURE = 4;
    public static final int CARD_ITEM_GIF_PICTURE = 5;
    public static final String PARAMS_MEDIAITEM = "params_mediaitem";
    /**
     * Read from the JSON key videoId for every media kind; checkAvailable rejects an item whose id
     * is null or empty, and getPageKey hashes it.
     */
    @Expose
    @SerializedName("videoId")
    private String mediaId;
    /**
     * Decoded on each call to getMediaType rather than cached, so setType and setMediaType take
     * effect at once.
     */
    @Expose
    @SerializedName("type")
    private String type;// 视频视频 Video  )图文文章 Article ; )图片 多张ListPhoto ; )音频 audio

    @Expose
    @SerializedName("basic")
    private BbMediaBasic bbMediaBasic;
    @Expose
    @SerializedName("stat")

    private BbMediaStat bbMediaStat;
    /**
     * Flat cover list whose entries are told apart by getType(); getLogo and getLogoJpg turn to it
     * only after bbMediaCovers gives no usable result.
     */
    @Expose
    @SerializedName("cover")
    private List<BbMediaCover> bbMediaCover = null;
    /**
     * Structured cover list; getLogo and getLogoJpg only ever consult its first element.
     */
    @Expose
    @SerializedName("covers")

    private List<BbMediaCoverType> bbMediaCovers;
    @Expose
    @SerializedName("ext")

    private BbMediaExt bbMediaExt;
    /**
     * Read by isExtLinkValid for the link string and by getBindTopics for external-link items.
     */
    @Expose
    @SerializedName("extLink")
    private BbMediaExtChain externalChain;
    @Expose
    @SerializedName("user")

    private BbMediaUser bbMediaUser;
    @Expose
    @SerializedName("relation")

    private BbMediaRelation bbMediaRelation;
    @Expose
    @SerializedName("article")

    private BbArticleItem bbArticleItem;
    @Expose
    @SerializedName("comment")
    private List<CommentBean> featuredComments;
    @Expose
    @SerializedName("video")

    private BbVideoPlayWrapper bbVideoPlayWrapper;
    @Expose
    @SerializedName("audio")

    private BbAudioPlayWrapper bbAudioPlayWrapper;

    @Expose
    @SerializedName("photo")
    private BbPhotoWrapper bbPhotoWrapper;

    /**
     * Second source of video play URLs, used by getBbVideoPlayUrl when the ordinary video wrapper
     * has none.
     */
    @Expose
    @SerializedName("boVideo")
    private BbFriendsVideoPlayWrapper bbFriendVideoWrapper;

    /**
     * Stored in the same wrapper type as photo items; getLogo and getLogoJpg check its first photo
     * before any other cover, and getFriendsCovers counts its photos.
     */
    @Expose
    @SerializedName("boArticle")
    private BbPhotoWrapper bbFriendArticleWrapper;

    private boolean isClientShowDeliver;

    private boolean isFromSearch = false;

    public boolean isFromSearch() {
        return isFromSearch;
    }

    public void setFromSearch(boolean fromSearch) {
        isFromSearch = fromSearch;
    }

    public boolean isClientShowDeliver() {
        return isClientShowDeliver;
    }

    public void setClientShowDeliver(boolean clientShowDeliver) {
        isClientShowDeliver = clientShowDeliver;
    }

    public BbMediaItem() {
        super();
    }

    /**
     * super(src) runs before the null check, so the parent constructor also receives a null src;
     * when src is null every field here keeps its default.
     */
    public BbMediaItem(BbMediaItem src){
        super(src);

        if(src != null){
            this.mediaId = src.mediaId;
            this.type = src.type;
            this.bbMediaBasic =  src.bbMediaBasic == null ? null : new BbMediaBasic(src.bbMediaBasic);
            this.bbMediaStat =  src.bbMediaStat == null ? null : new BbMediaStat(src.bbMediaStat);
            // An empty source list is not copied and the field stays null, so a copy can report
            // null where the source held an empty list.
            if(src.getBbMediaCover() != null && !src.getBbMediaCover().isEmpty()){
                this.bbMediaCover = new ArrayList<>(src.getBbMediaCover());
            }
            if(src.getBbMediaCovers() != null && !src.getBbMediaCovers().isEmpty()){
                this.bbMediaCovers = new ArrayList<>(src.getBbMediaCovers());
            }
            this.bbMediaExt =  src.bbMediaExt == null ? null : new BbMediaExt(src.bbMediaExt);
            this.externalChain =  src.externalChain == null ? null : new BbMediaExtChain(src.externalChain);
            this.bbMediaUser =  src.bbMediaUser == null ? null : new BbMediaUser(src.bbMediaUser);
            this.bbMediaRelation =  src.bbMediaRelation == null ? null : new BbMediaRelation(src.bbMediaRelation);
            this.bbArticleItem =  src.bbArticleItem == null ? null : new BbArticleItem(src.bbArticleItem);
            // As with the cover lists, an empty comment list in the source leaves featuredComments
            // null in the copy.
            if(src.getFeaturedComments() != null && !src.getFeaturedComments().isEmpty()){
                this.featuredComments = src.featuredComments == null ? null : new ArrayList<>(src.featuredComments);
            }
            // Each wrapper goes through its own copy constructor; a null source wrapper stays
            // null.
            this.bbVideoPlayWrapper =  src.bbVideoPlayWrapper == null ? null : new BbVideoPlayWrapper(src.bbVideoPlayWrapper);
            this.bbAudioPlayWrapper =  src.bbAudioPlayWrapper == null ? null : new BbAudioPlayWrapper(src.bbAudioPlayWrapper);
            this.bbPhotoWrapper =  src.bbPhotoWrapper == null ? null : new BbPhotoWrapper(src.bbPhotoWrapper);
            this.bbFriendVideoWrapper =  src.bbFriendVideoWrapper == null ? null : new BbFriendsVideoPlayWrapper(src.bbFriendVideoWrapper);
            this.bbFriendArticleWrapper =  src.bbFriendArticleWrapper == null ? null : new BbPhotoWrapper(src.bbFriendArticleWrapper);
        }
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BbMediaBasic getBbMediaBasic() {
        return bbMediaBasic;
    }

    public void setBbMediaBasic(BbMediaBasic bbMediaBasic) {
        this.bbMediaBasic = bbMediaBasic;
    }

    public BbMediaStat getBbMediaStat() {
        return bbMediaStat;
    }

    public void setBbMediaStat(BbMediaStat bbMediaStat) {
        this.bbMediaStat = bbMediaStat;
    }

    public List<BbMediaCover> getBbMediaCover() {
        return bbMediaCover;
    }

    public void setBbMediaCover(List<BbMediaCover> bbMediaCover) {
        this.bbMediaCover = bbMediaCover;
    }

    public List<BbMediaCoverType> getBbMediaCovers() {
        return bbMediaCovers;
    }

    public void setBbMediaCovers(List<BbMediaCoverType> bbMediaCovers) {
        this.bbMediaCovers = bbMediaCovers;
    }

    public BbMediaExt getBbMediaExt() {
        return bbMediaExt;
    }

    public void setBbMediaExt(BbMediaExt bbMediaExt) {
        this.bbMediaExt = bbMediaExt;
    }

    public BbMediaExtChain getExternalChain() {
        return externalChain;
    }

    public void setExternalChain(BbMediaExtChain externalChain) {
        this.externalChain = externalChain;
    }

    public BbVideoPlayWrapper getBbVideoPlayWrapper() {
        return bbVideoPlayWrapper;
    }

    public void setBbVideoPlayWrapper(BbVideoPlayWrapper bbVideoPlayWrapper) {
        this.bbVideoPlayWrapper = bbVideoPlayWrapper;
    }

    public BbAudioPlayWrapper getBbAudioPlayWrapper() {
        return bbAudioPlayWrapper;
    }

    public void setBbAudioPlayWrapper(BbAudioPlayWrapper bbAudioPlayWrapper) {
        this.bbAudioPlayWrapper = bbAudioPlayWrapper;
    }

    public void setBbPhotoWrapper(BbPhotoWrapper bbPhotoWrapper) {
        this.bbPhotoWrapper = bbPhotoWrapper;
    }

    public BbPhotoWrapper getBbPhotoWrapper() {
        return bbPhotoWrapper;
    }

    public void setBbFriendArticleWrapper(BbPhotoWrapper bbFriendArticleWrapper) {
        this.bbFriendArticleWrapper = bbFriendArticleWrapper;
    }

    public BbPhotoWrapper getBbFriendArticleWrapper() {
        return bbFriendArticleWrapper;
    }

    public void setBbFriendVideoWrapper(BbFriendsVideoPlayWrapper bbFriendVideoWrapper) {
        this.bbFriendVideoWrapper = bbFriendVideoWrapper;
    }

    public BbFriendsVideoPlayWrapper getBbFriendVideoWrapper() {
        return bbFriendVideoWrapper;
    }

    public BbMediaUser getBbMediaUser() {
        return bbMediaUser;
    }

    public void setBbMediaUser(BbMediaUser bbMediaUser) {
        this.bbMediaUser = bbMediaUser;
    }

    public BbMediaRelation getBbMediaRelation() {
        return bbMediaRelation;
    }

    public void setBbMediaRelation(BbMediaRelation bbMediaRelation) {
        this.bbMediaRelation = bbMediaRelation;
    }

    public BbArticleItem getBbArticleItem() {
        return bbArticleItem;
    }

    public void setBbArticleItem(BbArticleItem bbArticleItem) {
        this.bbArticleItem = bbArticleItem;
    }

    public List<CommentBean> getFeaturedComments() {
        return featuredComments;
    }

    public void setFeaturedComments(List<CommentBean> featuredComments) {
        this.featuredComments = featuredComments;
    }

    /**
     * privateType 0 always gives true, 2 defers to isSubscribe and 3 to isSubscribeVip; every
     * other value, including 1, gives false. bbMediaBasic must be non-null, and bbMediaRelation
     * must be non-null for values 2 and 3.
     */
    public boolean isMediaVisible() {
        boolean result = false;
        switch (bbMediaBasic.getPrivateType()) {
            case 0:
                result = true;
                break;
            case 2:
                result = bbMediaRelation.isSubscribe();
                break;
            case 3:
                result = bbMediaRelation.isSubscribeVip();
                break;
        }
        return result;
    }

    /**
     * Picks a cover URL from up to four places in order: the friend-article wrapper's first photo,
     * the first structured cover, the flat list by type, and finally the first structured cover's
     * origin cover. It returns null only when all of them fail.
     */
    public String getLogo() {
        // The first friend-article photo's origin logo wins whenever the chain up to it is
        // non-null, whatever the media type.
        if (null != bbFriendArticleWrapper && CollectionUtil.size(bbFriendArticleWrapper.getBbPhotoPlayUrl()) > 0) {
            BbPhotoPlayUrl urlWrapper = bbFriendArticleWrapper.getBbPhotoPlayUrl().get(0);
            if(null != urlWrapper){
                BbMediaCoverType coverWrapper = urlWrapper.getBbMediaPictures();
                if(null != coverWrapper){
                    BbMediaCover cover = coverWrapper.getOriginBbMediaCover();
                    if(null != cover){
                        return cover.getLogo();
                    }
                }
            }
        }
        if (null != bbMediaCovers && !bbMediaCovers.isEmpty()) {

            // For friend video and friend article items the big cover, or else the origin cover,
            // is returned even if it is null or empty, so the flat-list fallback below is never
            // reached for them.
            if (getMediaType() == MEDIA_ITEM_FRIEND_VIDEO || getMediaType() == MEDIA_ITEM_FRIEND_ARTICLE) {

                String bigLogo = bbMediaCovers.get(0).getBigCover();
                if (StringUtils.isEmpty(bigLogo)) {
                    bigLogo = bbMediaCovers.get(0).getOriginCover();
                }

                return bigLogo;
            }

            if (getMediaType() == MEDIA_ITEM_FRIEND_ARTICLE) {
                String bigLogo = bbMediaCovers.get(0).getBigCover();
                if (StringUtils.isEmpty(bigLogo)) {
                    bigLogo = bbMediaCovers.get(0).getOriginCover();
                }
                if (bbMediaCovers.size() > 1) {
                    return bigLogo;
                }
            }

            // Video items return the common cover unchecked, so an empty value here also ends the
            // search.
            if (getMediaType() == MEDIA_ITEM_VIDEO) {
                return bbMediaCovers.get(0).getCommonCover();
            }

            // All other kinds try the small cover and then the big cover; if both are empty they
            // fall through to the flat list.
            String smallLogo = bbMediaCovers.get(0).getSmallCover();
            if (!StringUtils.isEmpty(smallLogo)) {
                return smallLogo;
            }

            String bigLogo = bbMediaCovers.get(0).getBigCover();
            if (!StringUtils.isEmpty(bigLogo)) {
                return bigLogo;
            }
        }

        BbMediaCover logo11 = null;
        BbMediaCover logo23 = null;
        if (null != bbMediaCover && !bbMediaCover.isEmpty()) {
            // When several entries share a type, the last one wins because each match overwrites
            // the previous one.
            for (BbMediaCover e : bbMediaCover) {
                if (e.getType() == 1) {
                    logo11 = e;
                } else if (e.getType() == 2) {
                    logo23 = e;
                }
            }
        }
        // Type 2 entries are preferred for any kind except audio, but only when the device
        // supports lossless and transparent WebP. Example: an audio item with an empty structured
        // list and flat entries [type 1 A, type 2 B] returns A's logo.
        if (getMediaType() != MEDIA_ITEM_AUDIO
                && logo23 != null && WebPUtils.supportLosslessAndTransparentWebp(AppContextHolder.getAppContext())
                && logo23.getLogo() != null) {
            return logo23.getLogo();
        } else if (logo11 != null && logo11.getLogo() != null) {
            return logo11.getLogo();
        } else {
            // Last resort: the origin cover of the first structured cover, or null when that list
            // is null or empty.
            BbMediaCover defaultV11Logo = null;
            if (null != bbMediaCovers && !bbMediaCovers.isEmpty()) {
                defaultV11Logo = bbMediaCovers.get(0).getOriginBbMediaCover();
            }
            return defaultV11Logo != null ? defaultV11Logo.getLogo() : null;
        }
    }

    /**
     * Follows the same source order as getLogo but asks for JPG variants. In the flat list it
     * takes the first type-1 entry, whereas getLogo keeps the last one.
     */
    public String getLogoJpg() {
        if (null != bbFriendArticleWrapper && CollectionUtil.size(bbFriendArticleWrapper.getBbPhotoPlayUrl()) > 0) {
            BbPhotoPlayUrl urlWrapper = bbFriendArticleWrapper.getBbPhotoPlayUrl().get(0);
            if(null != urlWrapper){
                BbMediaCoverType coverWrapper = urlWrapper.getBbMediaPictures();
                if(null != coverWrapper){
                    BbMediaCover cover = coverWrapper.getJpgBbMediaCover();
                    if(null != cover){
                        return cover.getLogo();
                    }
                }
            }
        }
        // Any media kind with a first structured cover that has a JPG variant returns that logo,
        // even if the logo itself is null.
        if (null != bbMediaCovers && !bbMediaCovers.isEmpty() && bbMediaCovers.get(0).getJpgBbMediaCover() != null){
            return bbMediaCovers.get(0).getJpgBbMediaCover().getLogo();
        } else {
            if (null != bbMediaCover && !bbMediaCover.isEmpty()) {
                for (BbMediaCover cover : bbMediaCover) {
                    if (cover.getType() == 1) {
                        return cover.getLogo();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Item-level checks run before the switch so that getMediaId and getBbMediaBasic are known
     * usable. Audio has no case and falls to default, so this returns false for every audio item.
     */
    public static boolean checkAvailable(BbMediaItem item) {
        if (item == null || item.getMediaType() == MEDIA_ITEM_UNKNOW
                || TextUtils.isEmpty(item.getMediaId()) || item.getBbMediaBasic() == null) {
            return false;
        }

        boolean available = false;
        switch (item.getMediaType()) {
            case MEDIA_ITEM_ARTICLE:
                // Example: an article whose basic uiType is 2 maps to CARD_ITEM_THREE_PICTURE and
                // passes, while a video with the same uiType fails checkVideoUiTypeAvailable.
                available = checkArticleUiTypeAvailable(item.getCardUiType());
                break;
            case MEDIA_ITEM_LIST_PIC:
                available = checkPhotoUiTypeAvailable(item.getCardUiType());
                break;
            case MEDIA_ITEM_VIDEO:
                available = checkVideoUiTypeAvailable(item.getCardUiType());
                break;
            case MEDIA_ITEM_FRIEND_ARTICLE:
                available = true;
                break;
            case MEDIA_ITEM_FRIEND_VIDEO:
                available = true;
                break;
            case MEDIA_ITEM_FRIEND_EXTERNAL_CHAIN:
                available = true;
                break;
            case MEDIA_ITEM_TOPIC:
                available = true;
                break;
            default:
                break;
        }
        return available;

    }

    /**
     * Accepts big-picture (4), right-picture (1) and unknown (0) layouts only.
     */
    private static boolean checkVideoUiTypeAvailable(int cardUiType) {
        return cardUiType == 4 || cardUiType == 1 || cardUiType == 0;
    }

    /**
     * Accepts three-picture, right-picture, no-picture and unknown layouts, which is every code
     * getCardUiType can return except big-picture.
     */
    private static boolean checkArticleUiTypeAvailable(int cardUiType) {
        return cardUiType == 2 || cardUiType == 1 || cardUiType == 3 || cardUiType == 0;
    }

    /**
     * Accepts three-picture, right-picture and unknown layouts; no-picture and big-picture are
     * rejected.
     */
    private static boolean checkPhotoUiTypeAvailable(int cardUiType) {
        return cardUiType == 2 || cardUiType == 1 || cardUiType == 0;
    }

    private static boolean checkFriendArticleUiTypeAvailable(int cardUiType) {
        return cardUiType == 0;
    }

    private static boolean checkFriendVideoUiTypeAvailable(int cardUiType) {
        return cardUiType == 0;
    }

    /**
     * Builds the watch label, stores it on the item through setWatchCountContent and returns that
     * stored value; a null item returns "" and nothing is stored. basic, and stat on the count
     * path, are dereferenced without null checks.
     */
    public static String parseWatchCountContent(boolean usePlayDuration, BbMediaItem item) {
        if (item == null) {
            return "";
        }
        BbMediaBasic basic = item.getBbMediaBasic();
        BbMediaStat stat = item.getBbMediaStat();
        if (usePlayDuration) {
            // With usePlayDuration the label is only the duration text and the play count is
            // ignored.
            item.setWatchCountContent(basic.getDuration());
        } else {
            String watchCount = "";
            try {
                int playNum = Integer.valueOf(stat.getPlayNum());
                // Counts of 10000 or more are shown in units of ten thousand rounded to the
                // nearest whole, e.g. 125000 gives 12.5, which rounds to 13, and 14999 gives
                // 1.4999, which rounds to 1.
                if (playNum >= 10000) {
                    int showNum = Math.round(playNum * 1.0f / 10000);
                    watchCount = AppContextHolder.getAppContext()
                            .getString(R.string.watch_time_wan, showNum);
                } else {
                    watchCount = AppContextHolder.getAppContext()
                            .getString(R.string.watch_time_count, stat.getPlayNum());
                }
            } catch (Throwable e) {
                watchCount = AppContextHolder.getAppContext()
                        .getString(R.string.watch_time_count, stat.getPlayNum());
            }
            // Two spaces separate the count text from the duration.
            item.setWatchCountContent(watchCount + "  " + basic.getDuration());
        }
        return item.getWatchCountContent();
    }

    /**
     * Returns the first audio URL, or null when the wrapper or its list is missing or empty.
     */
    public BbAudioPlayUrl getBbAudioPlayUrl() {
        if (bbAudioPlayWrapper != null && bbAudioPlayWrapper.getBbAudioPlayUrl() != null && !bbAudioPlayWrapper.getBbAudioPlayUrl()
                .isEmpty()) {
            return bbAudioPlayWrapper.getBbAudioPlayUrl().get(0);
        }
        return null;
    }

    /**
     * The ordinary video wrapper takes precedence; the friend-video wrapper is consulted only when
     * the first has no URLs.
     */
    public BbVideoPlayUrl getBbVideoPlayUrl() {
        if (bbVideoPlayWrapper != null && bbVideoPlayWrapper.getBbVideoPlayUrl() != null && !bbVideoPlayWrapper.getBbVideoPlayUrl()
                .isEmpty()) {
            return bbVideoPlayWrapper.getBbVideoPlayUrl().get(0);
        }


        if (bbFriendVideoWrapper != null && bbFriendVideoWrapper.getBbVideoPlayUrl() != null && !bbFriendVideoWrapper.getBbVideoPlayUrl()
                .isEmpty()) {
            return bbFriendVideoWrapper.getBbVideoPlayUrl().get(0);
        }
        return null;
    }

    public int getMediaType() {
        return getMediaType(type);
    }

    /**
     * TextUtils.equals accepts null, so a null type simply falls through to MEDIA_ITEM_UNKNOW.
     */
    public static int getMediaType(String type) {
        int mediaType = MEDIA_ITEM_UNKNOW;
        if (TextUtils.equals(MEDIA_TYPE_AUDIO, type)) {
            mediaType = MEDIA_ITEM_AUDIO;
        } else if (TextUtils.equals(MEDIA_TYPE_VIDEO, type)) {
            mediaType = MEDIA_ITEM_VIDEO;
        } else if (TextUtils.equals(MEDIA_TYPE_ARTICLE, type)) {
            mediaType = MEDIA_ITEM_ARTICLE;
        } else if (TextUtils.equals(MEDIA_TYPE_PHOTO, type)) {
            mediaType = MEDIA_ITEM_LIST_PIC;
        } else if (TextUtils.equals(MEDIA_TYPE_FRIEND_ARTICLE, type)) {
            mediaType = MEDIA_ITEM_FRIEND_ARTICLE;
        } else if (TextUtils.equals(MEDIA_TYPE_FRIEND_VIDEO, type)) {
            mediaType = MEDIA_ITEM_FRIEND_VIDEO;
        } else if (TextUtils.equals(MEDIA_TYPE_FRIEND_EXTERNAL_CHAIN, type)) {
            mediaType = MEDIA_ITEM_FRIEND_EXTERNAL_CHAIN;
        } else if (TextUtils.equals(MEDIA_TYPE_TOPIC, type)) {
            mediaType = MEDIA_ITEM_TOPIC;
        }

        return mediaType;
    }

    /**
     * Only audio, video and friend-video kinds count as playable; this check looks only at the
     * type, not at whether a URL exists.
     */
    public boolean isPlayable() {
        int type = getMediaType();
        return MEDIA_ITEM_AUDIO == type
                || MEDIA_ITEM_VIDEO == type
                || MEDIA_ITEM_FRIEND_VIDEO == type;
    }

    public void setMediaType(String type) {
        this.type = type;
    }

    /**
     * With no basic block, MEDIA_ITEM_LIST_PIC (4) stands in as the uiType, so the result is
     * CARD_ITEM_BIG_PICTURE rather than unknown.
     */
    public int getCardUiType() {
        int uiType = bbMediaBasic == null ? MEDIA_ITEM_LIST_PIC : bbMediaBasic.getUiType();
        return getCardUiType(uiType);
    }

    /**
     * uiType values 1 to 4 map to the card codes of the same value; any other value gives
     * CARD_ITEM_UNKNOW (0).
     */
    private int getCardUiType(int uiType) {
        switch (uiType) {
            case 1:
                return CARD_ITEM_RIGHT_PICTURE;
            case 2:
                return CARD_ITEM_THREE_PICTURE;
            case 3:
                return CARD_ITEM_NO_PICTURE;
            case 4:
                return CARD_ITEM_BIG_PICTURE;
        }
        return CARD_ITEM_UNKNOW;
    }

    /**
     * Either kind of URL satisfies the second part regardless of media type; because
     * checkAvailable rejects audio, an audio item never passes.
     */
    public boolean isPlayValid() {
        return checkAvailable(this) && (getBbAudioPlayUrl() != null || getBbVideoPlayUrl() != null);
    }


    /**
     * Requires a non-empty display URL on top of the general availability check.
     */
    public boolean isArticleValid() {
        return checkAvailable(this)
                && getBbArticleItem() != null
                && !StringUtils.isEmpty(getBbArticleItem().getDisplayUrl());
    }

    /**
     * Unlike the other validity checks, this one skips checkAvailable and needs only the basic
     * block.
     */
    public boolean isFriendValid() {
        return bbMediaBasic != null;
    }

    public boolean isExtLinkValid() {
        return checkAvailable(this) && getExternalChain() != null && !TextUtils.isEmpty(getExternalChain().getExtLink());
    }




    public boolean containsFeaturedComment() {
        return featuredComments != null && featuredComments.size() > 0;
    }

    /**
     * Counts the friend-article photos; returns 0 when the wrapper or its list is missing or
     * empty.
     */
    public int getFriendsCovers() {
        int total = 0;
        if (bbFriendArticleWrapper != null) {
            List<BbPhotoPlayUrl> bbPhotoPlayUrl = bbFriendArticleWrapper.getBbPhotoPlayUrl();
            if (bbPhotoPlayUrl != null && !bbPhotoPlayUrl.isEmpty()) {
                total = bbPhotoPlayUrl.size();
            }
        }
        return total;
    }

    /**
     * A new map is built on each call; it holds topicId only when getTopicIdList returns a
     * non-empty string, so outside the lite flavor it is always empty.
     */
    public Map<String, String> getExpandPublicParamsForMediaItem() {
        Map<String, String> extendFields = new ArrayMap<>();
        if (!TextUtils.isEmpty(getTopicIdList())) {
            extendFields.put("topicId", getTopicIdList());
        }
        return extendFields;
    }

    /**
     * 视频第一个话题id
     */
    @NonNull
    public String getTopicId() {
        // Returns the first bound topic's media id; returns "" when the flavor check fails, the
        // list is missing, or the first topic or its basic block is null.
        if (FlavorManager.getInstance().isBoboLite()) {
            List<BbFriendsVideoBindAudio> topics = getBindTopics();
            if (topics != null && !topics.isEmpty()) {
                BbFriendsVideoBindAudio audioInfo = topics.get(0);
                if (audioInfo != null && audioInfo.getBasic() != null) {
                    return audioInfo.getBasic().getMediaId();
                }
            }
        }
        return "";
    }

    /**
     * 视频话题列表
     */
    public String getTopicIdList() {
        // Joins every bound topic's media id with commas, e.g. ids a, b and c give "a,b,c"; each
        // topic and its basic block must be non-null here, unlike in getTopicId.
        if (FlavorManager.getInstance().isBoboLite()) {
            List<BbFriendsVideoBindAudio> topics = getBindTopics();
            if (topics != null && !topics.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < topics.size(); i++) {
                    sb.append(topics.get(i).getBasic().getMediaId());
                    if (i < topics.size() - 1) {
                        sb.append(",");
                    }
                }
                return sb.toString();
            }
        }
        return "";
    }

    /**
     * 大图流,音乐,视频详情 话题相关
     */
    public List<BbFriendsVideoBindAudio> getBindTopics() {
        // Outside the lite flavor no topics are reported at all.
        if (!FlavorManager.getInstance().isBoboLite()) {
            return null;
        }
        // The wrapper consulted depends on the media type; an empty topic list is reported as
        // null, never as an empty list.
        if (getMediaType() == MEDIA_ITEM_FRIEND_VIDEO && bbFriendVideoWrapper != null
                && bbFriendVideoWrapper.getBindTopics() != null && !bbFriendVideoWrapper.getBindTopics().isEmpty()) {
            return bbFriendVideoWrapper.getBindTopics();
        } else if (getMediaType() == MEDIA_ITEM_FRIEND_ARTICLE && bbFriendArticleWrapper != null
                && bbFriendArticleWrapper.getBindTopics() != null && !bbFriendArticleWrapper.getBindTopics().isEmpty()) {
            return bbFriendArticleWrapper.getBindTopics();
        } else if (getMediaType() == MEDIA_ITEM_FRIEND_EXTERNAL_CHAIN && externalChain != null
                && externalChain.getBindTopics() != null && !externalChain.getBindTopics().isEmpty()) {
            return externalChain.getBindTopics();
        }
        return null;
    }

    /**
     * Distinct ids can share a hash, and an item with no id always gets 1000.
     */
    public static int getPageKey(BbMediaItem item) {
        if (item != null && !TextUtils.isEmpty(item.getMediaId())) {
            return item.getMediaId().hashCode();
        }
        return 1000;
    }

    public String getUserId() {
        return bbMediaUser != null ? bbMediaUser.getUserId() : null;
    }

    /**
     * Overwrites this object in place and returns it for chaining; a null src returns null and
     * leaves this untouched.
     */
    public BbMediaItem copy(BbMediaItem src){
        if(src == null){
            return null;
        }

        super.copy(src);
        this.mediaId = src.mediaId;
        this.type = src.type;
        this.bbMediaBasic =  src.bbMediaBasic == null ? null : new BbMediaBasic(src.bbMediaBasic);
        this.bbMediaStat =  src.bbMediaStat == null ? null : new BbMediaStat(src.bbMediaStat);
        // Unlike the constructor, a null or empty source list leaves this object's existing list
        // in place instead of clearing it.
        if(src.getBbMediaCover() != null && !src.getBbMediaCover().isEmpty()){
            this.bbMediaCover = new ArrayList<>(src.getBbMediaCover());
        }
        if(src.getBbMediaCovers() != null && !src.getBbMediaCovers().isEmpty()){
            this.bbMediaCovers = new ArrayList<>(src.getBbMediaCovers());
        }
        this.bbMediaExt =  src.bbMediaExt == null ? null : new BbMediaExt(src.bbMediaExt);
        this.externalChain =  src.externalChain == null ? null : new BbMediaExtChain(src.externalChain);
        this.bbMediaUser =  src.bbMediaUser == null ? null : new BbMediaUser(src.bbMediaUser);
        this.bbMediaRelation =  src.bbMediaRelation == null ? null : new BbMediaRelation(src.bbMediaRelation);
        this.bbArticleItem =  src.bbArticleItem == null ? null : new BbArticleItem(src.bbArticleItem);
        if(src.getFeaturedComments() != null && !src.getFeaturedComments().isEmpty()){
            this.featuredComments = src.featuredComments == null ? null : new ArrayList<>(src.featuredComments);
        }
        this.bbVideoPlayWrapper =  src.bbVideoPlayWrapper == null ? null : new BbVideoPlayWrapper(src.bbVideoPlayWrapper);
        this.bbAudioPlayWrapper =  src.bbAudioPlayWrapper == null ? null : new BbAudioPlayWrapper(src.bbAudioPlayWrapper);
        this.bbPhotoWrapper =  src.bbPhotoWrapper == null ? null : new BbPhotoWrapper(src.bbPhotoWrapper);
        this.bbFriendVideoWrapper =  src.bbFriendVideoWrapper == null ? null : new BbFriendsVideoPlayWrapper(src.bbFriendVideoWrapper);
        this.bbFriendArticleWrapper =  src.bbFriendArticleWrapper == null ? null : new BbPhotoWrapper(src.bbFriendArticleWrapper);

        return this;
    }

    /**
     * Marker annotations with no members; SOURCE retention means the compiler discards them and
     * they cannot be read by reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaItemSourceMarkerTwo {
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaItemSourceMarkerOne {
    }

}
