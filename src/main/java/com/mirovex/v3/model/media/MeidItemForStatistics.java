/*
 * Carries the tracking context of a feed item: impression id, category, source ids, list position,
 * refresh and load counts, recommend reason, comment, auto-play and push or welcome flags, with -1
 * marking an int that was never set. State moves between instances in two ways: the copy
 * constructor overwrites every carried field, while copy keeps the current cateId when the
 * source's is empty. Both share reason and mCommentBeanMsg by reference, and neither carries
 * spannableStringBuilder or mSchemeBackChannelId.
 */
package com.mirovex.v3.model.media;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.mirovex.model.CommentBeanMsg;
import com.mirovex.model.RecommendVideoReasonBean;

import java.io.Serializable;

public class MeidItemForStatistics implements Serializable {
    protected String impressionId;
    //分类id
    protected String cateId;
    protected String channelId;

    //右上角内容
    protected String watchCountContent;

    protected RecommendVideoReasonBean reason;
    /**
     * -1 means the value was never assigned, and position, refreshTimes and loadCount use the same
     * sentinel, so callers must test for it before using these as indexes or counts.
     */
    protected int statisticFromSource = -1;  //分发来源
    protected int statisticOriginFromSource = -1;   //分发的原始来源id
    protected int position = -1;   //数据位置
    protected int refreshTimes = -1;    //数据刷新次数(下拉刷新 + 上拉加载)
    protected int loadCount = -1;       //上拉加载次数
    /**
     * Java serialization writes reason and this comment along with the item, so a non-null value
     * whose type is not Serializable makes writeObject throw NotSerializableException.
     */
    protected CommentBeanMsg mCommentBeanMsg;     //评论
    /**
     * Transient, so Java serialization skips it and it comes back null; neither copy path carries
     * it either.
     */
    protected  transient SpannableStringBuilder spannableStringBuilder;     //用来存储SpannableStringBuilder
    protected boolean isAutoPlay = true;
    protected boolean isFromWelcomeScheme = false;      //是否从推送来的welcome来的

    protected String mPushVideoMsgId;   //推送id

    /**
     * Neither the copy constructor nor copy carries this field, so a copied item starts with null
     * here and the value must be set on each instance.
     */
    protected String mSchemeBackChannelId;

    public MeidItemForStatistics(){}

    /**
     * Assigns every field except spannableStringBuilder and mSchemeBackChannelId straight from
     * old, including cateId even when it is empty; object fields are shared, not duplicated. A
     * null old leaves the defaults: -1 counters and isAutoPlay true.
     */
    public MeidItemForStatistics (MeidItemForStatistics old){
        if(old!=null){
            this.mCommentBeanMsg = old.mCommentBeanMsg;
            this.impressionId =old.impressionId;
            this.channelId =old.channelId;
            this.statisticFromSource = old.statisticFromSource;
            this.statisticOriginFromSource = old.statisticOriginFromSource;
            this.cateId = old.cateId;
            this.watchCountContent = old.watchCountContent;
            this.position = old.position;
            this.refreshTimes = old.refreshTimes;
            this.loadCount = old.loadCount;
            this.reason = old.reason;
            this.isAutoPlay = old.isAutoPlay;
            this.isFromWelcomeScheme = old.isFromWelcomeScheme;
            this.mPushVideoMsgId = old.mPushVideoMsgId;
        }
    }


    public String getImpressionId() {
        return impressionId;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    /**
     * Returns cateId, not the channelId field, so it always matches getCateId(); the channelId
     * field has no getter and is only passed along by the two copy paths.
     */
    public String getChannelId() {
        return cateId;
    }

    /**
     * Because it writes cateId, calling it replaces whatever setCateId stored, and the reverse;
     * the channelId field itself is untouched.
     */
    @Deprecated
    public void setChannelId(String channelId) {
        this.cateId = channelId; // the field getChannelId reads
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setRefreshTimes(int refreshTimes) {
        this.refreshTimes = refreshTimes;
    }

    public int getRefreshTimes() {
        return refreshTimes;
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public int getStatisticFromSource() {
        return statisticFromSource;
    }

    public void setStatisticFromSource(int statisticFromSource) {
        this.statisticFromSource = statisticFromSource;
    }

    public int getStatisticOriginFromSource() {
        return statisticOriginFromSource;
    }

    public void setStatisticOriginFromSource(int statisticOriginFromSource) {
        this.statisticOriginFromSource = statisticOriginFromSource;
    }

    public String getPushVideoMsgId() {
        return mPushVideoMsgId;
    }

    public void setPushVideoMsgId(String mPushVideoMsgId) {
        this.mPushVideoMsgId = mPushVideoMsgId;
    }

    public String getWatchCountContent() {
        return watchCountContent;
    }

    public void setWatchCountContent(String watchCountContent) {
        this.watchCountContent = watchCountContent;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setReason(RecommendVideoReasonBean reason) {
        this.reason = reason;
    }

    public RecommendVideoReasonBean getReason() {
        return reason;
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public boolean isFromWelcomeScheme() {
        return isFromWelcomeScheme;
    }

    public void setFromWelcomeScheme(boolean fromWelcomeScheme) {
        isFromWelcomeScheme = fromWelcomeScheme;
    }
    public SpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }

    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.spannableStringBuilder = spannableStringBuilder;
    }
    public CommentBeanMsg getCommentBeanMsg() {
        return mCommentBeanMsg;
    }

    public void setCommentBeanMsg(CommentBeanMsg commentBeanMsg) {
        this.mCommentBeanMsg = commentBeanMsg;
    }

    public String getmSchemeBackChannelId() {
        return mSchemeBackChannelId;
    }

    public void setmSchemeBackChannelId(String mSchemeBackChannelId) {
        this.mSchemeBackChannelId = mSchemeBackChannelId;
    }

    /**
     * Unlike the copy constructor, this runs on an existing object and keeps its own cateId when
     * the source's is null or empty: with this.cateId "12" and old.cateId "", cateId stays "12",
     * while with old.cateId "7" it becomes "7". Every other carried field is overwritten, nulls
     * included, and a null old changes nothing.
     */
    public void copy(MeidItemForStatistics old){

        if(old!=null){
            this.mCommentBeanMsg = old.mCommentBeanMsg;
            this.impressionId =old.impressionId;
            this.channelId =old.channelId;
            this.statisticFromSource = old.statisticFromSource;
            this.statisticOriginFromSource = old.statisticOriginFromSource;
            if(!TextUtils.isEmpty(old.cateId)){
                cateId = old.cateId;
            }
            this.watchCountContent = old.watchCountContent;
            this.position = old.position;
            this.refreshTimes = old.refreshTimes;
            this.loadCount = old.loadCount;
            this.reason = old.reason;
            this.isAutoPlay = old.isAutoPlay;
            this.isFromWelcomeScheme = old.isFromWelcomeScheme;
            this.mPushVideoMsgId = old.mPushVideoMsgId;
        }
    }
}
