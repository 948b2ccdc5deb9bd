/*
 * Builds card views for the main card list from a numeric or enum card type. The int overload
 * converts the type through CardType.getCardType and delegates to the static switch, which creates
 * one view class for each listed type. getCardTypeCount reports the number of CardType constants,
 * so every constant counts as a possible view type. A single shared factory is reached through
 * getInstance.
 */
package com.kg.v1.card;

import android.content.Context;

import com.commonview.card.CardFactory;
import com.commonview.card.CardView;
import com.kg.v1.card.message.FavMsgCardViewImpl;
import com.kg.v1.card.message.FollowMsgCardViewImpl;
import com.kg.v1.card.message.MsgBlockReadHistoryCardViewImpl;
import com.kg.v1.card.message.MessageCommentCardView;
import com.kg.v1.card.message.MessageSystemCardView;
import com.kg.v1.card.message.FollowMessageCard;
import com.kg.v1.card.message.MultiCoverCard;
import com.kg.v1.card.message.NewsCommentCardViewImpl;
import com.kg.v1.card.message.LikeMessageCard;
import com.kg.v1.card.message.PublishMessageCard;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.card.view.SearchMovieItemView;
import com.kg.v1.card.view.SearchUserItemView;
import com.kg.v1.card.view.SearchUserVideoItemView;

public class CardViewFactory implements CardFactory<CardDataItemForMain, CardEventData> {

    private static CardViewFactory instance;

    /**
     * The instance is created on the first call and the same one is returned afterwards.
     */
    public static CardViewFactory getInstance() {
        if (instance == null) {
            instance = new CardViewFactory();
        }
        return instance;
    }

    @Override
    public CardView<CardDataItemForMain, CardEventData> createCardView(Context context, int cardType) {
        // The int must be a value that CardType.getCardType accepts; the view itself comes from
        // the static switch below.
        return createCardView(context, CardType.getCardType(cardType));
    }

    @Override
    public int getCardTypeCount() {
        // Counts every CardType constant, including types for which createCardView returns null.
        return CardType.values().length;
    }

    public static CardItemView createCardView(Context context, CardType cardType) {
        AbsCardItemViewForMain cardView = null;

        // Each listed type gets a new view built with context. Any type without a case leaves
        // cardView null, so callers must handle a null result.
        switch (cardType) {
            case KgSearchUser:
                cardView = new SearchUserItemView(context);
                break;
            case CardType_FavMsgItem:
                cardView = new FavMsgCardViewImpl(context);
                break;
            case CardType_FollowMsgItem:
                cardView = new FollowMsgCardViewImpl(context);
                break;

            case CardType_Message_Block_History_Item:
                cardView = new MsgBlockReadHistoryCardViewImpl(context);
                break;

            case CardType_News_Comment:
                cardView = new MessageCommentCardView(context);
                break;
            case CardType_SystemMsgItem:
                cardView = new MessageSystemCardView(context);
                break;
            case CardType_Gossip_forUser:
                cardView = new FollowMessageCard(context);
                break;
            case CardType_Gossip_forVideo:
                cardView = new MultiCoverCard(context);
                break;
            case CardType_Gossip_forComment:
                cardView = new NewsCommentCardViewImpl(context);
                break;
            case CardType_Gossip_forOneVideo:
                cardView = new LikeMessageCard(context);
                break;
            case CardType_Gossip_forPublishVideo:
                cardView = new PublishMessageCard(context);
                break;

            case kgSearchVideoMovie:
                cardView = new SearchMovieItemView(context);
                break;
            case KgSearchVideoUser:
                cardView = new SearchUserVideoItemView(context);
                break;
        }
        return cardView;
    }
}
