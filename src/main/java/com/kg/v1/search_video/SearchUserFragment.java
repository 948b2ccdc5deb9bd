/*
 * Reuses the video search page's list, paging and follow handling for user results, and changes
 * only the parser and the request endpoint.
 */
package com.kg.v1.search_video;

import com.kg.v1.card.CardDataItemForMain;

import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import statistics.AdMacroHelper;
import statistics.StatisticsReporter;

import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;

public class SearchUserFragment extends SearchVideoFragment {
    private String TAG = "SearchUserFragment";

    @Override
    protected List<CardDataItemForMain> parse(String result) {
        DebugLog.i("SearchVideoFragment", "result = " + result);
        List<CardDataItemForMain> cardInfos = CardParser.parseSearchUsers(result);
        AdMacroHelper.setStatisticSourceForList(cardInfos, 6);
        return cardInfos;
    }

    @Override
    public String getRequestUri() {
        return AppEndpoints.V3ApiPaths.V3_SEARCH_USER;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reports page visibility each time this page becomes visible, which the pager adapter
        // signals when it makes the page primary.
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser)
        {
            StatisticsReporter.getInstance().onPageVisible();
        }
    }
}
