/*
 * Shows an unlock-prop screen: a message, an action button and a prop list, filled from data that
 * an UnlockPropTask requests. onCreate reads a SchemeResult from the intent, sets up the views
 * with a loading tip, then configures the task and starts the request. Results come back through
 * showReceiveProp and showProp, and failures through showMessage or hideLoading. The Tips widget
 * calls onRetry to run the same request again. The action button starts the game center plugin and
 * closes the screen; showProp opens a scheme URI and closes it too.
 */
package tv.yixia.bbgame.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.gamecenter.GameCenterCooperation;
import app.game3.UnlockPropTask;
import video.yixia.tv.lab.utils.IntentUtils;
import app.util.SchemeLauncher;
import app.view.ReceivePropView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.adapter.UnlockPropAdapter;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.PropData;
import tv.yixia.bbgame.model.ReceiveProp;
import tv.yixia.bbgame.model.SchemeResult;
import tv.yixia.bbgame.util.net.NetworkUtil;
import tv.yixia.bbgame.widget.Tips;

public class UnlockPropActivity extends BaseActivity implements
        ReceivePropView,
        Tips.TipCallback {

    /**
     * Intent extra key under which the caller puts the SchemeResult parcelable.
     */
    public static final String PARAMS_SCHEME_RESULT_KEY = "PARAMS_SchemeResult";

    @BindView(R.id.id_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.id_content_textView)
    TextView mContentTextView;
    @BindView(R.id.id_action_textView)
    TextView mActionButton;
    @BindView(R.id.id_tips)
    Tips mTips;

    private UnlockPropAdapter adapter;
    private UnlockPropTask presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_prop);
        ButterKnife.bind(this);

        // Read before the task exists and handed to it below, so every request, including retries,
        // uses it.
        SchemeResult schemeResult = IntentUtils.getParcelableExtra(getIntent(), PARAMS_SCHEME_RESULT_KEY);

        initViews();

        presenter = new UnlockPropTask(this, this);
        presenter.setReportFields("0", "0", "202");
        presenter.setSchemeResult(schemeResult);
        presenter.requestUnlockProp();
    }

    private void initViews() {
        // The callback is registered before any tip is shown, so a retry tap reaches onRetry.
        mTips.setTipCallback(this);
        mTips.showTip(Tips.TipType.LoadingTip);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Lets RecyclerView skip relayout of itself when the adapter's contents change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayout.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.ll_divider_unlock_drawable));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        adapter = new UnlockPropAdapter(this, this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showReceiveProp(ReceiveProp prop) {
        if (prop == null) {
            mTips.showTip(Tips.TipType.SimpleTextTip, "啊哦，数据解析失败了");
        } else {
            mTips.showTip(Tips.TipType.HideTip);

            String title = prop.getTitle();
            String name = prop.getName();
            mActionButton.setText(prop.getLabel());

            // The name is put in and highlighted only when the title holds the placeholder and the
            // name is not empty; otherwise the title is shown as is. Example: title "Get %name%",
            // name "Sword" gives "Get Sword\n" plus the subtitle; indexOf returns 4, so characters
            // 4 to 9 turn red.
            if (title.contains("%name%") && !TextUtils.isEmpty(name)) {
                title = title.replace("%name%", name);
                String content = String.format("%s\n%s", title, prop.getSub_title());
                // indexOf finds the first occurrence in the whole string, which is the one inside
                // the title because the title comes first.
                int index = content.indexOf(name);

                int colorRed = ContextCompat.getColor(this, R.color.color_red);
                SpannableString spannableString = new SpannableString(content);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorRed);
                spannableString.setSpan(foregroundColorSpan, index, index + name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mContentTextView.setText(spannableString);
            } else {
                mContentTextView.setText(String.format("%s\n%s", title, prop.getSub_title()));
            }

            // The coin count is set before the items, and a full refresh then redraws every row.
            adapter.setPropCount(prop.getCoins());
            adapter.setItems(prop.getProps());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showProp(PropData propData) {
        if (propData != null) {
            String uri = propData.getScheme();
            // With a null prop or an empty scheme nothing happens and the screen stays open.
            if (!TextUtils.isEmpty(uri)) {
                SchemeLauncher.openScheme(this, uri, false);
                finish();
            }
        }
    }

    @OnClick(R.id.id_action_textView)
    public void handleStartGameTask() {
        GameCenterCooperation.getInstance().startPlugin((Context) this, 0);
        finish();
    }

    @OnClick(R.id.id_exit_imageView)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void showMessage(String errorMsg) {
        mTips.showTip(Tips.TipType.SimpleTextTip, errorMsg);
    }

    @Override
    public void hideLoading() {
        // Failure without a message: the no-network retry tip is shown when offline, the plain
        // retry tip otherwise.
        if (NetworkUtil.isNetworkConnected(this)) {
            mTips.showTip(Tips.TipType.Retry);
        } else {
            mTips.showTip(Tips.TipType.NO_Net_Retry);
        }
    }

    @Override
    public void onRetry() {
        // Repeats the request with the scheme result and report fields set in onCreate.
        presenter.requestUnlockProp();
    }
}
