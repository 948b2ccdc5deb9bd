/*
 * Presenter for a comment bottom bar that holds one media item and keeps its counters and relation
 * flags in step with the CommentBottomView. bindMediaItem comes first: it stores the item and
 * pushes favorite, comment and like state, and the toggles, event handlers and getters all read
 * that item. User toggles change the item's stats, update the view and report outward, while the
 * event handlers apply changes announced elsewhere for the same media id, each clamping counts at
 * zero. toggleFavorite tags its posted event with this presenter's hashCode so onFavoriteEvent on
 * the same instance skips it.
 */
package com.kg.v1.news.photo.comment;

import android.content.Context;
import android.text.TextUtils;

import app.model.FavoriteEvent;
import app.model.RangeHolder;

import com.mirovex.mvp.AbsBasePresenter;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareHelper;

import statistics.NewsReadStatistics;
import statistics.StatisticsReporter;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.lab.utils.StringUtils;

public class ICommenBottomPresent extends AbsBasePresenter<CommentBottomView> {

    private BbMediaItem mediaItem;

    public ICommenBottomPresent(Context context, CommentBottomView view) {
        super(context, view);
        // Hands this presenter to the view so the view can call back into it.
        view.setPresenter(this);
    }

    public void refreshView() {
        if (view != null) {
            view.refresh();
        }
    }

    public void bindMediaItem(BbMediaItem mediaItem) {
        // A null item or a missing view is ignored, and any earlier item stays bound.
        if (mediaItem != null && view != null) {
            this.mediaItem = mediaItem;
            view.setLikeCount(isFavorite(), getFavoriteNum2());
            view.setCommentCount(getCommentNum2()
            );
            view.setLikeState(isLiked(), getUpNum2());
        }
    }

    /**
     * 顶踩状态更新
     */
    public void onVideoUpDown(VideoUpDownEvent event) {
        // Needs a bound item with stats, since both are dereferenced here. Op 1 adds a like and
        // any other op removes one: upNum "12" with op 1 gives 13, while "0" with another op gives
        // -1, clamped to 0; the view then shows the new count with the op as the like state.
        if (event != null && event.source != 5
                && !TextUtils.isEmpty(event.getVideoId())
                && TextUtils.equals(mediaItem.getMediaId(), event.getVideoId())) {
            int likeCount = StringUtils.toInt(getUpNum2(), 0);
            likeCount = likeCount + (event.getOp() == 1 ? 1 : -1);
            likeCount = likeCount < 0 ? 0 : likeCount;
            mediaItem.getBbMediaStat().setUpNum(String.valueOf(likeCount));
            if (mediaItem.getBbMediaRelation() != null) {
                mediaItem.getBbMediaRelation().setHaveLikeOrUnLike(event.getOp() == 1 ? 1 : 0);
            }
            view.setLikeState(event.getOp() == 1, "" + likeCount);
        }
    }

    /**
     * favorite state change
     */
    public void onFavoriteEvent(FavoriteEvent event) {
        // 忽略本实例自己发出的收藏事件
        if (event.position != hashCode() && (!TextUtils.isEmpty(event.getExtraId()) && TextUtils.equals(mediaItem.getMediaId(),
                event.getExtraId()) || event.getExtraIds() != null && event.getExtraIds().contains(mediaItem.getMediaId()))) {
            // Runs only for events from other instances whose single extra id or id list names
            // this item; the favorite count moves by one in the event's direction, floored at 0,
            // and is written to the item before the view.
            int favoriteCount = StringUtils.toInt(getFavoriteNum2(), 0);
            favoriteCount = favoriteCount + (event.isFavorite() ? 1 : -1);
            favoriteCount = favoriteCount < 0 ? 0 : favoriteCount;
            mediaItem.getBbMediaStat().setFavoriteNum(String.valueOf(favoriteCount));
            if (mediaItem.getBbMediaRelation() != null) {
                mediaItem.getBbMediaRelation().setFavorite(event.isFavorite());
            }
            view.setLikeCount(event.isFavorite(), "" + favoriteCount);
        }
    }

    /**
     * comment content update
     */
    public void onCommentUpdate(RangeHolder items) {
        if (view != null) {
            view.updateComments(items);
        }
    }

    /**
     * 新增评论结果
     */
    public void onCommentEvent(CommentEvent event) {
        // Without a bound item or its stats there is nothing to count.
        if (mediaItem == null || mediaItem.getBbMediaStat() == null) {
            return;
        }
        // Events for the same media id are applied unless they carry this very item's hashCode;
        // the stored count is floored at 0, so "0" with a removal stays "0".
        if (TextUtils.equals(event.getVideoId(), mediaItem.getMediaId())
                && event.getMediaHashCode() != mediaItem.hashCode()) {
            boolean addNew = event.isAdd();
            int newCount = StringUtils.toInt(mediaItem.getBbMediaStat().getCommentNum(), 0);
            newCount = addNew ? newCount + 1 : newCount - 1;
            int safeCount = Math.max(newCount, 0);
            mediaItem.getBbMediaStat().setCommentNum(String.valueOf(safeCount));
            view.setCommentCount(String.valueOf(newCount));
        }
    }

    public BbMediaItem getMediaItem() {
        return mediaItem;
    }

    /*
     * 切换收藏状态
     */
    public void toggleFavorite() {
        // Does nothing until an item with relation data is bound.
        if (mediaItem == null || mediaItem.getBbMediaRelation() == null) {
            return;
        }
        // isFavorite is the state before the toggle; later steps use its negation as the new
        // state, and the relation flips only after the count and view are updated. Example:
        // favoriteNum "7" while favorited becomes 6 and the view shows not favorited.
        BbMediaRelation relation = mediaItem.getBbMediaRelation();
        boolean isFavorite = relation.getFavorite();
        String recType = mediaItem.getReason() != null ? mediaItem.getReason().getRecType() : "";
        PlayerExtras.updateVideoRating(mediaItem.getMediaId(), recType, !isFavorite);

        if (mediaItem.getBbMediaStat() != null) {
            int favoriteNum = StringUtils.toInt(mediaItem.getBbMediaStat().getFavoriteNum(), 0);
            favoriteNum = isFavorite ? favoriteNum - 1 : favoriteNum + 1;
            favoriteNum = favoriteNum < 0 ? 0 : favoriteNum;
            mediaItem.getBbMediaStat().setFavoriteNum(String.valueOf(favoriteNum));
            view.setLikeCount(!isFavorite, String.valueOf(favoriteNum));
        }
        relation.setFavorite(!isFavorite);

        // After local state changes, read statistics get +1 or -1, the event tagged with this
        // hashCode is posted for other listeners, and the favorite is reported.
        NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mediaItem)).setCollected(!isFavorite ? 1 : -1);

        FavoriteEvent event = new FavoriteEvent(!isFavorite, mediaItem.getMediaId());
        event.position = hashCode();
        EventBus.getDefault().post(event);

        StatisticsReporter.getInstance().reportFavorite(mediaItem.getStatisticFromSource(),
                mediaItem.getMediaId(), mediaItem.getChannelId(), mediaItem.getMediaType(), mediaItem.getCardUiType(), !isFavorite, mediaItem.getImpressionId(), mediaItem.getStatisticFromSource());
    }

    /**
     * 切换顶踩状态
     */
    public void toggleLike() {
        // Relation and stats are read with null guards, then the method returns if the item or
        // relation is missing; stats may be absent, in which case only the flag flips and the
        // change is still reported.
        BbMediaRelation relation = null;
        if (mediaItem != null) {
            relation = mediaItem.getBbMediaRelation();
        }
        BbMediaStat bbMediaStat = null;
        if (mediaItem != null) {
            bbMediaStat = mediaItem.getBbMediaStat();
        }

        if (mediaItem == null || relation == null) {
            return;
        }
        boolean isLike = relation.getHaveLikeOrUnLike() == 1;
        if (bbMediaStat != null) {
            // Integer.parseInt throws on a null or non-numeric upNum; the catch then leaves the
            // count and view untouched while the relation flag below still flips.
            try {
                int currentLike = Integer.parseInt(bbMediaStat.getUpNum());
                currentLike = isLike ? currentLike - 1 : currentLike + 1;
                currentLike = currentLike < 0 ? 0 : currentLike;

                bbMediaStat.setUpNum(String.valueOf(currentLike));
                view.setLikeState(!isLike, String.valueOf(currentLike));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        relation.setHaveLikeOrUnLike(isLike ? 0 : 1);

        // +1 when adding a like and -1 when removing one, sent to both the statistics report and
        // InteractionApi.supportVideo.
        int like = isLike ? -1
                : 1;
        StatisticsReporter.getInstance().reportUpDown(
                !isLike,
                String.valueOf(mediaItem.getStatisticFromSource()),
                String.valueOf(like), mediaItem.getMediaId(),
                mediaItem.getMediaType(), mediaItem.getCardUiType(),
                mediaItem.getChannelId(),
                mediaItem.getImpressionId(), mediaItem.getStatisticFromSource(), mediaItem.getTopicIdList());
        String mediaJson = mediaItem.getReason() != null ? mediaItem.getReason().getJsonString() : "";
        InteractionApi.supportVideo(like, mediaItem.getMediaId(),
                5, mediaJson, mediaItem.getUserId());
    }


    /**
     * 获取分享内容
     *
     * @return
     */
    public ShareBean getShareBean(int type) {
        // Null when no item is bound.
        if (mediaItem != null) {
            return ShareHelper.fromMediaItem(mediaItem, type);
        }
        return null;
    }

    public boolean isFollowing() {
        if (mediaItem != null && mediaItem.getBbMediaRelation() != null) {
            boolean isFriend = mediaItem.getBbMediaRelation().getFollow();
            return isFriend;
        }
        return false;
    }

    public boolean isFavorite() {
        if (mediaItem != null && mediaItem.getBbMediaRelation() != null) {
            boolean isFavorite = mediaItem.getBbMediaRelation().getFavorite();
            return isFavorite;
        }
        return false;
    }

    public boolean isLiked() {
        if (mediaItem != null && mediaItem.getBbMediaRelation() != null) {
            boolean isUpDown = mediaItem.getBbMediaRelation().getHaveLikeOrUnLike() == 1;
            return isUpDown;
        }
        return false;
    }

    /**
     * Each of these getters falls back to "0" when no item or stats are bound, and otherwise
     * returns the stat's stored string unchanged.
     */
    protected String getFavoriteNum2() {
        String num = "0";
        if (mediaItem != null && mediaItem.getBbMediaStat() != null) {
            num = mediaItem.getBbMediaStat().getFavoriteNum();
        }
        return num;
    }

    protected String getUpNum2() {
        String num = "0";
        if (mediaItem != null && mediaItem.getBbMediaStat() != null) {
            num = mediaItem.getBbMediaStat().getUpNum();
        }
        return num;
    }

    protected String getCommentNum2() {
        String num = "0";
        if (mediaItem != null && mediaItem.getBbMediaStat() != null) {
            num = mediaItem.getBbMediaStat().getCommentNum();
        }
        return num;
    }

}
