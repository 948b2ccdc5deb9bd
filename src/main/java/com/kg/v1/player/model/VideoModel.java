package com.kg.v1.player.model;

import android.text.TextUtils;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.MeidItemForStatistics;

/**
 * 播放器使用的视频对象. Built from a feed item (PlayParams), an ad, a local file or a scheme; the
 * player, its UI layers and the play statistics read it. The statistics fields (source, position,
 * impression, channel) come from MeidItemForStatistics.
 */
public class VideoModel extends MeidItemForStatistics {

    private static final long serialVersionUID = -4170218371602315840L;

    /**
     * Favourite count and state, written by the pages that show them.
     */
    public String favNum;
    public boolean isFav;
    private VideoType videoType;
    private BbMediaItem bbMediaItem;
    private String videoId;
    private String contentId;
    private String videoName;
    private String videoImg;
    private String videoImgNotWebp;    //封面,非webp格式,分享时使用
    private String describe;
    private String duration;
    private String watchCount;
    private String categoryId;
    private int thirdType;
    private String recommendSearchTitle;
    private String recType;
    private String realRecType;
    private String userId;
    private String userName;
    private String userPortrait;
    private String topicId;
    private String topicGroup;
    private int mediaType;
    private int cardUiType;
    private int download;    //1 可下载
    private String videoPath;
    private String videoPathBackup;
    private String localVideoPath;    //本地/离线视频文件路径
    private long urlValidTime;    //播放地址过期时间, 0 不过期
    private int videoWidth;
    private int videoHeight;
    private long videoSize;
    private int historyPlayTime;    //续播位置
    private int playContent;    //1 正片, 2 贴片广告
    private int retryPlayTimes;    //播放失败后重试次数
    private int detailsRecommendVideoIndex;
    private boolean up;
    private boolean down;
    private boolean hasFavorite;
    private boolean hasFollowed;
    private boolean hasFeaturedComments;
    private boolean hasVLog;
    private boolean forbidComment;
    private boolean forbidAutoPlay;
    private boolean isAutoPlayAd;
    private boolean isConsumeAutoPlayAd;
    private boolean loopPlay;
    private boolean preferUseSystemPlay;
    private boolean showSearchTip = true;
    /**
     * 广告视频的广告数据
     */
    private AdBeanContract kgFeedAd;
    /**
     * 正片结束后播放的后贴广告
     */
    private AdBeanContract suffixAd;

    public VideoModel(VideoType videoType) {
        this.videoType = videoType;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    public BbMediaItem getBbMediaItem() {
        return bbMediaItem;
    }

    public void setBbMediaItem(BbMediaItem bbMediaItem) {
        this.bbMediaItem = bbMediaItem;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getVideoImgNotWebp() {
        return videoImgNotWebp;
    }

    public void setVideoImgNotWebp(String videoImgNotWebp) {
        this.videoImgNotWebp = videoImgNotWebp;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(String watchCount) {
        this.watchCount = watchCount;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getThirdType() {
        return thirdType;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }

    public String getRecommendSearchTitle() {
        return recommendSearchTitle;
    }

    public void setRecommendSearchTitle(String recommendSearchTitle) {
        this.recommendSearchTitle = recommendSearchTitle;
    }

    public String getRecType() {
        return recType;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

    public String getRealRecType() {
        return realRecType;
    }

    public void setRealRecType(String realRecType) {
        this.realRecType = realRecType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicGroup() {
        return topicGroup;
    }

    public void setTopicGroup(String topicGroup) {
        this.topicGroup = topicGroup;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getCardUiType() {
        return cardUiType;
    }

    public void setCardUiType(int cardUiType) {
        this.cardUiType = cardUiType;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPathBackup() {
        return videoPathBackup;
    }

    public void setVideoPathBackup(String videoPathBackup) {
        this.videoPathBackup = videoPathBackup;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public long getUrlValidTime() {
        return urlValidTime;
    }

    public void setUrlValidTime(long urlValidTime) {
        this.urlValidTime = urlValidTime;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public int getHistoryPlayTime() {
        return historyPlayTime;
    }

    public void setHistoryPlayTime(int historyPlayTime) {
        this.historyPlayTime = historyPlayTime;
    }

    public int getPlayContent() {
        return playContent;
    }

    public void setPlayContent(int playContent) {
        this.playContent = playContent;
    }

    public int getRetryPlayTimes() {
        return retryPlayTimes;
    }

    public int getDetailsRecommendVideoIndex() {
        return detailsRecommendVideoIndex;
    }

    public void setDetailsRecommendVideoIndex(int detailsRecommendVideoIndex) {
        this.detailsRecommendVideoIndex = detailsRecommendVideoIndex;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean isHasFavorite() {
        return hasFavorite;
    }

    public void setHasFavorite(boolean hasFavorite) {
        this.hasFavorite = hasFavorite;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }

    public void setHasFeaturedComments(boolean hasFeaturedComments) {
        this.hasFeaturedComments = hasFeaturedComments;
    }

    public boolean isHasVLog() {
        return hasVLog;
    }

    public void setHasVLog(boolean hasVLog) {
        this.hasVLog = hasVLog;
    }

    public boolean isForbidComment() {
        return forbidComment;
    }

    public boolean isForbidAutoPlay() {
        return forbidAutoPlay;
    }

    public void setForbidAutoPlay(boolean forbidAutoPlay) {
        this.forbidAutoPlay = forbidAutoPlay;
    }

    public AdBeanContract getKgFeedAd() {
        return kgFeedAd;
    }

    public void setKgFeedAd(AdBeanContract kgFeedAd) {
        this.kgFeedAd = kgFeedAd;
    }

    public AdBeanContract getSuffixAd() {
        return suffixAd;
    }

    public void setSuffixAd(AdBeanContract suffixAd) {
        this.suffixAd = suffixAd;
    }

    public boolean isIsAutoPlayAd() {
        return isAutoPlayAd;
    }

    public void setIsAutoPlayAd(boolean isAutoPlayAd) {
        this.isAutoPlayAd = isAutoPlayAd;
    }

    public boolean isIsConsumeAutoPlayAd() {
        return isConsumeAutoPlayAd;
    }

    public boolean isLoopPlay() {
        return loopPlay;
    }

    public void setLoopPlay(boolean loopPlay) {
        this.loopPlay = loopPlay;
    }

    public boolean isPreferUseSystemPlay() {
        return preferUseSystemPlay;
    }

    public void setPreferUseSystemPlay(boolean preferUseSystemPlay) {
        this.preferUseSystemPlay = preferUseSystemPlay;
    }

    public boolean isShowSearchTip() {
        return showSearchTip;
    }

    public void setShowSearchTip(boolean showSearchTip) {
        this.showSearchTip = showSearchTip;
    }

    public void forbidComment(boolean forbidComment) {
        this.forbidComment = forbidComment;
    }

    public void increaseRetryPlayTimes() {
        retryPlayTimes++;
    }

    /**
     * Marks the auto-play ad as used up.
     */
    public void setIsConsumeAutoPlayAd() {
        this.isConsumeAutoPlayAd = true;
    }

    /**
     * A local video can be played again while its downloaded file path is known.
     */
    public boolean isHasDownload() {
        return !TextUtils.isEmpty(localVideoPath);
    }
}
