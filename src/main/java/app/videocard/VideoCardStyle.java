/*
 * Decides how video cards look and applies that look to views. isEnabled always returns true, so
 * the v2 title background and both TextView styles are always used. The card-style choice is read
 * from config once and then cached for the process, except on two flavors that always use it.
 */
package app.videocard;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.flavor.FlavorManager;
import app.ui.ViewBackgroundHelper;
import bobo.config.BoboConfigStore;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.extra.AssistantTools;
import video.yixia.tv.lab.system.UIUtils;

/**
 * 视频样式工具类
 *
 */
public class VideoCardStyle {

    private static final int STYLE_ON = 1;

    /**
     * Holds three states: 0 means not read yet, 1 means on, and -1 means off. A false config value
     * is cached as -1, so it is not read again.
     */
    private static int cachedStyle;

    private static void clearState(){
    }

    public static boolean isEnabled() {
        return true;
    }

    public static int getBackgroundRes(){
        return  isEnabled() ?
                R.mipmap.kg_card_video_title_area_bg_v2 :
                R.mipmap.kg_v1_video_name_bg;
    }

    public static void setCardBackground(View view){
        if(view == null){
            return;
        }
        // Above Lollipop the resource is set directly. Otherwise the bitmap is decoded with its
        // sampling bounded by 360 by 90 dp.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            view.setBackgroundResource(getBackgroundRes());
        } else {
            ViewBackgroundHelper.setBackground(view, new BitmapDrawable(AssistantTools
                .decodeSampledBitmapFromResource(view.getResources(), getBackgroundRes(),
                    UIUtils.dp2px(view.getContext(), 360), UIUtils.dp2px(view.getContext(), 90))));
        }
    }

    public static void applyTitleStyle(TextView textView) {
        if(textView == null || !isEnabled() || textView.getContext() == null){
            return;
        }

        textView.setTextAppearance(textView.getContext(), R.style.video_title_abTest_style_a);
        // The layout params must be MarginLayoutParams or null, or this cast throws. The 8 dp top
        // margin is applied only when params exist.
        ViewGroup.MarginLayoutParams tvLayoutParams = (ViewGroup.MarginLayoutParams)textView.getLayoutParams();
        if(tvLayoutParams != null){
            tvLayoutParams.topMargin = UIUtils.dipToPx(textView.getContext(),8);
            textView.setLayoutParams(tvLayoutParams);
        }
    }

    public static void applyWatchStyle(TextView textView) {
        if(textView == null || !isEnabled() || textView.getContext() == null){
            return;
        }

        textView.setTextAppearance(textView.getContext(), R.style.video_watch_abTest_style_a);
    }

    /**
     * 是否采用bobo卡片样式
     *
     * @return
     */
    public static boolean isBoboCardStyle() {
        // 这两个渠道始终采用卡片样式
        if (FlavorManager.getInstance().isTt() ||
            FlavorManager.getInstance().isBoboLite()) {
            return true;
        }
        // The config is read only on the first call for other flavors. The two flavor checks above
        // run on every call and skip the cache.
        if (cachedStyle == 0) {
            // 否则读取配置并缓存结果
            boolean isFlagEnable = BoboConfigStore.getInstance()
                .getBoolean("bobo.card.app.style", false);
            cachedStyle = isFlagEnable ? 1 : -1;
        }
        return cachedStyle == 1;
    }

    /**
     * Whether MV videos (media type 11) play as a card that loops by the player's check.
     */
    public static boolean isMVVideoCard() {
        // Not cached, so a config change takes effect on the next call. Returns false when the key
        // is absent.
        return BoboConfigStore.getInstance().getBoolean("bobo.card.mv.style", false);
    }

}
