/*
 * Static helpers for the game screens. They read resource-id arrays, load images through the app's
 * image loader with fixed Glide options, and build a JSON snapshot of the logged-in user from
 * UserSession. They also start a rain animation, walk Context wrappers up to an Activity, place a
 * centered icon inside text, and format millisecond durations as clock strings.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.Arrays;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.common3.AppInfo2;
import app.common3.DeviceInfo;
import app.game.UserSession;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import app.imageload.ImageLoaderProxy;
import tv.yixia.bbgame.explosion.RainView;
import tv.yixia.bbgame.model.UserData;
import tv.yixia.bbgame.widget.CenteredImageSpan;

public class GameUtils {

    public static int[] getResourceIds(Context context, int arrResId) {
        // Reads each entry of an array resource as a resource id. An entry that is not a resource
        // reference yields -1.
        TypedArray typedArray = context.getResources().obtainTypedArray(arrResId);
        int len1 = typedArray.length();
        int[] ret = new int[len1];
        for (int i = 0; i < len1; i++) {
            ret[i] = typedArray.getResourceId(i, -1);
        }
        // The TypedArray must be recycled once read and is not touched afterwards.
        typedArray.recycle();
        return ret;
    }

    public static void loadImage(String url, ImageView imageView) {
        // RGB_565 halves per-pixel memory but drops alpha. Hardware bitmaps are turned off so the
        // pixels stay readable in software. DATA caches only the original downloaded bytes.
        ImageLoaderProxy.getLoader().loadWithOptions(imageView.getContext(),
                imageView, url, RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565)
                        .set(Downsampler.ALLOW_HARDWARE_CONFIG, false)
                        .diskCacheStrategy(DiskCacheStrategy.DATA));
    }

    public static boolean hasToken() {
        // Reports true only when AppInfo2.deviceModel is non-empty; getUserJson uses this as its
        // login check.
        return !TextUtils.isEmpty(AppInfo2.deviceModel);
    }

    /**
     * 当前用户信息的 JSON；未登录或没有用户数据时返回空串
     */
    public static String getUserJson(Context context) {
        if (!hasToken()) return "";
        UserData userData = UserSession.getInstance().getUserData();
        if (userData == null) return "";
        // Builds a flat map of four string fields from the session user plus the device id, then
        // serializes it as one JSON object.
        Map<String, String> map = new ArrayMap<>();
        map.put("userId", userData.getOpen_id());
        map.put("nickName", userData.getNick_name());
        map.put("faceUrl", userData.getFace_img());
        map.put("udid", DeviceInfo.getDeviceId(context));
        return new JSONObject(map).toString();
    }

    public static void startRain(Context context, RainView rainView, Bitmap... bitmap) {
        //水滴大小
        int size = (int) ScreenUtils.dpToPx(context,20);
        // The list is a fixed-size view over the varargs array.
        List<Bitmap> bitmaps = Arrays.asList(bitmap);
        rainView.start(new RainView.Config.Builder()
                .setBitmaps(bitmaps)
                .setMinSize(size)//水滴最小尺寸
                .setMaxSize(size)//水滴最大尺寸
                .build());
    }

    public static Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers recursively until it reaches an Activity. A chain whose
        // innermost base is not a wrapper, such as the application context, ends in null.
        if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static SpannableString createIconSpan(Context context, String text, String
            textSpan, int icon, int contentWidth, int contentHeight) {
        // contentWidth and contentHeight are in dp and are converted to pixels for the drawable
        // bounds.
        int width = (int) ScreenUtils.dpToPx(context, contentWidth);
        int height = (int) ScreenUtils.dpToPx(context, contentHeight);
        Drawable d = ContextCompat.getDrawable(context,
                icon);
        // Bounds must be set before the span draws, because the image span sizes and draws the
        // drawable from its bounds.
        d.setBounds(0, 0, width, height);
        return applyImageSpan(text, textSpan, d);
    }

    public static SpannableString applyImageSpan(String text, String textSpan, Drawable d) {
        // Only the first occurrence of textSpan is covered. textSpan must occur in text, since an
        // index of -1 makes setSpan throw.
        int index = text.indexOf(textSpan);
        SpannableString sb = new SpannableString(text);
        CenteredImageSpan span = new CenteredImageSpan(d);
        // The characters of textSpan are drawn as the icon. INCLUSIVE_EXCLUSIVE extends the span
        // to text inserted at its start but not at its end.
        sb.setSpan(span, index, index + textSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public static String formatDuration(int ms) {
        // Zero, negative values, and anything of one day or more all collapse to "00:00".
        if (ms <= 0 || ms >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        // Worked example: 3,725,000 ms gives 3725 s, so s=5, m=62%60=2, h=1, formatted "1:02:05".
        // For 65,000 ms, h=0, so the result is "01:05".
        int seconds = ms / 1000;
        int s = seconds % 60;
        int m = (seconds / 60) % 60;
        int h = (seconds / 3600);

        StringBuilder formatBuilder = new StringBuilder();
        // Digits follow the default locale, so some locales may print non-ASCII digits.
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        if (h > 0) {
            return formatter.format("%d:%02d:%02d", h, m, s).toString();
        } else {
            return formatter.format("%02d:%02d", m, s).toString();
        }
    }
}
