/*
 * Keeps the cards already shown in a friends list in step with app-wide EventBus events, all
 * delivered on the main thread: follow changes, favorites, comment counts and up/down votes. Each
 * handler finds the affected card among the adapter's items and edits that card's BbMediaRelation
 * and BbMediaStat in place. Follow changes match by author user id; the other events match by
 * display media id. Counters are stored as strings, so each change parses, adjusts and writes them
 * back, and parse failures are caught rather than thrown. Subscription lasts from onCreateView to
 * onDestroyView, so events only reach this list while its view exists.
 */
package com.kg.v1.friends.user;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirovex.model.UserProfileResponse;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.base.BaseListFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.friends.user.base.LeakSafeMessageHandler;
import com.kg.v1.friends.user.base.SimpleListDataPresent;

import app.model.FavoriteEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

public class FriendsCardListFragment extends BaseListFragment<Object> {

    /**
     * Applies a follow change to every card whose author user id matches event.uid, since one
     * author can have several cards. A follow value of 1 means followed; any other value means
     * unfollowed. Cards with no display item or no user are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFollow(UpdateFollow event) {
        if (DebugLog.isDebug())
            DebugLog.d(TAG, "event = " + event);
        String uid = event.uid;
        boolean isFollow = event.follow == 1 ? true : false;

        List<CardDataItemForMain> cardList = mCardAdapter.getItems();
        if (cardList != null) {
            for (CardDataItemForMain cardItem : cardList) {
                if (cardItem.getDisplayMediaItem() == null
                        || cardItem.getDisplayMediaItem().getBbMediaUser() == null) {
                    continue;
                }
                if (TextUtils.equals(uid, cardItem.getDisplayMediaItem().getBbMediaUser().getUserId()) && cardItem != null && cardItem.getDisplayMediaItem() != null &&
                        cardItem.getDisplayMediaItem().getBbMediaRelation() != null) {
                    cardItem.getDisplayMediaItem().getBbMediaRelation().setFollow(isFollow);
                    // Redraw step: a matching card view gets event code 6 with the item, and if no
                    // view is found the whole adapter is notified. It runs only when
                    // isSpecialCardViewEnabled returns true.
                    if (mCardAdapter != null && isSpecialCardViewEnabled()) {
                        CardItemView childView = findSpecialCardItemView(cardItem);
                        if (childView != null) {
                            childView.handleEvent(6, cardItem);
                        } else {
                            mCardAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        }
    }

    /**
     * 收藏状态消息处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteEvent(FavoriteEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        // Events without an extra id are ignored; the id is used as the media id of the card to
        // update.
        if (!TextUtils.isEmpty(event.getExtraId())) {
            this.updateFavoriteState(event.isFavorite(), event.getExtraId());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent event) {
        // Returns early when the fragment is not attached, so no list is touched.
        if (!isAdded()) {
            return;
        }
        if (DebugLog.isDebug())
            DebugLog.d(TAG, "event = " + event);
        String videoId = event.getVideoId();
        boolean add = event.isAdd();
        // The event's own video id takes precedence. Only when it is empty is the id taken from
        // the new comment bean, and that case always counts as an addition.
        if (!TextUtils.isEmpty(videoId)) {
        } else if (event.getNewCommentBean() != null) {
            //如果是新增的意味是添加，其他都意味着删除
            videoId = event.getNewCommentBean().getVideoId();
            add = true;
        }


        if (!TextUtils.isEmpty(videoId)) {
        } else {
            return;
        }

        // Searches with a probe card that holds only the media id. The Merger supplies each card's
        // display media id as its key, or null for a card with no display item, so the match is
        // made by media id.
        List<CardDataItemForMain> data = mCardAdapter.getItems();
        CardDataItemForMain cardTag = new CardDataItemForMain(CardType.Friends_Music_Item);
        BbMediaItem videoItem = new BbMediaItem();
        videoItem.setMediaId(videoId);
        cardTag.setMediaItem(videoItem);

        //查询 视频信息
        CardDataItemForMain info = CollectionUtil.search(data, cardTag, new CollectionUtil.Merger() {

            @Override
            public Object getId(Object card) {
                return getMediaIdOf((CardDataItemForMain) card);
            }

            public Object getMediaIdOf(CardDataItemForMain arg) {
                if (arg.getDisplayMediaItem() == null) {
                    return null;
                }
                return arg.getDisplayMediaItem().getMediaId();
            }
        });

        if (info != null && info.getDisplayMediaItem() != null && info.getDisplayMediaItem().getBbMediaStat() != null) {
            if (event.getMediaHashCode() == info.getDisplayMediaItem().hashCode()) {
                //来自现在的播放器，评论面板改变了评论数,就不需要在这里改变了，不然两个地方都改变了
            } else {
                //相反，所在地点改变视频的评论状态[列表里面]
                //2 修改评论数量
                BbMediaStat state = info.getDisplayMediaItem().getBbMediaStat();
                // A parse failure leaves commentNum at 0, and a negative stored value reads as 0.
                // For example, "3" with a removal becomes "2", while "0" with a removal gives -1
                // and is clamped back to "0".
                int commentNum = 0;
                try {

                    commentNum = Math.max(Integer.parseInt(state.getCommentNum()), 0);
                } catch (Exception e) {
                }
                if (add) {
                    commentNum = commentNum + 1;
                } else {
                    commentNum = commentNum - 1;
                }
                if (commentNum < 0) {
                    commentNum = 0;
                }
                state.setCommentNum(String.valueOf(commentNum));
            }
            // The refresh with code 9 runs in both branches above, whether or not this method
            // changed the count.
            if (mCardAdapter != null && isSpecialCardViewEnabled()) {
                CardItemView childView = findSpecialCardItemView(info);
                if (childView != null) {
                    childView.handleEvent(9, info);
                } else {
                    mCardAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUpDownEvent(VideoUpDownEvent event) {
        // Handled only while LeakSafeMessageHandler reports this fragment alive. Events with
        // source 2 or 4 are skipped except in FriendsTopicListFragment. A single video id takes
        // precedence over the id list, and every id in the list gets the same op.
        if (LeakSafeMessageHandler.isOwnerAlive(this)) {
            if ((this instanceof FriendsTopicListFragment)
                    || !(event.source == 2 || event.source == 4)) {
                if (!TextUtils.isEmpty(event.getVideoId())) {
                    updateVideoUpDown(event.getVideoId(), event.getOp());
                } else if (event.getVideoIds() != null && !event.getVideoIds().isEmpty()) {
                    int op = event.getOp();
                    for (String vid : event.getVideoIds()) {
                        updateVideoUpDown(vid, op);
                    }
                }
            }
        }
    }

    /**
     * Moves the matched card between relation states 0, 1 and 2, as read from getHaveLikeOrUnLike,
     * and adjusts upNum and downNum to match. Op 1 enters state 1, op 2 enters state 2, and -1 or
     * -2 return to 0. Any other op returns before the redraw, and a card without relation or stat
     * is left untouched.
     */
    private void updateVideoUpDown(String videoId, int op) {
        List<CardDataItemForMain> data = mCardAdapter.getItems();
        CardDataItemForMain info = new CardDataItemForMain(CardType.Friends_Music_Item);
        BbMediaItem videoItem = new BbMediaItem();
        videoItem.setMediaId(videoId);
        info.setMediaItem(videoItem);

        CardDataItemForMain newCardDataItem = CollectionUtil.search(data, info, new CollectionUtil.Merger() {

            @Override
            public Object getId(Object card) {
                return getMediaIdOf((CardDataItemForMain) card);
            }

            public Object getMediaIdOf(CardDataItemForMain arg) {
                if (arg.getDisplayMediaItem() == null) {
                    return null;
                }
                return arg.getDisplayMediaItem().getMediaId();
            }
        });
        if (newCardDataItem != null && newCardDataItem.getDisplayMediaItem() != null
                && newCardDataItem.getDisplayMediaItem().getBbMediaRelation() != null
                && newCardDataItem.getDisplayMediaItem().getBbMediaStat() != null) {

            BbMediaItem newMediaItem = newCardDataItem.getDisplayMediaItem();
            BbMediaStat state = newMediaItem.getBbMediaStat();
            BbMediaRelation relation = newMediaItem.getBbMediaRelation();
            // Example: a card in state 2 with upNum "5" and downNum "3" ends in state 1 with upNum
            // "6" and downNum "2". Repeating op 1 in state 1 changes no counter.
            if (op == 1) {
                if (relation.getHaveLikeOrUnLike() == 2) {
                    String downNumStr = state.getDownNum();
                    try {
                        // An unparsable count is left unchanged, here and in the other counter
                        // updates below.
                        int downNum = Integer.parseInt(downNumStr);
                        downNum = downNum - 1;
                        state.setDownNum(String.valueOf(downNum));
                    } catch (Exception e) {
                    }
                }
                if (relation.getHaveLikeOrUnLike() != 1) {
                    String thumbsUpNum = state.getUpNum();
                    try {
                        int tUpNum = Integer.parseInt(thumbsUpNum);
                        tUpNum = tUpNum + 1;
                        thumbsUpNum = String.valueOf(tUpNum);
                        newMediaItem.getBbMediaStat().setUpNum(thumbsUpNum);
                    } catch (Exception e) {
                    }

                }

                relation.setHaveLikeOrUnLike(1);
            } else if (op == -1) {
                // Only a card in state 1 loses an up count, floored at 0; the state then becomes 0
                // regardless.
                if (relation.getHaveLikeOrUnLike() == 1) {
                    String thumbsUpNum = state.getUpNum();
                    try {
                        int tUpNum = Integer.parseInt(thumbsUpNum);
                        tUpNum = tUpNum - 1;
                        if (tUpNum < 0) {
                            tUpNum = 0;
                        }
                        thumbsUpNum = String.valueOf(tUpNum);
                        state.setUpNum(thumbsUpNum);
                    } catch (Exception e) {
                    }

                }
                relation.setHaveLikeOrUnLike(0);
            } else if (op == 2) {
                // Mirrors op 1. Leaving state 1 takes one from upNum, floored at 0, and entering
                // state 2 from any other state adds one to downNum.
                if (relation.getHaveLikeOrUnLike() == 1) {
                    String thumbsUpNum = state.getUpNum();
                    try {
                        int tUpNum = Integer.parseInt(thumbsUpNum);
                        tUpNum = tUpNum - 1;
                        if (tUpNum < 0) {
                            tUpNum = 0;
                        }
                        thumbsUpNum = String.valueOf(tUpNum);
                        state.setUpNum(thumbsUpNum);
                    } catch (Exception e) {
                    }
                }
                if (relation.getHaveLikeOrUnLike() != 2) {
                    String downNumStr = state.getDownNum();
                    try {
                        int downNum = Integer.parseInt(downNumStr);
                        downNum = downNum + 1;
                        state.setDownNum(String.valueOf(downNum));
                    } catch (Exception e) {
                    }
                }
                relation.setHaveLikeOrUnLike(2);
            } else if (op == -2) {
                // Only a card in state 2 loses a down count, floored at 0; the state then becomes
                // 0 regardless.
                if (relation.getHaveLikeOrUnLike() == 2) {
                    String downNumStr = state.getDownNum();
                    try {
                        int downNum = Integer.parseInt(downNumStr);
                        downNum = downNum - 1;
                        if (downNum < 0) {
                            downNum = 0;
                        }
                        state.setDownNum(String.valueOf(downNum));
                    } catch (Exception e) {
                    }
                }
                relation.setHaveLikeOrUnLike(0);
            } else {
                return;
            }

            // Redraws with code 8, following the same view-or-adapter pattern as the other
            // handlers.
            if (mCardAdapter != null && isSpecialCardViewEnabled()) {
                CardItemView childView = findSpecialCardItemView(newCardDataItem);
                if (childView != null) {
                    childView.handleEvent(8, newCardDataItem);
                } else {
                    mCardAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Gate for the redraw steps in the follow, comment and vote handlers. It returns false here,
     * so those steps run only in a subclass that overrides it.
     */
    public boolean isSpecialCardViewEnabled() {
        return false;
    }

    /**
     * Finds the card by media id, then adds or removes one favorite count and sets the relation
     * flag; stat and relation are each updated only when present. An unparsable count is treated
     * as 0, so "abc" with isFavorite true is written as "1". No redraw is triggered here.
     */
    private void updateFavoriteState(boolean isFavorite, String videoId) {

        if (mCardAdapter == null) {
            return;
        }
        List<CardDataItemForMain> data = mCardAdapter.getItems();
        CardDataItemForMain info = new CardDataItemForMain(CardType.Friends_Music_Item);
        BbMediaItem videoItem = new BbMediaItem();
        videoItem.setMediaId(videoId);

        info.setMediaItem(videoItem);
        CardDataItemForMain result = CollectionUtil.search(data, info, new CollectionUtil.Merger() {

            @Override
            public Object getId(Object card) {
                return getMediaIdOf((CardDataItemForMain) card);
            }

            public Object getMediaIdOf(CardDataItemForMain arg) {
                if (arg.getDisplayMediaItem() == null) {
                    return null;
                }
                return arg.getDisplayMediaItem().getMediaId();
            }
        });

        if (result != null && result.getDisplayMediaItem() != null) {

            BbMediaItem newMediaItem = result.getDisplayMediaItem();
            BbMediaStat state = newMediaItem.getBbMediaStat();
            BbMediaRelation relation = newMediaItem.getBbMediaRelation();

            if (state != null) {
                String favoriteNumStr = state.getFavoriteNum();
                int favoriteNum = 0;
                try {
                    favoriteNum = Integer.parseInt(favoriteNumStr);
                } catch (Exception e) {
                }
                favoriteNum = favoriteNum + (isFavorite ? 1 : -1);
                state.setFavoriteNum(String.valueOf(favoriteNum));
            }

            if (relation != null) {
                relation.setFavorite(isFavorite);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView, so a recreated view
        // registers again.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops event delivery before the base class tears the view
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * This class processes no handler messages.
     */
    @Override
    protected void handleMessageImpl(Message msg) {
    }


    /**
     * Returns no presenter; a subclass that loads data, such as UserVideoListFragment, supplies
     * one.
     */
    @Override
    protected SimpleListDataPresent onAttachListDataPresent() {
        return null;
    }

 }
