/*
 * Builds a new card view for an integer card type. createCardView converts the int to a CardType,
 * then tries the ad, news, friends and topic groups in that order. Each group returns null for
 * types it does not handle, and createCoreCard comes last. createCoreCard hands any type it does
 * not handle to FeedPlayerManager and throws if that also yields nothing. The first group whose
 * switch matches wins, so a type listed in two groups is always built by the earlier one. The
 * group methods are static and can be called directly by code that already holds a CardType.
 */
package com.kg.v1.card.view;

import android.content.Context;

import com.commonview.card.CardFactory;
import com.commonview.card.CardView;
import com.kg.v1.ads.view.details.KgDetailAdCardViewImpl;
import com.kg.v1.ads.view.details.KgDetailAdThreeLineCardViewImpl;
import com.kg.v1.ads.view.feed.BbNewAdSingleCoverCardViewImpl;
import com.kg.v1.ads.view.feed.BbNewAdThreeCoverCardViewImpl;
import com.kg.v1.ads.view.feed.KgFeedAdCardViewImpl;
import com.kg.v1.ads.view.feed.KgFeedAdThreeCoverCardViewImpl;
import com.kg.v1.ads.view.screen_lock.KgScreenAdCardViewImpl;
import com.kg.v1.ads.view.video.BbNewAdVideoCardViewImpl;
import com.kg.v1.ads.view.video.BbNewAdVideoFriendStyleCardViewImpl;
import com.kg.v1.ads.view.video.KgPlaySquareAdCardViewImpl;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardType;
import com.kg.v1.card.comment.CommentAllHeaderCardViewImpl;
import com.kg.v1.card.comment.CommonUpdateTipView;
import com.kg.v1.card.comment.KgChildCommentCardViewImpl;
import com.kg.v1.card.comment.KgCommentGodCardViewImpl;
import com.kg.v1.card.comment.KgCommentHotCardViewImpl;
import com.kg.v1.card.comment.KgCommentMoreBlockViewImpl;
import com.kg.v1.card.comment.KgCommentReplyCardViewImpl;
import com.kg.v1.card.follow.FollowLongVideoCardView;
import com.kg.v1.card.follow.FollowMsgUpdateTipView;
import com.kg.v1.card.follow.FollowRecommendCardView;
import com.kg.v1.card.follow.FollowUpdateTipView;
import com.kg.v1.card.follow.FollowUsersCardView;
import com.kg.v1.card.follow.KgAwardUserCardViewImpl;
import com.kg.v1.card.follow.KgPlaySquareCardViewImplSimplify1ForScreenLock;
import com.kg.v1.card.follow.KgUserCardViewImpl;
import com.kg.v1.card.follow.KgUserCardViewImplTT;
import com.kg.v1.card.follow.RecommendFollowContactCardItemView;
import com.kg.v1.card.follow.RecommendFollowUserCardItemView;
import com.kg.v1.card.follow.RecommendFollowUserCardView;
import com.kg.v1.card.follow.ShowContactCardView;
import com.kg.v1.card.friends.Friends2ColumnsCoversCardViewImpl;
import com.kg.v1.card.friends.Friends3ColumnsCoversCardViewImpl;
import com.kg.v1.card.friends.FriendMusicCardViewImpl;
import com.kg.v1.card.friends.FriendsExternalChainCardViewImpl;
import com.kg.v1.card.friends.FriendsLongVideoCardViewImpl;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.card.friends.FriendsPlaySquareCardViewImpl;
import com.kg.v1.card.friends.FriendsSingleCoverCardViewImpl;
import com.kg.v1.card.friends.FriendsTextCardViewImpl;
import com.kg.v1.card.news.BbNewsRightCoverCardViewImpl;
import com.kg.v1.card.news.BbNewsRightCoverEditCardViewImpl;
import com.kg.v1.card.news.BbNewsRightCoverThreeCardViewImpl;
import com.kg.v1.card.news.BbNewsRightCoverThreeEditCardViewImpl;
import com.kg.v1.card.news.BbNewsSquareCardViewImpl;
import com.kg.v1.card.news.BbNewsTextCardViewImpl;
import com.kg.v1.card.news.BbNewsTextEditCardViewImpl;
import com.kg.v1.card.news.BbNewsThreeCoverCardViewImpl;
import com.kg.v1.card.news.UserVideoCardViewImpl;
import com.kg.v1.card.topic.TopicItemCardViewImpl;
import com.kg.v1.card.topic.TopicSquareCardViewImpl;

import app.videocard.VideoCardStyle;
import video.yixia.tv.bbfeedplayer.FeedPlayerManager;

/**
 * Stateless apart from the shared instance, so every call to createCardView returns a fresh view
 * object.
 */
public class CardViewFactory implements CardFactory<CardDataItemForMain, CardEventData> {

    private static CardViewFactory sInstance;

    /**
     * The instance is created on the first call and the same object is returned on every later
     * call.
     */
    public static CardViewFactory getInstance() {
        if (sInstance == null)
            sInstance = new CardViewFactory();
        return sInstance;
    }

    @Override
    public CardView<CardDataItemForMain, CardEventData> createCardView(Context context, int type) {
        // Each group method switches on this enum, and a Java switch on a null enum value throws
        // NullPointerException, so the conversion must yield a non-null type.
        CardType cardType = CardType.getCardType(type);
        // The order of the fallback chain matters: createCoreCard must stay last because it never
        // returns null and throws for unknown types. If it were tried earlier, the types handled
        // by later groups would fail.
        CardItemView cardItemView = createAdCard(context, cardType);
        if (cardItemView == null) {
            cardItemView = createNewsCard(context, cardType);
            if (cardItemView == null) {// 新闻声明卡片
                cardItemView = createFriendsCard(context, cardType);// 朋友-动态卡片
                if (cardItemView == null) {
                    cardItemView = createTopicCard(context, cardType);
                    if (cardItemView == null) {
                        cardItemView = createCoreCard(context, cardType);
                    }
                }
            }
        }
        return cardItemView;
    }

    @Override
    public int getCardTypeCount() {
        // Reports one view type per CardType constant, including constants that no group
        // implements.
        return CardType.values().length;
    }

    /**
     * Unlike the other group methods, this one never returns null. It either builds a view or
     * throws IllegalArgumentException.
     */
    public static CardItemView createCoreCard(Context context, CardType cardType) {
        CardItemView cardItemView = null;
        switch (cardType) {
            case CommentMoreBlock:
                cardItemView = new KgCommentMoreBlockViewImpl(context);
                break;
            case CommentAllHeader:
                cardItemView = new CommentAllHeaderCardViewImpl(context);
                break;
            case Comment:
            // Plain and hot comments share one view class.
            case CommentHot:
                cardItemView = new KgCommentHotCardViewImpl(context);
                break;
            case CommentReply:
                cardItemView = new KgCommentReplyCardViewImpl(context);
                break;
            case ChildComment:
                cardItemView = new KgChildCommentCardViewImpl(context);
                break;
            case GodComment:
                cardItemView = new KgCommentGodCardViewImpl(context);
                break;
            case KgFollowUser:
                cardItemView = new KgUserCardViewImpl(context);
                break;
            // Fan lists and follow lists in the TT variant share one view class.
            case KgUserFansTT:
            case KgFollowUserTT:
                cardItemView = new KgUserCardViewImplTT(context);
                break;
            case KgFollowUserList:
                cardItemView = new FollowUsersCardView(context);
                break;
            case KgMovieInPlayer:
                cardItemView = new KgVideoInPlayerCardViewImpl(context);
                break;
            case FeedTopTip:
                cardItemView = new FeedTopCardViewImpl(context);
                break;
            case BlockHeader:
                cardItemView = new BlockHeaderCardItemViewImpl(context);
                break;
            case BlockFooter:
                cardItemView = new BlockFooterCardItemViewImpl(context);
                break;
            case AwardUser:
                cardItemView = new KgAwardUserCardViewImpl(context);
                break;
            case CardType_REM_User_Item:
                cardItemView = new FollowRecomUserCardView(context);
                break;
            case CardType_REM_Video_Item:
                cardItemView = new RecommendVideoPostersView(context);
                break;
            case CardType_Addresslist_Item:
                cardItemView = new NoFollowRecomUserCardView(context);
                break;
            case CardType_Addresslist_Invite_Item:
                cardItemView = new AddressListInviteCardView(context);
                break;
            case Home_tip_item:
                cardItemView = new CommonUpdateTipView(context);
                break;
            case FollowRecommendUser:
                cardItemView = new RecommendFollowUserCardView(context);
                break;
            case FollowRecommendContactBook:
                cardItemView = new ShowContactCardView(context);
                break;
            case FollowRecommendUserFeed:
                cardItemView = new RecommendFollowUserCardItemView(context);
                break;
            case FollowRecommendUserList:
                cardItemView = new RecommendFollowContactCardItemView(context);
                break;
            case Follow_EMPTY_TIP:
                cardItemView = new FollowUpdateTipView(context);
                break;
            case Follow_MSG_TIP:
                cardItemView = new FollowMsgUpdateTipView(context);
                break;
            case SimplifySquarePlay1:
                // The style flag is read every time a view is created. For example, with the Bobo
                // style on, SimplifySquarePlay1 yields FriendsLongVideoCardViewImpl; otherwise it
                // yields KgPlaySquareCardViewImplSimplify1.
                if (VideoCardStyle.isBoboCardStyle()) {
                    cardItemView = new FriendsLongVideoCardViewImpl(context);//仿三个好友长视频卡片样式
                } else {
                    cardItemView = new KgPlaySquareCardViewImplSimplify1(context);
                }
                break;
            case SimplifySquarePlayFollow:
                // The same style switch as above: with the Bobo style, the follow card uses
                // FollowLongVideoCardView, otherwise FollowRecommendCardView.
                if (VideoCardStyle.isBoboCardStyle()) {
                    cardItemView = new FollowLongVideoCardView(context);//仿关注好友长视频卡片样式
                } else {
                    cardItemView = new FollowRecommendCardView(context);
                }
                break;
            case SimplifySquarePlayBigPicScreenLock:
                cardItemView = new KgPlaySquareCardViewImplSimplify1ForScreenLock(context);//锁屏
                break;
        }
        // Any type not matched by the switch, including types that appear in no group here, is
        // offered to the feed player module as a last resort.
        if (cardItemView == null) {
            cardItemView = FeedPlayerManager.getInstance().createCardView(context, cardType);
        }

        // Reaching here means no group and no player view handles the type. The message names the
        // enum constant to make the missing mapping easy to find.
        if (cardItemView == null) {
            throw new IllegalArgumentException("CardType <" + cardType + "> is not implement !!!");
        }

        return cardItemView;
    }

    /**
     * Returns null for any type outside the news and user-video cases, which lets createCardView
     * move on to the next group.
     */
    public static CardItemView createNewsCard(Context context, CardType cardType) {
        AbsCardItemViewForMain cardItemView = null;
        switch (cardType) {
            case BbNewsSquareCover:
                cardItemView = new BbNewsSquareCardViewImpl(context);
                break;
            case BbNewsSquareRightCover:
                cardItemView = new BbNewsRightCoverCardViewImpl(context);
                break;
            case BbNewsSquareRightEditCover:
                cardItemView = new BbNewsRightCoverEditCardViewImpl(context);
                break;
            case BbNewsSquareRightCoverThree:
                cardItemView = new BbNewsRightCoverThreeCardViewImpl(context);
                break;
            case BbNewsSquareRightEditCoverThree:
                cardItemView = new BbNewsRightCoverThreeEditCardViewImpl(context);
                break;
            case BbNewsSquareNoCover:
                cardItemView = new BbNewsTextCardViewImpl(context);
                break;
            case BbNewsSquareNoEditCover:
                cardItemView = new BbNewsTextEditCardViewImpl(context);
                break;
            case BbNewsSquareThreeCover:
                cardItemView = new BbNewsThreeCoverCardViewImpl(context);
                break;
            // The user's own videos, drafts and favourite videos all share one view class.
            case TT_USER_VIDEO:
            case TT_USER_DRAFT:
            case TT_USER_FAV_VIDEO:
                cardItemView = new UserVideoCardViewImpl(context);
                break;
        }
        return cardItemView;
    }

    /**
     * Returns null for any type that is not a friends feed card, so the chain continues with the
     * topic group.
     */
    public static CardItemView createFriendsCard(Context context, CardType cardType) {
        AbsCardItemViewForMain cardItem = null;
        switch (cardType) {
            case Friends_Play:
                cardItem = new FriendsPlayCardViewImpl(context);
                break;
            case Friends_PlaySquare:
                cardItem = new FriendsPlaySquareCardViewImpl(context);
                break;
            case Friends_NoCover:
                cardItem = new FriendsTextCardViewImpl(context);
                break;
            case Friends_SingleCover:
                cardItem = new FriendsSingleCoverCardViewImpl(context);
                break;
            case Friends_ExternalChain:
                cardItem = new FriendsExternalChainCardViewImpl(context);
                break;
            case Friends_Music_Item:
                cardItem = new FriendMusicCardViewImpl(context);
                break;
            case Friends_2ColumnsCovers:
                cardItem = new Friends2ColumnsCoversCardViewImpl(context);
                break;
            case Friends_3ColumnsCovers:
                cardItem = new Friends3ColumnsCoversCardViewImpl(context);
                break;
        }
        return cardItem;
    }

    /**
     * Tried first in the chain; it returns null for every non-ad type.
     */
    public static CardItemView createAdCard(Context context, CardType cardType) {
        AbsCardItemViewForMain cardItem = null;
        switch (cardType) {
            case KgSquareAdFriendStyle:
                cardItem = new BbNewAdVideoFriendStyleCardViewImpl(context);
                break;
            case KgSquareAd:
                cardItem = new KgPlaySquareAdCardViewImpl(context);
                break;
            // Despite the friend-style name, this type is built with BbNewAdVideoCardViewImpl, not
            // the friend-style video ad class used above.
            case KgSquareLongAdFriendStyle://仿好友长视频卡片样式
                cardItem = new BbNewAdVideoCardViewImpl(context);
                break;
            case KgFeedAd:
                cardItem = new KgFeedAdCardViewImpl(context);
                break;
            case KgFeedAdFriendStyle:
                cardItem = new BbNewAdSingleCoverCardViewImpl(context);
                break;
            case KgFeedScreenLockAd:
                cardItem = new KgScreenAdCardViewImpl(context);
                break;
            case KgDetailSelfAd:
                cardItem = new KgDetailAdCardViewImpl(context);
                break;
            case KgDetailSelfAdThreeLine:
                cardItem = new KgDetailAdThreeLineCardViewImpl(context);
                break;
            case KgThreeCoverAd:
                cardItem = new KgFeedAdThreeCoverCardViewImpl(context);
                break;
            case KgThreeCoverAdFriendStyle:
                cardItem = new BbNewAdThreeCoverCardViewImpl(context);
                break;
        }
        return cardItem;
    }

    /**
     * Covers only the two topic types and returns null otherwise, leaving everything else to
     * createCoreCard.
     */
    public static CardItemView createTopicCard(Context context, CardType cardType) {
        AbsCardItemViewForMain cardItem = null;
        switch (cardType) {
            case TopicGroupItem:
                cardItem = new TopicItemCardViewImpl(context);
                break;
            case TopicSquareItem:
                cardItem = new TopicSquareCardViewImpl(context);
                break;
        }
        return cardItem;
    }
}
