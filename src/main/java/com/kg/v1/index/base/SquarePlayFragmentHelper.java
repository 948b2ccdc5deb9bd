/*
 * Decides, after a scroll, an idle state or a push entry, whether the square player should start
 * the card near the list center or stop playback. checkAutoPlay first filters by remote switch,
 * mini player and network. It then picks a target card: by media id for push, otherwise via
 * findCenterItem. Next it compares that card with what the player reports as playing. A playable
 * card that is not already playing receives handleCardCommand(8); if the target cannot play,
 * current playback is stopped when the card style and mode allow. Results depend on the mode given
 * at construction and on PushNotificationHelper's play status.
 */
package com.kg.v1.index.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.daldevik.facade.CommentDataManager;
import com.daldevik.miniplayer.MiniPlayerController;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.index.follow.FollowCardUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import bobo.config.BoboConfigStore;
import app.friends.BbFriendsUtils;
import app.context.AppContextHolder;
import app.context.StateFlags;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import app.videocard.VideoCardStyle;

public class SquarePlayFragmentHelper {

    public static final int MAX_HEIGHT = 768;
    public static final int MAX_OFFSET = 100;
    public static final int TRIGGER_NONE = 0;
    public static final int TRIGGER_SCROLL = 1;
    public static final int TRIGGER_IDLE = 2;
    public static final int TRIGGER_PUSH = 3;

    public static final int SOURCE_SCROLL = 1;
    public static final int SOURCE_IDLE = 2;
    public static final int SOURCE_PUSH = 3;

    private static final String TAG = "SquarePlayFragmentHelper";
    /**
     * Mode 3 limits bobo-style playing to square cards and always permits stopping in that style.
     */
    private final int mode;

    public SquarePlayFragmentHelper(int mode) {
        this.mode = mode;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlaySource {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayTrigger {

    }

    /**
     * 检查并触发列表自动播放
     */
    public void checkAutoPlay(final SquarePlayer squarePlayer, final OrientationHelper manager
            , RecyclerView listRecycleView, @PlaySource int index, String videoId) {

        if (null == squarePlayer ||null==manager || null == listRecycleView) {
            return;
        }
        //index 为 3 表示推送进入，不检查开关
        if (index != 3) {
            // Any other source needs the remote bobo.video.is.play switch, which defaults to off.
            boolean isBobo = BoboConfigStore.getInstance().getBoolean("bobo.video.is.play", false);
            if (!isBobo) {
                return;
            }
        }
        boolean ignoreNetStatus = false;
        // Outside the bobo card style the network type is ignored; within it, only while an ad was
        // shown or the guide has not been shown.
        if (VideoCardStyle.isBoboCardStyle()) {
            ignoreNetStatus = StateFlags.adShown || !StateFlags.guideShown;
        } else {
            ignoreNetStatus = true;
        }
        NetWorkTypeUtils.NetworkStatus netWorkType =
                NetWorkTypeUtils.getNetworkStatus(AppContextHolder.getAppContext());

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "checkAutoPlay ignoreNet = " + ignoreNetStatus + "; extra = " + index + " ,pushVideoId = " + videoId);
        }
        if (MiniPlayerController.getInstance().isShowing()) {
            return;
        }
        // With no network the method returns without playing or stopping; otherwise non-Wi-Fi
        // returns too unless ignoreNetStatus is set.
        if (netWorkType == NetWorkTypeUtils.NetworkStatus.OFF
                || (!ignoreNetStatus && netWorkType != NetWorkTypeUtils.NetworkStatus.WIFI)) {
            return;
        }
        View currentItem = null;
        // A push with a video id targets that card directly; every other case, including a push
        // without an id, uses the item nearest the center.
        if (index == SOURCE_PUSH && !android.text.TextUtils.isEmpty(videoId)) {
            currentItem = FollowCardUtils.findCardViewByMediaId(listRecycleView, videoId);
        } else {
            currentItem = findCenterItem(listRecycleView.getLayoutManager(), manager);
        }
        // On scroll the card just above the center item is preferred if it is a laid-out player
        // card; e.g. a center item at position 5 yields position 4.
        if (index == SOURCE_SCROLL && null != currentItem
                && listRecycleView.getLayoutManager() instanceof LinearLayoutManager) {
            int p = listRecycleView.getLayoutManager().getPosition(currentItem);

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "checkAutoPlay p = " + p);
            }
            View tmp = null;
            if (p > 0) {
                tmp = listRecycleView.getLayoutManager().findViewByPosition(p - 1);
            }
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "checkAutoPlay find center top item = " + tmp);
            }

            if (tmp instanceof AbsPlayerCardItemView) {
                currentItem = tmp;
            }
        }
        boolean currentHasPlay = squarePlayer.isDataInPlayStatus();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "checkAutoPlay currentHasPlay = " + currentHasPlay + "；item = " + currentItem);
        }
        if (index == SOURCE_IDLE && currentHasPlay) { //从空闲状态进来需要排查是否本身已经播放
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "checkAutoPlay already play so ignore auto play");
            }
            return;
        }
        boolean currentCanPlay = false;
        AbsPlayerCardItemView target = null;
        // A card is playable only if it has a visible display media item. Non-bobo style also
        // requires the square card type unless the source is push; bobo style requires that type
        // only in mode 3.
        if (currentItem instanceof AbsPlayerCardItemView) {
            target = (AbsPlayerCardItemView) currentItem;
            if (null != target.getCardDataItem().getDisplayMediaItem()
                    && BbFriendsUtils.isMediaVisible(target.getCardDataItem().getDisplayMediaItem())) {
                if (!VideoCardStyle.isBoboCardStyle()) {
                    currentCanPlay = target.getCardDataItem().getCardType() == CardType.Friends_PlaySquare
                            || index == SOURCE_PUSH;
                } else {
                    if (mode == 3) {
                        currentCanPlay = target.getCardDataItem().getCardType() == CardType.Friends_PlaySquare;
                    } else {
                        currentCanPlay = true;
                    }
                }
            }
        }
        boolean isSameCardItemViewPlay = false;
        boolean canStop = true;
        // The playing card counts as the same only if it is the identical view and its media id
        // equals the player's current video id. The ad creative id is compared instead when there
        // is no media item.
        if (currentHasPlay) {
            AbsPlayerCardItemView playingItem = squarePlayer.getPlayerCardItemView();
            if (playingItem != null && playingItem == target) {
                String videoId1 = "";
                if (null != playingItem.getCardDataItem().getDisplayMediaItem()) {
                    videoId1 = playingItem.getCardDataItem().getDisplayMediaItem().getMediaId();
                } else if (null != playingItem.getCardDataItem().getAdCreative()) {
                    videoId1 = playingItem.getCardDataItem().getAdCreative().getCreative_id();
                }
                String videoId2 = squarePlayer.getCurrentPlayVideoId();
                isSameCardItemViewPlay = TextUtils.equals(videoId2, videoId1);
            }
            // Outside the bobo style, stopping is allowed only for square cards or when the
            // playing view is unknown.
            if (VideoCardStyle.isBoboCardStyle()) {
                canStop = true;
            } else {
                canStop = playingItem == null || playingItem.getCardDataItem().getCardType() == CardType.Friends_PlaySquare;
            }
        } else {
            canStop = true;
        }
        if (currentCanPlay) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "checkAutoPlay isSameCardItemViewPlay = " + isSameCardItemViewPlay + ";" + (isSameCardItemViewPlay ? " so ignore " : " so execute play"));
            }
            if (!isSameCardItemViewPlay) {
                if (index == 3) {//推送进入，直接在流中播放
                    if (DebugLog.isDebug()) {
                        DebugLog.w(TAG, "push inner feed，auto play in feed");
                    }
                    target.handleCardCommand(8);
                } else {
                    // For scroll and idle, a visible comment area blocks starting when feed
                    // playback is not allowed; otherwise the card starts.
                    if (!(PushNotificationHelper.getInstance().canPlayInFeed()) && target.isCommentVisible()) {
                        if (DebugLog.isDebug()) {
                            DebugLog.w(TAG, "not play in feed, so ignore it > start play");
                        }
                    } else {
                        target.handleCardCommand(8);
                    }
                }
            }

        } else {
            // The target is not playable; with nothing playing there is nothing to stop.
            if (!currentHasPlay) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "checkAutoPlay ignore stop because not play");
                }
                return;
            }
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "checkAutoPlay stop view out of screen");
            }

            // In bobo style stopping needs mode 3 or feed permission; otherwise the canStop result
            // above decides.
            boolean canStopInBobo = mode == 3 || PushNotificationHelper.getInstance().canPlayInFeed();
            if (VideoCardStyle.isBoboCardStyle() ? canStopInBobo : canStop) {
                squarePlayer.stopPlay(1);
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "not play in feed, so ignore it > stop play");
                }
            }

        }
    }


    /**
     * 寻找设备中间位置的item
     */
    private static View findCenterItem(RecyclerView.LayoutManager layoutManager, OrientationHelper manager) {
        // Returns null when no children are attached.
        int count = layoutManager.getChildCount();

        View resultChild = null;
        if (count != 0) {
            // A pending index from CommentDataManager is consumed once; the view at the next
            // position is returned immediately if it is a player card.
            int index = CommentDataManager.getInstance().consumePendingIndex();
            View centerView = null;
            if (index >= 0) {
                centerView = layoutManager.findViewByPosition(index + 1);
                if (centerView instanceof AbsPlayerCardItemView) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "checkAutoPlay use cache position !");
                    }
                    return centerView;
                }
            }

            // Target line is the center of the padded area, or half of the end when padding is not
            // clipped, then raised by the margin_40 dimension. E.g. padding 100 and total space
            // 1600 give 900; a 120 px margin makes it 780. The compound -= truncates the float
            // back to int.
            int centerY = layoutManager.getClipToPadding() ? manager.getStartAfterPadding() + (manager.getTotalSpace() >> 1) : manager.getEnd() >> 1;
            centerY -=  AppContextHolder.getAppContext().getResources().getDimension(R.dimen.margin_40) ;
            int minDifferentValue = Integer.MAX_VALUE;
            for (int i = 0; i < count; i++) {
                View child = layoutManager.getChildAt(i);
                // Children are compared by their decorated center; on a tie the earlier child is
                // kept because the test is strict.
                int childY = manager.getDecoratedStart(child) + (manager.getDecoratedMeasurement(child) >> 1);

                int differentValue = Math.abs(childY - centerY);
                if (differentValue < minDifferentValue) {
                    resultChild = child;
                    minDifferentValue = differentValue;
                }
            }

        }

        return resultChild;
    }
}
