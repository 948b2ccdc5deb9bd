/*
 * MVP view contract for the friends card list: load start and finish, the full list, single-card
 * updates and an empty state.
 */
package com.daldevik.friends;

import com.kg.v1.card.CardDataItemForMain;
import com.mirovex.mvp.MvpView;

import java.util.List;

public interface FriendsView extends MvpView {

    void showEmptyState();

    void onCardUpdated(CardDataItemForMain item);

    void onCardsLoaded(List<CardDataItemForMain> cards);

    void onLoadStart();

    void onLoadFinished();
}
