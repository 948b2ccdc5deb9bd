/*
 * Test-environment picker: shows a list of API endpoint sets, lets the user choose one and
 * restarts the app against it. onCreateView first parses a cached copy of the list, then requests
 * a fresh one. Both go through parseUriList, which builds ApiConfig entries, marks the one whose
 * name matches the saved name, caches network results and posts the outcome through the inherited
 * mWorkerHandler with the codes handleMessageImpl checks. Row taps move the single selection; the
 * submit button writes the chosen endpoints to PrefsStore, turns the test switch on, resets the
 * API client and restarts into MainActivity.
 */
package com.kg.v1.mine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.ads.model.BbAdBean;
import com.mirovex.base.ClientShowFragment;
import com.commonview.view.Tips;
import com.kg.v1.MainActivity;
import com.kg.v1.model.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.qcode.qskinloader.SkinManager;

import app.account.UserSession;
import app.debug.DebugSwitches;
import app.common3.PrefsStore;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.bb.ApiClient;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.GetRequest;

public class UriTestFragment extends ClientShowFragment implements View.OnClickListener,
        Tips.TipsCallback {

    private static final int MSG_LOAD_SUCCESS = 1;
    private static final int MSG_LOAD_FAILED = 2;
    private RecyclerView recyclerView;
    private Tips tipsView;
    private List<ApiConfig> uriList;
    private UriAdapter adapter;
    private TextView currentUriView;
    private TextView submitView;
    /**
     * Name of the previously chosen set, read once in onCreate; used to preselect the matching row
     * and for the current-choice label.
     */
    private String savedUriName;
    private View rootView;
    private TextView titleView;
    /**
     * Becomes true once the cached list parsed into a non-empty array, which makes later network
     * failures silent.
     */
    private boolean cacheLoaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedUriName = PrefsStore.getInstance().getString("test_uri_name", "");
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views and adapter are built once; the cache load and network request below run on every
        // onCreateView.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.kg_v1_uri_change_fragment_ly, null);
            uriList = new ArrayList<>();
            bindViews(rootView);
            titleView.setText(R.string.uri_test);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new UriAdapter();
            recyclerView.setAdapter(adapter);
        }
        // The cache is parsed first so cacheLoaded is already set if the network request then
        // fails.
        loadCachedUris();
        requestUriList();
        return rootView;
    }

    private void bindViews(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        tipsView = (Tips) contentView.findViewById(R.id.uri_tips);
        titleView = (TextView) contentView.findViewById(R.id.title);
        currentUriView = (TextView) contentView.findViewById(R.id.uri_test_tx);
        submitView = (TextView) contentView.findViewById(R.id.uri_test_submit_tx);

        contentView.findViewById(R.id.title_back_img).setOnClickListener(this);
        tipsView.setTipCallback(this);

        submitView.setOnClickListener(this);
        currentUriView.setText(getString(R.string.uri_test_current_chose, savedUriName));
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        if (msg.what == MSG_LOAD_SUCCESS) {
            if (msg.obj != null && msg.obj instanceof List) {
                tipsView.showTip(Tips.TipType.HideTip);
                uriList.clear();
                // uriList is the fragment's own copy used for selection and submit; setUris then
                // copies it into the adapter.
                uriList.addAll((List<ApiConfig>) msg.obj);
                adapter.setUris(uriList);
                // Submit stays disabled after a successful load until a row is tapped.
                submitView.setText(R.string.uri_test_submit_ok);
                submitView.setEnabled(false);
            } else {
                tipsView.showTip(Tips.TipType.SimpleTextTip, "无数据");
                // With no usable list, the submit button is enabled under the default label, so
                // the default test address can still be chosen.
                submitView.setText(R.string.uri_test_default_chose);
                submitView.setEnabled(true);
            }
        } else if (msg.what == MSG_LOAD_FAILED) {
            // a failed request only shows the retry tip when nothing was loaded from the cache
            if (!cacheLoaded) {
                tipsView.showTip(Tips.TipType.Retry);
                submitView.setText(R.string.uri_test_default_chose);
                submitView.setEnabled(true);
            }
        }

    }

    @Override
    public void onRequestJump() {

    }

    /**
     * Retry tip tapped: issue the request again; the cache is not reread.
     */
    @Override
    public void onRequestRetry() {
        requestUriList();
    }

    @Override
    public void cmd(int command, Object... extras) {

    }

    private void loadCachedUris() {
        String json = PrefsStore.getInstance().getString("uri_test_cache", "");
        parseUriList(json, true);
    }

    private void requestUriList() {
        // Shows the loading tip and enqueues a GET; the body comes back through UriCallback into
        // parseUriList.
        tipsView.showTip(Tips.TipType.LoadingTip);
        GetRequest request = NetGo.get("http://203.0.113.10:11000/get.json");
        request.requestType(1).enqueue(new UriCallback());
    }


    private class UriCallback extends StringCallback {

        @Override
        public void onSuccess(NetResponse<String> response) {
            // A null response becomes an empty body, which parseUriList passes over without
            // posting any message.
            String responses = response == null ? "" : response.getBody();
            parseUriList(responses, false);
        }

        @Override
        public void onFailure(NetException e) {
            // Network errors post MSG_LOAD_FAILED, which handleMessageImpl ignores when the cache
            // already loaded.
            mWorkerHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
    }

    /**
     * Parses a JSON array into ApiConfig entries and posts them as MSG_LOAD_SUCCESS; an empty
     * string does nothing. For example, with a saved name of "dev", entries named "dev" and "qa"
     * give a list where only the first is valid. An empty array or bad JSON posts MSG_LOAD_FAILED
     * for network input but nothing for cache input. Non-object entries are skipped, so a
     * non-empty array of them still posts an empty list.
     */
    private void parseUriList(String respJson, boolean fromCache) {
        if (!TextUtils.isEmpty(respJson)) {
            try {
                JSONArray array = new JSONArray(respJson);
                if (array.length() > 0) {
                    List<ApiConfig> tmp = new ArrayList<ApiConfig>();
                    for (int i = 0; i < array.length(); i++) {
                        ApiConfig api = new ApiConfig();
                        JSONObject o = array.optJSONObject(i);
                        if (o == null) {
                            continue;
                        }
                        api.setName(o.optString("name"));
                        api.setBoboApi(o.optString("bobo_api"));
                        api.setRedpackApi(o.optString("redpack_api"));
                        api.setCfgApi(o.optString("cfg_api"));
                        api.setGameApi(o.optString("game_api"));
                        api.setKandianApi(o.optString("kandian_api"));
                        api.setLogApi(o.optString("log_api"));
                        // Preselection is by exact name; if several entries share the saved name,
                        // all of them start as valid and submit takes the first.
                        boolean selected = api.getName().equals(savedUriName);
                        api.setValid(selected);
                        tmp.add(api);
                    }
                    // Only network bodies are cached, and only after they parsed into a non-empty
                    // array; a cache read marks cacheLoaded instead.
                    if (fromCache) {
                        cacheLoaded = true;
                    } else {
                        PrefsStore.getInstance().putStringAsync("uri_test_cache", respJson);
                    }
                    Message message = new Message();
                    message.obj = tmp;
                    message.what = MSG_LOAD_SUCCESS;
                    mWorkerHandler.sendMessage(message);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!fromCache) {
                mWorkerHandler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Rows are tagged with their ApiConfig in bindHolder; a tap marks only that entry valid by
        // identity and pushes the list to the adapter again.
        if (view.getTag() instanceof ApiConfig) {
            submitView.setEnabled(true);
            ApiConfig selected = (ApiConfig) view.getTag();
            for (ApiConfig api : uriList) {
                api.setValid(selected == api);
            }
            adapter.setUris(uriList);
        } else if (view.getId() == R.id.title_back_img) {
            finishActivity();
        } else if (view.getId() == R.id.uri_test_submit_tx) {
            // The first valid entry is the one submitted.
            ApiConfig selected = null;
            for (ApiConfig api : uriList) {
                if (api.isValid()) {
                    selected = api;
                    break;
                }
            }
            if (selected != null) {
                PrefsStore.getInstance().putStringAsync("test_uri_name", selected.getName());
                PrefsStore.getInstance().putStringAsync("test_uri_bb_api", selected.getBoboApi());
                PrefsStore.getInstance().putStringAsync("test_uri_bb_config", selected
                        .getCfgApi());
                PrefsStore.getInstance().putStringAsync("test_uri_bb_red_package",
                        selected.getRedpackApi());
                PrefsStore.getInstance().putStringAsync("test_uri_bb_log_api",
                        selected.getLogApi());
                PrefsStore.getInstance().putStringAsync("test_uri_kd_api",
                        selected.getKandianApi());
            } else {
                // With nothing selected, only the name is replaced by the default label; the
                // endpoint keys keep whatever was stored before.
                PrefsStore.getInstance().putStringAsync("test_uri_name", "默认测试地址");
            }
            // The test switch is turned on both in stored preferences and in DebugSwitches, then
            // the API client is reset before the restart.
            PrefsStore.getInstance().putBooleanAsync("test_env_switch", true);
            DebugSwitches.setTestEnvSwitch(true);
            ApiClient.getInstance().resetApi();
            restartApp();
            finishActivity();
        }
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Clears ads only while the activity is alive, clears the user session, starts MainActivity,
     * then removes all WebView cookies and persists that removal: CookieSyncManager.sync before
     * Lollipop, CookieManager.flush from Lollipop on.
     */
    private void restartApp() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            BbAdBean.clearAd();
        }
        UserSession.getInstance().clearAll();
        startActivity(new Intent(getActivity(), MainActivity.class));
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

    }

    public class UriAdapter extends RecyclerView.Adapter<UriViewHolder> {

        /**
         * The adapter's own list, refilled by setUris, so edits to uriList show only after setUris
         * is called.
         */
        private List<ApiConfig> uris = new ArrayList<>();

        @Override
        public void onBindViewHolder(UriViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public UriViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void setUris(List<ApiConfig> dataList) {
            uris.clear();
            uris.addAll(dataList);
            notifyDataSetChanged();
        }

        public UriViewHolder createHolder(ViewGroup parent, int viewType) {
            View okView = LayoutInflater.from(getActivity()).inflate(R.layout
                    .kg_v1_common_single_choice_item, parent, false);
            SkinManager.getInstance().applySkin(okView, true);
            UriViewHolder holder = new UriViewHolder(okView);
            holder.label.setOnClickListener(UriTestFragment.this);
            return holder;
        }

        public void bindHolder(UriViewHolder holder, int position) {
            final ApiConfig sObj = uris.get(position);
            // Row text comes from ApiConfig.toString(); validity drives the highlight, and the tag
            // links the view back to its entry.
            holder.label.setText(sObj.toString());
            holder.label.setSelected(sObj.isValid());
            holder.label.setTag(sObj);
        }

        @Override
        public int getItemCount() {
            return uris == null ? 0 : uris.size();
        }
    }

    static class UriViewHolder extends RecyclerView.ViewHolder {

        TextView label;

        public UriViewHolder(View itemView) {
            super(itemView);
            // The single-choice item's root view is the label itself and must be a TextView.
            label = (TextView) itemView;
        }
    }
}
