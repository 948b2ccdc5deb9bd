/*
 * Pages fragments by position, keeping one live Fragment per page and saving the state of pages
 * that are destroyed so they can be rebuilt later. instantiateItem and destroyItem queue add and
 * remove operations on one pending transaction, which finishUpdate commits and runs at once. The
 * fragments and savedStates lists are indexed by page position and padded with nulls. saveState
 * and restoreState carry both lists across recreation in a Bundle.
 */
package com.kg.v1.index;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class SelfStatePagerAdapter extends PagerAdapter {

    private static final String TAG = "StatePagerAdapterSelf";
    private static final boolean DEBUG = false;
    private final FragmentManager fragmentManager;
    /**
     * Pending transaction opened lazily by instantiateItem or destroyItem and committed by
     * finishUpdate.
     */
    private FragmentTransaction curTransaction = null;

    /**
     * 可以理解为缓存界面存在管理类(bundle对象为缓存要显示的界面数据)
     */
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList();
    /**
     * Live fragment per position; an entry is null for positions never created or already
     * destroyed.
     */
    private ArrayList<Fragment> fragments = new ArrayList();
    /**
     * The page currently marked visible by setPrimaryItem.
     */
    private Fragment currentPrimary = null;

    public SelfStatePagerAdapter(FragmentManager manager) {
        this.fragmentManager = manager;
    }

    public abstract Fragment getItem(int i);

    public void startUpdate(ViewGroup viewGroup) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = null;
        // A fragment still held for this position is returned as it is, without opening a
        // transaction.
        if (this.fragments.size() > position) {
            fragment = this.fragments.get(position);
            if (fragment != null) {
                return fragment;
            }
        }

        if (this.curTransaction == null) {
            this.curTransaction = this.fragmentManager.beginTransaction();
        }

        fragment = getItem(position);

        // State saved by an earlier destroyItem is applied before the fragment is added, so the
        // fragment starts from that state.
        if (this.savedStates.size() > position) {
            Fragment.SavedState savedState = this.savedStates.get(position);
            if (savedState != null) {
                fragment.setInitialSavedState(savedState);
            }
        }

        // Pads with nulls so that set(position) works beyond the current size; for example, size 2
        // and position 4 adds three nulls.
        while (this.fragments.size() <= position) {
            this.fragments.add(null);
        }

        // Stays hidden until setPrimaryItem makes it the primary page.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        this.fragments.set(position, fragment);

        if (!fragment.isAdded()) {
            this.curTransaction.add(container.getId(), fragment);
        }

        return fragment;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (this.curTransaction == null) {
            this.curTransaction = this.fragmentManager.beginTransaction();
        }

        while (this.savedStates.size() <= position) {
            this.savedStates.add(null);
        }

        // State is saved only for an added fragment; otherwise null is stored for the position.
        this.savedStates.set(position, fragment.isAdded()
                ? this.fragmentManager.saveFragmentInstanceState(fragment) : null);
        this.fragments.set(position, null);
        this.curTransaction.remove(fragment);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Menu visibility and the user-visible hint move from the old primary fragment to the new
        // one, and only on a change.
        if (fragment != this.currentPrimary) {
            if (this.currentPrimary != null) {
                this.currentPrimary.setMenuVisibility(false);
                this.currentPrimary.setUserVisibleHint(false);
            }

            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            this.currentPrimary = fragment;
        }
    }

    /**
     * Commits with state loss allowed and runs the transaction immediately, so added fragments
     * have their views by the time the pager matches them through isViewFromObject.
     */
    public void finishUpdate(ViewGroup container) {
        if (this.curTransaction != null) {
            this.curTransaction.commitAllowingStateLoss();
            this.curTransaction = null;
            this.fragmentManager.executePendingTransactions();
        }
    }

    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * Saved states go under "states" and each added fragment under "f" plus its position; the
     * result is null when there is neither.
     */
    public Parcelable saveState() {
        Object result = null;

        int i;
        Fragment fragment;
        if (this.savedStates.size() > 0) {
            result = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[this.savedStates.size()];
            this.savedStates.toArray(fss);
            ((Bundle) result).putParcelableArray("states", fss);
        }

        for (i = 0; i < this.fragments.size(); ++i) {
            fragment = this.fragments.get(i);
            if (fragment != null && fragment.isAdded()) {
                if (result == null) {
                    result = new Bundle();
                }

                String key = "f" + i;
                this.fragmentManager.putFragment((Bundle) result, key, fragment);
            }
        }

        return (Parcelable) result;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            this.savedStates.clear();
            this.fragments.clear();
            int i;
            if (fss != null) {
                for (i = 0; i < fss.length; ++i) {
                    this.savedStates.add((Fragment.SavedState) fss[i]);
                }
            }

            Iterator iterator = bundle.keySet().iterator();

            while (iterator.hasNext()) {
                String keySt = (String) iterator.next();
                // Keys starting with "f" are parsed back into positions, so "f3" fills index 3
                // after padding with nulls; fragments that cannot be found are logged and skipped.
                if (keySt.startsWith("f")) {
                    int index = Integer.parseInt(keySt.substring(1));
                    Fragment fragment = this.fragmentManager.getFragment(bundle, keySt);
                    if (fragment != null) {
                        while (this.fragments.size() <= index) {
                            this.fragments.add(null);
                        }

                        fragment.setMenuVisibility(false);
                        this.fragments.set(index, fragment);
                    } else {
                        Log.w(TAG, "Bad fragment at key " + keySt);
                    }
                }
            }
        }

    }
}
