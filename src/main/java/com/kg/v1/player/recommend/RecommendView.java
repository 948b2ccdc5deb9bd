/*
 * Callbacks through which MediaRecommendPresenter hands back the parsed recommendation cards, or
 * reports that the request failed.
 */
package com.kg.v1.player.recommend;

import android.support.annotation.Nullable;

import com.mirovex.mvp.MvpView;
import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

/**
 * 推荐数据加载回调
 *
 */

public interface RecommendView extends MvpView {

    void onLoadRecommendSuccess(@Nullable List<CardDataItemForMain> cards);

    void onLoadRecommendFailure();
}
