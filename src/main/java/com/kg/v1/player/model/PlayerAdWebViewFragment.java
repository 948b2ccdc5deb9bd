package com.kg.v1.player.model;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.io.Serializable;

import com.kg.v1.webview.BbWebViewFragment;
import com.mirovex.ads.model.AdBeanContract;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 播放详情页内展示广告落地页: the in-app web page (registered with EventBus, as every web page is),
 * whose close button hides it again over the details page.
 */
public class PlayerAdWebViewFragment extends BbWebViewFragment {

    public static final String TAG_AD_WEB_VIEW_FRAGMENT = "PlayerAdWebViewFragmentInPlayerDetails";

    /** The page lies over the details page, so it takes the skin's page background, as that page does. */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.with(view).setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_img) {
            hideSelf();
        }
    }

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
