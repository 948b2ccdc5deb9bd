/*
 * Carries the inputs for starting playback and turns them into a VideoModel. Callers fill a
 * Builder, which requires a context and either a media item or an ad item, and build() copies its
 * fields over. toFriendVideoModel() maps a BbMediaItem's basic data, user, relation, extension
 * flags and play URLs into a model. toAdVideoModel() maps an AdBeanContract instead. With launchUi
 * set, both methods hand the model to PlayerExtras.startPlayer and return null; otherwise they
 * return the model without starting anything.
 */
package com.daldevik.simpleplayer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.model.RecommendVideoReasonBean;
import com.mirovex.v3.model.BbAudioPlayUrl;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.player.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

import clock.ClockUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class PlayParams {
    public static final String PARAMS_KEY = "playParams";
    public static final String PARAMS_LIST_KEY = "playParamsList";
    public static final String PARAMS_LIST_INDEX_KEY = "playParamsListIndex";

    /**
     * Keys of the Bundle that toFriendVideoModel passes to PlayerExtras.startPlayer. COMMAND_PLAY
     * is the value stored under COMMAND_FOR_UI_KEY.
     */
    public static final String COMMAND_FOR_UI_KEY = "playCommandForUI";
    public static final String PARAMS_FOR_UI_KEY = "playParamsForUI";
    public static final String SCHEME_PARAMS_FOR_UI_KEY = "playSchemeParamsForUI";
    public static final String SEARCH_TIPS_FOR_UI_KEY = "playSearchTipsForUI";

    public static final int COMMAND_PLAY = 1;

    /**
     * Copied from the Builder. loopPlay can later be switched on by toFriendVideoModel for media
     * type 11.
     */
    private Context context;
    private BbMediaItem mediaItem;
    private boolean launchUi;
    private boolean loopPlay;
    private AdBeanContract adItem;
    private int playIndex;
    private String paramsForUi;
    private String schemeParamsForUi;
    private boolean showCommand;
    private boolean searchTipsEnabled = true;

    private PlayParams(Builder builder) {
        this.context = builder.context;
        this.mediaItem = builder.mediaItem;
        this.launchUi = builder.launchUi;
        this.loopPlay = builder.loopPlay;
        this.paramsForUi = builder.paramsForUi;
        this.schemeParamsForUi = builder.schemeParamsForUi;
        this.playIndex = builder.playIndex;
        this.showCommand = builder.showCommand;
        this.adItem = builder.adItem;
        this.searchTipsEnabled = builder.searchTipsEnabled;
    }

    /**
     * Returns null when the media item or context is missing or the media id is empty, and also
     * after launching the player. A null result alone does not tell the caller which of these
     * happened.
     */
    public VideoModel toFriendVideoModel() {
        if (null == mediaItem || null == context || TextUtils.isEmpty(mediaItem.getMediaId())) {
            return null;
        }
        RecommendVideoReasonBean reason = mediaItem.getReason();
        BbMediaBasic basic = mediaItem.getBbMediaBasic();
        BbMediaRelation relation = mediaItem.getBbMediaRelation();
        BbMediaUser user = mediaItem.getBbMediaUser();

        VideoModel videoItem = new VideoModel(VideoType.FriendVideo);
        // 注意，如果实体对象封装方法中有处理，请继续完成，而不是这里修改
        if (null != basic) {
            // This rewrites the title on the caller's BbMediaBasic in place before the copy below,
            // so the cleaned title is also seen through the original item.
            basic.setTitle(StringUtils.cleanSearchTag(basic.getTitle()));
        }
        // The model holds a new BbMediaItem built from the source item, not the source reference
        // itself.
        videoItem.setBbMediaItem(new BbMediaItem(mediaItem));
        videoItem.setVideoId(mediaItem.getMediaId());
        videoItem.setImpressionId(mediaItem.getImpressionId());
        videoItem.setWatchCount(mediaItem.getWatchCountContent());
        videoItem.setVideoImg(mediaItem.getLogo());
        videoItem.setVideoImgNotWebp(mediaItem.getLogoJpg());
        if (basic != null) {
            videoItem.setVideoName(basic.getTitle());
            videoItem.setDescribe(basic.getSummary());
            videoItem.setDuration(basic.getDuration());
            videoItem.setDescribe(basic.getSummary());
            videoItem.setCategoryId(basic.getCateId());
            videoItem.setThirdType(basic.getThirdType());
            videoItem.setRecommendSearchTitle(basic.getSourceFilmName());
        }
        // A missing reason or user gives empty strings rather than null for these fields.
        videoItem.setRecType((reason != null) ? reason.getJsonString() : "");
        videoItem.setUserId((user != null) ? user.getUserId() : "");
        videoItem.setUserName((user != null) ? user.getNickName() : "");
        videoItem.setUserPortrait((user != null) ? user.getUserIcon() : "");
        // 短视频添加话题内容
        if (!TextUtils.isEmpty(mediaItem.getTopicId())) {
            videoItem.setTopicId(mediaItem.getTopicId());
        }

        if (!TextUtils.isEmpty(mediaItem.getTopicIdList())) {
            videoItem.setTopicGroup(mediaItem.getTopicIdList());
        }

        videoItem.setChannelId(mediaItem.getChannelId());
        videoItem.setDownload(1);
        videoItem.setForbidAutoPlay(!mediaItem.isAutoPlay());

        videoItem.setMediaType(mediaItem.getMediaType());
        videoItem.setCardUiType(mediaItem.getCardUiType());

        // E1 来源
        videoItem.setStatisticFromSource(mediaItem.getStatisticFromSource());
        videoItem.setPushVideoMsgId(mediaItem.getPushVideoMsgId());
        videoItem.setFromWelcomeScheme(mediaItem.isFromWelcomeScheme());
        videoItem.setPosition(mediaItem.getPosition());
        videoItem.setLoadCount(mediaItem.getLoadCount());
        videoItem.setRefreshTimes(mediaItem.getRefreshTimes());

        // 注意，如果实体对象封装方法中有处理，请继续完成，而不是这里修改
        if (null != relation) {
            // A haveLikeOrUnLike value of 1 marks up and 2 marks down; any other value leaves both
            // false.
            videoItem.setUp(relation.getHaveLikeOrUnLike() == 1);
            videoItem.setDown(relation.getHaveLikeOrUnLike() == 2);
            videoItem.setHasFavorite(relation.getFavorite());
            videoItem.setHasFollowed(relation.getFollow());
        }

        // A missing BbMediaExt gives false for all three flags. Featured comments also require
        // hasGodCmt() to equal 1.
        videoItem.setHasFeaturedComments(mediaItem.getBbMediaExt() != null && mediaItem.getBbMediaExt().hasGodCmt() == 1);
        videoItem.setHasVLog(mediaItem.getBbMediaExt() != null && mediaItem.getBbMediaExt().isHasVlog());
        videoItem.forbidComment(mediaItem.getBbMediaExt() != null && mediaItem.getBbMediaExt().isForbidComment());

        BbVideoPlayUrl videoUrl = mediaItem.getBbVideoPlayUrl();
        BbAudioPlayUrl audioUrl = mediaItem.getBbAudioPlayUrl();
        // 注意，如果实体对象封装方法中有处理，请继续完成，而不是这里修改
        if (mediaItem.getMediaType() == 2 && audioUrl != null) {
            videoItem.setVideoSize(audioUrl.getFileSize().intValue());
            // A valid time of 0 skips the expiry check; otherwise the URL is used only while its
            // valid time is later than ClockUtils.getServerTime(). Example: valid time 5000 with
            // server time 6000 leaves the path unset, though the size was already copied.
            if (audioUrl.getValidTime() == 0
                    || audioUrl.getValidTime() > ClockUtils.getServerTime()) {
                videoItem.setVideoPath(audioUrl.getUrl());
                videoItem.setVideoPathBackup(audioUrl.getUrl2());
                videoItem.setUrlValidTime(audioUrl.getValidTime());
            }
        } else if ((mediaItem.getMediaType() == 1
                || mediaItem.getMediaType() == 11) && videoUrl != null) {
            videoItem.setVideoWidth(videoUrl.getWidth());
            videoItem.setVideoHeight(videoUrl.getHeight());
            videoItem.setVideoSize(videoUrl.getFileSize());
            if (videoUrl.getValidTime() == 0
                    || videoUrl.getValidTime() > ClockUtils.getServerTime()) {
                videoItem.setVideoPath(videoUrl.getUrl());
                // 兼容添加离线下载类型数据
                if (!TextUtils.isEmpty(videoUrl.getUrl()) && videoUrl.getUrl().startsWith("file://")) {
                    videoItem.setVideoId(null);
                    videoItem.setVideoType(VideoType.LocalVideo);
                    videoItem.setLocalVideoPath(videoUrl.getUrl().replace("file://", ""));
                }
                videoItem.setVideoPathBackup(videoUrl.getUrl2());
                videoItem.setUrlValidTime(videoUrl.getValidTime());
            }
        }
        videoItem.setmSchemeBackChannelId(mediaItem.getmSchemeBackChannelId());

        // Media type 11 forces looping by changing the field itself, so loopPlay stays true for
        // later calls on this object.
        if (mediaItem.getMediaType() == 11) {
            loopPlay = true;
        }

        videoItem.setLoopPlay(loopPlay);

        if (launchUi) {
            // An existing queue is left untouched. A one-item queue holding this media item is
            // installed only when none is set.
            if (null == PlayerExtras.mediaItemQueue) {
                List<BbMediaItem> queue = new ArrayList<>();
                queue.add(mediaItem);
                PlayerExtras.mediaItemQueue = queue;
            }
            Bundle bundle = new Bundle();
            // The command key is written only when showCommand is set. The search-tips flag is
            // always written, and the two string extras only when they are non-empty.
            if (showCommand) {
                bundle.putInt(COMMAND_FOR_UI_KEY, COMMAND_PLAY);
            }
            bundle.putBoolean(SEARCH_TIPS_FOR_UI_KEY, searchTipsEnabled);
            if (!TextUtils.isEmpty(paramsForUi)) {
                bundle.putString(PARAMS_FOR_UI_KEY, paramsForUi);
            }
            if (!TextUtils.isEmpty(schemeParamsForUi)) {
                bundle.putString(SCHEME_PARAMS_FOR_UI_KEY, schemeParamsForUi);
            }
            // The player receives playIndex and the extras, and the method then falls through to
            // return null.
            PlayerExtras.startPlayer(context, videoItem, playIndex, bundle);
        } else {
            return videoItem;
        }
        return null;
    }

    public VideoModel toAdVideoModel() {
        // adItem is read without a null check, so this needs a PlayParams built with setAdItem.
        // build() also accepts a media item alone.
        VideoModel videoItem = new VideoModel(VideoType.ADVideo);
        videoItem.setVideoImg(adItem.getLogo());
        videoItem.setVideoImgNotWebp(adItem.getImg_url());
        videoItem.setVideoPath(adItem.getVideo_url());
        videoItem.setKgFeedAd(adItem);
        videoItem.setVideoSize(adItem.getVideo_size());
        videoItem.setVideoName(adItem.getCreative_title());
        videoItem.setStatisticFromSource(adItem.getStatisticFromSource());

        // Launching here passes no extras Bundle, so none of the UI keys reach the player on the
        // ad path.
        if (launchUi) {
            PlayerExtras.startPlayer(context, videoItem, playIndex);
        } else {
            return videoItem;
        }
        return null;
    }

    /**
     * Builder defaults: launchUi, loopPlay, showCommand and searchTipsEnabled are false, playIndex
     * is 0, and the strings and items are null until set.
     */
    public static class Builder {

        private Context context;
        private BbMediaItem mediaItem;
        private boolean launchUi;
        private boolean loopPlay;
        private AdBeanContract adItem;
        private int playIndex;
        private String paramsForUi;
        private String schemeParamsForUi;
        private boolean showCommand;
        private boolean searchTipsEnabled;

        /**
         * The context is the only value taken at construction; build() still rejects a null one.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMediaItem(BbMediaItem mediaItem) {
            this.mediaItem = mediaItem;
            return this;
        }

        public Builder setLaunchUi(boolean launchUi) {
            this.launchUi = launchUi;
            return this;
        }

        public Builder setAdItem(AdBeanContract adItem) {
            this.adItem = adItem;
            return this;
        }

        public Builder setLoopPlay(boolean loopPlay) {
            this.loopPlay = loopPlay;
            return this;
        }

        public Builder setPlayIndex(int index) {
            this.playIndex = index;
            return this;
        }

        public Builder setParamsForUi(String paramsForUi) {
            this.paramsForUi = paramsForUi;
            return this;
        }

        public Builder setSchemeParamsForUi(String schemeParamsForUi) {
            this.schemeParamsForUi = schemeParamsForUi;
            return this;
        }

        public Builder setShowCommand(boolean showCommand) {
            this.showCommand = showCommand;
            return this;
        }

        public Builder setSearchTipsEnabled(boolean searchTipsEnabled) {
            this.searchTipsEnabled = searchTipsEnabled;
            return this;
        }


        /**
         * Throws IllegalArgumentException when the context is null or when neither a media item
         * nor an ad item is set. Setting both is allowed.
         */
        public PlayParams build() {
            if (this.context == null || (this.mediaItem == null && this.adItem == null)) {
                throw new IllegalArgumentException("activity or kgVideoItem must be set");
            }
            return new PlayParams(this);
        }
    }
}
