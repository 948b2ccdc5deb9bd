/*
 * Serializable, chainable model holding everything a share action needs: title, text, image and
 * web link, a type code, content and topic ids, and flags for which extra buttons (up, down,
 * favorite, report, download, dislike, delete) to show. Most setters return this so callers build
 * a bean in one chain. getShareTitle and getShareWebUrl compute their results from shareType,
 * mediaType and shareWay, so set those before reading them. createNavTitleShareBean builds a
 * red-packet share straight from a JSON object.
 */
package com.kg.v1.share;

import android.net.Uri;
import android.text.TextUtils;

import com.mirovex.commponent.feedplayer.VideoType;
import com.lanmeza.commonview.R;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

import app.context.AppContextHolder;

/**
 * 描述: 分享类型模型
 */
public class ShareBean implements Serializable {
    public static final String PARAMS_ITEM = "params_sharebean";

    //分享标题
    private String shareTitle;
    //分享内容
    private String shareContent;
    //分享图片
    private String shareImageUrl;
    //分享图标
    private String shareIcon;
    //分享地址
    private String shareWebUrl;
    private String imgDownUrl;
    private String iconUrl;
    //分享类型
    private int shareType;
    //微信分享类型
    private int weixinShareType = 0;
    /**
     * Read only by getShareWebUrl: 3, 4 and 5 choose what replaces the {source} placeholder, and
     * the default 0 leaves the placeholder alone.
     */
    private int shareWay;

    /**
     * 0:普通微视频分享
     * 1:有实时话题限制的微视频分享
     */
    private int functionLimitType = FunctionLimit_Default;

    /**
     * 视频
     */
    public static final int TYPE_SHARE_VIDEO = 1;
    /**
     * 首页
     */
    public static final int TYPE_SHARE_USER_HOME = 2;
    /**
     * 广告
     */
    public static final int TYPE_SHARE_AD = 3;
    /**
     * 红包
     */
    public static final int TYPE_SHARE_REDPACKET = 4;
    /**
     * 动态分享
     */
    public static final int TYPE_SHARE_ANSWERLIVE = 5;
    /**
     * 评论分享
     */
    public static final int TYPE_SHARE_COMMENT = 6;
    /**
     * 邀请好友分享
     */
    public static final int TYPE_SHARE_INVIDE = 7;
    /**
     * 短视频 8
     */
    public static final int TYPE_SHARE_SHORT_VIDEO = 8;

    /**
     * 图文 9
     */
    public static final int TYPE_SHARE_GRAPHIC = 9;
    /**
     * 图文 10
     */
    public static final int TYPE_SHARE_GRAPHIC_SET = 10;

    /**
     * 友情话题分享 11
     */
    public static final int TYPE_SHARE_BB_FRIENDS = 11;
    /**
     * 话题分享  12
     */
    public static final int TYPE_SHARE_BB_TOPIC = 12;

    /**
     * Equals 256, a value for fromExtraCategory that differs from that field's -1 default.
     */
    public static final int fromExtraCategory_gameCenter = 0x100;  // From extra category is game center
    /**
     * -1 means no origin was set; setFrom is the only writer.
     */
    private int from = -1;
    private int fromExtraCategory = -1;
    private String shareId;
    private String uid;
    private String contentId, cmtId, topicId, topicGroup;
    private boolean isUp, isDown, isFav;
    /**
     * By default report and favorite are shown while up and down are hidden, so callers only set
     * the flags that differ.
     */
    private boolean isShowUp = false, isShowDown = false, isShowReport = true, isShowFav = true;
    // content
    private String duration;
    private String videoId, cateId, channelId;
    private int source;

    // 动态分享
    private int mediaType, cardType;
    private String recType;

    private String impressionId;
    /**
     * -1 until setStatisticFromSource is called.
     */
    private int statisticFromSource = -1;


    // ====================ADShare new=============================
    private String downUrl, downUrl2;
    private String downTitle;
    /**
     * Download and dislike are hidden unless a caller turns them on.
     */
    private boolean isShowDownLoad = false,isShowDisLike = false;

    private int upNum = 0, downNum = 0;

    //获取分享的图标样式
    private String shareStyle;

    private int sharePosition = 0;

    public String getShareStyle() {
        return shareStyle;
    }

    public ShareBean setShareStyle(String shareStyle) {
        this.shareStyle = shareStyle;
        return this;
    }

    public int getFunctionLimitType() {
        return functionLimitType;
    }

    /**
     * Returns void rather than this, so it cannot sit inside a setter chain; setShowTopicGroup and
     * setShareIcon behave the same way.
     */
    public void setFunctionLimitType(int functionLimitType) {
        this.functionLimitType = functionLimitType;
    }

    /**
     * Declared below the functionLimitType field that uses FunctionLimit_Default as its initial
     * value; this is legal because it is a static compile-time constant.
     */
    public static final int FunctionLimit_Default = 0;
    public static final int FunctionLimit_TopicPermission = 1;

    /**
     * Source retention means the compiler drops this marker, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ShareFunctionLimitType {

    }

    private boolean isShowTopicGroup;

    public boolean isShowTopicGroup() {
        return isShowTopicGroup;
    }

    public void setShowTopicGroup(boolean showTopicGroup) {
        isShowTopicGroup = showTopicGroup;
    }

    public String getShareId() {
        return shareId;
    }

    public ShareBean setShareId(String shareId) {
        this.shareId = shareId;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public ShareBean setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getContentId() {
        return contentId;
    }

    public ShareBean setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    /**
     * Computes the title on every call and leaves shareTitle unchanged. With shareType
     * TYPE_SHARE_USER_HOME and title "Foo" the result is "推荐【 Foo 】". A title that already starts
     * with "推荐【" is not wrapped a second time. A null or empty title falls back to the app name.
     */
    public String getShareTitle() {
        String title = shareTitle;
        if (!TextUtils.isEmpty(title) && shareType == TYPE_SHARE_USER_HOME && !title.startsWith("推荐【")) {
            title = String.format("推荐【 %1$s 】", shareTitle);
        }
        // 标题为空时使用应用名
        if(TextUtils.isEmpty(title)) {
            // Needs AppContextHolder to hold a context, otherwise no app name can be read from
            // resources.
            title = AppContextHolder.getAppContext().getString(R.string.app_name);
        }
        return title;
    }

    public ShareBean setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
        return this;
    }

    public String getShareContent() {
        return shareContent;
    }

    public ShareBean setShareContent(String shareContent) {
        this.shareContent = shareContent;
        return this;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public ShareBean setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
        return this;
    }

    public String getIconUrl(){
        return iconUrl;
    }

    public ShareBean setIconUrl(String iconUrl){
        this.iconUrl = iconUrl;
        return this;
    }

    /**
     * Unlike the other getters this one can rewrite its field: the mediaType parameter is stored
     * back into shareWebUrl. shareWebUrl must be non-null whenever mediaType > 0 or shareWay is 3,
     * 4 or 5, because contains and replace are called on it.
     */
    public String getShareWebUrl() {
        // Because the appended URL is saved, this check stops a second call from appending again.
        // Example: "…?id=1" with mediaType 2 becomes "…?id=1&mediaType=2" on the first call and
        // stays that way after.
        if(mediaType > 0 && !shareWebUrl.contains("mediaType")) {
            shareWebUrl = Uri.parse(shareWebUrl).buildUpon().appendQueryParameter("mediaType", String.valueOf(mediaType)).build().toString();
        }
        // shareWay: 3 / 4 / 5 decide the {source} placeholder value
        if(shareWay == 3 || shareWay == 4) {
            // For ways 3 and 4, ad, invite and answer-live shares keep the placeholder; every
            // other type gets "3" or "4".
            if(shareType == ShareBean.TYPE_SHARE_AD || shareType == ShareBean.TYPE_SHARE_INVIDE || shareType == ShareBean.TYPE_SHARE_ANSWERLIVE) {
                return shareWebUrl;
            } else {
                // String.replace swaps every occurrence of the literal "{source}", not just the
                // first.
                return shareWebUrl.replace("{source}", shareWay == 3 ? "3" : "4");
            }
        } else if(shareWay == 5){
            // Way 5 exempts only ad and answer-live, so an invite share gets "7" here even though
            // ways 3 and 4 skip it.
            if(shareType == ShareBean.TYPE_SHARE_AD || shareType == ShareBean.TYPE_SHARE_ANSWERLIVE) {
                return shareWebUrl;
            } else {
                return shareWebUrl.replace("{source}", "7");
            }
        }
        return shareWebUrl;
    }

    public ShareBean setShareWebUrl(String shareWebUrl) {
        this.shareWebUrl = shareWebUrl;
        return this;
    }

    public int getShareType() {
        return shareType;
    }

    public ShareBean setShareType(int shareType) {
        this.shareType = shareType;
        return this;
    }

    public int getWeixinShareType() {
        return weixinShareType;
    }

    public ShareBean setWeixinShareType(int weixinShareType) {
        this.weixinShareType = weixinShareType;
        return this;
    }

    public int getFrom() {
        return from;
    }

    public ShareBean setFrom(int from) {
        this.from = from;
        return this;
    }

    public int getFromExtraCategory() {
        return fromExtraCategory;
    }

    public ShareBean setFromExtraCategory(int fromExtraCategory) {
        this.fromExtraCategory = fromExtraCategory;
        return this;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public ShareBean setVideoType(VideoType videoType) {
        this.videoType = videoType;
        return this;
    }

    /**
     * Null until setVideoType is called.
     */
    private VideoType videoType;

    public boolean isUp() {
        return isUp;
    }

    public ShareBean setUp(boolean up) {
        isUp = up;
        return this;
    }

    public boolean isShowUp() {
        return isShowUp;
    }

    public ShareBean setShowUp(boolean showUp) {
        isShowUp = showUp;
        return this;
    }

    public boolean isDown() {
        return isDown;
    }

    public ShareBean setDown(boolean down) {
        isDown = down;
        return this;
    }

    public boolean isShowDown() {
        return isShowDown;
    }

    public ShareBean setShowDown(boolean showDown) {
        isShowDown = showDown;
        return this;
    }

    public boolean isFav() {
        return isFav;
    }

    public ShareBean setFav(boolean fav) {
        isFav = fav;
        return this;
    }

    public boolean isShowFav() {
        return isShowFav;
    }

    public ShareBean setShowFav(boolean showFav) {
        isShowFav = showFav;
        return this;
    }

    public String getCmtId() {
        return cmtId;
    }

    public ShareBean setCmtId(String cmtId) {
        this.cmtId = cmtId;
        return this;
    }

    public String getRecType() {
        return recType;
    }

    public ShareBean setRecType(String recType) {
        this.recType = recType;
        return this;
    }

    public int getMediaType() {
        return mediaType;
    }

    public ShareBean setMediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public int getCardType() {
        return cardType;
    }

    public ShareBean setCardType(int cardType) {
        this.cardType = cardType;
        return this;
    }

    public String getCateId() {
        return cateId;
    }

    public ShareBean setCateId(String cateId) {
        this.cateId = cateId;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public ShareBean setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public int getSource() {
        return source;
    }

    public ShareBean setSource(int source) {
        this.source = source;
        return this;
    }

    public String getDuration() {
        return duration;
    }

    public ShareBean setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public String getVideoId() {
        return videoId;
    }

    public ShareBean setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public String getTopicId (){
        return topicId;
    }

    public ShareBean setTopicId (String topicId){
        this.topicId = topicId;
        return this;
    }

    public String getTopicGroup() {
        return topicGroup;
    }

    public ShareBean setTopicGroup(String topicGroup) {
        this.topicGroup = topicGroup;
        return this;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public ShareBean setImpressionId(String impressionId) {
        this.impressionId = impressionId;
        return this;
    }

    public int getStatisticFromSource() {
        return statisticFromSource;
    }

    public ShareBean setStatisticFromSource(int statisticFromSource) {
        this.statisticFromSource = statisticFromSource;
        return this;
    }

    public String getImgDownUrl() {
        return imgDownUrl;
    }

    public ShareBean setImgDownUrl(String imgDownUrl) {
        this.imgDownUrl = imgDownUrl;
        return this;
    }

    public String getDownTitle() {
        return downTitle;
    }

    public ShareBean setDownTitle(String downTitle) {
        this.downTitle = downTitle;
        return this;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public ShareBean setDownUrl(String downUrl) {
        this.downUrl = downUrl;
        return this;
    }

    public String getDownUrl2() {
        return downUrl2;
    }

    public ShareBean setDownUrl2(String downUrl2) {
        this.downUrl2 = downUrl2;
        return this;
    }

    public boolean isShowDownLoad () {
        return isShowDownLoad;
    }

    public ShareBean setShowDownLoad (boolean showDownLoad) {
        isShowDownLoad = showDownLoad;
        return this;
    }

    public boolean isShowDisLike() {
        return isShowDisLike;
    }

    public ShareBean setShowDisLike(boolean showDisLike) {
        isShowDisLike = showDisLike;
        return this;
    }

    public int getUpNum() {
        return upNum;
    }

    public ShareBean setUpNum(int upNum) {
        this.upNum = upNum;
        return this;
    }

    public int getDownNum() {
        return downNum;
    }

    public ShareBean setDownNum(int downNum) {
        this.downNum = downNum;
        return this;
    }

    public int getShareWay() {
        return shareWay;
    }

    public ShareBean setShareWay(int shareWay) {
        this.shareWay = shareWay;
        return this;
    }

    /**
     * Delete is hidden by default.
     */
    private boolean isShowDelete;

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public ShareBean setShowDelete(boolean showDelete) {
        this.isShowDelete = showDelete;
        return this;
    }

    public boolean isShowReport() {
        return isShowReport;
    }

    public ShareBean setShowReport(boolean showReport) {
        isShowReport = showReport;
        return this;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public int getSharePosition() {
        return sharePosition;
    }

    public ShareBean setSharePosition(int sharePosition) {
        this.sharePosition = sharePosition;
        return this;
    }

    private String shareGuideDescription;
    private String shareGuideTitle;

    public String getShareGuideDescription() {
        return shareGuideDescription;
    }

    public ShareBean setShareGuideDescription(String shareGuideDescription) {
        this.shareGuideDescription = shareGuideDescription;
        return this;
    }

    public String getShareGuideTitle() {
        return shareGuideTitle;
    }

    public ShareBean setShareGuideTitle(String shareGuideTitle) {
        this.shareGuideTitle = shareGuideTitle;
        return this;
    }

    /**
     * Returns null when jsonObject is null, so callers must check. Missing keys become empty
     * strings through optString, and an empty title then resolves to the app name in
     * getShareTitle. The position is set to 0 and the type to TYPE_SHARE_REDPACKET; all other
     * fields keep their defaults.
     */
    public static ShareBean createNavTitleShareBean(JSONObject jsonObject) {
        ShareBean shareBean = null;
        if (jsonObject != null) {
            try {
                shareBean = new ShareBean().setShareType(TYPE_SHARE_REDPACKET)
                        .setShareTitle(jsonObject.optString("title"))
                        .setShareContent(jsonObject.optString("desc"))
                        .setShareImageUrl(jsonObject.optString("imgUrl"))
                        .setShareWebUrl(jsonObject.optString("webUrl"))
                        .setSharePosition(0);
            } catch (Exception e) {
                // On failure the trace is printed and the method still returns null.
                e.printStackTrace();
            }
        }
        return shareBean;
    }
}
