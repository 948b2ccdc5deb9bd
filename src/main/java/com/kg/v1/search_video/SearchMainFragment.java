/*
 * Hosts the search result screen: a two-page pager with a video results page and a user results
 * page, under a tab strip. The host calls setSearchArgs before the view is created. initViews then
 * builds the pages and gives the keyword to the video page at once. The user page gets it only
 * when that page is first selected. Tab taps, pager selection and pager scroll all lead to
 * selectTab and the tab strip's indicator, and currentTab records which page onClick treats as
 * already shown.
 */
package com.kg.v1.search_video;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.base.ClientShowFragment;

import java.util.ArrayList;
import java.util.List;

import org.qcode.qskinloader.SkinManager;

public class SearchMainFragment extends ClientShowFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private View rootView;
    private TabViewHolder tabHolder;
    private int currentTab = 0;
    private SearchVideoFragment videoFragment;
    private SearchUserFragment userFragment;
    private SearchPagerAdapter pagerAdapter;
    private String keyword;
    private String from;
    /**
     * Set on the first selection of the user page, so that page gets the keyword only once for
     * each instance of this fragment.
     */
    private boolean userFragmentLoaded = false;

    /**
     * Must run before onCreateView, because initViews passes these values to the video page right
     * away; the user page reads them later, on its first selection.
     */
    public void setSearchArgs(String keyword, String from)
    {
        this.keyword = keyword;
        this.from = from;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.kg_search_main_fragment, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        tabHolder = new TabViewHolder(rootView);
        // The pages that the child fragment manager kept or restored under the adapter's tags are
        // the ones the pager shows, so the keyword and top clicks go to them.
        Fragment page = getChildFragmentManager().findFragmentByTag(SearchPagerAdapter.makeFragmentTag(R.id.view_pager, 0));
        videoFragment = page instanceof SearchVideoFragment ? (SearchVideoFragment) page : new SearchVideoFragment();
        page = getChildFragmentManager().findFragmentByTag(SearchPagerAdapter.makeFragmentTag(R.id.view_pager, 1));
        userFragment = page instanceof SearchUserFragment ? (SearchUserFragment) page : new SearchUserFragment();
        List<Fragment> pages = new ArrayList<>();
        pages.add(videoFragment);
        pages.add(userFragment);
        // The adapter builds tags from the pager's view id and the page index, in the same way as
        // the lookups above, so both sides agree on which fragment is page 0 and which is page 1.
        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager(), pages);
        tabHolder.viewPager.setAdapter(pagerAdapter);
        tabHolder.tabFriend.setOnClickListener(this);
        tabHolder.tabVideo.setOnClickListener(this);
        tabHolder.viewPager.setOnPageChangeListener(this);
        // Colours the video tab as selected without scrolling, since the pager starts on page 0.
        selectTab(0, false);
        videoFragment.setSearchContent(keyword, from);
        // The user page gets no keyword here; onPageSelected supplies it later.
        userFragment.setNeedRequest(false);
        SkinManager.with(tabHolder.searchLine).setViewAttrs("background", tv.yixia.bobo.moments.pub.R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
        SkinManager.with(tabHolder.tabRoot).setViewAttrs("background", tv.yixia.bobo.moments.pub.R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);
    }

    @Override
    public void onClick(View v) {
        // A tap on the tab of the page already shown scrolls that page's list to the top. A tap on
        // the other tab switches pages, and the pager's selection callback then calls selectTab
        // again without the click flag.
        if (v.getId() == R.id.tab_tv_video) {
            if(currentTab == 0)
            {
                videoFragment.onTopClicked();
            }
            else {
                selectTab(0, true);
            }
        }
        if (v.getId() == R.id.tab_tv_friend) {
            if(currentTab == 1)
            {
                userFragment.onTopClicked();
            }
            else {
                selectTab(1, true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Pager callbacks that come before initViews has bound the views are skipped. Otherwise
        // the position and fraction move the indicator; for example, position 0 with offset 0.5
        // puts it halfway between the two tabs.
        if (tabHolder != null) {
            tabHolder.tabWrapper.setScrollOffset(position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position, false);
        // The first move to page 1, by swipe or tap, hands the keyword and source to the user page
        // through setSearchContent; later visits keep what it already loaded.
        if(position == 1 && !userFragmentLoaded)
        {
            userFragment.setSearchContent(keyword, from);
            userFragmentLoaded = true;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void handleMessageImpl(Message msg) {
    }

    static class TabViewHolder {
        TextView tabVideo;
        TextView tabFriend;
        SearchTabLayoutWrapper tabWrapper;
        View searchLine;
        ViewPager viewPager;
        LinearLayout tabRoot;

        TabViewHolder(View v) {
            tabVideo = (TextView) v.findViewById(R.id.tab_tv_video);
            tabFriend = (TextView) v.findViewById(R.id.tab_tv_friend);
            tabWrapper = (SearchTabLayoutWrapper) v.findViewById(R.id.layout_tab_wrapper);
            searchLine = v.findViewById(R.id.view_search_line);
            viewPager = (ViewPager) v.findViewById(R.id.view_pager);
            tabRoot = (LinearLayout) v.findViewById(R.id.layout_tab_root);
        }
    }

      /**
       * Only positions 0 and 1 recolour the tabs: the selected tab gets the 3B424C theme text
       * colour and the other tab gets the A2A3A5 one. With isClick true the pager also scrolls
       * smoothly to that page. Calls driven by the pager pass false because the pager is already
       * there. Any position is stored in currentTab.
       */
      public void selectTab(int position, boolean isClick) {
        if (position == 0) {
            SkinManager.with(tabHolder.tabFriend).setViewAttrs("textColor",tv.yixia.bobo.moments.pub.R.color.theme_text_color_A2A3A5_2_dmodel).applySkin(false);
            SkinManager.with(tabHolder.tabVideo).setViewAttrs("textColor",tv.yixia.bobo.moments.pub.R.color.theme_text_color_3B424C_2_dmodel).applySkin(false);

            if(isClick)
            {
                tabHolder.viewPager.setCurrentItem(0, true);
            }

        } else if (position == 1) {
            SkinManager.with(tabHolder.tabFriend).setViewAttrs("textColor",tv.yixia.bobo.moments.pub.R.color.theme_text_color_3B424C_2_dmodel).applySkin(false);
            SkinManager.with(tabHolder.tabVideo).setViewAttrs("textColor",tv.yixia.bobo.moments.pub.R.color.theme_text_color_A2A3A5_2_dmodel).applySkin(false);

            if(isClick)
            {
                tabHolder.viewPager.setCurrentItem(1, true);
            }
        }
        this.currentTab = position;
    }
}
