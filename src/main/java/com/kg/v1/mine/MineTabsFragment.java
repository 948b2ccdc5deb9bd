/*
 * Shows the favorites pager reduced to one page with its tab strip hidden. initAdapter fills a
 * single TipsInfo from slot 0 of the inherited title, id, type and tip-type arrays. It wraps that
 * in a FavoritePagerAdapter and binds it to the inherited pager and strip.
 */
package com.kg.v1.mine;

import android.view.View;

import com.kg.v1.model.TipsInfo;

import java.util.ArrayList;
import java.util.List;

public class MineTabsFragment extends FavoritesFragment {
    @Override
    protected void initViews() {
        super.initViews();
        if (tabStrip != null) {
            tabStrip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initAdapter() {
        int totalTabs = 1;
        List<TipsInfo> pageFragmentList = new ArrayList<>(2);
        for (int i = 0; i < totalTabs; i++) {
            TipsInfo tipsInfo = new TipsInfo();
            tipsInfo.setTipId(i);
            tipsInfo.title = titles[i];
            // Since totalTabs is 1, the loop runs only for i = 0, so duration is always 7 here.
            tipsInfo.duration = i == 0 ? 7 : 63;
            tipsInfo.setSubtitle(tabIds[i]);
            tipsInfo.setActionText(tabTypes[i]);
            tipsInfo.setTipType(tabTipTypes.get(i));

            pageFragmentList.add(tipsInfo);
        }
        pagerAdapter = new FavoritePagerAdapter(getChildFragmentManager());
        pagerAdapter.setData(pageFragmentList);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }
}
