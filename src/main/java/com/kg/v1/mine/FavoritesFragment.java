/*
 * Hosts two swipeable pages, favorites and liked videos, under a tab strip. Each page is a
 * FavoriteFragment configured from a TipsInfo built in initAdapter. onCreateView inflates once and
 * runs initViews before initAdapter, because the adapter setup needs viewPager and tabStrip to
 * exist. The adapter caches live page fragments by position, so the edit button and back handling
 * can fan out to every instantiated page. onDestroy releases the cache and the page data.
 */
package com.kg.v1.mine;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanveto.player.R;
import com.mirovex.base.ClientShowFragment;
import com.mirovex.base.KeyEventHandler;
import com.commonview.view.Tips;
import com.commonview.viewpager.PagerSlidingTabStrip;
import com.kg.v1.model.TipsInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.qcode.qskinloader.SkinManager;

import app.endpoints.AppEndpoints;
import video.yixia.tv.lab.system.UIUtils;

public class FavoritesFragment extends ClientShowFragment implements View.OnClickListener, KeyEventHandler {
    /**
     * Parallel arrays indexed by tab position: entry i of titles, tabIds, tabTypes and tabTipTypes
     * together describe tab i, so all four must keep the same length of two.
     */
    protected String[] titles = {"收藏", "赞过"};
    protected String[] tabIds = {AppEndpoints.V3ApiPaths.V3_FAVORITE_VIDEO_LIST,
            AppEndpoints.V3ApiPaths.V3_VIDEO_UP_LIST};
    protected String[] tabTypes = {AppEndpoints.V1ApiPaths.V1_FAVORITE_VIDEO_DELS,
            AppEndpoints.V1ApiPaths.V1_VIDEO_UP_DELS};
    protected List<Tips.TipType> tabTipTypes = java.util.Arrays.asList(Tips.TipType.NoDataTip_Mark
            , Tips.TipType.NoDataTip_Like);
    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;
    protected FavoritePagerAdapter pagerAdapter;
    private View contentView;
    private View topView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                // The activity closes only when no cached page reports that it consumed the back
                // press.
                if (!onBackPressed()) {
                    getActivity().finish();
                }
                break;
            case R.id.title_more_txt:
                if (pagerAdapter != null) {
                    // Toggles edit mode on each page the adapter currently caches; pages not yet
                    // instantiated are not touched.
                    for (int i = 0; i < pagerAdapter.getCount(); i++) {
                        Fragment fragment = pagerAdapter.getFragment(i);
                        if (fragment instanceof FavoriteFragment) {
                            ((FavoriteFragment) fragment).switchEditMode();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;
        if (pagerAdapter != null) {
            // Every cached page receives the back press. The returned value is true if any page
            // consumed it.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getFragment(i);
                if (fragment instanceof FavoriteFragment) {
                    result |= ((FavoriteFragment) fragment).onBackPressed();
                }
            }
        }
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        if (contentView == null) {
            contentView = View.inflate(getContext(), R.layout.kg_mine_favorite_ui, null);
            Resources res = getActivity().getResources();
            // The first title is replaced with a localized resource here, overriding the field
            // default; the second title stays the literal.
            titles = new String[]{res.getString(R.string.kg_share_fav), "赞过"};
            initViews();
            initAdapter();
        }
        return contentView;
    }

    protected void initViews() {
        ImageView backView = (ImageView) contentView.findViewById(R.id.title_back_img);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        ImageView editImg = (ImageView) contentView.findViewById(R.id.title_more_txt);
        editImg.setVisibility(View.VISIBLE);
        editImg.setOnClickListener(this);

        topView = contentView.findViewById(R.id.top_view);
        tabStrip = (PagerSlidingTabStrip) contentView.findViewById(R.id.nav_pager_tabs);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setTextColorResource(R.drawable.common_nav_tab_selector_dmodel);
        tabStrip.setTextSize(UIUtils.dipToPx(getContext(), 17));
        viewPager = (ViewPager) contentView.findViewById(R.id.favorite_viewpager);
        // With only two pages, a limit of 1 keeps both pages alive once created, so both stay
        // reachable through the cache.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the skin attributes registered on the cached root; contentView itself is kept, so
        // the next onCreateView reuses it.
        SkinManager.with(contentView).cleanAttrs(true);
    }

    protected void initAdapter() {
        List<TipsInfo> list = new ArrayList<>(2);
        // The loop count of 2 must match the arrays. TipsInfo fields carry the page config:
        // subtitle gets the tabIds entry, action text the tabTypes entry, and tip type the
        // tabTipTypes entry.
        for (int i = 0; i < 2; i++) {
            TipsInfo tips = new TipsInfo();
            tips.setTipId(i);
            tips.title = titles[i];
            tips.duration = i == 0 ? 7 : 63;
            tips.setSubtitle(tabIds[i]);
            tips.setActionText(tabTypes[i]);
            tips.setTipType(tabTipTypes.get(i));
            list.add(tips);
        }
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        pagerAdapter = new FavoritePagerAdapter(getChildFragmentManager());
        pagerAdapter.setData(list);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void handleMessageImpl(Message message) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
    }

    public class FavoritePagerAdapter extends FragmentPagerAdapter {
        /**
         * Maps each position to its live page fragment between instantiateItem and destroyItem; it
         * is empty until the pager creates pages.
         */
        private SparseArray<Fragment> fragmentCache = new SparseArray<>();
        private List<TipsInfo> beans = null;

        public FavoritePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<TipsInfo> data) {
            this.beans = data;
            notifyDataSetChanged();
        }

        public Fragment getFragment(int position) {
            return fragmentCache.get(position) != null ? fragmentCache.get(position) : null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super either returns a fragment the FragmentManager already holds or calls getItem
            // for a new one. In both cases the page bean is applied again and the fragment is
            // recorded, and the cast requires every page to be a FavoriteFragment.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            FavoriteFragment favoriteFragment = (FavoriteFragment) fragment;
            favoriteFragment.setFavoriteBean(beans.get(position));
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Dropping the entry stops getFragment from returning a page whose item has been
            // destroyed.
            fragmentCache.remove(position);
        }

        @Override
        public Fragment getItem(int position) {
            return new FavoriteFragment();
        }

        @Override
        public int getCount() {
            // Returns zero when no data is set or after release, so the pager then shows no pages.
            return beans == null ? 0 : beans.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return beans.get(position).title;
        }

        public void release() {
            fragmentCache.clear();
            if (beans != null) {
                // Clears the list handed in by setData, which is the list built in initAdapter.
                beans.clear();
                beans = null;
            }
        }
    }
}
