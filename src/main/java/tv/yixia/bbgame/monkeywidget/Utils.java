package tv.yixia.bbgame.monkeywidget;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import video.yixia.tv.lab.utils.StringUtils;

/**
 * Helpers of the game center's floating widget: icon values are a resource id or an image URL.
 */
public class Utils {

    public static int getInt(String value, int def) {
        return StringUtils.toInt(value, def);
    }

    public static void loadImage(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
