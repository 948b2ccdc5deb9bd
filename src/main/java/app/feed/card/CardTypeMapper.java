/*
 * Chooses the CardType that renders a feed entry, either from a BbMediaItem's media type and card
 * UI type or from an ad bean's creative type and the statistic source. getCardType is the entry
 * point for media: it dispatches by media type to helpers for square, news and friends layouts.
 * Several of those helpers fall back to getNewsRightCardType, which decides by whether the item
 * has a logo and whether its title spans several lines. getAdCardType handles ads on its own path
 * and can rewrite the ad's creative type before choosing. Every method starts from a default card
 * type, so a value that no branch matches still yields a card type.
 */
package app.feed.card;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardType;

import app.core.NewsUtils;
import app.flavor.FlavorManager;
import app.friends.BbFriendsUtils;
import app.videocard.VideoCardStyle;

import video.yixia.tv.lab.utils.StringUtils;

/**
 * Single responsibility: map bb media data to card type.
 */
public class CardTypeMapper {
    private static boolean hasLogo(BbMediaItem mediaItem) {
        return !StringUtils.isEmpty(mediaItem.getLogo());
    }

    /**
     * Media types other than 1, 4, 5, 10, 11, 13 and 14 keep SimplifySquarePlay1. The statistic
     * source only matters for type 1, whose square layout depends on it, and for type 11.
     */
    public static CardType getCardType(int statisticSource, BbMediaItem item) {
        int mediaType = item.getMediaType();
        CardType cardType = CardType.SimplifySquarePlay1;
        switch (mediaType) {
            case 1:
                cardType = getCardTypeByUi(item, statisticSource);
                break;
            case 4:
                cardType = getNewsCoverCardType(item);
                break;
            case 5:
                cardType = getNewsCardType(item);
                break;
            case 10:
                cardType = getFriendsCardType(item);
                break;
            case 11:
                // Only source 54 gets the plain Friends_Play card; for example, source 5 with
                // media type 11 gives Friends_PlaySquare.
                cardType = 54 == statisticSource ? CardType.Friends_Play : CardType.Friends_PlaySquare;
                break;
            case 14:
                cardType = CardType.Friends_ExternalChain ;
                break;
            case 13:
                cardType = CardType.TopicGroupItem;
                break;
            default:
                break;
        }
        return cardType;
    }

    // 按 statisticSource 选择默认卡片样式
    private static CardType getSquareCardType(BbMediaItem item, int statisticSource) {
        CardType cardType = CardType.SimplifySquarePlay1;

        // Source 5 gives the follow variant, source 74 the big-picture screen-lock variant, and
        // source 4 reuses the news layout rule, so a source 4 item without a logo becomes
        // BbNewsSquareNoCover.
        if (statisticSource == 5) {
            cardType = CardType.SimplifySquarePlayFollow;
        } else if (statisticSource == 4) {
            cardType = getNewsRightCardType(item);
        } else if (statisticSource == 74) {
            cardType = CardType.SimplifySquarePlayBigPicScreenLock;
        }

        return cardType;
    }

    private static CardType getCardTypeByUi(BbMediaItem item, int statisticSource) {
        // UI type 4 recomputes the same value as this default, so it changes nothing. Only UI type
        // 1 overrides the source-based choice, with the news right-cover layout.
        CardType cardType = getSquareCardType(item, statisticSource);
        int uiType = item.getCardUiType();
        switch (uiType) {
            case 4:
                cardType = getSquareCardType(item, statisticSource);
                break;
            case 1:
                cardType = getNewsRightCardType(item);
                break;
            default:
                break;
        }
        return cardType;
    }

    /**
     * Returns KgAdUnKnow for any statistic source other than 1, 51, 4 and 74, and for creative
     * types that the matching branch does not handle. The bean passed in may be modified.
     */
    public static CardType getAdCardType(int statisticSource, AdBeanContract adBean, boolean needFriendsStyle) {
        CardType cardType = CardType.KgAdUnKnow;

        // SDK ads have their creative type forced on the caller's bean before the switch: 1 (feed
        // ad) on source 1 and 3 (detail ad) on source 4. So an SDK ad on source 1 always ends up
        // as KgFeedAd or KgFeedAdFriendStyle.
        if (adBean.isSdkAd() && statisticSource == 1) {
            adBean.setCreative_type(1);
        } else if (adBean.isSdkAd() && statisticSource == 4) {
            adBean.setCreative_type(3);
        }
        if (statisticSource == 1 || statisticSource == 51) {
            switch (adBean.getCreative_type()) {

                case 1:
                    if (VideoCardStyle.isBoboCardStyle() || needFriendsStyle)
                        cardType = CardType.KgFeedAdFriendStyle;
                    else
                        cardType = CardType.KgFeedAd;
                    break;

                case 2:
                    // The crop check is tested before the style flags, so an ad needing a crop
                    // gets KgSquareAdFriendStyle even when needFriendsStyle is false.
                    if (BbFriendsUtils.needsAdCrop(adBean))
                        cardType = CardType.KgSquareAdFriendStyle;
                    else if (VideoCardStyle.isBoboCardStyle() || needFriendsStyle)
                        cardType = CardType.KgSquareLongAdFriendStyle;
                    else
                        cardType = CardType.KgSquareAd;
                    break;

                case 3:
                case 4:
                    cardType = getDetailAdCardType(adBean);
                    break;

                case 5:
                {
                    // A three-cover ad gets a card type only when its source is 0; any other
                    // source leaves KgAdUnKnow.
                    if (0 == adBean.getSource())
                    {
                        if (VideoCardStyle.isBoboCardStyle() || needFriendsStyle)
                            cardType = CardType.KgThreeCoverAdFriendStyle;
                        else
                            cardType = CardType.KgThreeCoverAd;
                    }
                }
                break;
                default:
                    break;
            }
        } else if (statisticSource == 4) {
            // On source 4 only creative type 5 with source 0 yields the three-cover card. Every
            // other creative type is rewritten to 3 on the bean and then rendered as a detail ad.
            if (adBean.getCreative_type() == 5) {
                if (0 == adBean.getSource())
                    cardType = CardType.KgThreeCoverAd;
            } else {
                adBean.setCreative_type(3);
                cardType = getDetailAdCardType(adBean);
            }
        } else if (statisticSource == 74) {
            switch (adBean.getCreative_type()) {
                case 1:
                case 2:
                    cardType = CardType.KgFeedScreenLockAd;
                    break;
                default:
                    break;
            }
        }
        return cardType;
    }

    public static CardType getDetailAdCardType(AdBeanContract adBean) {
        CardType cardType = CardType.KgAdUnKnow;

        // A title that NewsUtils judges multi-line selects the three-line detail layout; otherwise
        // the single detail layout is used.
        if (NewsUtils.isTitleMultiLine(adBean.getCreative_title()))
            cardType = CardType.KgDetailSelfAdThreeLine;
        else
            cardType = CardType.KgDetailSelfAd;

        return cardType;
    }

    /**
     * The same mapping as getNewsCoverCardType, except that UI type 3 here gives
     * BbNewsSquareNoCover. Unknown UI types fall back to the logo and title rule of
     * getNewsRightCardType.
     */
    static CardType getNewsCardType(BbMediaItem item) {
        CardType cardType = getNewsRightCardType(item);
        int uiType = item.getCardUiType();
        switch (uiType) {
            case 4:
                cardType = CardType.BbNewsSquareCover;
                break;
            case 1:
                cardType = getNewsRightCardType(item);
                break;
            case 2:
                cardType = CardType.BbNewsSquareThreeCover;
                break;
            case 3:
                cardType = CardType.BbNewsSquareNoCover;
                break;
            default:
                break;
        }
        return cardType;
    }

    private static CardType getNewsCoverCardType(BbMediaItem item) {
        CardType cardType = getNewsRightCardType(item);
        int uiType = item.getCardUiType();
        switch (uiType) {
            case 4:
                cardType = CardType.BbNewsSquareCover;
                break;
            case 1:
                cardType = getNewsRightCardType(item);
                break;
            case 2:
                cardType = CardType.BbNewsSquareThreeCover;
                break;
            default:
                break;
        }
        return cardType;
    }

    /**
     * Logo first, then title: an item with no logo is always NoCover even with a long title. An
     * item with a logo and a multi-line title gets RightCoverThree. The title is checked only when
     * getBbMediaBasic is non-null.
     */
    static CardType getNewsRightCardType(BbMediaItem item) {
        CardType cardType = CardType.BbNewsSquareRightCover;
        if (!hasLogo(item)) {
            cardType = CardType.BbNewsSquareNoCover;
        }else if(item.getBbMediaBasic() != null && NewsUtils.isTitleMultiLine(item.getBbMediaBasic().getTitle())){
            cardType = CardType.BbNewsSquareRightCoverThree;
        }
        return cardType;
    }

    /**
     * Follows the same logo-then-title rule as getNewsRightCardType, returning the edit variants
     * of the same three layouts.
     */
    static CardType getNewsRightEditCardType(BbMediaItem item) {
        CardType cardType = CardType.BbNewsSquareRightEditCover;
        if (!hasLogo(item)) {
            cardType = CardType.BbNewsSquareNoEditCover;
        }else if(item.getBbMediaBasic() != null && NewsUtils.isTitleMultiLine(item.getBbMediaBasic().getTitle())){
            cardType = CardType.BbNewsSquareRightEditCoverThree;
        }
        return cardType;
    }

    private static CardType getFriendsCardType(BbMediaItem item) {
        CardType cardType = CardType.Friends_NoCover;
        int covers = item.getFriendsCovers();
        // With more than one cover, friends-category items in the main flavor always use three
        // columns. Otherwise 2 or 4 covers give two columns and any other count gives three; for
        // example, 5 covers outside the friends category gives Friends_3ColumnsCovers.
        if (covers > 1) {
             if (BbFriendsUtils.isFromFriendsCate(item) && FlavorManager.getInstance().isMainFlavor()) {
                 cardType = CardType.Friends_3ColumnsCovers;
             } else {
                 switch (covers) {
                     case 2:
                     case 4:
                         cardType = CardType.Friends_2ColumnsCovers;
                         break;
                     case 3:
                     default:
                         cardType = CardType.Friends_3ColumnsCovers;
                         break;
                 }
             }
        }
        // A single cover gets its own layout; a count of zero or less keeps Friends_NoCover.
        if (covers == 1) {
            cardType = CardType.Friends_SingleCover;
        }
        return cardType;
    }
}
