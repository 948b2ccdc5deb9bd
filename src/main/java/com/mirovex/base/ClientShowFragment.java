package com.mirovex.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Tracks whether the page is really on screen (resumed, not hidden, visible in its pager), so
 * subclasses count card impressions ("client show") only while it is.
 */
public abstract class ClientShowFragment extends BaseFragment {

    protected boolean mIsHidden;
    protected boolean isForeground;
    /**
     * Mirrors the fragment's user visible hint, which is true unless a pager says otherwise.
     */
    protected boolean mIsVisibleToUser = true;
    protected boolean mIsCreated;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        if (!mIsHidden && mIsVisibleToUser) {
            startCalculateClientShow();
            onPageVisibleForUser(1, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
        stopCalculateClientShow();
        onPageVisibleForUser(1, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mIsHidden = hidden;
        if (hidden) {
            stopCalculateClientShow();
        } else if (isForeground && mIsVisibleToUser) {
            startCalculateClientShow();
        }
        if (isForeground && mIsVisibleToUser) {
            onPageVisibleForUser(3, !hidden);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setSuperUserVisibleHint(isVisibleToUser);
    }

    /**
     * Records the pager's visibility and starts or stops counting once the page is created.
     */
    protected void setSuperUserVisibleHint(boolean isVisibleToUser) {
        mIsVisibleToUser = isVisibleToUser;
        if (mIsCreated && isForeground) {
            if (isVisibleToUser) {
                startCalculateClientShow();
            } else {
                stopCalculateClientShow();
            }
            if (!mIsHidden) {
                onPageVisibleForUser(2, isVisibleToUser);
            }
        }
    }

    /**
     * The page came on screen (visible true) or left it. where tells why: 1 resumed or paused, 2
     * its pager page changed, 3 shown or hidden by its container.
     */
    protected void onPageVisibleForUser(int where, boolean visible) {
    }

    protected void startCalculateClientShow() {
    }

    protected void stopCalculateClientShow() {
    }
}
