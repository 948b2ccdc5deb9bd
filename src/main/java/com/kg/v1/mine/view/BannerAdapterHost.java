package com.kg.v1.mine.view;

import android.support.v4.view.PagerAdapter;

/**
 * ExtraViewPager 的数据源：循环滚动时适配器的页数很大，圆点按真实页数显示
 */
public interface BannerAdapterHost {

    int getRealCount();

    int getRealPosition(int position);

    PagerAdapter asPagerAdapter();
}
