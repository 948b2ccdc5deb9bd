/*
 * Shows a details panel as a child fragment of another fragment and reuses one instance, found by
 * tag, by showing and hiding it rather than adding it again. The static showBbAudioDetailsFragment
 * adds a new instance under TAG_AUDIO_DETAILS_FRAGMENT only when neither the passed instance nor a
 * tagged one exists; otherwise it only shows the existing one. hideSelf hides the panel again and
 * runs when the SwipeBackLayout reports a finished swipe. The list hooks from the base class
 * return false or null, so retry, load-more and pull in both directions are off, and no request or
 * header is supplied.
 */
package com.kg.v1.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.commonview.view.SwipeBackLayout;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain;
import com.kg.v1.card.CardDataItemForMain;

import java.util.List;
import java.util.Map;

import video.yixia.tv.bbfeedplayer.R;

public class BbAudioDetailsFragment extends AbsCardFragmentDefaultPullToRefreshForMain {

    public static final String TAG_AUDIO_DETAILS_FRAGMENT = "BbAudioDetailsFragment";

    /**
     * Cached root view: onCreateView inflates it only once, so a recreated view hierarchy returns
     * the same View instance.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = View.inflate(getContext(), R.layout.bobo_audio_details_fragment, null);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The layout must contain swipe_back_layout, because the cast result is used without a
        // null check.
        SwipeBackLayout swipeBackLayout = (SwipeBackLayout) view.findViewById(R.id.swipe_back_layout);
        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {
            @Override
            public void onViewPositionChanged(float v, float v1) {

            }

            @Override
            public void swipeBackFinish() {
                hideSelf();
            }

            @Override
            public boolean forbiddenSwipeInSpecialStatus() {
                return false;
            }
        });
    }

    @Override
    protected boolean isCanRetry() {
        return false;
    }

    @Override
    protected boolean isCanLoadMore() {
        return false;
    }

    @Override
    protected List<CardDataItemForMain> parse(String jsonRsp) {
        return null;
    }

    @Override
    protected boolean isPullModeBoth() {
        return false;
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        return null;
    }

    @Override
    public String getRequestUri() {
        return null;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    /**
     * Hides rather than removes, which keeps the fragment in its manager under its tag.
     * commitAllowingStateLoss lets this run after state was saved, and any exception from the
     * transaction is printed and ignored.
     */
    public  void hideSelf(){
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            ft.hide(BbAudioDetailsFragment.this);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lookup order is the passed instance, then the child fragment tagged
     * TAG_AUDIO_DETAILS_FRAGMENT, then a new one. Example: a first call with null finds nothing,
     * so it creates the fragment and puts it into container_id; a second call with null finds it
     * by tag and only shows it.
     */
    public static BbAudioDetailsFragment showBbAudioDetailsFragment(int container_id, Fragment pFragment, BbAudioDetailsFragment bbAudioDetailsFragment) {
        FragmentManager fragmentManager = pFragment.getChildFragmentManager();
        if (bbAudioDetailsFragment == null) {
            Fragment fragment  = fragmentManager.findFragmentByTag(TAG_AUDIO_DETAILS_FRAGMENT);
            bbAudioDetailsFragment  =  (fragment instanceof  BbAudioDetailsFragment) ? (BbAudioDetailsFragment) fragment : null;
        }
        if (bbAudioDetailsFragment == null) {
            bbAudioDetailsFragment = new BbAudioDetailsFragment();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            // replace removes any other fragment that is in container_id before it adds this one.
            ft.replace(container_id, bbAudioDetailsFragment, TAG_AUDIO_DETAILS_FRAGMENT);
            ft.commitAllowingStateLoss();
        } else {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            ft.show(bbAudioDetailsFragment);
            ft.commitAllowingStateLoss();
        }

        return bbAudioDetailsFragment;
    }

}
