/*
 * Shows a two-tab pager with a GossipFragment at position 0 and a MineMessageFragment at position
 * 1, opening on the message tab. The view, tab strip and adapter are built once, on the first
 * onCreateView, and the cached root view is returned after that. EventBus events drive the
 * children: a RangeHolder with min 3 or 0 clears and reloads both tabs, a RetDotEvent removes the
 * gossip badge, and a MainTabSwitchEvent refreshes the message tab when embedded. The adapter
 * records live child fragments by position, so visibility changes and refreshes can reach them.
 */
package com.kg.v1.mine.news;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.RangeHolder;

import com.lanveto.player.R;
import com.commonview.viewpager.PagerSlidingTabStrip;
import com.kg.v1.base.BaseTabFragment;
import com.kg.v1.eventbus.MainTabSwitchEvent;
import com.kg.v1.eventbus.RetDotEvent;
import com.kg.v1.model.TipsInfo;
import com.kg.v1.view.BadgeView;

import app.common3.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.qcode.qskinloader.SkinManager;

import app.context.AppContextHolder;

import video.yixia.tv.lab.system.UIUtils;

public class MineFavoriteFragment extends BaseTabFragment implements View.OnClickListener {

    public static boolean sInitialized = false;
    private View rootView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private FavoritePagerAdapter pagerAdapter;
    private View topView;
    private BadgeView badgeView;
    /**
     * Placeholder titles, replaced with localized strings in onCreateView before setupViewPager
     * copies them; at least two entries are needed because setupViewPager reads indexes 0 and 1.
     */
    private String[] titles = new String[]{"八卦", "消息"};
    /**
     * Read when the view is first built and again on tab-switch events, so setEmbedded must be
     * called before onCreateView for the padding and back-button choices to apply.
     */
    private boolean embedded = false;

    public void setEmbedded(boolean flag) {
        embedded = flag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events keep arriving even while the
        // view is torn down and rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The whole UI is built only once; later calls hand back the same rootView with its
        // existing pager and adapter.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.kg_mine_favorite_ui, null);
            if(embedded){
                // When embedded, bottom padding of dimension margin_42 is added under the content.
                rootView.setPadding(0,0,0,(int)getResources().getDimension(R.dimen.margin_42));
            }
            SkinManager.with(rootView).addViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(true);
            // Must precede setupViewPager, which copies titles into the tab models.
            titles = new String[]{getActivity().getString(R.string.kg_center_gossip), getActivity().getString(R.string.kg_center_news)};//字段多语言适配
            initViews();
            setupViewPager();
        }
        return rootView;
    }

    private void initViews() {
        ImageView backImg = (ImageView) rootView.findViewById(R.id.title_back_img);
        // The back image is made visible only when standalone; when embedded its visibility stays
        // as the layout defines it.
        if(!embedded){
            backImg.setVisibility(View.VISIBLE);
        }
        backImg.setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.title_more_txt)).setVisibility(View.INVISIBLE);
        topView = rootView.findViewById(R.id.top_view);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.nav_pager_tabs);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setTextColorResource(R.drawable.common_nav_tab_selector_dmodel);
        tabStrip.setTextSize(UIUtils.dipToPx(getContext(), 17));
        viewPager = (ViewPager) rootView.findViewById(R.id.favorite_viewpager);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (viewPager != null) {
            int current = viewPager.getCurrentItem();
            // The bounds check skips the call when the adapter has fewer pages than the current
            // index, for example a count of 0 before setTabs.
            if (pagerAdapter != null && pagerAdapter.getCount() > current && current >= 0) {
                // Only the fragment on the current page is told about the hidden change; other
                // tracked pages get no call.
                Fragment fragment = pagerAdapter.getFragmentAt(current);
                if (fragment != null) {
                    fragment.onHiddenChanged(hidden);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each tracked child is given a hint of true only if its position equals the current page;
        // the SparseArray is read by key i, which matches positions 0 and 1.
        if (null != viewPager && pagerAdapter != null && pagerAdapter.getFragments() != null) {
            SparseArray<Fragment> sparseArray = pagerAdapter.getFragments();
            for (int i = 0; i < sparseArray.size(); i++) {
                Fragment fragment = sparseArray.get(i);
                fragment.setUserVisibleHint(viewPager.getCurrentItem() == i);
            }
        }
    }

    @Override
    protected void handleMessageImpl(Message msg) {

    }

    @Subscribe
    public void onUserLogin(RangeHolder rangeHolder) {
        // Values 3 and 0 both trigger a reload of the child pages; any other min value is ignored.
        if (rangeHolder.getMin() == 3) {
            refreshChildFragments();
        } else if (rangeHolder.getMin() == 0) {
            refreshChildFragments();
        }
    }

    private void refreshChildFragments() {
        if (null != pagerAdapter && null != viewPager) {
            // The positions checked run from 0 to the pager's attached child count minus one;
            // positions with no recorded fragment are skipped.
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                Fragment fragment = pagerAdapter.getFragmentAt(i);
                if (fragment != null) {
                    // Each child first clears its adapter and then retries its request, so stale
                    // items are not shown alongside reloaded ones.
                    if (fragment instanceof GossipFragment) {
                        ((GossipFragment) fragment).onClearAdapter();
                        ((GossipFragment) fragment).onRequestRetry();
                    } else if (fragment instanceof MineMessageFragment) {
                        ((MineMessageFragment) fragment).onClearAdapter();
                        ((MineMessageFragment) fragment).onRequestRetry();
                    }
                }
            }
        }
    }

    private void setupViewPager() {
        List<TipsInfo> list = new ArrayList<TipsInfo>(2);
        // Builds exactly two tab models with ids 0 and 1, so getCount returns 2 and getItem gives
        // gossip then message.
        for (int i = 0; i < 2; i++) {
            TipsInfo info = new TipsInfo();
            info.setTipId(i);
            info.title = titles[i];   // 本地的标题
            list.add(info);
        }
        pagerAdapter = new FavoritePagerAdapter(getChildFragmentManager());
        pagerAdapter.setTabs(list);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Runs after setAdapter so page 1, the message tab, can be selected; false skips the
        // scroll animation.
        viewPager.setCurrentItem(1, false);
        // A badge is attached to the gossip tab only when the stored gossip count is above 0; for
        // example, a count of 2 adds a 6 by 6 dot offset 6dp from the top right.
        int gossipReddotCount = PrefsStore.getInstance().getInt("kg_gossip_count", 0);
        if (gossipReddotCount > 0) {
            View indicator = tabStrip.getTabView(0);
            // The badge is only attached when the tab view is a TextView; otherwise badgeView
            // stays null.
            if (null != indicator && indicator instanceof TextView) {
                badgeView = new BadgeView(getActivity()).setBadgeSize(6, 6).setBadgeCount(0).setBadgeGravity(Gravity.RIGHT | Gravity.TOP, UIUtils.dipToPx(AppContextHolder.getAppContext(), 6)).setBadgeStyle(1);
                int padding = tabStrip.getTabPadding();
                badgeView.attachTo(indicator, padding, padding);
            }
        }
    }

    @Subscribe
    public void onMessageCount(RetDotEvent retDotEvent) {
        if (retDotEvent == null) {
            return;
        }
        if (badgeView != null) {
            // A count of 0 or less detaches the badge and nulls the field; a positive count never
            // re-creates it, because only setupViewPager builds one.
            if (retDotEvent.getGossipCount() <= 0) {
                badgeView.detach();
                badgeView = null;
            }
        }
    }

    /**
     * Every callback is empty, so page changes cause no extra work here.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
        }

        @Override
        public void onPageSelected(int arg0) {
        }

    };

    /**
     * pager adapter
     */
    private class FavoritePagerAdapter extends FragmentPagerAdapter {
        /**
         * Keyed by page position; entries are added in instantiateItem and removed in destroyItem,
         * so it holds only fragments the pager currently has.
         */
        private SparseArray<Fragment> fragments = new SparseArray<>();
        private List<TipsInfo> tabs = null;

        public FavoritePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns null for any position with no recorded fragment.
         */
        public Fragment getFragmentAt(int position) {
            return fragments.get(position) != null ? fragments.get(position) : null;
        }

        public SparseArray<Fragment> getFragments() {
            return fragments;
        }

        public void setTabs(List<TipsInfo> tabs) {
            this.tabs = tabs;
            // Notifying makes the pager re-read getCount, which is 0 until tabs are set.
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentPagerAdapter superclass may return a fragment already held by the
            // FragmentManager instead of calling getItem, so recording here covers both new and
            // restored fragments.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            this.fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            this.fragments.remove(position);
        }


        @Override
        public Fragment getItem(int i) {
            // Position 0 is gossip; every other position yields a message fragment.
            if (i == 0) {
                return new GossipFragment();
            }
            return new MineMessageFragment();
        }

        @Override
        public int getCount() {
            return null == tabs ? 0 : tabs.size();
        }

        /**
         * 返回值设置在tab标签上
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Assumes setTabs has already supplied tabs; the tab strip reads these titles as
            // labels.
            return tabs.get(position).title;
        }

        public void release() {
            // Clears the recorded fragments and tab models; skin attributes on rootView are
            // cleaned only if tabs were still set.
            this.fragments.clear();
            if (null != tabs) {
                tabs.clear();
                tabs = null;
                SkinManager.with(rootView).cleanAttrs(true);
            }
        }

    }

    /**
     * Delivered on the main thread because the handler changes the pager's page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainTabSwitchEvent(MainTabSwitchEvent event) {
        if (event != null && event.needAutoRefresh) {
            // Acts only when embedded and after the pager and adapter exist; a standalone instance
            // ignores the event.
            if (isAdded() && embedded && viewPager != null && pagerAdapter != null) {
                // Switches to the message tab; only MineMessageFragment children are then asked to
                // refresh.
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    Fragment fragment = pagerAdapter.getFragmentAt(i);
                    if (fragment != null && fragment instanceof MineMessageFragment) {
                        ((MineMessageFragment) fragment).clickToRefreshData();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back image closes the hosting activity.
        if (v.getId() == R.id.title_back_img) {
            getActivity().finish();
        }
    }
}
