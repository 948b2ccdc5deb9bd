/*
 * Feeds the pager from a list of TabInfo entries and hands a shared SquarePlayer to each tab
 * fragment implementing PlayCooperationCallback while it is instantiated. setTabs replaces the
 * list without notifying, so callers must call notifyDataSetChanged afterwards, while clearTabs
 * notifies by itself.
 */
package com.kg.v1.friends.user.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.kg.v1.friends.user.PlayCooperationCallback;
import com.kg.v1.friends.user.TabFragmentAdapter;
import com.kg.v1.index.base.SquarePlayer;

import java.util.ArrayList;
import java.util.List;

public class UserHomeFragmentAdapter extends TabFragmentAdapter {
    private List<UserHomeFragment.TabInfo> tabs = new ArrayList<>();
    private SquarePlayer squarePlayCooperation;

    public UserHomeFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setSquarePlayCooperation(SquarePlayer squarePlayCooperation) {
        this.squarePlayCooperation = squarePlayCooperation;
    }

    public void clearTabs() {
        if (tabs != null) {
            tabs.clear();
        }
        notifyDataSetChanged();
    }

    public void setTabs(@NonNull List<UserHomeFragment.TabInfo> tabs) {
        this.tabs.clear();
        // The entries are copied, so later changes to the caller's list do not alter the tabs.
        this.tabs.addAll(tabs);
    }

    @Override
    public Fragment getFragment(int position) {
        return tabs.get(position).fragment;
    }

    @Override
    public int getCount() {
        return tabs != null ? tabs.size() : 0;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // The player is handed over only when one has been set through setSquarePlayCooperation.
        if (fragment instanceof PlayCooperationCallback && squarePlayCooperation != null) {
            ((PlayCooperationCallback)fragment).setOuterSquarePlayCooperation(squarePlayCooperation);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Cleared on destroy so a removed fragment no longer holds the player.
        if (object instanceof PlayCooperationCallback) {
            ((PlayCooperationCallback)object).setOuterSquarePlayCooperation(null);
        }
    }
}
