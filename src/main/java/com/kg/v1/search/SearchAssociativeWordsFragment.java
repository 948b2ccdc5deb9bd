/*
 * Fetches search suggestions for a typed keyword and lists them, highlighted, through a
 * SearchSuggestAdapter. requestAssociativeWords saves the keyword and, once the fragment is added,
 * cancels any pending request before posting a new one. If the fragment is not yet added,
 * onCreateView sends the request for the saved keyword. The response reaches parseResponse through
 * a callback that holds only a weak reference. A tap on a row reports the click and hands the
 * chosen word to the KeywordListener.
 */
package com.kg.v1.search;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lanveto.player.R;
import com.mirovex.base.ClientShowFragment;
import com.commonview.view.SimpleListView;

import app.endpoints.AppEndpoints;
import statistics.StatisticsReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.qcode.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 搜索联想关键字列表
 */
public class SearchAssociativeWordsFragment extends ClientShowFragment implements AdapterView.OnItemClickListener {

    private static final String LOG_TAG_SEARCH = "SearchFragment";
    private static final String LOG_TAG_ASSOCIATIVE = "SearchAssociativeWordsFragment";

    //界面
    private View contentView;
    private SimpleListView keywordListView;

    /**
     * Same words the adapter shows, kept so onItemClick can map a row position back to its word;
     * each response replaces the whole list.
     */
    private List<String> associativeWords;

    //adapter
    private SearchSuggestAdapter suggestAdapter;
    private KeywordListener listener;

    private String keyword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused when onCreateView runs again, so the adapter and
        // listeners carry over.
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.ui_search_associative_words, container, false);
            SkinManager.with(contentView).setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);
            keywordListView = (SimpleListView) contentView.findViewById(R.id.search_key_history_list_view);
            keywordListView.setOnItemClickListener(this);

            associativeWords = new ArrayList<String>();
            if (suggestAdapter == null) {
                suggestAdapter = new SearchSuggestAdapter();
            }
            keywordListView.setAdapter(suggestAdapter);

            keywordListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Fires as soon as the user starts dragging the list, not when scrolling
                    // stops.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        if (listener != null)
                            listener.onScrollIdle();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
        // Covers a keyword set before the fragment was added, when requestAssociativeWords only
        // stored it.
        if (!TextUtils.isEmpty(keyword)) {
            requestAssociativeWords(keyword);
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels, by the shared tag, any suggestion request still pending.
        NetGo.cancel(LOG_TAG_ASSOCIATIVE, 0);
    }

    public void setListener(KeywordListener listener) {
        this.listener = listener;
    }

    private void notifyKeywordSelected(String keyword) {
        if (listener != null)
            listener.onKeywordSelected(keyword);
    }

    public void requestAssociativeWords(final String keyword) {
        this.keyword = keyword;
        // When the fragment is not added, only the keyword is kept, and onCreateView sends the
        // request later.
        if (isAdded()) {
            //先取消之前的请求
            NetGo.cancel(LOG_TAG_ASSOCIATIVE, 0);
            Map<String, Object> params = new HashMap<>();
            params.put("keyword", keyword);
            AssociativeWordsCallback callback = new AssociativeWordsCallback(this);
            NetGo.post(AppEndpoints.V2ApiPaths.V2_SEARCH_SUGGEST)
                    .requestType(0)
                    .tag(LOG_TAG_ASSOCIATIVE)
                    .addObjectParams(params)
                    .enqueue(callback);
        }
    }

    /**
     * Builds a fresh list from data.keywords. Any parse failure, such as a null body or a missing
     * data object or keywords array, is caught and leaves the list empty. A failed or malformed
     * response therefore clears the shown suggestions instead of keeping the old ones.
     */
    private void parseResponse(String result) {
        List<String> resultTemp = new ArrayList<>();
        try {
            JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
            //解析Json的
            JSONObject dataJson = json.optJSONObject("data");
            JSONArray jsonArray = dataJson.optJSONArray("keywords");
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                resultTemp.add(jsonArray.optString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        associativeWords = resultTemp;
        suggestAdapter.updateSuggestions(keyword, resultTemp);
        suggestAdapter.notifyDataSetChanged();
    }

    @Override
    protected void handleMessageImpl(Message msg) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a position outside the current list, for example a tap that arrives after
        // a shorter response has replaced it.
        if (associativeWords != null && position >= 0 && position < associativeWords.size()) {
            String selectKeyword = associativeWords.get(position);
            // Reports the chosen word together with the keyword the user typed.
            StatisticsReporter.getInstance().reportAssociativeClick(selectKeyword, keyword, "4");
            notifyKeywordSelected(selectKeyword);
        }
    }

    public interface KeywordListener {
        void onKeywordSelected(String keyword);

        void onScrollIdle();
    }

    private static class AssociativeWordsCallback extends StringCallback {

        /**
         * Weak, so a pending request does not keep a closed fragment alive. Each callback returns
         * early if the fragment is gone or no longer added.
         */
        private WeakReference<SearchAssociativeWordsFragment> weakFragment;

        public AssociativeWordsCallback(SearchAssociativeWordsFragment fragment) {
            this.weakFragment = new WeakReference<SearchAssociativeWordsFragment>(fragment);
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            SearchAssociativeWordsFragment fragment = weakFragment.get();
            if (fragment != null && fragment.isAdded()) {
                String result = "";
                if (response != null) {
                    result = response.getBody();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.d(LOG_TAG_SEARCH, "onResponse, result = " + result);
                }
                fragment.parseResponse(result);
            }
        }

        @Override
        public void onFailure(NetException e) {
            SearchAssociativeWordsFragment fragment = weakFragment.get();
            if (fragment != null && fragment.isAdded()) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(LOG_TAG_SEARCH, "onErrorResponse, " + e.getMessage());
                }
                // Passing null makes parseResponse end with an empty list, so old suggestions do
                // not stay on screen for the new keyword.
                fragment.parseResponse(null);
            }
        }
    }

}
