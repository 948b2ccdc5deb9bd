/*
 * Gives a fixed list of fragments to a ViewPager and keeps every page's fragment in the manager,
 * only attaching or detaching it. Each page is registered under a tag made from the pager's id and
 * the page index. instantiateItem and destroyItem queue their work on one shared transaction, and
 * finishUpdate commits that transaction and runs it at once, so each batch needs a finishUpdate
 * call. setPrimaryItem tracks the current page and switches menu visibility and the user-visible
 * hint between pages.
 */
package com.kg.v1.search_video;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SearchPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction = null;
    private Fragment curFragment = null;
    /**
     * A fragment's index in this list is its page index, so the order must match the tags that
     * other code looks up.
     */
    private List<Fragment> fragments;

    public SearchPagerAdapter(FragmentManager manager, List<Fragment> tagList) {
        fragmentManager = manager;
        fragments = tagList;
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        final long itemId = getItemId(position);
        // Do we already have this fragment?
        String name = makeFragmentTag(container.getId(), itemId);
        // A fragment already registered under the tag, such as one restored with the host's state,
        // is reattached, and the list's instance for that index is not used.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(),
                    fragment, makeFragmentTag(container.getId(), itemId));
        }
        // New or reattached pages start with the menu and the visible hint off; only
        // setPrimaryItem turns them on.
        if (fragment != curFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment registered under its tag, so the next instantiateItem for
        // this index finds it and reattaches it.
        curTransaction.detach(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        try {
            Fragment fragment = (Fragment) object;
            if (fragment != curFragment) {
                if (curFragment != null) {
                    curFragment.setMenuVisibility(false);
                    curFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                curFragment = fragment;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Allowing state loss means a commit made after the host saved its state does not
            // throw; executePendingTransactions then applies the queued changes right away.
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * For example, view id 42 and position 1 give "android:switcher:42:1".
     */
    static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
