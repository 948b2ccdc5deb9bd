package me.darkeet.android.viewpager;

import android.support.v4.view.PagerAdapter;

/**
 * Stand-in for darkeet's InfinitePagerAdapter: a pager adapter with many pages over a few real
 * ones.
 */
public interface InfinitePagerAdapter {

    int getRealCount();

    int getRealPosition(int position);

    PagerAdapter getPagerAdapter();
}
