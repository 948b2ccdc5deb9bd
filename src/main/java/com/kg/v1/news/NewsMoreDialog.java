/*
 * Shows a bottom sheet for a news page with three text-size options, a night-theme switch and a
 * close control. Picking a size marks it selected, clears the other two, tells the
 * TextSizeListener and reports the choice with the media item. Toggling the switch asks
 * SkinChangeHelper to change the skin; on success the theme is applied to the activity and
 * reported. The dialog's content is registered with SkinManager when built and removed on dismiss,
 * so skin changes reach it only while it is open.
 */
package com.kg.v1.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.IntDef;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.view.SwitchView;
import com.kg.v1.skin.SkinChangeHelper;

import app.common3.PrefsStore;
import app.core.ThemeSwitcher;
import statistics.StatisticsReporter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class NewsMoreDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener{

    /**
     * SIZE_NONE hides the whole font area; each of the other three values picks one size button.
     */
    public static final int  SIZE_NONE = -1;
    public static final int SIZE_NORMAL = 1;
    public static final int SIZE_BIG = 2;
    public static final int SIZE_LARGER = 3;

    @IntDef({SIZE_NONE, SIZE_NORMAL, SIZE_BIG, SIZE_LARGER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextSizeDef{}

    private Context context;
    private BbMediaItem mediaItem;

    public NewsMoreDialog(Context context, BbMediaItem item, TextSizeListener listener, @TextSizeDef int textSize) {
        super(context);
        this.context = context;
        this.mediaItem = item;
        this.sizeListener = listener;

        // Window features have to be requested before the setContentView call below, or Android
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        getWindow().setWindowAnimations(R.style.dialog_enter_exit_anim);

        setContentView(createView(textSize));
        // Set after the content so the sheet spans the full width and is only as tall as its
        // content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setOnDismissListener(this);

        // Registers the content so current and later skin changes are applied to it; onDismiss
        // undoes this.
        SkinManager.getWindowViewManager().addWindowView(findViewById(Window.ID_ANDROID_CONTENT)).applySkinForViews(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        SkinManager.getWindowViewManager().removeWindowView(findViewById(Window.ID_ANDROID_CONTENT));
    }

    private View createView(@TextSizeDef int textSize) {
        View view = View.inflate(context, R.layout.bb_v3_news_details_more_dialog, null);

        view.findViewById(R.id.news_finish_text).setOnClickListener(this);
        normalSizeText = (TextView) view.findViewById(R.id.news_more_nomorl_txt);
        bigSizeText = (TextView) view.findViewById(R.id.news_more_big_txt);
        largerSizeText = (TextView) view.findViewById(R.id.news_more_larger_txt);
        normalSizeText.setOnClickListener(this);
        bigSizeText.setOnClickListener(this);
        largerSizeText.setOnClickListener(this);

        // For the three sizes exactly one button starts selected; SIZE_NONE hides the font row,
        // and any other value leaves all three unselected.
        if (textSize == SIZE_NORMAL) {
            normalSizeText.setSelected(true);
        } else if (textSize == SIZE_BIG) {
            bigSizeText.setSelected(true);
        } else if (textSize == SIZE_LARGER) {
            largerSizeText.setSelected(true);
        } else if (textSize == SIZE_NONE) {
            view.findViewById(R.id.font_detail_ly).setVisibility(View.GONE);
        }

        blackThemeSwitch = (SwitchView) view.findViewById(R.id.news_black_theme_img);
        // The initial switch state comes from the kg_black_theme_model preference, false when
        // unset.
        blackThemeSwitch.setOpened(PrefsStore.getInstance().getBoolean(
                "kg_black_theme_model", false));
        blackThemeSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View v) {
                // Both directions make the same switchSkinMode call; skinListener is a field
                // initializer, so it is already set when the constructor builds this view.
                SkinChangeHelper.getInstance().switchSkinMode(skinListener);
            }

            @Override
            public void toggleToOff(View v) {
                SkinChangeHelper.getInstance().switchSkinMode(skinListener);
            }
        });

        return view;
    }

    /*------------ listener ----------------*/
    public interface TextSizeListener {
        void onTextSizeChange(@TextSizeDef int textSize);
    }
    /**
     * Optional; a null listener only skips the size callbacks.
     */
    private TextSizeListener sizeListener;

    /*------------ views ----------------*/
    SwitchView blackThemeSwitch;
    TextView normalSizeText;
    TextView bigSizeText;
    TextView largerSizeText;

    /*------------ onClick ----------------*/
    @Override
    public void onClick(View v) {
        // Each size branch acts only when its button is not already selected, so tapping the
        // current size reports nothing; setSelected(!isSelected) there always sets true.
        if (v.getId() == R.id.news_more_nomorl_txt) {
            if (!normalSizeText.isSelected()) {
                normalSizeText.setSelected(!normalSizeText.isSelected());
                bigSizeText.setSelected(false);
                largerSizeText.setSelected(false);
                if (null != sizeListener)
                    sizeListener.onTextSizeChange(SIZE_NORMAL);
                StatisticsReporter.getInstance().onTextSizeSelected(mediaItem, SIZE_NORMAL);
            }
        } else if (v.getId() == R.id.news_more_big_txt) {
            if (!bigSizeText.isSelected()) {
                bigSizeText.setSelected(!bigSizeText.isSelected());
                largerSizeText.setSelected(false);
                normalSizeText.setSelected(false);
                if (null != sizeListener)
                    sizeListener.onTextSizeChange(SIZE_BIG);
                StatisticsReporter.getInstance().onTextSizeSelected(mediaItem, SIZE_BIG);
            }
        } else if (v.getId() == R.id.news_more_larger_txt) {
            if (!largerSizeText.isSelected()) {
                largerSizeText.setSelected(!largerSizeText.isSelected());
                normalSizeText.setSelected(false);
                bigSizeText.setSelected(false);
                if (null != sizeListener)
                    sizeListener.onTextSizeChange(SIZE_LARGER);
                StatisticsReporter.getInstance().onTextSizeSelected(mediaItem, SIZE_LARGER);
            }
        } else {
            // Only the finish text also uses this listener, so this branch is the close control.
            dismiss();
        }
    }

    /*------------ 夜间模式 ----------------*/
    SkinChangeHelper.OnSkinChangeListener skinListener = new SkinChangeHelper.OnSkinChangeListener() {
        @Override
        public void onSuccess() {
            // Casts the constructor's context, so the dialog must be created with an Activity.
            ThemeSwitcher.toggleBlackTheme((Activity) context, blackThemeSwitch);
            // 1 = day theme, 2 = night theme
            StatisticsReporter.getInstance().onThemeSelected(mediaItem,
                    SkinChangeHelper.getInstance().isDefaultMode()
                    ? 1
                    : 2);
        }

        @Override
        public void onError() {
            // On failure only a log line is written; no theme change or report happens.
            DebugLog.e("SkinChangeHelper", "onError");
        }
    };
}
