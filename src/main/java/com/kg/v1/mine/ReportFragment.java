/*
 * Report screen for one shared item: it lists reasons, lets the user pick one and sends it as a
 * statistics event. onCreate reads the ShareBean from the arguments; onCreateView builds the view
 * once, fills options through loadOptions and attaches a ReportAdapter. Rows are tagged with their
 * ReportOption and routed to onClick, which keeps exactly one option selected and enables the send
 * button. The send button goes through submitReport to sendReport, which posts the event, shows a
 * toast and clears the selection.
 */
package com.kg.v1.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveto.player.R;
import com.commonview.prompt.ToastManager;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.share.ShareBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.qcode.qskinloader.SkinManager;

import bobo.config.BoboConfigStore;
import statistics.StatisticsReporter;

public class ReportFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private List<ReportOption> options;
    private ReportAdapter adapter;
    /**
     * Item being reported; it stays null when no arguments were given, in which case every item
     * field is sent as an empty string.
     */
    private ShareBean shareBean;
    private TextView reportSendView;
    private View rootView;
    private TextView titleView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            shareBean = (ShareBean) getArguments().getSerializable("params_sharebean");
        }
    }

    private void initViews(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        titleView = (TextView) contentView.findViewById(R.id.title);
        reportSendView = (TextView) contentView.findViewById(R.id.report_send_tx);

        contentView.findViewById(R.id.title_back_img).setOnClickListener(this);
        reportSendView.setOnClickListener(this);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Everything below runs only on the first call; later calls return the same root with its
        // adapter and selection intact.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.kg_v1_report_fragment_ly, null);
            initViews(rootView);
            titleView.setText(R.string.reported);
            loadOptions();
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new ReportAdapter();
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    /**
     * Reads a JSON array of {id, text} objects from config, falling back to a built-in list of
     * eleven reasons with ids 11 to 21. Entries that are not objects are skipped, and missing keys
     * become empty strings. options is replaced only on a successful parse; an empty or malformed
     * string leaves it as it was, which is null on first load, so the adapter shows no rows.
     */
    void loadOptions() {
        String con = BoboConfigStore.getInstance().getString("kg_report_content_array",
                "[{\"id\":\"11\",\"text\":\"内容低俗\"},{\"id\":\"12\",\"text\":\"标题夸张\"}," +
                        "{\"id\":\"13\",\"text\":\"标题党、封面党\"},{\"id\":\"14\",\"text\":\"视频无意义拼凑\"}," +
                        "{\"id\":\"15\",\"text\":\"视频没头没尾\"},{\"id\":\"16\",\"text\":\"含有广告\"}," +
                        "{\"id\":\"17\",\"text\":\"重复推荐\"},{\"id\":\"18\",\"text\":\"视频无法播放\"}," +
                        "{\"id\":\"19\",\"text\":\"视频播放卡顿\"},{\"id\":\"20\",\"text\":\"视频声音和画面不同步\"}," +
                        "{\"id\":\"21\",\"text\":\"视频无声音\"}]");
        if (!TextUtils.isEmpty(con)) {
            try {
                JSONArray array = new JSONArray(con);
                if (array != null) {
                    int length = array.length();
                    List<ReportOption> okList = new ArrayList<>(length);
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            JSONObject o = array.optJSONObject(i);
                            if (o != null) {
                                ReportOption option = new ReportOption();
                                option.optionId = o.optString("id");
                                option.text = o.optString("text");
                                okList.add(option);
                            }
                        }
                    }
                    options = okList;
                }
            } catch (Exception ignore) {
            }
        }
    }

    private void finishPage() {
        getActivity().finish();
    }

    /**
     * Takes the first option marked selected, or null when none is, and passes it on; sendReport
     * does nothing for null.
     */
    private void submitReport() {
        ReportOption selected = null;
        for (ReportOption option : options) {
            if (option.selected) {
                selected = option;
                break;
            }
        }
        sendReport(selected);
    }

    @Override
    public void onClick(View view) {
        // Row labels carry their ReportOption as a tag, set in bindHolder, which is how a row tap
        // is told apart from the two buttons.
        if (view.getTag() instanceof ReportOption) {
            reportSendView.setEnabled(true);
            ReportOption selected = (ReportOption) view.getTag();
            for (ReportOption option : options) {
                // Compared by identity, so only the tapped option stays selected and all others
                // are cleared.
                option.selected = selected == option;
            }
            adapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.title_back_img) {
            finishPage();
        } else if (view.getId() == R.id.report_send_tx) {
            submitReport();
        }
    }

    /**
     * Returns without any feedback when nothing is selected or no network is available.
     */
    private void sendReport(ReportOption selected) {
        if (selected == null) {
            return;
        }
        if (!PlayerExtras.isNetworkAvailable()) {
            return;
        }

        Map<String, String> parms = new HashMap<>();

        parms.put("videoId", shareBean == null ? "" : shareBean.getVideoId());
        parms.put("mediaType", shareBean == null ? "" : String.valueOf(shareBean
                .getMediaType()));
        parms.put("cardType", shareBean == null ? "" : String.valueOf(shareBean
                .getCardType()));
        parms.put("channelId", shareBean == null ? "" : shareBean.getChannelId());
        parms.put("impressionId", shareBean == null ? "" : shareBean
                .getImpressionId());
        // type carries the option id from config, for example "11" for the first built-in reason.
        parms.put("type", selected.optionId);

        StatisticsReporter.onEvent("video_report", parms);

        ToastManager.getInstance().showToast(getActivity(), getResources().getString(R.string.reported_submit_ok));
        // After sending, the selection is cleared and the send button disabled until another row
        // is tapped.
        selected.selected = false;
        reportSendView.setEnabled(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Renders options as single-choice rows. It reads the fragment's list directly, so changes to
     * options need notifyDataSetChanged.
     */
    public class ReportAdapter extends RecyclerView.Adapter<ReportViewHolder> {

        @Override
        public void onBindViewHolder(ReportViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ReportViewHolder createHolder(ViewGroup parent, int viewType) {
            View okView = LayoutInflater.from(getActivity()).inflate(R.layout
                    .kg_v1_common_single_choice_item, parent, false);
            SkinManager.getInstance().applySkin(okView, true);
            ReportViewHolder holder = new ReportViewHolder(okView);
            // Every row shares the fragment as its click listener.
            holder.label.setOnClickListener(ReportFragment.this);
            return holder;
        }

        public void bindHolder(ReportViewHolder holder, int position) {
            final ReportOption sObj = options.get(position);
            holder.label.setText(sObj.text);
            // Selected state drives the row's highlight, and the tag links the view back to its
            // option for onClick.
            holder.label.setSelected(sObj.selected);
            holder.label.setTag(sObj);
        }

        @Override
        public int getItemCount() {
            // Zero rows while options is null, as it is before any successful parse.
            return options == null ? 0 : options.size();
        }
    }

    static class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public ReportViewHolder(View itemView) {
            super(itemView);
            // The single-choice item layout's root is used directly as the label, so that root
            // must be a TextView or this cast fails.
            label = (TextView) itemView;
        }
    }

    /**
     * One report reason: the id sent as the event type, the display text, and whether it is the
     * current choice.
     */
    class ReportOption {
        String optionId;
        String text;
        boolean selected;
    }
}
