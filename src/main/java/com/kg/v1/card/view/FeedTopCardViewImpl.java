/*
 * Shows a pinned tip card at the top of a feed, with a label, a tip text and a close button,
 * filled from the item's EntranceInfo. Both texts fall back to fixed values when the info is null
 * or its field is empty. Tapping close asks the card's owner to remove it through a removeMe
 * event. Tapping the tip layout opens the info's URL in an in-app web view, with caching on, and
 * does nothing when there is no URL.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.model.EntranceInfo;
import com.kg.v1.webview.WebViewLauncher;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class FeedTopCardViewImpl extends AbsCardItemViewForMain {

    private static final String TAG = "FeedTopCardViewImpl";
    private ImageView closeButton;
    private TextView labelText;
    private TextView tipText;
    private RelativeLayout tipLayout;

    public FeedTopCardViewImpl(Context context) {
        this(context, null);
    }

    public FeedTopCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedTopCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        tipText = (TextView) findViewById(R.id.view_tip_tx);
        tipLayout = (RelativeLayout) findViewById(R.id.view_tip_layout);
        closeButton = (ImageView) findViewById(R.id.tip_close);
        labelText = (TextView) findViewById(R.id.view_tip_label);
        closeButton.setOnClickListener(this);
        tipLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.feed_top_card_view;
    }

    @Override
    protected void bindData(CardDataItemForMain data) {
        DebugLog.i(TAG, "FeedTopCardViewImpl displayDataOnView");
        EntranceInfo info = data.getExtraData();
        // The string resource is read on every bind as the default and is replaced only by a
        // non-empty title from the info.
        String tip = getResources().getString(R.string.feed_top_card_tip);
        if (info != null && !TextUtils.isEmpty(info.getTitle())) {
            tip = info.getTitle();
        }
        tipText.setText(tip);
        if (info != null && !TextUtils.isEmpty(info.getIconTitle())) {
            labelText.setText(info.getIconTitle());
        } else {
            labelText.setText("置顶");
        }
    }

    @Override
    public void onViewClick(View v) {
        int id = v.getId();
        // Only the close button and the tip layout get this listener in initViews, so the else
        // branch handles taps on the tip layout.
        if (id == R.id.tip_close) {
            sendEvent(CardEvent.cardEvent_removeMe);
        } else {
            EntranceInfo info = cardDataItem.getExtraData();
            if (info != null && !TextUtils.isEmpty(info.getUrl()))
                new WebViewLauncher.Builder(getContext())
                        .setUrl(info.getUrl())
                        .setCacheEnabled(true)
                        .setBusinessType(0)
                        .build()
                        .launch();
        }
    }

}
