/*
 * Base fragment for the main card lists: it builds a MainCardAdapter with a CardEventHandler and
 * maps card data to on-screen rows for refreshing, pre-caching and show reporting. Row lookups
 * walk only the children attached to baseListView between the first and last visible positions,
 * while the pre-cache helpers read adapter items starting at a visible position.
 * findCurrentDisplayItemForClientShow also filters visible rows by card type and by where their
 * top edge sits on screen. onDestroyView releases releasable rows and the adapter only when the
 * network is available.
 */
package com.kg.v1.base;

import android.text.TextUtils;
import android.view.View;

import com.mirovex.base.AbsCardFragmentDefaultPullToRefresh;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.card.CardEventListener;
import com.commonview.card.ReleasableCardView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.CardType;
import com.kg.v1.card.MainCardAdapter;
import com.kg.v1.card.view.CardItemView;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

import java.util.ArrayList;
import java.util.List;

import app.context.AppContextHolder;
import app.precache.PreCacheController;
import app.screen.ScreenLayoutUtil;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;

public abstract class AbsCardFragmentDefaultPullToRefreshForMain extends AbsCardFragmentDefaultPullToRefresh<MainCardAdapter, CardDataItemForMain> {

    @Override
    protected MainCardAdapter createCardAdapter() {
        // Uses getCardEventListener, so a subclass changes the listener by overriding that method
        // alone.
        return new MainCardAdapter(getActivity(), getCardEventListener());
    }

    /**
     * 提供默认的卡片事件监听器
     */
    protected CardEventListener getCardEventListener() {
        return new CardEventHandler(getActivity());
    }

    /**
     * 根据卡片信息，查找到对应的view。
     */
    protected CardItemView findSpecialCardItemView(CardDataItemForMain cardData) {
        // Matches by reference, not equals, so only the row bound to this very data object is
        // found; a card off screen gives null.
        if (cardData == null) {
            return null;
        }
        int firstIndex = baseListView.getFirstVisiblePosition();
        int lastIndex = baseListView.getLastVisiblePosition();

        CardItemView cardItemView = null;
        // Child i is the row at list position firstIndex + i; with first 10 and last 13 the loop
        // checks children 0 to 3.
        for (int i = 0; i <= lastIndex - firstIndex; i++) {
            View view = baseListView.getChildAt(i);
            if (view instanceof CardItemView) {
                cardItemView = (CardItemView) view;
                if (cardData == cardItemView.getCardDataItem()) {
                    return cardItemView;
                }
            }
        }
        return null;
    }

    /**
     * 根据卡片信息，对对应的view进行通知更新
     */
    protected void findSpecialCardItemViewAndUpdate(CardDataItemForMain cardData) {
        CardItemView cardItemView = findSpecialCardItemView(cardData);
        // Rebinds just that row; nothing happens when the card is not on screen.
        if (cardItemView != null) {
            cardItemView.setCardDataItem(cardData);
        }
    }

    /**
     * 查找列表当前呈现的数据，提供给预缓存使用
     */
    protected List<BbMediaItem> findCurrentDisplayItemIdsForPreCache() {
        List<BbMediaItem> datas = null;
        int moreCount = PreCacheController.getInstance().getOuterAddTaskNumber();
        // 查找当前正在显示的Item信息
        int firstIndex = baseListView.getFirstVisiblePosition();

        // A negative first position gives null rather than an empty list.
        if (firstIndex < 0) {
            return null;
        }
        datas = new ArrayList<>(moreCount);
        List<CardDataItemForMain> cardDatas = mCardAdapter.getItems();
        int size = cardDatas.size();
        CardDataItemForMain cardData = null;
        for (int i = firstIndex; i < size; i++) {
            // The window holds at most moreCount positions from the first visible one, counted
            // over all card types, and only square pre-cache types are kept. Example: first 4,
            // moreCount 3 and 6 items check positions 4 and 5, so the result can be shorter than
            // moreCount or empty.
            if (i - firstIndex < moreCount) {
                cardData = cardDatas.get(i);
                // 只有广场卡才缓存
                if (CardType.isSquareCardTypeForPreCache(cardData.getCardType())) {
                    datas.add(cardData.getDisplayMediaItem());
                }
            } else {
                break;
            }
        }
        return datas;
    }

    /**
     * 预缓存图片，从最后一个可见项起最多取3条
     */
    protected List<String> findCurrentDisplayItemIdsForImagePreCache() {
        List<String> dataivs = null;
        // 查找当前正在显示的Item信息
        int lastIndex = baseListView.getLastVisiblePosition();
        if (lastIndex < 0) {
            return null;
        }
        List<CardDataItemForMain> cardNeedDatas = new ArrayList<>(3);
        List<CardDataItemForMain> cardDatas = mCardAdapter.getItems();
        int size = cardDatas.size();
        for (int i = lastIndex; i < size; i++) {
            // Example: last visible 8 with 10 items collects positions 8 and 9; with 20 items it
            // stops after 8, 9 and 10.
            if (i - lastIndex < 3) {
                cardNeedDatas.add(cardDatas.get(i));
            } else {
                break;
            }
        }
        dataivs = findCurrentDisplayItemIdsForImagePreCache(cardNeedDatas);
        return dataivs;
    }

    protected List<String> findCurrentDisplayItemIdsForImagePreCache(List<CardDataItemForMain> cardDatas) {
        List<String> dataivs = null;
        if (cardDatas == null) {
            return null;
        }
        dataivs = new ArrayList<>();
        // Takes the display media logo, else the ad creative logo, and skips items with neither,
        // so the result may be shorter than the input; null input gives null.
        for (CardDataItemForMain item : cardDatas) {
            if (item.getDisplayMediaItem() != null) {
                dataivs.add(item.getDisplayMediaItem().getLogo());
            } else if (item.getAdCreative() != null) {
                dataivs.add(item.getAdCreative().getLogo());
            }
        }
        return dataivs;
    }

    protected List<CardItemView> findCurrentDisplayItemForClientShow(String currentPlayMediaID) {

        int firstIndex = baseListView.getFirstVisiblePosition();
        int lastIndex = baseListView.getLastVisiblePosition();

        List<CardItemView> cardItemViewList = new ArrayList<>();

        int[] loc = new int[2];
        int topBarHeight = ScreenLayoutUtil.getTopBarHeight(AppContextHolder.getAppContext()) + SystemProperty.getStatusBarHeight
                (AppContextHolder.getAppContext());
        int mainTabHeight = ScreenLayoutUtil.getMainTabHeight(AppContextHolder.getAppContext());

        for (int i = 0; i <= lastIndex - firstIndex; i++) {
            View view = baseListView.getChildAt(i);
            if (view instanceof CardItemView) {
                CardItemView cardItemView = (CardItemView) view;
                cardItemView.getView().getLocationOnScreen(loc);
                int viewHeight = view.getHeight();
                // A card counts when its top edge y lies in [top bar + status bar − h/2, screen
                // height − h/2 − tab height), which puts its vertical middle between the top bars
                // and the bottom tab. Example: bars 72, height 300, screen 1920 and tab 56 give
                // [−78, 1714), so a card at −100 is skipped and one at −50 counts.
                int topCardPosition = -viewHeight / 2 + topBarHeight;
                int bottomCardPosition = ScreenLayoutUtil.getScreenHeight() - viewHeight / 2 - mainTabHeight;

                // 广场卡中, 只有是特定卡型，并且处在屏幕显示上下边界内的卡片，才需要上报
                if (CardType.isSquareSpecialCardType4ClientShow(cardItemView.getCardDataItem().getCardType())) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i("SquareSpecialCard", "loc[1] = " + loc[1] + " ," + "topCardPosition =" +
                                topCardPosition + " ," + "bottomCardPosition = " + bottomCardPosition + " ,viewHeight = " + viewHeight);
                    }

                    // Special card types also need a display media item with basic info.
                    if (cardItemView.getCardDataItem().getDisplayMediaItem() != null &&
                            cardItemView.getCardDataItem().getDisplayMediaItem().getBbMediaBasic() != null &&
                            loc[1] >= topCardPosition && loc[1] < bottomCardPosition) {
                        if (DebugLog.isDebug()) {
                            DebugLog.i("SquareSpecialCard", "title" + cardItemView.getCardDataItem()
                                    .getDisplayMediaItem().getBbMediaBasic().getTitle());
                        }
                        cardItemViewList.add(cardItemView);
                    }
                } else if (CardType.isSquareBigCoverCardType4ClientShow(cardItemView.getCardDataItem().getCardType())) {
                    // 广场卡中, 只有是特定卡型，当前播放的媒体不需要再次上报
                    boolean isPlayUpload = (currentPlayMediaID == null || cardItemView.getCardDataItem().getDisplayMediaItem() == null
                            || cardItemView.getCardDataItem().getDisplayMediaItem().getBbMediaBasic() == null || !TextUtils.equals
                            (cardItemView.getCardDataItem().getDisplayMediaItem().getMediaId(), currentPlayMediaID));
                    // 处在上下边界内的才需要上报
                    if (loc[1] >= topCardPosition && loc[1] < bottomCardPosition && isPlayUpload) {
                        cardItemViewList.add(cardItemView);
                    }
                }
            }
        }
        return cardItemViewList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Rows implementing ReleasableCardView and the adapter are released only when the network
        // is available; otherwise both are left untouched here.
        if (NetWorkTypeUtils.isNetworkAvailable(getContext())) {
            if (baseListView != null) {
                int count = baseListView.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = baseListView.getChildAt(i);
                    if (view instanceof ReleasableCardView) {
                        ((ReleasableCardView) view).release();
                    }
                }
            }
            mCardAdapter.release();
        }
    }
}
