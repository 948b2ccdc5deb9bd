/*
 * Lists every card layout the lists can show. Each constant's ordinal doubles as the int type a
 * card item hands its base class, and getCardType maps that int back. The static predicates group
 * constants into families (square-play, ad, message, gossip, address-list, friend and detail
 * cards) by explicit membership lists. A new constant therefore belongs to no family until it is
 * added to the right checks. Several families overlap and one predicate reuses another. Because
 * ordinals follow declaration order, inserting or reordering constants shifts the int of every
 * later one.
 */
package com.kg.v1.card;

/**
 * 卡片类型枚举
 */
public enum CardType {

    /** 主页面顶部提示框 **/
    FeedTopTip,

    /** 头部分割块 **/
    BlockHeader,
    /** 尾部分割块 **/
    BlockFooter,

    /** 播放页底部软键盘底部的提示文字卡 **/
    Home_tip_item,

    GodComment,
    Comment,
    CommentHot,
    CommentReply,
    ChildComment, //子评论 楼中楼
    /**
     * Of the comment constants, only CommentAllHeader gets special handling in the code shown:
     * MainCardAdapter.isEnabled reports it as not enabled.
     */
    CommentAllHeader,

    CommentMoreBlock,

    /** 好友视频 **/
    KgSquareFriend,

    /** 主页视频播放器内的小号推荐视频 **/
    KgMovieInPlayer,

    /** 被"单关注"的大卡类型 **/
    KgFollowUser,
    KgFollowUserTT,
    KgUserFansTT,
    /** 被"关注列表"的大卡类型 **/
    KgFollowUserList,

    /** 被"关注推荐"的大卡类型 **/
    KgRecommendUser,
    KgRecommendUser2,
    KgSearchUser,

    /** [关注][推荐]导航按钮. **/
    FOLLOW_TOP_NAV,
    
    /** 首页[广告]卡片. **/
    KgBfAd,
    /** 首页[视频广告]卡片. **/
    KgBfVideoAd,

    // 零散的广告卡片类型
    KgAd,

    /** 喜欢消息卡片 **/
    CardType_FavMsgItem,
    /** 系统消息卡片 **/
    CardType_SystemMsgItem,
    /** 评论，回复消息卡片 **/
    CardType_News_Comment,

    /** 关注消息卡片 **/
    CardType_FollowMsgItem,

    /** 消息历史列表item **/
    CardType_Message_Block_History_Item,

    /** 八卦消息卡片 **/
    CardType_Gossip_forVideo,//视频卡片
    CardType_Gossip_forOneVideo,//指定人的视频卡片
    CardType_Gossip_forPublishVideo,//指定视频卡片
    CardType_Gossip_forComment,//指定评论卡片
    CardType_Gossip_forUser,//指定人的加关注的快片

    CardType_Addresslist_Item,//通讯录好友卡片
    CardType_Addresslist_Invite_Item,//通讯录好友邀请卡片

    /** 广场卡片 只有图和标题 **/
    SimplifySquarePlay1,

    /** 入口视频卡片*/
    CardType_REM_Video_Item,
    /** 入口用户卡片*/
    CardType_REM_User_Item,
    /** 入口通讯录卡片*/
    CardType_REM_Address_Book_Item,

    /**收到赞和关注 消息盒子中的卡片*/
    AwardUser,
    FollowRecommendUser,
    /**通讯录卡片*/
    FollowRecommendContactBook,

    /**关注推荐卡片*/
    FollowRecommendUserList,
    /**关注状态卡片*/
    FollowRecommendUserFeed,
    /**关注列表快片*/
    SimplifySquarePlayFollow,

    Follow_EMPTY_TIP,
    Follow_MSG_TIP,//新消息提示

    /** 广场广告卡 **/
    KgAdUnKnow, // 广GDT 未知样式的广告类型
    /**
     * KgSquareAd and the two friend-style square ad constants below are members of the
     * square-play, square-ad and ad-video families at once.
     */
    KgSquareAd,//直播广告 GDT的下载类广告卡片
    KgSquareLongAdFriendStyle,
    KgSquareAdFriendStyle,
    /** Feed流广告卡 **/
    KgFeedAd, //Feed流+直接系统安装广告
    KgFeedAdFriendStyle, //替换feed流wps的样式
    KgFeedScreenLockAd,
    /** 详情页自营右图广告卡片 **/
    KgDetailSelfAd,
    KgDetailSelfAdThreeLine,
    KgThreeCoverAd,//替换Feed流系统安装和网页广告卡
    KgThreeCoverAdFriendStyle,
    /** feed流封面广告卡 小图**/
    BbNewsSquareCover, // 广GDT 纯封面图广告类型
    /** feed流3图广告卡 小图**/
    BbNewsSquareThreeCover, // 自运营广告类型
    /** feed流右侧小图自营广告卡 **/
    BbNewsSquareRightCover, // 广GDT 右侧小图的广告类型
    /** feed流右侧小图自营riginal原创广告卡片 **/
    BbNewsSquareRightEditCover, // 广GDT 右侧小图原创的广告类型
    //3图版自营
    BbNewsSquareRightCoverThree, // 广GDT 右侧小图的广告类型
    BbNewsSquareRightEditCoverThree, // 广GDT 右侧小图原创的广告类型
    /** feed流无图自营广告卡 无图**/
    BbNewsSquareNoCover, // 广GDT 无图的广告类型
    BbNewsSquareNoEditCover, // 广GDT 无图原创的广告类型

    // 朋友圈卡片
    Friends_Play,
    Friends_PlaySquare,
    /** 无封面大卡 **/
    Friends_NoCover,
    /** 1封面大卡片 **/
    Friends_SingleCover,
    /** 2封面大卡典片 **/
    Friends_2ColumnsCovers,
    /** 3封面大卡片 **/
    Friends_3ColumnsCovers,
    /**音乐卡片*/
    Friends_Music_Item,
    /**外链卡片*/
    Friends_ExternalChain,

    /** 个人资料 视频分组**/
    TT_USER_VIDEO,
    TT_USER_FAV_VIDEO,
    TT_USER_DRAFT,
    KgSearchVideoUser,
    kgSearchVideoMovie,
    SimplifySquarePlayBigPicScreenLock,
    TopicGroupItem,
    /**
     * The semicolon below ends the constant list. Adding new constants just before it is the only
     * change that leaves every existing ordinal the same.
     */
    TopicSquareItem
    ;

    /**
     * A linear scan over values(), one pass at most per call; for example 0 yields FeedTopTip and
     * 1 yields BlockHeader.
     */
    public static CardType getCardType(int value) {
        for (CardType type : CardType.values()) {
            if (type.ordinal() == value) {
                return type;
            }
        }
        // Any int outside 0 to values().length - 1, such as -1, throws instead of returning null.
        throw new IllegalArgumentException("invalid ordinal to find a special CardType");
    }

    /**
     * Six types: the two simplified square-play cards, the three square ad styles and
     * Friends_PlaySquare; null gives false.
     */
    public static boolean isCanSquarePlayMedia(CardType cardType){
        if(cardType!=null&&(
                cardType == CardType.SimplifySquarePlay1||
                        cardType == CardType.SimplifySquarePlayFollow||
                        cardType == CardType.KgSquareAd ||
                        cardType == CardType.KgSquareAdFriendStyle ||
                        cardType == CardType.Friends_PlaySquare||
                        cardType == CardType.KgSquareLongAdFriendStyle
        )){
            return true;
        }
        return false;
    }
    
    /** 是否是广场播放类型的卡片. **/
    public static boolean isSquareCardType(CardType cardType){
    	// Thirteen types covering square-play, news-square, friend and one ad layout. Friends_Play
    	// is left out here, though isFriendCardType accepts it.
    	if(cardType != null && (
                cardType == CardType.SimplifySquarePlay1 ||
                        cardType == CardType.SimplifySquarePlayFollow ||

                        cardType == CardType.BbNewsSquareRightCover ||
                        cardType == CardType.BbNewsSquareRightCoverThree ||
                        cardType == CardType.BbNewsSquareNoCover ||
                        cardType == CardType.BbNewsSquareThreeCover ||

                        cardType == CardType.Friends_PlaySquare ||
                        cardType == KgSquareLongAdFriendStyle   ||

                        cardType == CardType.Friends_NoCover ||
                        cardType == CardType.Friends_SingleCover ||
                        cardType == CardType.Friends_2ColumnsCovers ||
                        cardType == CardType.Friends_3ColumnsCovers ||
                        cardType == CardType.Friends_ExternalChain
        )){
			return true;
		}
    	return false;
    }

    /**
     * Four types. Friends_PlaySquare also passes isSquareSpecialCardType4ClientShow through
     * isFriendCardType, so the two checks are not mutually exclusive.
     */
    public static boolean isSquareBigCoverCardType4ClientShow(CardType cardType){
        if(cardType != null && (

                cardType == CardType.SimplifySquarePlay1 ||
                        cardType == CardType.SimplifySquarePlayFollow ||
                        cardType == CardType.Friends_PlaySquare  ||
                        cardType == CardType.SimplifySquarePlayBigPicScreenLock
        )){
            return true;
        }
        return false;
    }

    public static boolean isSquareSpecialCardType4ClientShow(CardType cardType){
        // Four news-square layouts plus every friend type via isFriendCardType, including
        // Friends_Play, which isSquareCardType leaves out.
        if(cardType != null && (

                cardType == CardType.BbNewsSquareRightCover ||
                        cardType == CardType.BbNewsSquareRightCoverThree ||
                        cardType == CardType.BbNewsSquareNoCover ||
                        cardType == CardType.BbNewsSquareThreeCover ||
                        isFriendCardType(cardType)
        )){
            return true;
        }
        return false;
    }

    /**
     * Eight types; it includes Friends_Play but leaves out the other friend layouts and every ad
     * style.
     */
    public static boolean isSquareCardTypeForPreCache(CardType cardType){
        if(cardType != null && (
                cardType == CardType.SimplifySquarePlay1 ||
                        cardType == CardType.SimplifySquarePlayFollow ||

                        cardType == CardType.BbNewsSquareThreeCover ||
                        cardType == CardType.BbNewsSquareNoCover ||
                        cardType == CardType.BbNewsSquareRightCoverThree ||
                        cardType == BbNewsSquareRightCover ||

                        cardType == CardType.Friends_PlaySquare ||
                        cardType == CardType.Friends_Play
        )){
            return true;
        }
        return false;
    }

    /** 是否是广场的大图类型广告卡. **/
    public static boolean isSquareAdCardType(CardType cardType) {
        // Nine ad types. No null check is needed, since == against constants gives false for null;
        // isSquareRightCoverAdCardType is a subset of this list.
        return cardType == CardType.KgDetailSelfAd || cardType == CardType.KgDetailSelfAdThreeLine
                || cardType == CardType.KgFeedAd || cardType == CardType.KgFeedAdFriendStyle
                || cardType == CardType.KgThreeCoverAdFriendStyle || cardType == CardType.KgSquareLongAdFriendStyle
                || cardType == CardType.KgSquareAd
                || cardType == CardType.KgThreeCoverAd //WPS广告
                || cardType == CardType.KgSquareAdFriendStyle;

    }

    /**
     * The two detail self-ad types, both also accepted by isSquareAdCardType.
     */
    public static boolean isSquareRightCoverAdCardType(CardType cardType){
        return cardType == CardType.KgDetailSelfAd
                || cardType == CardType.KgDetailSelfAdThreeLine;
    }

    public static boolean isMessageCardType(CardType cardType){
        // Four message types; CardType_Message_Block_History_Item is not among them.
        return cardType == CardType_FavMsgItem || cardType == CardType_SystemMsgItem
                || cardType == CardType_News_Comment || cardType == CardType_FollowMsgItem;
    }

    /**
     * 判断当前卡片是否是八卦消息卡片
     * @param cardType
     * @return
     */
    public static boolean isGossipCardType(CardType cardType){
        // All five gossip constants.
        return cardType == CardType_Gossip_forVideo
                || cardType == CardType_Gossip_forOneVideo
                || cardType == CardType_Gossip_forPublishVideo
                || cardType == CardType_Gossip_forUser
                || cardType == CardType_Gossip_forComment;
    }

    public static boolean isAddressListCardType(CardType cardType){
        // Both address-list constants, the plain item and the invite item.
        return cardType == CardType_Addresslist_Item
                || cardType == CardType_Addresslist_Invite_Item;
    }

    public static boolean isDetailCardType(CardType cardType){
        // The two right-cover news-square types, both also accepted by isSquareCardType and
        // isSquareSpecialCardType4ClientShow.
        return cardType == BbNewsSquareRightCover
                || cardType == BbNewsSquareRightCoverThree;
    }

    public static boolean isFriendCardType(CardType cardType){
        // Seven types: every Friends_ constant except Friends_Music_Item.
        return cardType == Friends_NoCover ||cardType == Friends_SingleCover
                ||cardType == Friends_2ColumnsCovers ||cardType == Friends_3ColumnsCovers
                || cardType == Friends_PlaySquare ||cardType == Friends_Play
                ||cardType == Friends_ExternalChain;
    }

    /**
     * 是否是广告卡片类型,如果新增广告样式，目前需要这里判断。
     */
    public static boolean isAdVideoCardType(int ordinal){
        // Takes an ordinal, so it can test a card item's int type directly. It accepts the three
        // square ad styles, all of which isCanSquarePlayMedia also accepts, and any other int,
        // including one outside the enum, gives false.
        return ordinal == CardType.KgSquareAd.ordinal()
                || ordinal == CardType.KgSquareLongAdFriendStyle.ordinal()
                || ordinal == CardType.KgSquareAdFriendStyle.ordinal();
    }

}
