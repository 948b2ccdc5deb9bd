/*
 * Shows the user's groups in two tabs, created and joined. Each tab is a WelriRioListFragment
 * variant chosen by position in TopicPagerAdapter.getItem. The root view is inflated and skinned
 * once, and the adapter caches live pages so event handlers can reach them. A RangeHolder event
 * resets cached pages at once, while a topic subscribe event only sets topicChanged, which
 * onResume consumes to reset the joined page. EventBus registration in onCreateView is paired with
 * unregistration in onDestroyView.
 */
package com.kg.v1.mine;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.mirovex.base.BaseFragment;
import com.commonview.viewpager.PagerSlidingTabStrip;
import com.kg.v1.eventbus.TopicSubscribeEvent;
import com.kg.v1.model.TipsInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.qcode.qskinloader.SkinManager;

import app.model.RangeHolder;
import statistics.StatisticsReporter;
import video.yixia.tv.lab.system.UIUtils;

/**
 * 我的小组页
 */
public class MyGroupsFragment extends BaseFragment implements View.OnClickListener {

    private View contentView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private String[] titles = {"建立的小组", "加入的小组"};
    private TopicPagerAdapter pagerAdapter;

    /**
     * Set by onTopicSubscribeEvent and cleared in onResume, so one reset happens per resume
     * however many events arrived in between.
     */
    private boolean topicChanged = false;

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Subscribe
    public void onUserLogin(RangeHolder userEvent) {
        // Only min values 3 and 0 trigger a refresh; any other value is ignored.
        if (userEvent.getMin() == 3) {
            refreshTopicLists();
        } else if (userEvent.getMin() == 0) {
            refreshTopicLists();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicSubscribeEvent(TopicSubscribeEvent event) {
        topicChanged = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = View.inflate(getContext(), R.layout.kg_mine_favorite_ui, null);
            // Registers the page background with the skin manager and applies it right away;
            // release clears these attributes again.
            SkinManager.with(contentView).addViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(true);
            initViews();
            initAdapter();
        }

        //添加我的小组页PV统计事件
        StatisticsReporter.reportEvent("myTopic_page_show");

        //注册EventBus事件监听
        EventBus.getDefault().register(MyGroupsFragment.this);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (topicChanged && pagerAdapter != null) {
            topicChanged = false;
            // Index 1 is the joined-groups page, a plain WelriRioListFragment from getItem.
            Fragment fragment = pagerAdapter.getFragment(1);
            if (fragment instanceof WelriRioListFragment) {
                ((WelriRioListFragment) fragment).reset();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //反注册EventBus事件监听
        EventBus.getDefault().unregister(MyGroupsFragment.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
    }

    private void initViews() {
        ImageView backView = (ImageView) contentView.findViewById(R.id.title_back_img);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        ImageView editImg = (ImageView) contentView.findViewById(R.id.title_more_txt);
        editImg.setVisibility(View.INVISIBLE);

        tabStrip = (PagerSlidingTabStrip) contentView.findViewById(R.id.nav_pager_tabs);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setTextColorResource(R.drawable.common_nav_tab_selector_dmodel);
        tabStrip.setTextSize(UIUtils.dipToPx(getContext(), 17));
        viewPager = (ViewPager) contentView.findViewById(R.id.favorite_viewpager);
        viewPager.addOnPageChangeListener(pageListener);
    }

    private void refreshTopicLists() {
        // Nothing to refresh before initAdapter has run.
        if (pagerAdapter == null || viewPager == null) {
            return;
        }

        // Positions are walked from 0, and only cached list pages are reset; a position with no
        // cached fragment yields null and is skipped.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            Fragment fragment = pagerAdapter.getFragment(i);
            if (fragment != null && (fragment instanceof WelriRioListFragment)) {
                ((WelriRioListFragment) fragment).reset();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (viewPager != null) {
            int position = viewPager.getCurrentItem();
            // Guards against an out-of-range current item, then forwards the hidden state only to
            // the current page.
            if (pagerAdapter == null || pagerAdapter.getCount() <= position || position < 0) {
                return;
            }

            Fragment fragment = pagerAdapter.getFragment(position);
            if (fragment != null) {
                fragment.onHiddenChanged(hidden);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Marks only the page at the current pager position as visible to the user; every other
        // cached page gets false.
        if (viewPager != null && pagerAdapter != null && pagerAdapter.getFragmentCache() != null) {
            SparseArray<Fragment> fragmentCaches = pagerAdapter.getFragmentCache();
            for (int i = 0; i < fragmentCaches.size(); i++) {
                fragmentCaches.get(i).setUserVisibleHint(viewPager.getCurrentItem() == i);
            }
        }
    }

    private void initAdapter() {
        List<TipsInfo> list = new ArrayList<>(2);
        for (int i = 0; i < 2; i++) {
            TipsInfo tips = new TipsInfo();
            tips.setTipId(i);
            tips.title = titles[i];
            list.add(tips);
        }
        pagerAdapter = new TopicPagerAdapter(getChildFragmentManager());
        pagerAdapter.setData(list);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        // Runs after setAdapter so position 1 already exists; passing false switches to it without
        // the scroll animation.
        viewPager.setCurrentItem(1, false); //进入我的小组页面，默认选中加入的小组tab
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_img) {
            // Finishes the activity directly, without asking the pages to handle back.
            getActivity().finish();
        }
    }


    private class TopicPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds live pages keyed by position; it is filled in instantiateItem and emptied by
         * destroyItem and release.
         */
        private SparseArray<Fragment> fragmentCache = new SparseArray<>();
        private List<TipsInfo> beans = null;

        TopicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getFragment(int position) {
            return fragmentCache.get(position);
        }

        public SparseArray<Fragment> getFragmentCache() {
            return fragmentCache;
        }

        public void setData(List<TipsInfo> data) {
            this.beans = data;
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragmentCache.remove(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets the created-groups subclass and every other position the base list
            // fragment; with two beans that is only index 1.
            if (position == 0) {
                return new WelriRioListFragment.MineCreateTopicListFragment();
            } else {
                return new WelriRioListFragment();
            }
        }

        @Override
        public int getCount() {
            return beans == null ? 0 : beans.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return beans.get(position).title;
        }

        /**
         * Skin attributes on the root are cleared only when data was set, because that step sits
         * inside the check for a non-null beans.
         */
        public void release() {
            fragmentCache.clear();
            if (beans != null) {
                beans.clear();
                beans = null;
                SkinManager.with(contentView).cleanAttrs(true);
            }
        }

    }
}
