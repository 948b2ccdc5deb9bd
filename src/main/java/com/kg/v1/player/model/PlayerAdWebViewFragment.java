package com.kg.v1.player.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import java.io.Serializable;

import com.kg.v1.webview.BaseWebViewFragment;
import com.mirovex.ads.model.AdBeanContract;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 播放详情页内展示广告落地页
 */
public class PlayerAdWebViewFragment extends BaseWebViewFragment {

    public static final String TAG_AD_WEB_VIEW_FRAGMENT = "PlayerAdWebViewFragmentInPlayerDetails";

    public void hideSelf() {
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            ft.hide(PlayerAdWebViewFragment.this);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each ad gets a fresh page with its landing url, which replaces the one shown before in the
     * container. The returned instance is meant to be passed back on the next call.
     */
    public static PlayerAdWebViewFragment overrideRequestShowAdWebViewFragment(int containerId, Fragment pFragment,
                                                                               PlayerAdWebViewFragment adWebViewFragment, AdBeanContract ad) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMS_WEB_URL, ad.getLanding_url());
        bundle.putSerializable("paramsBoboAd", (Serializable) ad);
        adWebViewFragment = new PlayerAdWebViewFragment();
        adWebViewFragment.setArguments(bundle);
        FragmentTransaction ft = pFragment.getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
        ft.replace(containerId, adWebViewFragment, TAG_AD_WEB_VIEW_FRAGMENT);
        ft.commitAllowingStateLoss();
        return adWebViewFragment;
    }
}
