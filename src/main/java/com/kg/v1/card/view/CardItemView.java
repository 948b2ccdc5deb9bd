/*
 * Declares the card view contract for main-feed cards, binding CardView to CardDataItemForMain
 * data and CardEventData events, and adds a run of integer view-type constants.
 */
package com.kg.v1.card.view;

import com.commonview.card.CardView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CardItemView extends CardView<CardDataItemForMain, CardEventData> {

    /**
     * The annotation has SOURCE retention and no members, so it leaves no trace in the compiled
     * classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ViewTypeDef {
    }

    int VIEW_TYPE_1 = 1;
    /**
     * Each constant is the previous one plus one, so VIEW_TYPE_1 through VIEW_TYPE_17 hold 1
     * through 17; inserting a constant in the middle shifts every later value.
     */
    int VIEW_TYPE_2 = VIEW_TYPE_1 + 1;
    int VIEW_TYPE_3 = VIEW_TYPE_2 + 1;
    int VIEW_TYPE_4 = VIEW_TYPE_3 + 1;
    int VIEW_TYPE_5 = VIEW_TYPE_4 + 1;
    int VIEW_TYPE_6 = VIEW_TYPE_5 + 1;
    int VIEW_TYPE_7 = VIEW_TYPE_6 + 1;
    int VIEW_TYPE_8 = VIEW_TYPE_7 + 1;
    int VIEW_TYPE_9 = VIEW_TYPE_8 + 1;
    int VIEW_TYPE_10 = VIEW_TYPE_9 + 1;
    int VIEW_TYPE_11 = VIEW_TYPE_10 + 1;
    int VIEW_TYPE_12 = VIEW_TYPE_11 + 1;
    int VIEW_TYPE_13 = VIEW_TYPE_12 + 1;
    int VIEW_TYPE_14 = VIEW_TYPE_13 + 1;
    int VIEW_TYPE_15 = VIEW_TYPE_14 + 1;
    int VIEW_TYPE_16 = VIEW_TYPE_15 + 1;
    int VIEW_TYPE_17 = VIEW_TYPE_16 + 1;
}
