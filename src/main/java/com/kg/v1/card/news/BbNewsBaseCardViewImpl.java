/*
 * Base class for news cards in the main feed. It binds the shared duration or photo-count badge,
 * and it turns a card tap into a play, picture-set or article event depending on media type. It
 * also offers helpers that subclasses call from their own bindData. Titles and search-source lines
 * mark highlighted words with <<< and >>>; the helpers strip those markers and colour the enclosed
 * text red, and the title result is cached on the media item. Subclasses assign durationText,
 * nameText, dislikeImg and topLine in initViews, and this class only reads them.
 */
package com.kg.v1.card.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.v1.databases.model.FeedArticleModel;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import statistics.StatisticsReporter;
import app.dislike.DislikeCheckView;
import app.core.NewsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 新闻基类
 *
 */
public abstract class BbNewsBaseCardViewImpl extends AbsCardItemViewForMain {
    /**
     * Null when a subclass layout has no duration view; bindData then skips both the badge and the
     * statistics mode.
     */
    protected TextView durationText;
    protected TextView nameText;
    protected ImageView dislikeImg;
    protected View topLine;
    /**
     * Taken from the first TextView passed to measureTextWidth and reused for every later
     * measurement.
     */
    protected TextPaint textPaint;

    public BbNewsBaseCardViewImpl(Context context) {
        super(context);
    }

    public BbNewsBaseCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNewsBaseCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void bindData(CardDataItemForMain cardDataItemForMain) {
        BbMediaItem mediaItem = cardDataItemForMain.getDisplayMediaItem();
        // Without a display item nothing is bound, and the statistics mode keeps its previous
        // value.
        if (mediaItem == null) {
            return;
        }
        BbMediaBasic mediaBasic = mediaItem.getBbMediaBasic();
        if (durationText != null) {
            // Type 1 shows the duration string. Type 4 shows the photo count through a format
            // string, so 5 play URLs give the string formatted with "5". Any other type hides the
            // badge.
            if (mediaItem.getMediaType() == 1) {
                if (mediaBasic != null) {
                    durationText.setText(mediaBasic.getDuration());
                    durationText.setVisibility(View.VISIBLE);
                } else {
                    durationText.setVisibility(View.GONE);
                }
            } else if (mediaItem.getMediaType() == 4) {
                //娱图
                if (mediaBasic != null && mediaItem.getBbPhotoWrapper() != null && mediaItem.getBbPhotoWrapper().getBbPhotoPlayUrl() != null && !mediaItem.getBbPhotoWrapper().getBbPhotoPlayUrl().isEmpty()) {
                    durationText.setText(getContext().getString(R.string.bb_new_card_photo_tip, mediaItem.getBbPhotoWrapper().getBbPhotoPlayUrl().size() + ""));
                    durationText.setVisibility(View.VISIBLE);
                } else {
                    durationText.setVisibility(View.GONE);
                }
            } else {
                durationText.setVisibility(View.GONE);
            }
            // Mode 2 when the item has a source film name, otherwise 1. It is set on every bind,
            // so it reflects the card bound last.
            StatisticsReporter.getInstance().setMode(hasSourceFilmName() ? 2 : 1);
        }
    }

    /**
     * True only when the card item, display item and basic info all exist and the source film name
     * is non-empty.
     */
    protected boolean hasSourceFilmName() {
        return getCardDataItem() != null && getCardDataItem().getDisplayMediaItem() != null && getCardDataItem().getDisplayMediaItem().getBbMediaBasic() != null && !TextUtils.isEmpty(getCardDataItem().getDisplayMediaItem().getBbMediaBasic().getSourceFilmName());
    }

    @Override
    public void onViewClick(View view) {
        // Both dislike icon ids are handled, so the single-line and three-line layouts share this
        // path. The context is cast to Activity, so the card must be hosted by one.
        if (view.getId() == R.id.news_dislike_img || view.getId() == R.id.news_dislike_three_line_img) {
            DislikeCheckView.DislikeReasonContent.create().show((Activity) getContext(), null, cardDataItem.getDisplayMediaItem(), dislikeImg);
            StatisticsReporter.getInstance().report(1, cardDataItem.getDisplayMediaItem());
            return;
        }
        // Type 1 sends a play event with count 3 when a source film name exists and 1 otherwise.
        // Types 4 and 5 open detail screens and mark the item read. Any other type does nothing.
        if (getCardDataItem().getDisplayMediaItem() != null) {
            switch (getCardDataItem().getDisplayMediaItem().getMediaType()) {
                case 1:
                    if (hasSourceFilmName()) {
                        sendEventWithCount(CardEvent.Play, 3);
                    } else {
                        sendEventWithCount(CardEvent.Play, 1);
                    }

                    break;
                case 4:
                    sendEvent(CardEvent.NewsPicSetDetails);
                    markItemRead();
                    break;
                case 5:
                    sendEvent(CardEvent.NewsDetails);
                    markItemRead();
                    break;
            }
        }
    }

    /**
     * Only recommend-source items are marked. The pinned flag is set so that later subclass binds
     * keep the dimmed title colour, the title is dimmed immediately, and the media id is saved
     * with its category.
     */
    private void markItemRead() {
        BbMediaItem mediaItem = getCardDataItem().getDisplayMediaItem();
        if (mediaItem != null && NewsUtils.isRecommendSource(mediaItem)) {
            getCardDataItem().setPinned(true);
            SkinManager.with(nameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_60_dmodel).applySkin(false);
            FeedArticleModel.save(mediaItem.getMediaId(), mediaItem.getCateId());
        }
    }

    /**
     * Reads the title from basic info, so the caller must ensure getBbMediaBasic is non-null. An
     * empty title leaves the TextView's previous text in place.
     */
    protected void bindTitle(TextView nameText, BbMediaItem item) {
        String nameTextStr = item.getBbMediaBasic().getTitle();
        if (!TextUtils.isEmpty(nameTextStr)) {
            if (nameTextStr.contains("<<<") && nameTextStr.contains(">>>")) {
                //做缓存
                SpannableStringBuilder ssb = item.getSpannableStringBuilder();
                if (ssb == null) {
                    // Each match is <<<text>>> whose inner text contains no '<', and group(0)
                    // includes the markers.
                    String regex = "<<<([^<]*)>>>";
                    Pattern pattern = Pattern.compile(regex);//编译正则表达式
                    Matcher matcher = pattern.matcher(nameTextStr);
                    ssb = new SpannableStringBuilder(nameTextStr);
                    List<String> totalStrs = new ArrayList<>();
                    while (matcher.find()) {
                        totalStrs.add(matcher.group(0));
                    }
                    // The first search starts at -1, which indexOf treats as 0. Each later search
                    // begins at the end of the previous match, so repeated identical fragments
                    // resolve to successive positions.
                    int lastTestLength = -1;
                    for (int i = 0; i < totalStrs.size(); i++) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ee173f"));
                        int startIndex = nameTextStr.indexOf(totalStrs.get(i), lastTestLength);
                        lastTestLength = startIndex + totalStrs.get(i).length();
                        // Each earlier match has already removed six marker characters from ssb,
                        // hence the i * 6 shift from positions in the original string. Trace for
                        // "a<<<b>>>c<<<d>>>": match 0 spans 1..8, and deleting 1..4 and then 2..5
                        // leaves "abc<<<d>>>" with b red. Match 1 spans 9..16 in the original,
                        // which is 3..10 here, and its two deletions leave "abcd" with b and d
                        // red.
                        ssb.setSpan(colorSpan, startIndex - i * 6, lastTestLength - i * 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        ssb.replace(startIndex - i * 6, startIndex - i * 6 + 3, "");
                        // The closing marker is removed after the opening one, so its position is
                        // shifted back by a further 3.
                        ssb.replace(lastTestLength - i * 6 - 6, lastTestLength - i * 6 - 3, "");
                    }
                    item.setSpannableStringBuilder(ssb);
                }
                nameText.setText(ssb);
            } else {
                nameText.setText(nameTextStr);
            }
        }
    }

    /**
     * Returns true only when the formatted source line contains at least one marker pair. A line
     * without markers is still set as text, but callers then hide it because of the false result.
     */
    protected boolean bindSourceText(TextView fromSourceText, BbMediaItem item) {
        boolean isFilenameVisible = false;
        if (!TextUtils.isEmpty(item.getBbMediaBasic().getSourceFilmName())) {
            // Markers may come from the resource text or from the film name; only the combined
            // string is searched.
            String fromSourceTextStr = getContext().getString(R.string.news_from_source_msg, item.getBbMediaBasic().getSourceFilmName());
            fromSourceText.setVisibility(View.VISIBLE);
            if (fromSourceTextStr.contains("<<<") && fromSourceTextStr.contains(">>>")) {
                String regex = "<<<([^<]*)>>>";
                Pattern pattern = Pattern.compile(regex);//编译正则表达式
                Matcher matcher = pattern.matcher(fromSourceTextStr);
                SpannableStringBuilder ssb = new SpannableStringBuilder(fromSourceTextStr);
                List<String> totalStrs = new ArrayList<>();
                while (matcher.find()) {
                    totalStrs.add(matcher.group(0));
                }
                int lastTestLength = -1;
                for (int i = 0; i < totalStrs.size(); i++) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ee173f"));
                    int startIndex = fromSourceTextStr.indexOf(totalStrs.get(i), lastTestLength);
                    lastTestLength = startIndex + totalStrs.get(i).length();
                    ssb.setSpan(colorSpan, startIndex - i * 6, lastTestLength - i * 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    ssb.replace(startIndex - i * 6, startIndex - i * 6 + 3, "");
                    ssb.replace(lastTestLength - i * 6 - 6, lastTestLength - i * 6 - 3, "");
                    isFilenameVisible = true;
                }
                // The highlighted line is shortened to fit the width given by the margin_185
                // dimension.
                fromSourceText.setText(ellipsizeText(ssb, fromSourceText, getResources().getDimension(R.dimen.margin_185)));
            } else {
                fromSourceText.setText(fromSourceTextStr);
            }
        }
        return isFilenameVisible;
    }

    /**
     * Shortens the text by cutting characters just before its last space and inserting an
     * ellipsis, using the width of the first character as the unit. With a text width of 300, a
     * limit of 200 and a first-character width of 20, (100 / 20) + 1 = 6 characters before the
     * last space become "…". Nothing is cut unless the overflow exceeds one character width. The
     * passed builder is edited in place, and any exception, such as from an empty text or a text
     * without a space, returns the builder as it stands.
     */
    private SpannableStringBuilder ellipsizeText(SpannableStringBuilder spannableStringBuilder, TextView mFromSourceText, float mEndEllipsizeWidth) {
        try {
            final String sourceText = spannableStringBuilder.toString();
            int textWidth = measureTextWidth(sourceText, mFromSourceText);
            int empsWidth = measureTextWidth(sourceText.substring(0, 1), mFromSourceText);
            if ((textWidth - mEndEllipsizeWidth) > empsWidth) {
                int mEmpsCount = (int) ((textWidth - mEndEllipsizeWidth) / empsWidth) + 1;
                int lastSpaceIndex = sourceText.lastIndexOf(" ");
                SpannableStringBuilder ssb = spannableStringBuilder.replace(lastSpaceIndex - mEmpsCount, lastSpaceIndex, "…");
                // The ellipsis gets the TextView's current text colour, so it is drawn in the
                // normal colour even when it falls inside a highlighted span.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(mFromSourceText.getCurrentTextColor());
                int lastPointIndex = ssb.toString().lastIndexOf("…");
                if (lastPointIndex > 0) {
                    ssb.setSpan(colorSpan, lastPointIndex, lastPointIndex + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                return ssb;
            }
        } catch (Exception e) {
        }
        return spannableStringBuilder;
    }

    /**
     * Returns the width of the text's tight bounds in pixels. The paint comes from the first
     * TextView ever passed, so later views are measured with that paint.
     */
    protected int measureTextWidth(String text, TextView tx) {
        Rect bounds = new Rect();
        if (textPaint == null) {
            textPaint = tx.getPaint();
        }
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }
}
