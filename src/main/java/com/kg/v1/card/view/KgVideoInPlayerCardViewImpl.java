/*
 * Lists a video as a compact card inside a player screen, filling the cover, title, uploader
 * nickname, play count and duration from the item's display media item. A tap anywhere on the card
 * sends a Play event. Titles can mark highlighted parts with triple angle brackets; these parts
 * are colored, the brackets are stripped, and the built text is cached on the media item. The card
 * disables itself while its item is selected.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.NewsUtils;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class KgVideoInPlayerCardViewImpl extends AbsCardItemViewForMain {

    private static final String TAG = "KgVideoDefaultCardViewImpl";
    private TextView durationText, channelText;

    private ViewGroup container;
    private TextView titleText;
    private ImageView coverImage;
    private TextView watchCountText;

    public KgVideoInPlayerCardViewImpl(Context context) {
        super(context);
    }

    public KgVideoInPlayerCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgVideoInPlayerCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        coverImage = (ImageView) findViewById(R.id.item_image);
        titleText = (TextView) findViewById(R.id.item_title);
        durationText = (TextView) findViewById(R.id.item_duration);
        watchCountText = (TextView) findViewById(R.id.item_watch_count);
        channelText = (TextView) findViewById(R.id.item_channel_title);

        // The card itself is the click target, background and padded container, with margin_10 on
        // the left and right and no top or bottom padding.
        container = this;
        container.setOnClickListener(this);
        container.setBackgroundResource(R.drawable.v4_card_item_bg_selector_dmodel);
        int padding = (int) getResources().getDimension(R.dimen.margin_10);
        container.setPadding(padding, 0, padding, 0);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_video_in_player;
    }

    @Override
    protected void bindData(CardDataItemForMain data) {
        BbMediaItem videoItemData = data.getDisplayMediaItem();

        // Binding needs the media item with both its user and basic parts; otherwise the views
        // keep what they showed before and only a warning is logged.
        if (null != videoItemData && null != videoItemData.getBbMediaUser() && null != videoItemData.getBbMediaBasic()) {

            setHighlightedTitle(titleText, videoItemData);
            if (TextUtils.isEmpty(videoItemData.getBbMediaUser().getNickName())) {
                channelText.setVisibility(View.GONE);
            } else {
                channelText.setVisibility(View.VISIBLE);
                channelText.setText(videoItemData.getBbMediaUser().getNickName());
            }
            if (null != videoItemData) {
                ImageLoader.getInstance().loadImage(getContext(), coverImage, videoItemData.getLogo(), R.drawable.item_user_icon_placeholder_color);
            }

            // A disabled card does not receive taps, so a selected item cannot send a second Play
            // event.
            container.setEnabled(!data.isSelected());
            String playCount = NewsUtils.formatPlayCount(videoItemData);
            watchCountText.setText(TextUtils.isEmpty(playCount) ? "0" : playCount);

            if (TextUtils.isEmpty(videoItemData.getBbMediaBasic().getDuration())) {
                durationText.setVisibility(View.GONE);
            } else {
                durationText.setVisibility(View.VISIBLE);
                durationText.setText(videoItemData.getBbMediaBasic().getDuration());
            }
        } else {
            DebugLog.w(TAG, "videoItem object is null !!!!");
        }
    }

    @Override
    public void onViewClick(View v) {
        int id = v.getId();
        if (v == container) {
            sendEvent(CardEvent.Play);
        }
    }

    private void setHighlightedTitle(TextView targetView, BbMediaItem item) {
        String title = item.getBbMediaBasic().getTitle();

        if (TextUtils.isEmpty(title)) {
            targetView.setText("");
            return;
        }

        if (title.contains("<<<") && title.contains(">>>")) {
            SpannableStringBuilder ssb = item.getSpannableStringBuilder();
            if (ssb == null) {
                // Each match is a whole <<<...>>> run whose inner text contains no '<'; group(0)
                // keeps the brackets so indexOf can find the run in the raw title.
                Pattern p = Pattern.compile("<<<([^<]*)>>>");
                Matcher m = p.matcher(title);

                ssb = new SpannableStringBuilder(title);
                List<String> values = new ArrayList<String>();

                while (m.find()) {
                    values.add(m.group(0));
                }
                int temp = -1;
                for (int i = 0; i < values.size(); i++) {
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ee173f"));
                    // Positions are searched in the raw title from the end of the last match, and
                    // a start of -1 acts as 0. Each earlier pair has already lost 6 bracket
                    // characters from ssb, hence the i * 6 shift. Example: for a<<<bc>>>d<<<e>>>
                    // the first match spans 1 to 9 and leaves abcd<<<e>>>. The second match is
                    // found at 10 to 17, shifts to 4 to 11, and its removal yields abcde with bc
                    // and e colored.
                    int start = title.indexOf(values.get(i), temp);
                    int stop = start + values.get(i).length();
                    temp = stop;
                    start = start - i * 6;
                    stop = temp - i * 6;
                    ssb.setSpan(fcs, start, stop,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    // The span is set before the brackets are cut. Removing the opening three
                    // characters moves the closing three to stop - 6 through stop - 3.
                    ssb.replace(start, start + 3, "");
                    ssb.replace(stop - 6, stop - 3, "");
                }
                item.setSpannableStringBuilder(ssb);
            }

            targetView.setText(ssb);
        } else {
            targetView.setText(title);
        }
    }

    @Override
    public void recycle() {
        // Clearing the cover drops any pending or shown image before the card is rebound.
        super.recycle();
        ImageLoader.getInstance().clear(coverImage);
    }
}
