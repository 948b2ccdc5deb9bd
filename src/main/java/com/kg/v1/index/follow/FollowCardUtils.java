/*
 * Static helpers that look up card views among the rows a RecyclerView is currently showing. Each
 * helper reads the first and last visible positions, from a LinearLayoutManager or from
 * LRecyclerView, and walks that range. The item and media-id lookups return the first match and
 * findCardViewOfType returns the last one. The two list helpers collect every card view that
 * qualifies. Cards are matched by reference to a data item, by media id, by view type or by card
 * type. getVisibleCardViews returns the kind of list that ClientShowTracker.updateDisplayTimers
 * takes.
 */
package com.kg.v1.index.follow;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.commonview.recyclerview.LRecyclerView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.CardItemView;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;

/**
* 关注流卡片工具类
*/
public final class FollowCardUtils {

    /**
    * 通过CardDataItemForMain来获取对应的cardItemView.
    * 
    * 注意，找不到的情况下，会返回null.
    */
    public static CardItemView findCardViewByItem(RecyclerView rv, CardDataItemForMain cardData) {
        CardItemView result = null;
        if (cardData != null && rv != null) {
            RecyclerView.LayoutManager lm = rv.getLayoutManager();
            // Visible positions are read only from a LinearLayoutManager; with any other layout
            // manager the method returns null.
            if (lm instanceof LinearLayoutManager) {
                final int firstVisiPos = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                final int lastVisiPos = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                // Walks child indices 0 through last minus first, so it relies on the laid-out
                // children lining up with the visible range. With no visible item, both positions
                // are -1 and only child 0 is checked.
                for (int i = 0, max = lastVisiPos - firstVisiPos;i <= max; i++) {
                    final View v = lm.getChildAt(i);
                    if (v instanceof CardItemView) {
                        result = (CardItemView) v;
                        // Matches by reference to the data item. A non-matching card resets
                        // result, so a miss returns null rather than the last card checked.
                        if (cardData == result.getCardDataItem()) {
                            break;
                        } else {
                            result = null;
                            continue;
                        }
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * 通过mediaId来获取对应的cardItemView.
     * <p> 注意，找不到的情况下，会返回null.</p>
     * @param mediaId  媒体id
     */
    public static View findCardViewByMediaId(RecyclerView rv, String mediaId) {
        View result = null;
        // An empty mediaId or a null view returns null without scanning.
        if (!TextUtils.isEmpty(mediaId) && rv != null) {
            RecyclerView.LayoutManager lm = rv.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                final int firstVisiPos = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                final int lastVisiPos = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                for (int i = 0, max = lastVisiPos - firstVisiPos;i <= max; i++) {
                    final View v = lm.getChildAt(i);
                    if (v instanceof CardItemView) {
                        CardItemView cardItemView = (CardItemView) v;
                        // Cards with no data or no displayed media are skipped, and media ids are
                        // compared with equals.
                        if (cardItemView.getCardDataItem() != null
                            && cardItemView.getCardDataItem().getDisplayMediaItem() != null
                            && cardItemView.getCardDataItem().getDisplayMediaItem().getMediaId().equals(mediaId)) {
                            result = v;
                            break;
                        } else {
                            result = null;
                            continue;
                        }
                    }
                }
            }
        }
        return result;
    }
    
    /**
    * 通过CardDataItemForMain来获取对应的cardItemView.
    * <p>不是所有view都会创建绘制，没显示的不会创建，也不会被获取</p>
    * @return 未在屏幕上的返回null，反之返回对应的CardItemView
    */
    public static CardItemView findVisibleCardViewByItem(LRecyclerView rv, CardDataItemForMain cardData) {
        CardItemView result = null;
        if (cardData != null && rv != null) {
            // These are adapter positions passed to findViewByPosition, which returns null for a
            // position with no laid-out view, so such positions are skipped.
            int firstVisiPos = rv.getFirstVisibleItemPosition();
            final int lastVisiPos = rv.getLastVisibleItemPosition();
            for (;firstVisiPos <= lastVisiPos; firstVisiPos++) {
                final View v = rv.getLayoutManager().findViewByPosition(firstVisiPos);
                if (v instanceof CardItemView) {
                    result = (CardItemView) v;
                    // Matches by reference, and a non-matching card clears result so that a miss
                    // returns null.
                    if (cardData == result.getCardDataItem()) {
                        break;
                    } else {
                        result = null;
                        continue;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 获取list中所有当前显示的view
     */
    public static List<CardItemView> getVisibleCardViews(LRecyclerView rv) {
        // Returns null only when rv is null. Otherwise it returns a list that may be empty, for
        // example when no visible row is a card view.
        List<CardItemView> showViews = null;
        if (rv != null) {
            int firstVisiPos = rv.getFirstVisibleItemPosition();
            final int lastVisiPos = rv.getLastVisibleItemPosition();
            showViews = new ArrayList<>();
            for (;firstVisiPos <= lastVisiPos; firstVisiPos++) {
                final View v = rv.getLayoutManager().findViewByPosition(firstVisiPos);
                if (v instanceof CardItemView) {
                    showViews.add((CardItemView) v);
                }
            }
        }

        return showViews;
    }

    /**
     * 在指定RecycleView中获取 {@link com.kg.v1.card.CardDataItemForMain CardDataItemForMain} 为指定的类型的可见cardItemView
     * {@link com.kg.v1.card.CardDataItemForMain CardDataItemForMain}
     * @param rv {@link android.support.v7.widget.RecyclerView RecyclerView}
     */
    public static List<CardItemView> getVisibleCardViewsOfType(@NonNull LRecyclerView rv, @NonNull CardType type) {
        // Both arguments are marked non-null and are used without a check.
        int firstVisiPos = rv.getFirstVisibleItemPosition();
        final int lastVisiPos = rv.getLastVisibleItemPosition();
        List<CardItemView> showViews = new ArrayList<>();
        for (; firstVisiPos <= lastVisiPos; firstVisiPos++) {
            final View v = rv.getLayoutManager().findViewByPosition(firstVisiPos);
            if ( v instanceof CardItemView) {
                CardItemView civ = (CardItemView)v;
                // Keeps only cards that have displayed media and whose view type equals the
                // ordinal of type.
                if (civ.getCardDataItem().getDisplayMediaItem() != null &&
                        civ.getCardDataItem().getViewType() == type.ordinal()) {
                    // In debug builds, logs the card's title, or its summary when the title is
                    // empty.
                    if (DebugLog.isDebug()) {
                        BbMediaBasic basic = civ.getCardDataItem().getDisplayMediaItem().getBbMediaBasic();
                        if (basic != null) {
                            DebugLog.i("SquareSpecialCard", "title"+(TextUtils.isEmpty(basic.getTitle())?basic.getSummary():basic.getTitle()));
                        }
                    }
                    showViews.add(civ);
                }
            }
        }

        return showViews;
    }

    /**
     * 在指定的 {@link android.support.v7.widget.RecyclerView RecyclerView} 中获取 {@link com.kg.v1.card.CardDataItemForMain CardDataItemForMain} 是
     * {@link com.kg.v1.card.CardType CardType}的 cardItemView
     * @param rv {@link android.support.v7.widget.RecyclerView RecyclerView}
     * @param type {@link com.kg.v1.card.CardType CardType}
     * @return 对应的cardItemView（多个符合时返回最后一个）
     */
    public static CardItemView findCardViewOfType(LRecyclerView rv, CardType type) {
        CardItemView result = null;
        if (rv != null && type != null) {
            int firstVisiPos = rv.getFirstVisibleItemPosition();
            final int lastVisiPos = rv.getLastVisibleItemPosition();
            // There is no break, so when several visible cards have the type, the last one in the
            // range is returned.
            for (; firstVisiPos <= lastVisiPos; firstVisiPos++) {
                final View v = rv.getLayoutManager().findViewByPosition(firstVisiPos);
                if (v instanceof CardItemView) {
                    CardItemView cardItemView = (CardItemView) v;
                    // Cards with no data item are skipped before their card type is compared.
                    if (cardItemView.getCardDataItem() != null && cardItemView.getCardDataItem().getCardType() == type) {
                        result = cardItemView;
                    }
                }
            }
        }
        return result;
    }

}
