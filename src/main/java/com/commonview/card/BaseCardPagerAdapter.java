package com.commonview.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 每页一张卡片的 ViewPager 适配器，卡片视图由 CardFactory 创建。
 */
public abstract class BaseCardPagerAdapter<D extends CardDataItem, E extends CardEventBase> extends PagerAdapter
        implements CardAdapterApi<D> {

    protected final Context context;
    protected final List<D> items = new ArrayList<>();
    protected final CardEventListener<D, E> cardEventListener;
    protected final CardFactory<D, E> cardFactory;

    public BaseCardPagerAdapter(Context context, CardEventListener<D, E> cardEventListener, CardFactory<D, E> cardFactory) {
        this.context = context;
        this.cardEventListener = cardEventListener;
        this.cardFactory = cardFactory;
    }

    @Override
    public List<D> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        D item = items.get(position);
        CardView<D, E> cardView = cardFactory.createCardView(context, item.getViewType());
        cardView.setCardEventListener(cardEventListener);
        cardView.setCardDataItem(item);
        container.addView((View) cardView);
        return cardView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((CardView) object).recycle();
        container.removeView((View) object);
    }
}
