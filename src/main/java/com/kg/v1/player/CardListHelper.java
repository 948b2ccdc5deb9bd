/*
 * Static helpers that find comment and video cards in a feed and keep the adapter's data and the
 * on-screen views in step. Data lookups walk the adapter's item list in order and return the first
 * card that matches by card type and comment id. View lookups walk the children currently laid out
 * and test each one's screen position against a band built from the screen height, bars and tabs.
 * updateReplyCount ties these together: it finds the main comment card, changes its reply count,
 * rebinds its visible view through refreshCardView, and then removes or updates the related reply
 * and CommentMoreBlock cards. The RecyclerView helpers read a window of items from the first or
 * last visible position for pre-caching, logo collection and on-screen video card selection.
 */
package com.kg.v1.player;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mirovex.model.CommentBeanMsg;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.card.CardAdapter;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.MainCardAdapter;
import com.kg.v1.card.view.CardItemView;

import java.util.ArrayList;
import java.util.List;

import app.context.AppContextHolder;
import format.NumberFormatter;
import app.precache.PreCacheController;
import app.screen.ScreenLayoutUtil;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;

public class CardListHelper {

    /**
     * 获取主卡屏幕视图中可见范围内的评论卡片集。
     *
     * @param videoId   所关联的视频id。
     * @param cardsView 主卡视图。
     * @return 可见范围内的评论卡片集。
     */

    public static List<CardItemView> findCommentCardsByVideoId(String videoId, ListView cardsView) {
        // Stays null when the list view or its context is null, so callers must handle null as
        // well as an empty list.
        List<CardItemView> cardItemViews = null;
        if (cardsView != null) {
            Context context = cardsView.getContext();
            if (context != null) {
                int first = cardsView.getFirstVisiblePosition();
                int last = cardsView.getLastVisiblePosition();

                cardItemViews = new ArrayList<CardItemView>();
                int[] location = new int[2];
                // Assumes the list sits at the bottom of the screen, below the status bar: screen
                // height minus list height minus status bar height gives its top edge in screen
                // coordinates; e.g. a 1920 screen, a 1200 tall list and a 60 status bar give 660.
                int cardsViewTop = ScreenLayoutUtil.getScreenHeight() - cardsView.getMeasuredHeight()
                        - SystemProperty.getStatusBarHeight(context);
                // Lower edge of the band: a card whose top edge lies within the margin_40
                // dimension of the screen bottom is excluded.
                int videoActionPosition = ScreenLayoutUtil.getScreenHeight()
                        - (int) context.getResources().getDimension(R.dimen.margin_40);
                // getChildAt indexes are relative to the first visible position, so child 0 is
                // adapter position first, and last - first + 1 children are checked.
                for (int i = 0, length = last - first; i <= length; i++) {
                    View view = cardsView.getChildAt(i);
                    if (view instanceof CardItemView) {
                        CardItemView cardItemView = (CardItemView) view;
                        view.getLocationOnScreen(location);

                        // Only the card's top edge is tested, against the range from cardsViewTop
                        // (inclusive) to videoActionPosition (exclusive); a null videoId skips
                        // every card and yields an empty list.
                        if (location[1] >= cardsViewTop && location[1] < videoActionPosition && videoId != null) {
                            // Comment, CommentHot and ChildComment cards match whatever their
                            // video; GodComment and CommentReply cards match only when their
                            // comment or reply carries this videoId, compared with null-tolerant
                            // TextUtils.equals.
                            boolean isChildComment = cardItemView.getCardDataItem().getCardType()
                                    == CardType.Comment || cardItemView.getCardDataItem().getCardType() == CardType.CommentHot
                                    || cardItemView.getCardDataItem().getCardType() == CardType.ChildComment ||
                                    (cardItemView.getCardDataItem().getCardType() == CardType.GodComment
                                            && cardItemView.getCardDataItem().getComment() != null &&
                                            TextUtils.equals(cardItemView.getCardDataItem().getComment().getVideoId(), videoId)) ||
                                    (cardItemView.getCardDataItem().getCardType() == CardType.CommentReply
                                            && cardItemView.getCardDataItem().getReply() != null
                                            && TextUtils.equals(cardItemView.getCardDataItem().getReply().getVideoId(), videoId));
                            if (isChildComment) {
                                cardItemViews.add(cardItemView);
                            }
                        }

                    }
                }
            }
        }
        return cardItemViews;
    }

    /**
     * 创建并初始化评论卡片。
     *
     * @param commentBeanMsg  评论Msg
     * @return 评论卡片。
     */
    public static CardDataItemForMain buildCommentCard(CommentBeanMsg commentBeanMsg) {
        // Null is returned when the message or its videoComment is null.
        CardDataItemForMain commentCard = null;
        if (commentBeanMsg != null && commentBeanMsg.videoComment != null) {
            commentCard = new CardDataItemForMain(CardType.Comment, null);
            // A new CommentBean is filled field by field, so display values such as the formatted
            // time are written to the card's bean, not to msgComBean.
            CommentBean commentBean = new CommentBean();
            CommentBean msgComBean = commentBeanMsg.videoComment;
            commentBean.setCmtId(msgComBean.getCmtId());
            commentBean.setComment(msgComBean.getComment());
            commentBean.setUserId(msgComBean.getUserId());
            commentBean.setVideoId(msgComBean.getVideoId());
            commentBean.setUp(msgComBean.getUp());
            commentBean.setReplyNum(msgComBean.getReplyNum());
            // Without a user, nickname and icon keep whatever a new CommentBean holds by default.
            if (commentBeanMsg.user != null) {
                commentBean.setNickName(commentBeanMsg.user.getNickName());
                commentBean.setUserIcon(commentBeanMsg.user.getUserIcon());
            }
            // getAddTime is read as a seconds string: it is parsed to a long, multiplied by 1000
            // into milliseconds and formatted relative to the current time; e.g. "60" becomes
            // 60000 ms. A value Long.parseLong cannot parse throws NumberFormatException.
            commentBean.setAddTime(NumberFormatter.formatTime(AppContextHolder.getAppContext(), System.currentTimeMillis(), Long.parseLong(msgComBean.getAddTime()) * 1000));
            // The support flag is derived from up and is true only when up equals 1.
            commentBean.setSupport(commentBean.getUp() == 1);
            commentBean.setFeatured(msgComBean.isFeatured());
            commentBean.setCommentAnnexes(msgComBean.getCommentAnnexes());
            commentCard.setComment(commentBean);
        }
        return commentCard;
    }


    /**
     * 获取列表视图中可见的卡片视图。
     */
    public static List<CardItemView> getCardViewsInList(AbsListView listView) {
        // Never returns null; an empty list comes back when listView is null.
        List<CardItemView> cardItemViews = new ArrayList<CardItemView>();
        if (listView != null) {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            // Same mapping as above: child index i is adapter position first + i.
            for (int i = 0, length = last - first; i <= length; i++) {
                View view = listView.getChildAt(i);
                if (view instanceof CardItemView) {
                    cardItemViews.add((CardItemView) view);
                }
            }
        }
        return cardItemViews;
    }

    /**
     * 根据卡片类型和评论Id从列表中获取卡片。<br>
     * 类型为{@link CardType#CommentReply}时按回复评论的Id匹配，其他类型按评论的Id匹配。<br>
     *
     * @param type 卡片类型。
     * @param cmtId  评论Id。
     * @param items  列表。
     * @return  匹配的卡片。
     */
    public static CardDataItemForMain findCardByTypeAndCmtId(List<CardDataItemForMain> items, String cmtId, CardType type) {
        // Linear scan that returns the first match in list order; a null list or no match gives
        // null.
        if (items != null) {
            for (CardDataItemForMain itemForMain : items) {
                if (itemForMain.getCardType() == type) {
                    // CommentReply cards are matched on their reply's comment id and every other
                    // type on its comment's, so cards of the requested type are expected to carry
                    // that bean.
                    if (type == CardType.CommentReply) {
                        if (TextUtils.equals(cmtId, itemForMain.getReply().getCmtId()))
                            return itemForMain;
                    } else {
                        if (TextUtils.equals(cmtId, itemForMain.getComment().getCmtId()))
                            return itemForMain;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取指定评论Id的主评论卡片。
     *
     * @return 指定评论Id的主评论卡片。
     */
    public static CardDataItemForMain findCommentCard(MainCardAdapter cardAdapter, String videoId) {
        // The videoId argument is compared against each card's comment id.
        CardDataItemForMain commentCard = null;
        if (cardAdapter != null) {
            List<CardDataItemForMain> list = cardAdapter.getItems();
            if (list != null) {
                for (CardDataItemForMain item : list) {
                    // CommentHot, Comment and GodComment cards match on getComment's id,
                    // CommentReply cards on getReply's id; break keeps the first match in adapter
                    // order.
                    if (((item.getCardType() == CardType.CommentHot || item.getCardType() == CardType.Comment
                            || item.getCardType() == CardType.GodComment) && TextUtils.equals(videoId, item.getComment().getCmtId()))
                            || (item.getCardType() == CardType.CommentReply && TextUtils.equals(videoId,
                            item.getReply().getCmtId()))) {
                        commentCard = item;
                        break;
                    }
                }
            }
        }
        return commentCard;
    }

    /**
     * 根据主评论Id和列表获取主评论卡片。
     *
     * @param cardItems 卡片列表。
     * @param commentId 主评论Id。
     * @return  主评论卡片。
     */
    public static CardDataItemForMain findCommentCardInList(List<CardDataItemForMain> cardItems, String commentId) {
        // Same matching rules as findCommentCard, applied to a plain list; null when the list is
        // null or nothing matches.
        if (cardItems != null) {
            for (CardDataItemForMain cardData : cardItems) {
                if (((cardData.getCardType() == CardType.CommentHot || cardData.getCardType() == CardType
                        .Comment || cardData
                        .getCardType() == CardType.GodComment) && TextUtils.equals(commentId, cardData.getComment().getCmtId()))
                        || (cardData.getCardType() == CardType.CommentReply && TextUtils.equals(commentId, cardData
                        .getReply().getCmtId()))) {
                    return cardData;
                }
            }
        }
        return null;
    }

    /**
     * 获取列表（主评论列表）中的指定子评论。
     * @param items 主评论列表。
     * @param commentId 评论Id。
     * @return  子评论卡片。
     */
    public static CardDataItemForMain findChildCommentCard(List<CardDataItemForMain> items, String commentId) {
        if (items != null) {
            for (CardDataItemForMain cardData : items) {
                // Only ChildComment cards are considered, and they are matched on their reply's id
                // rather than on a comment.
                if (cardData.getCardType() == CardType.ChildComment && TextUtils.equals(commentId, cardData
                        .getReply().getCmtId())) {
                    return cardData;
                }
            }
        }
        return null;
    }

    /**
     * 刷新评论列表中指定评论的回复数。
     *
     * @param listView  主评论列表视图。
     * @param cardAdapter  主评论列表的适配器
     * @param videoId  主评论的Id
     * @param cmtId 回复评论的Id
     * @param isAdd 是否添加再回复数。
     */
    public static void updateReplyCount(ListView listView, MainCardAdapter cardAdapter, String videoId, String cmtId, boolean isAdd) {
        // Does nothing when either id is empty or the adapter is null; videoId is the main
        // comment's id here.
        if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(cmtId) && cardAdapter != null) {
            CardDataItemForMain card = findCommentCard(cardAdapter, videoId);
            if (card != null) {
                // isAdd adds one, otherwise one is subtracted, with no bounds; e.g. 3 becomes 4 or
                // 2.
                int replyNum = card.getComment().getReplyNum();
                if (isAdd) {
                    replyNum += 1;
                } else {
                    replyNum -= 1;
                }
                card.getComment().setReplyNum(replyNum);
                // Rebinds the visible view so the new count shows; if the card is off screen,
                // refreshCardView changes nothing and the adapter binds the new value later.
                refreshCardView(listView, card);

                // Whatever isAdd is, the CommentReply card whose reply id equals cmtId is removed
                // from the adapter.
                card = findCardByTypeAndCmtId(cardAdapter.getItems(), cmtId, CardType.CommentReply);
                if (card != null) {
                    cardAdapter.removeItem(card);
                }

                // The items are read again because the previous step may have removed one; the
                // CommentMoreBlock card is keyed by the main comment id.
                card = findCardByTypeAndCmtId(cardAdapter.getItems(), videoId, CardType.CommentMoreBlock);
                if (card != null) {
                    // Only a count of exactly 0 removes the block; any other value, including a
                    // negative one, is copied onto it and redrawn.
                    if (replyNum == 0){
                        cardAdapter.removeItem(card);
                    } else {
                        card.getComment().setReplyNum(replyNum);
                        refreshCardView(listView, card);
                    }
                }
            }
        }
    }

    /**
     * 刷新指定评论卡片。
     *
     * @param contentView 评论列表视图
     * @param card 评论卡片
     */
    public static void refreshCardView(ListView contentView, CardDataItemForMain card) {
        // Uses identity (==), not equals: only a view bound to this exact object is rebound, and
        // the loop stops at the first one.
        if (card != null && contentView != null) {
            int first = contentView.getFirstVisiblePosition();
            int last = contentView.getLastVisiblePosition();
            for (int i = 0, length = last - first; i <= length; i++) {
                View childView = contentView.getChildAt(i);
                if (childView instanceof CardItemView) {
                    CardItemView cardItemView = (CardItemView) childView;
                    if (card == cardItemView.getCardDataItem()) {
                        cardItemView.setCardDataItem(card);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 获取发送评论在列表中的位置以及滚动的位置。
     *
     * @param adapter 主评论列表的适配器。
     * @param isFullInfoComment   是否是评论详情发的新评论或子评论。
     * @param videoId  评论的Id。
     * @return  新评论在列表中的位置
     */
    public static int findCommentPosition(MainCardAdapter adapter, boolean isFullInfoComment, String videoId) {
        // Starts at -1 so the first increment in the loop turns it into a zero-based index.
        int commentPosition = -1;
        if (adapter != null) {
            List<CardDataItemForMain> list = adapter.getItems();
            if (list != null && !list.isEmpty()) {
                // Stops at the first Comment, CommentHot or ChildComment card whose comment id
                // equals videoId, or at the first such card when videoId is null; if none matches,
                // the loop runs out and the position ends at size - 1. E.g. [Header, Title,
                // Comment "a"] with videoId "a" gives 2.
                for (CardDataItemForMain item : list) {
                    commentPosition++;
                    if (item.getCardType() == CardType.Comment || item.getCardType() == CardType.CommentHot
                            || item.getCardType() == CardType.ChildComment) {
                        // ChildComment cards are compared on getComment here, while
                        // findChildCommentCard compares them on getReply.
                        if (videoId != null && !TextUtils.equals(item.getComment().getCmtId(), videoId))
                        {
                            continue;
                        }
                        break;
                    }
                }
                // For a full-info comment the position moves back by two, but only when it is
                // above 0; e.g. 1 becomes -1.
                if (commentPosition > 0) {
                    if (isFullInfoComment) {
                        commentPosition -= 2;
                    }
                }
                // With a non-empty videoId the result points just past the matched card, provided
                // the adapter count is at least position + 1; e.g. a match at 2 with count 5
                // returns 3, and -1 from the step above becomes 0.
                if (!TextUtils.isEmpty(videoId) && adapter.getCount() >= (commentPosition + 1)) {
                    commentPosition++;
                }
            }
        }
        // Remains -1 when the adapter is null or its list is null or empty.
        return commentPosition;
    }

    /**
     * 获取第一范评论卡所处列表中的位置。
     *
     * @param cardAdapter 评论列表适配器
     * @return 第一范评论卡所处列表中的位置
     */
    public static int findFirstCommentPosition(MainCardAdapter cardAdapter) {
        // -1 when the adapter is null or no card is Comment, CommentHot or ChildComment.
        int firstCommentCardPosition = -1;
        if (cardAdapter != null) {
            List<CardDataItemForMain> items = cardAdapter.getItems();
            for (int i = 0, length = items.size(); i < length; i++) {
                CardType cardType = items.get(i).getCardType();
                if (cardType == CardType.Comment || cardType == CardType.CommentHot
                        || cardType == CardType.ChildComment) {
                    firstCommentCardPosition = i;
                    break;
                }
            }
        }
        return firstCommentCardPosition;
    }

    /**
     * 获取需要预加载的video列表
     */
    public static List<BbMediaItem> getPreCacheVideos(RecyclerView.LayoutManager layoutManager, CardAdapter cardAdapter) {
        List<BbMediaItem> preCacheVideos = null;
        // The window size is the pre-cache controller's outer task number and is also the list's
        // initial capacity.
        int preCacheVideoSize = PreCacheController.getInstance().getOuterAddTaskNumber();
        int first = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        // Only a LinearLayoutManager or a subclass supplies a first position; any other manager,
        // or none visible (-1), returns null.
        if (null != layoutManager && first >= 0) {
            preCacheVideos = new ArrayList<BbMediaItem>(preCacheVideoSize);
            List<CardDataItemForMain> itemList = cardAdapter.getItems();
            int count = itemList.size();
            // Scans at most preCacheVideoSize consecutive items from first, cut at the list end;
            // skipped card types still use up a slot, so the result can be shorter. E.g. size 3,
            // first 4 and count 6 check only indices 4 and 5.
            for (int i = first; i < count && ((i - first) < preCacheVideoSize); i++) {
                CardDataItemForMain dataItemForMain = itemList.get(i);
                if (CardType.isSquareCardTypeForPreCache(dataItemForMain.getCardType())) {
                    preCacheVideos.add(dataItemForMain.getMediaItem());
                }
            }
        }
        return preCacheVideos;
    }

    /**
     * 获取从最后可见位置起最多3张卡片的logo列表。
     */
    public static List<String> getVisibleCardLogos(RecyclerView.LayoutManager layoutManager, CardAdapter cardAdapter) {
        List<String> logoList = null;
        // Fixed window of three items.
        int visibleSize = 3;
        int last = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // Null when the manager is not linear or no item is visible.
        if (null != layoutManager && last >= 0) {
            List<CardDataItemForMain> visibleItems = new ArrayList<CardDataItemForMain>(visibleSize);
            List<CardDataItemForMain> itemList = cardAdapter.getItems();
            int count = itemList.size();
            // Starts at the last visible item and reaches past it, cut at the list end; e.g. last
            // 8 and count 10 take indices 8 and 9.
            for (int i = last; i < count && ((i - last) < visibleSize); i++) {
                CardDataItemForMain dataItemForMain = itemList.get(i);
                visibleItems.add(dataItemForMain);
            }
            logoList = collectLogos(visibleItems);
        }
        return logoList;
    }

    /**
     * 收集卡片的logo，优先取媒体项的logo。
     */
    public static List<String> collectLogos(List<CardDataItemForMain> items) {
        // Null in gives null out; otherwise the result is never null.
        if (items == null)
            return null;

        List<String> logos = new ArrayList<String>();
        // The media item's logo is preferred over the display media item's; items with neither add
        // nothing, so the result can be shorter than the input.
        for (CardDataItemForMain item : items) {
            if (item.getMediaItem() != null) {
                logos.add(item.getMediaItem().getLogo());
            } else if (item.getDisplayMediaItem() != null) {
                logos.add(item.getDisplayMediaItem().getLogo());
            }
        }
        return logos;
    }

    /**
     * 获取屏幕中可见的卡
     *
     * @param exceptId 大图卡中需要排除的媒体Id
     */
    public static List<CardItemView> getVisibleVideoCards(RecyclerView.LayoutManager layoutManager, String exceptId) {
        // Both default to -1, so a manager that is not linear gives an empty list.
        int first = -1;
        int last = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        List<CardItemView> cardItemViews = new ArrayList<CardItemView>();
        if (null != layoutManager && first >= 0 && last >= 0) {
            int[] location = new int[2];
            // The top bound covers the top bar plus the status bar, and the bottom bound leaves
            // out the main tab height.
            int topBarHeight = ScreenLayoutUtil.getTopBarHeight(AppContextHolder.getAppContext())
                    + SystemProperty.getStatusBarHeight(AppContextHolder.getAppContext());
            int bottomTabHeight = ScreenLayoutUtil.getMainTabHeight(AppContextHolder.getAppContext());
            for (int i = first; i <= last; i++) {
                View view = layoutManager.findViewByPosition(i);
                if (view instanceof CardItemView) {
                    CardItemView cardView = (CardItemView) view;
                    view.getLocationOnScreen(location);
                    int viewHeight = view.getHeight();
                    // A card passes when its top edge is between topBarHeight - h/2 and
                    // screenHeight - h/2 - bottomTabHeight, i.e. its vertical centre lies between
                    // the bars; e.g. h 600, top bars 150, screen 1920 and tab 150 accept tops from
                    // -150 up to 1470.
                    int topCardPosition = -viewHeight / 2 + topBarHeight;
                    int bottomCardPosition = ScreenLayoutUtil.getScreenHeight() - viewHeight / 2 - bottomTabHeight;
                    // Special card types are kept only when they carry a media item, while
                    // big-cover types are kept unless their media id equals exceptId.
                    if (CardType.isSquareSpecialCardType4ClientShow(cardView.getCardDataItem().getCardType())) {
                        // Position and title logging runs only in debug builds and does not affect
                        // which cards are chosen.
                        if (DebugLog.isDebug()) DebugLog.i("SquareSpecialCard", "loc[1] = "
                                + +location[1] + " ,topCardPosition =" + topCardPosition
                                + " ,bottomCardPosition = " + bottomCardPosition
                                + " ,viewHeight = " + viewHeight);
                        if (location[1] >= topCardPosition && location[1] < bottomCardPosition) {
                            if (cardView.getCardDataItem().getMediaItem() != null) {
                                if (DebugLog.isDebug()) {
                                    BbMediaBasic bbMediaBasic = cardView.getCardDataItem().getMediaItem().getBbMediaBasic();
                                    if (bbMediaBasic != null) {
                                        DebugLog.i("SquareSpecialCard", "title" + (TextUtils.isEmpty(bbMediaBasic.getTitle()) ? bbMediaBasic.getSummary() : bbMediaBasic.getTitle()));
                                    }
                                }
                                cardItemViews.add(cardView);
                            }
                        }
                    } else if (CardType.isSquareBigCoverCardType4ClientShow(cardView.getCardDataItem().getCardType())) {
                        if (location[1] >= topCardPosition && location[1] < bottomCardPosition) {
                            // Kept when exceptId is null, the card has no media item, or its media
                            // id differs from exceptId.
                            if (null == exceptId || null == cardView.getCardDataItem().getMediaItem()
                                    || !TextUtils.equals(cardView.getCardDataItem().getMediaItem().getMediaId(), exceptId)) {
                                if (DebugLog.isDebug() && cardView.getCardDataItem().getMediaItem() != null) {
                                    BbMediaBasic bbMediaBasic = cardView.getCardDataItem().getMediaItem().getBbMediaBasic();
                                    if (bbMediaBasic != null) {
                                        DebugLog.i("SquareCard", "title"
                                                + (TextUtils.isEmpty(bbMediaBasic.getTitle()) ?
                                                bbMediaBasic.getSummary() : bbMediaBasic.getTitle()));
                                    }
                                }
                                cardItemViews.add(cardView);
                            }
                        }
                    }
                }
            }
        }
        // Never null; an empty list when nothing qualifies.
        return cardItemViews;
    }
}
