/*
 * Shows search history and hot keywords as two 2-column grids in a nested scroll view and hands a
 * tapped keyword to a SearchListener. History is stored in a DBFlow table; SearchTask runnables
 * posted to ThreadPools read or change it and report back through messages to mWorkerHandler,
 * which handleMessageImpl turns into showHistory or collapseHistory. Hot keywords come from a POST
 * request tagged VOLLEY_TAG whose body HotKeyCallback passes to parseHotKeys. The animating flag,
 * set by the more button's rotation listener, stops a second tap from toggling while a rotation
 * runs.
 */
package com.kg.v1.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanveto.player.R;
import com.mirovex.base.ClientShowFragment;
import com.mirovex.v1.databases.model.IdTextModel;
import com.mirovex.v1.databases.model.SearchModelAdapter;
import com.commonview.view.KgNestedScrollView;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.qcode.qskinloader.SkinManager;

import statistics.StatisticsReporter;
import app.endpoints.AppEndpoints;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

public class SearchFragment extends ClientShowFragment implements Animator.AnimatorListener,
		View.OnClickListener,HotKeyAdapter.OnHotKeyClickListener {
	
	private static final String TAG = "SearchFragment";
	/**
	 * Sent with the loaded List<String> in obj.
	 */
	private static final int MSG_UPDATE_HISTORY = 0x102;
	/**
	 * Sent with no payload when the table is empty or has just been cleared.
	 */
	private static final int MSG_COLLAPSE_HISTORY = 0x103;
	
	/**
	 * Shared by the request and both cancel calls so a pending hot-key request can be dropped by
	 * tag.
	 */
	private static final String VOLLEY_TAG = "volley_SearchHotKeyAndHistoryFragment";

	private View rootView;
	private KgNestedScrollView scrollView;
	private ViewGroup historyLayout, hotKeyLayout;
	private RecyclerView historyList, hotKeyList;
	private ImageView moreButton, clearButton;

	private List<String> historyData, hotKeyData;

	private HotKeyAdapter historyAdapter, hotKeyAdapter;

	private SearchListener searchListener;

	/**
	 * True from the start to the end or cancel of the more button's rotation.
	 */
	private boolean animating;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view tree is built once and reused on later calls, while hot keys and history are
		// reloaded every time.
		if(rootView == null) {
			rootView = View.inflate(getContext(), R.layout.ui_search_hotkey_and_history, null);

			scrollView = (KgNestedScrollView) rootView.findViewById(R.id.search_root_scrollview);
			historyLayout = (LinearLayout) rootView.findViewById(R.id.layout_search_history);
			historyList = (RecyclerView) rootView.findViewById(R.id.search_history_listview);
			moreButton = (ImageView) rootView.findViewById(R.id.search_history_item_more_view);
			clearButton = (ImageView) rootView.findViewById(R.id.search_history_item_clear_img);
			hotKeyList = (RecyclerView) rootView.findViewById(R.id.search_hotkey_listview);
			hotKeyLayout = (LinearLayout) rootView.findViewById(R.id.layout_search_hotkey);

			moreButton.setOnClickListener(this);
			clearButton.setOnClickListener(this);

			GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
			historyList.setLayoutManager(manager);
			
			GridLayoutManager GridLayoutManagerHot = new GridLayoutManager(getContext(), 2);
			hotKeyList.setLayoutManager(GridLayoutManagerHot);
			
			// One instance serves both lists, so both use the divider chosen at this moment.
			SearchDividerDecoration decoration = new SearchDividerDecoration(getContext());
			historyList.addItemDecoration(decoration);
			hotKeyList.addItemDecoration(decoration);
			
			/**
			 * history data will be loaded from database
			 */
			historyData = new ArrayList<>();
			historyAdapter = new HotKeyAdapter(getContext(), false);
			historyAdapter.setListener(this);

			hotKeyData = new ArrayList<>();
			hotKeyAdapter = new HotKeyAdapter(getContext(), true);
			hotKeyAdapter.setListener(this);

			historyList.setAdapter(historyAdapter);
			hotKeyList.setAdapter(hotKeyAdapter);

			scrollView.setOnScrollChangedListener(new KgNestedScrollView.OnScrollChangedListener() {
				@Override
				public void onScrollChanged(int x, int y) {
					// Every scroll change reports onScrollIdle, whatever the offsets.
					if (searchListener != null)
						searchListener.onScrollIdle();
				}
			});
		}
		
		loadHotKeys();
		loadHistory();
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		SkinManager.with(rootView).cleanAttrs(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops an unfinished hot-key request so its callback has nothing to deliver.
		NetGo.cancel(VOLLEY_TAG, 0);
	}

	@Override
	protected void handleMessageImpl(Message msg) {
		if(msg.what == MSG_UPDATE_HISTORY) {
			// obj is the list built by SearchTask's load branch.
			showHistory((List<String>) msg.obj);
		} else if(msg.what == MSG_COLLAPSE_HISTORY) {
			collapseHistory();
		}
	}

	/**
	 * Before onCreateView the adapter is null and nothing happens. The more button appears only
	 * above 4 entries: 5 shows it, 4 hides it. Type 1 matches the history branch of onKeyClick.
	 */
	public void refreshHistoryView() {
		if (historyAdapter != null && historyData != null) {
			moreButton.setVisibility(historyData.size() > 4 ? View.VISIBLE : View.GONE);
			historyAdapter.setWords(1, historyData);
		}
	}
	
	/**
	 * Animates the layout height from its measured height to 0 over 300 ms. End, cancel and pause
	 * all clear the data, so the list is empty once collapsed. The height stays 0 until
	 * resetHistoryHeight runs.
	 */
	private void collapseHistory() {
		if(historyLayout != null) {
			ValueAnimator background = ValueAnimator.ofInt(
					historyLayout.getMeasuredHeight(), 0);
			background.setDuration(300);
			background.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int distance = (Integer) animation.getAnimatedValue();
					historyLayout.getLayoutParams().height = distance;
					historyLayout.setLayoutParams(historyLayout.getLayoutParams());
				}
			});
			background.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationCancel(Animator animation) {
					historyData.clear();
					refreshHistoryView();
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					historyData.clear();
					refreshHistoryView();
				}

				@Override
				public void onAnimationPause(Animator animation) {
					historyData.clear();
					refreshHistoryView();
				}
			});
			background.start();
		}
	}

	/**
	 * Only a height of exactly 0 is restored to WRAP_CONTENT, so a layout that was never collapsed
	 * keeps its height.
	 */
	private void resetHistoryHeight() {
		if (historyLayout != null && historyLayout.getLayoutParams().height == 0) {
			historyLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			historyLayout.setLayoutParams(historyLayout.getLayoutParams());
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.search_history_item_more_view) {
			if(!animating) {
				// Each tap adds 180 degrees; this fragment is the listener, so animating blocks
				// taps until the rotation ends.
				moreButton.animate().rotationBy(180f).setListener(this).start();
				if(historyAdapter != null)
					historyAdapter.toggleExpanded();
			}
		} else if(v.getId() == R.id.search_history_item_clear_img) {
			clearHistory();
		}
	}

	@Override
	public void onKeyClick(int type, int position) {
		String keyword = "";
		if(type == 1) {
			if(historyData != null && historyData.size() > position) {
				keyword = historyData.get(position);
				StatisticsReporter.getInstance().reportSearchKeyword(keyword,"","2");
			}
		} else if(type == 0) {
			if(hotKeyData != null && hotKeyData.size() > position) {
				keyword = hotKeyData.get(position);
				StatisticsReporter.getInstance().reportSearchKeyword(keyword,(searchListener == null ? "" : searchListener.getSearchHint()),"1");
			}
		}
		if (!TextUtils.isEmpty(keyword))
			dispatchSearch(keyword);
	}
	
	public void setSearchListener(SearchListener searchListener) {
		this.searchListener = searchListener;
	}

	/**
	 * getSearchHint feeds statistics, onCommonWords receives the response's "common" text and
	 * onScrollIdle fires on any scroll change.
	 */
	public interface SearchListener {
		String getSearchHint();

		void onKeywordSelected(String keyword);

		void onScrollIdle();

		void onCommonWords(String word);
	}

	/*
	 * Runs the search history database work off the main thread:
	 * 0 loads, 1 clears all, 2 saves a keyword, 3 deletes a keyword.
	 */
	private class SearchTask implements Runnable {
		
		/**
		 * true loads the history and false clears it all.
		 */
		SearchTask(boolean load) {
			action = load ? 0 : 1;
		}
		
		SearchTask(String keyword, int action) {
			this.keyword = keyword;
			this.action = action;
		}

		String keyword;
		int action;
		
		@Override
		public void run() {

			if(action == 0) { //load
				// Newest 10 rows first, ordered by id descending.
				List<IdTextModel> list = SQLite.select()
						.from(IdTextModel.class)
						.orderBy(SearchModelAdapter.id, false)
						.limit(10).queryList();

				// An empty result collapses the history section instead of updating it.
				if(list != null && !list.isEmpty()) {
					List<String> historyList = new ArrayList<>();
					for(IdTextModel model: list) {
						historyList.add(model.getText());
					}
					if(mWorkerHandler != null) {
						Message msg = mWorkerHandler.obtainMessage();
						msg.what = MSG_UPDATE_HISTORY;
						msg.obj = historyList;
						msg.sendToTarget();
					}
				} else if(mWorkerHandler != null) {
					mWorkerHandler.sendEmptyMessage(MSG_COLLAPSE_HISTORY);
				}
			} 
			else if(action == 1){ //delete all
				SQLite.delete().from(IdTextModel.class).execute();
				mWorkerHandler.sendEmptyMessage(MSG_COLLAPSE_HISTORY);
			}
			else if(action == 2) { //save
				IdTextModel idTextModel = new IdTextModel();
				idTextModel.setText(keyword);
				idTextModel.save();
				
				// Posts a separate load task so the grid shows the new entry.
				loadHistory();
			} else if(action == 3) { //delete
				// Removes every row whose keyword equals this one, then reloads.
				SQLite.delete().from(IdTextModel.class)
							.where(SearchModelAdapter.keyWord.eq(keyword)).execute();
				loadHistory();
			}
		}
	}
	
	/**
	 * Runs off the calling thread; the grid refreshes when the reload task that follows reports
	 * back.
	 */
	public void saveHistory(String keyword) {
		ThreadPools.getInstance().post(new SearchTask(keyword, 2));
	}
	
	private void deleteHistory(String keyword) {
		ThreadPools.getInstance().post(new SearchTask(keyword, 3));
	}
	
	private void clearHistory() {
		ThreadPools.getInstance().post(new SearchTask(false));
	}
	
	private void dispatchSearch(String keyword) {
		if(searchListener != null)
			searchListener.onKeywordSelected(keyword);
	}

	private void loadHistory() {
		ThreadPools.getInstance().post(new SearchTask(true));
	}
	
	/**
	 * Cancels any earlier request with the same tag first, so only the newest response reaches
	 * parseHotKeys.
	 */
	public void loadHotKeys() {
		NetGo.cancel(VOLLEY_TAG, 0);
		((PostRequest)NetGo
			.post(AppEndpoints.V1ApiPaths.V1_SEARCH_HOTWORDS)
			.tag(VOLLEY_TAG))
			.requestType(0)
			.enqueue(new HotKeyCallback(this));
	}
	
	/**
	 * Holds the fragment weakly so a pending request does not keep it alive; results are dropped
	 * once it is collected or detached.
	 */
	private static class HotKeyCallback extends StringCallback {
		private WeakReference<SearchFragment> fragmentRef;
		public HotKeyCallback(SearchFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}
		@Override
		public void onSuccess(final NetResponse<String> response) {
			SearchFragment fragment = fragmentRef.get();
			if(fragment == null || !fragment.isAdded())
				return;
			String result = "";
			if (response != null) {
				result = response.getBody();
			}
			if(DebugLog.isDebug()) {
				DebugLog.d(TAG, "onResponse, result = " + result);
			}
			fragment.parseHotKeys(result);
		}
		@Override
		public void onFailure(final NetException e) {
			SearchFragment fragment = fragmentRef.get();
			if(fragment == null || !fragment.isAdded())
				return;
			if(DebugLog.isDebug()) {
				DebugLog.d(TAG, "onErrorResponse, " + e.getMessage());
			}
			// null makes parseHotKeys hide the hot-key section.
			fragment.parseHotKeys(null);
		}
	}

	/**
	 * A null list keeps the current data but still runs the visibility and height steps. The
	 * layout is only made visible here, never hidden.
	 */
	private void showHistory(List<String> histroy) {
		if(histroy != null) {
			this.historyData.clear();
			this.historyData.addAll(histroy);
			refreshHistoryView();
		}
		if (historyLayout != null) {
			if (this.historyData.size() > 0)
				historyLayout.setVisibility(View.VISIBLE);
			resetHistoryHeight();
		}
	}
	
	/**
	 * Expects {"data":{"common":..., "hot":[...]}}. Any parse error is caught and keeps what was
	 * read so far: if "hot" is missing, data stays empty and the section is hidden, while a
	 * "common" value already read is still passed on. hotKeyData is replaced even when empty, so
	 * onKeyClick reads the same list the adapter shows.
	 */
	private void parseHotKeys(String result) {
		if(!TextUtils.isEmpty(result)) {
			List<String> data = new ArrayList<>();
			String prompt = null;
			try {
				final JSONObject resultObject = (JSONObject) new JSONTokener(
						result).nextValue();
				JSONObject object = resultObject.optJSONObject("data");
				prompt = object.optString("common");

				JSONArray items = object.optJSONArray("hot");
				int count = items.length();
				for (int i = 0; i < count; i++) {
					String title = items.optString(i);
					data.add(title);
				}
			} catch (Exception e) {
	            /*
	             * ignore exception
	             */
				e.printStackTrace();
			}
			if(searchListener != null && !TextUtils.isEmpty(prompt))
				searchListener.onCommonWords(prompt);
			hotKeyData = data;
			if(data.size() > 0) {
				hotKeyAdapter.setWords(0, data);
				hotKeyLayout.setVisibility(View.VISIBLE);
			} else {
				hotKeyLayout.setVisibility(View.GONE);
			}
		} else {
			hotKeyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * These four callbacks come from the more button's rotation and only maintain the animating
	 * flag.
	 */
	@Override
	public void onAnimationStart(Animator animation) {
		animating = true;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		animating = false;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		animating = false;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {}

}
