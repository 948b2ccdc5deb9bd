/*
 * Static converters that build a ShareBean from a media item, a feed video model, a feed ad or a
 * comment, and a DownloadTask from a media item, share bean, video model or ad. The numeric media
 * type picks the share type: 1 gives 1, 5 gives 9, 4 gives 10, and 10, 11 or 14 give 11. The share
 * web URL is computed from the partly built bean, so it sees only the fields set before that call.
 * Private content, where privateType is not 0, is passed through applyShareRestriction before it
 * is returned.
 */
package com.kg.v1.share;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadTask;
import com.mirovex.v3.model.BbAudioPlayUrl;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.player.model.VideoModel;

import tv.yixia.bobo.plugin.foundation.User;

import video.yixia.tv.bbfeedplayer.R;

import bobo.config.BoboConfigStore;
import app.context.AppContextHolder;
import app.friends.BbFriendsUtils;
import app.common3.PrefsStore;
import app.account.UserSession;

/**
 * 将各种类型的数据转换成分享类型的ShareBean
 */
public class ShareHelper {

    /**
     * 把登录实体，转化成用户分享实体，未登录时返回null
     */
    public static User toUser(UserSession info) {
        // Returns null when the session is not logged in, so callers must check before use; the
        // login type int is stored as its decimal string.
        if (!info.isLoggedIn()) {
            return null;
        }
        User mUserInfo = new User();
        mUserInfo.icon = info.getCity();
        mUserInfo.nickName = info.getEmail();
        mUserInfo.uid = info.getPhone();
        mUserInfo.token = info.getToken();
        mUserInfo.type = String.valueOf(info.getLoginType());
        return mUserInfo;
    }


    /**
     * 把BbMediaItem转换成ShareBean
     *
     * @param model
     * @param from      分享来源
     */
    public static ShareBean fromMediaItem(BbMediaItem model, int from) {
        // A null model yields null; otherwise the bean is built in place and returned, possibly
        // after restriction.
        if (null != model) {
            ShareBean mBean = new ShareBean().
                    setShareId(model.getMediaId()).
                    setVideoId(model.getMediaId()).
                    setUid(model.getBbMediaUser().getUserId());
            // Empty topic values are skipped, so the bean keeps its own defaults for them.
            if (!TextUtils.isEmpty(model.getTopicId())) {
                mBean.setTopicId(model.getTopicId());
            }
            if (!TextUtils.isEmpty(model.getTopicIdList())) {
                mBean.setTopicGroup(model.getTopicIdList());
            }
            // The topic group is shown only for public content (privateType 0); a null basic block
            // leaves the flag unchanged.
            if (model.getBbMediaBasic() != null && model.getBbMediaBasic().getPrivateType() == 0) {
                mBean.setShowTopicGroup(true);
            }
            // 类型10且有summary时用summary做标题，其余用title
            if (model.getMediaType() == 10 && model.getBbMediaBasic().getSummary() != null) {
                mBean.setShareTitle(model.getBbMediaBasic().getSummary());
            } else {
                mBean.setShareTitle(model.getBbMediaBasic().getTitle());
            }
            // When the summary is null or empty, the content falls back to the config string
            // "bb_video_default_description", or to "" when that is unset.
            mBean.setShareImageUrl(model.getLogo()).
                    setShareContent(!TextUtils.isEmpty(model.getBbMediaBasic().getSummary()) ? model.getBbMediaBasic().getSummary() : BoboConfigStore.getInstance().getString("bb_video_default_description", ""));
            // Type 1 enables download; dislike is shown only when the statistic source equals 1.
            if (model.getMediaType() == 1) {
                mBean.setShareType(1);
                mBean.setShowDisLike(model.getStatisticFromSource() == 1);
                mBean.setShowDownLoad(true);
                if (null != model.getBbMediaRelation()) {
                    // The relation value 1 means liked and 2 means disliked; any other value, such
                    // as 0, leaves both flags false.
                    mBean.setUp(model.getBbMediaRelation().getHaveLikeOrUnLike() == 1);
                    mBean.setDown(model.getBbMediaRelation().getHaveLikeOrUnLike() == 2);
                    mBean.setFav(model.getBbMediaRelation().getFavorite());
                } else {
                    mBean.setUp(false);
                    mBean.setDown(false);
                    mBean.setFav(false);
                }
                // Integer.valueOf throws on a null or non-numeric count, and the catch keeps
                // going. If the up count parses but the down count does not, the up number stays
                // set and the down number keeps its previous value.
                try {
                    mBean.setUpNum(Integer.valueOf(model.getBbMediaStat().getUpNum()));
                    mBean.setDownNum(Integer.valueOf(model.getBbMediaStat().getDownNum()));
                } catch (Exception e) {
                    // 数量无法解析时忽略
                }
            } else if (model.getMediaType() == 5) {
                // Types 5 and 4 hide the favorite, up and down buttons.
                mBean.setShareType(9);
                mBean.setShowFav(false);
                mBean.setShowUp(false);
                mBean.setShowDown(false);
            } else if (model.getMediaType() == 4) {
                mBean.setShareType(10);
                mBean.setShowFav(false);
                mBean.setShowUp(false);
                mBean.setShowDown(false);
            } else if (model.getMediaType() == 10 || model.getMediaType() == 11 || model.getMediaType() == 14) {
                // For these types, the owner of the media gets delete and everyone else gets
                // report, because the two flags take opposite values of the same check. Favorite
                // state is false when there is no relation block.
                mBean.setShareType(11).
                        setShowFav(true).setFav(model.getBbMediaRelation() != null && model.getBbMediaRelation().getFavorite()).
                        setShowUp(false).
                        setShowDown(false).
                        setShowDelete(BbFriendsUtils.isOwnMedia(model)).
                        setShowReport(!BbFriendsUtils.isOwnMedia(model));
            }
            // Media types not matched above keep the bean's default share type and button flags.
            // The rec type is the reason's JSON string, or null without a reason.
            mBean.setRecType(model.getReason() == null ? null : model.getReason().getJsonString());
            mBean.setCateId(model.getBbMediaBasic().getCateId());
            mBean.setSource(model.getStatisticFromSource());
            mBean.setDuration(model.getBbMediaBasic().getDuration());
            mBean.setImgDownUrl(model.getLogoJpg());
            mBean.setDownTitle(model.getBbMediaBasic().getTitle());
            mBean.setVideoId(model.getMediaId());
            mBean.setImpressionId(model.getImpressionId());
            mBean.setChannelId(model.getChannelId());
            mBean.setStatisticFromSource(model.getStatisticFromSource());//设置视频来源
            mBean.setFrom(from);
            // The share URL is derived here, after the ids, topic, source and from fields are set;
            // media type, card type and download URLs are set later and are not visible to it.
            mBean.setShareWebUrl(video.yixia.tv.bbuser.share.ShareHelper.getShareUrl(mBean));
            // Download URLs come from the audio play URL for type 2 and from the video play URL
            // for types 1 and 11. Other types leave them unset.
            if (model.getMediaType() == 2) {
                mBean.setDownUrl(model.getBbAudioPlayUrl() == null ? null : model.getBbAudioPlayUrl().getUrl());
                mBean.setDownUrl2(model.getBbAudioPlayUrl() == null ? null : model.getBbAudioPlayUrl().getUrl2());
            } else if (model.getMediaType() == 1 || model.getMediaType() == 11) {
                mBean.setDownUrl(model.getBbVideoPlayUrl() == null ? null : model.getBbVideoPlayUrl().getUrl());
                mBean.setDownUrl2(model.getBbVideoPlayUrl() == null ? null : model.getBbVideoPlayUrl().getUrl2());
            }
            mBean.setMediaType(model.getMediaType());
            mBean.setCardType(model.getCardUiType());
            // The restriction mutates and returns this same bean, overriding the content, image
            // and buttons set above.
            if (model.getBbMediaBasic() != null && model.getBbMediaBasic().getPrivateType() != 0) {
                return applyShareRestriction(AppContextHolder.getAppContext(), mBean);
            }
            return mBean;
        }
        return null;
    }

    /**
     * 来自于信息流的分享
     *
     * @param model
     * @param from      分享来源
     */
    public static ShareBean fromVideoModel(VideoModel model, int from) {
        // Needs a non-empty video id; otherwise null is returned.
        if (null != model && !TextUtils.isEmpty(model.getVideoId())) {
            ShareBean mBean = new ShareBean().
                    setShareId(model.getVideoId()).
                    setVideoId(model.getVideoId()).
                    setUid(model.getUserId()).
                    setCateId(model.getCategoryId()).
                    setChannelId(model.getChannelId()).
                    setImpressionId(model.getImpressionId()).
                    setShareTitle(model.getVideoName()).
                    setShareImageUrl(TextUtils.isEmpty(model.getVideoImgNotWebp()) ? model.getVideoImg() : model.getVideoImgNotWebp()).
                    setShareContent(!TextUtils.isEmpty(model.getDescribe()) ? model.getDescribe() : BoboConfigStore.getInstance().getString("bb_video_default_description", "")).
                    setStatisticFromSource(model.getStatisticFromSource()).
                    setUp(model.isUp()).
                    setDown(model.isDown()).
                    setFav(model.isHasFavorite()).
                    setFrom(from).
                    setVideoType(model.getVideoType()).
                    setShowDownLoad(model.getDownload() == 1).
                    setRecType(model.getRecType());

            // Same media-type mapping as fromMediaItem, but button visibility is left as set
            // above.
            if (model.getMediaType() == 1) {
                mBean.setShareType(1);
            } else if (model.getMediaType() == 5) {
                mBean.setShareType(9);
            } else if (model.getMediaType() == 4) {
                mBean.setShareType(10);
            } else if (model.getMediaType() == 10 || model.getMediaType() == 11 || model.getMediaType() == 14) {
                mBean.setShareType(11);
            }
            if (!TextUtils.isEmpty(model.getTopicId())) {
                mBean.setTopicId(model.getTopicId());
            }
            if (!TextUtils.isEmpty(model.getTopicGroup())) {
                mBean.setTopicGroup(model.getTopicGroup());
            }
            mBean.setShareWebUrl(video.yixia.tv.bbuser.share.ShareHelper.getShareUrl(mBean));
            // Source 2 hides favorite, up and down, but the up, down and favorite values copied
            // from the model stay in the bean.
            if (from == 2) {
                mBean.setShowFav(false);
                mBean.setShowUp(false);
                mBean.setShowDown(false);
            }
            //下载单独判断一下
            if (mBean.isShowDownLoad()) {
                // These fields are filled only when model.getDownload() is 1. Otherwise
                // shareBeanToDownload later reads null URLs and titles from this bean.
                mBean.setDownTitle(model.getVideoName());
                mBean.setImgDownUrl(model.getVideoImg());
                mBean.setDownUrl(model.getVideoPath());
                mBean.setDownUrl2(model.getVideoPathBackup());
            }
            mBean.setMediaType(model.getMediaType());
            mBean.setCardType(model.getCardUiType());
            // Any null in the nested media item chain counts as public, so no restriction is
            // applied.
            if (model.getBbMediaItem() != null && model.getBbMediaItem().getBbMediaBasic() != null && model.getBbMediaItem().getBbMediaBasic().getPrivateType() != 0) {
                return applyShareRestriction(AppContextHolder.getAppContext(), mBean);
            }
            return mBean;
        }
        return null;
    }

    /**
     * 信息流广告 的分享
     *
     * @param model
     * @param from      分享来源
     */
    public static ShareBean fromFeedAd(VideoModel model, int from) {
        // Requires an attached feed ad, or null is returned. The web URL is the ad's landing URL,
        // not a computed share URL. The share type starts at 3 and is replaced for mapped media
        // types; for example, media type 5 ends as 9, while an unmapped type keeps 3.
        if (null != model && null != model.getKgFeedAd()) {
            AdBeanContract mFeedAd = model.getKgFeedAd();
            ShareBean mBean = new ShareBean()
                    .setChannelId(mFeedAd.getChannelId())
                    .setShareTitle(mFeedAd.getCreative_title())
                    .setShareImageUrl(mFeedAd.getImg_url())
                    .setShareWebUrl(mFeedAd.getLanding_url())
                    .setStatisticFromSource(mFeedAd.getStatisticFromSource())
                    .setShareType(3).setFrom(from)
                    .setShowDisLike(true)
                    .setMediaType(model.getMediaType())
                    .setCardType(model.getCardUiType());

            if (model.getMediaType() == 1) {
                mBean.setShareType(1);
            } else if (model.getMediaType() == 5) {
                mBean.setShareType(9);
            } else if (model.getMediaType() == 4) {
                mBean.setShareType(10);
            } else if (model.getMediaType() == 10 || model.getMediaType() == 11 || model.getMediaType() == 14) {
                mBean.setShareType(11);
            }
            return mBean;
        }
        return null;
    }


    /**
     * 评论的分享
     *
     * @param model
     * @param thumbImage 为空时使用评论者头像
     * @param from       分享来源
     */
    public static ShareBean fromComment(@NonNull CommentBean model, String thumbImage, int from) {
        // The title comes from the prefs key "kg_share_comment_title" when non-empty, otherwise
        // from the commenter's nickname. A blank thumbImage falls back to the commenter's icon. A
        // non-numeric statistic source makes Integer.valueOf throw NumberFormatException out of
        // this method.
        return new ShareBean().
                setShareId(model.getCmtId())
                .setVideoId(model.getVideoId())
                .setUid(model.getUserId())
                .setCmtId(model.getCmtId())
                .setContentId(model.getContentId())
                .setShareTitle(TextUtils.isEmpty(PrefsStore.getInstance().getString("kg_share_comment_title", "")) ? model.getNickName() : PrefsStore.getInstance().getString("kg_share_comment_title", ""))
                .setShareImageUrl(TextUtils.isEmpty(thumbImage) ? model.getUserIcon() : thumbImage)
                .setShareContent(model.getComment())
                .setShareType(6)
                .setStatisticFromSource(Integer.valueOf(model.getStatisticFromSource()))
                .setFrom(from);
    }


    /**
     * 把MediaItem类型的数据转换成DownloadTask
     */
    public static DownloadTask mediaItemToDownload(BbMediaItem model) {
        // Both play URLs are read first. Audio is used for type 2 and video for type 1, and any
        // other type leaves the URL fields null. DownloadTask fields carry media data here: the
        // title goes in appName, the summary in appVersion, the duration in conversionUrl, the
        // media type in retryCount and the card type in creativeType.
        BbVideoPlayUrl videoPlayUrl = model.getBbVideoPlayUrl();
        BbAudioPlayUrl audioPlayUrl = model.getBbAudioPlayUrl();
        DownloadTask mFileInfo = new DownloadTask();
        if (model.getMediaType() == 2) {
            mFileInfo.downloadUrl = audioPlayUrl == null ? null : audioPlayUrl.getUrl();
            mFileInfo.description = audioPlayUrl == null ? null : audioPlayUrl.getUrl2();
        } else if (model.getMediaType() == 1) {
            mFileInfo.downloadUrl = videoPlayUrl == null ? null : videoPlayUrl.getUrl();
            mFileInfo.description = videoPlayUrl == null ? null : videoPlayUrl.getUrl2();
        }
        mFileInfo.appIcon = model.getLogoJpg();
        mFileInfo.appName = model.getBbMediaBasic().getTitle();
        mFileInfo.appVersion = model.getBbMediaBasic().getSummary();
        mFileInfo.creativeId = model.getMediaId();
        mFileInfo.conversionUrl = model.getBbMediaBasic().getDuration();
        mFileInfo.category = model.getReason() == null ? null : model.getReason().getJsonString();
        mFileInfo.retryCount = model.getMediaType();
        mFileInfo.creativeType = model.getCardUiType();
        return mFileInfo;
    }


    /**
     * 把ShareBean类型的数据转换成DownloadTask
     */
    public static DownloadTask shareBeanToDownload(ShareBean shareBean) {

        // Uses the same field mapping as mediaItemToDownload and also puts contentId in
        // appPackageName. For a restricted bean, appVersion receives the restriction description,
        // because that replaced the share content.
        DownloadTask mFileInfo = new DownloadTask();
        mFileInfo.downloadUrl = shareBean.getDownUrl();
        mFileInfo.description = shareBean.getDownUrl2();
        mFileInfo.appIcon = shareBean.getImgDownUrl();
        mFileInfo.appName = shareBean.getDownTitle();
        mFileInfo.appVersion = shareBean.getShareContent();
        mFileInfo.creativeId = shareBean.getVideoId();
        mFileInfo.appPackageName = shareBean.getContentId();
        mFileInfo.conversionUrl = shareBean.getDuration();
        mFileInfo.category = shareBean.getRecType();
        mFileInfo.retryCount = shareBean.getMediaType();
        mFileInfo.creativeType = shareBean.getCardType();
        return mFileInfo;
    }


    /**
     * 把VideoModel类型的数据转换成DownloadTask
     */
    public static DownloadTask videoModelToDownload(VideoModel model, String downloadUrl, String downloadUrl2) {
        // The URLs are passed in rather than read from the model, so the caller picks which play
        // paths to download.
        DownloadTask mFileInfo = new DownloadTask();
        mFileInfo.downloadUrl = downloadUrl;
        mFileInfo.description = downloadUrl2;
        mFileInfo.appIcon = model.getVideoImg();
        mFileInfo.appName = model.getVideoName();
        mFileInfo.appVersion = model.getDescribe();
        mFileInfo.creativeId = model.getVideoId();
        mFileInfo.conversionUrl = model.getDuration();
        mFileInfo.category = model.getRecType();
        mFileInfo.retryCount = model.getMediaType();
        mFileInfo.creativeType = model.getCardUiType();
        return mFileInfo;
    }


    /**
     * 把AdBeanContract类型的数据转换成DownloadTask
     */
    public static DownloadTask adToDownload(AdBeanContract info) {
        // Delegates, passing an empty string as the directory.
        return adToDownloadWithExtra(info, "");
    }


    /**
     * 把AdBeanContract类型的数据转换成DownloadTask
     */
    public static DownloadTask adToDownloadWithExtra(AdBeanContract info, String extra) {
        // Names derive from the creative id: id "123" gives appName "welcome123" and fileName
        // "welcome123.mp4". A null id gives "welcomenull" through string concatenation.
        DownloadTask mDownload = new DownloadTask();
        mDownload.creativeId = info.getCreative_id();
        mDownload.downloadUrl = info.getVideo_url();
        mDownload.appName = "welcome" + info.getCreative_id();// 前缀
        mDownload.statisticFromSource = info.getStatisticFromSource();
        mDownload.directory = extra;
        mDownload.fileName = mDownload.appName + ".mp4";
        return mDownload;
    }


    /**
     * 分享权限的拦截
     */
    public static ShareBean applyShareRestriction(@NonNull Context context, @NonNull ShareBean mShareBean) {
        // Marks the bean with function limit type 1. Title and description come from config keys,
        // falling back to string resources when a key is null or empty.
        mShareBean.setFunctionLimitType(1);
        String mShareTitle = BoboConfigStore.getInstance().getString("topic_share_title", null);
        if (TextUtils.isEmpty(mShareTitle)) {
            mShareTitle = context.getString(R.string.kg_share_topic_permission_title);
        }
        String mShareDescribe = BoboConfigStore.getInstance().getString("topic_share_describe", null);
        if (TextUtils.isEmpty(mShareDescribe)) {
            mShareDescribe = context.getString(R.string.kg_share_topic_permission_describe);
        }
        // 图片取模糊的图片
        String originalCover = mShareBean.getShareImageUrl();
        // The blur only runs when there is an image. The gif flag tests the lowercased URL's
        // suffix, so "a.GIF" passes true.
        if (!TextUtils.isEmpty(originalCover)) {
            mShareBean.setShareImageUrl(BbFriendsUtils.toBlurUrl(originalCover, originalCover.toLowerCase().endsWith("gif")));
        }
        // 分享标题
        mShareBean.setShareGuideTitle(mShareTitle);
        // 分享描述
        mShareBean.setShareGuideDescription(mShareDescribe);

        // 微信/朋友圈/qq/微博描述
        mShareBean.setShareContent(mShareDescribe);

        // 举报
        mShareBean.setShowReport(false);

        // 下载
        mShareBean.setShowDownLoad(false);
        // 删除
        mShareBean.setShowDelete(false);
        // 收藏
        mShareBean.setShowFav(false);
        // 点赞
        mShareBean.setShowUp(false);
        // Every action button set by the converters is hidden here, including up, down and
        // dislike, whatever the bean held before.
        mShareBean.setShowDown(false);
        mShareBean.setShowDisLike(false);
        return mShareBean;
    }
}
