/*
 * Shows toasts from string resources, formatted text or plain text by queueing each one as a
 * message. postToast puts the duration in what and the text in obj, and handleMessage unpacks them
 * to build and show the toast. The handler is built at class load from the main-looper handler,
 * with a ToastHelper instance as its callback. showCustomToast instead shows a styled view
 * directly and falls back to a plain toast when that fails.
 */
package app.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.commonview.prompt.ToastCompat;
import com.commonview.prompt.ToastManager;

import app.context.AppContextHolder;
import app.common3.AppInfo2;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadUtils;
import video.yixia.tv.lab.utils.StringUtils;

public final class ToastHelper implements Handler.Callback {

    private static final Handler handler = ThreadUtils.newHandler(getHandler(), new ToastHelper());

    public static Handler getHandler() {
        return HandlerHolder.mainHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Builds the toast with the application context rather than any caller's context.
        Toast toast = Toast.makeText(AppContextHolder.getAppContext(), (CharSequence)msg.obj, msg.what);
        ToastCompat.applyCompat(toast, AppContextHolder.getAppContext());
        toast.show();
        return true;
    }

    private ToastHelper(){}

    private static void postToast(CharSequence text, int duration){
        Message.obtain(handler, duration, text).sendToTarget();
    }

    public static void showShort(int resId){
        // getText keeps any styling in the resource string, while the overloads with args go
        // through getString and return plain text.
        postToast(AppContextHolder.getAppContext().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(int resId){
        postToast(AppContextHolder.getAppContext().getText(resId), Toast.LENGTH_LONG);
    }

    public static void showShort(int resId, Object... args){
        postToast(AppContextHolder.getAppContext().getString(resId, args), Toast.LENGTH_SHORT);
    }

    public static void showLong(int resId, Object... args){
        postToast(AppContextHolder.getAppContext().getString(resId, args), Toast.LENGTH_LONG);
    }

    public static void showShort(CharSequence text){
        postToast(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text){
        postToast(text, Toast.LENGTH_LONG);
    }

    /**
     * String.format uses the default locale and throws when the format does not match the args.
     */
    public static void showShort(String format, Object... args){
        postToast(String.format(format, args), Toast.LENGTH_SHORT);
    }

    public static void showLong(String format, Object... args){
        postToast(String.format(format, args), Toast.LENGTH_LONG);
    }

    /**
     * 显示自定义提示，高亮 "+" 及其之后的文字
     * @param context 上下文
     * @param text 文字
     * @param duration 时间
     */
    public static void showCustomToast(@NonNull Context context, @NonNull String text, int duration){
        boolean isShow = false;
        // The custom view is tried only when notifications are enabled; otherwise isShow stays
        // false and the plain toast below is used.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            try {
                Toast toast = new Toast(context);
                ToastCompat.applyCompat(toast, context);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View toast_layout = inflater.inflate(R.layout.kg_toast_ly2, null);
                TextView item_duration = toast_layout.findViewById(R.id.item_duration);
                SkinManager.with(item_duration).setViewAttrs("textColor", com.lanmeza.commonview.R.color.theme_text_color_FFFFFF_dmodel).applySkin(false);
                item_duration.setText(text);
                // Everything from the first "+" onward is highlighted, so "Gold +20" gives "+20".
                // With no "+", indexOf returns -1 and substring throws, and the catch then leads
                // to the fallback.
                String matchText = text.substring(text.indexOf("+"));
                item_duration.setText(StringUtils.highlightFormat(AppInfo2.getApplicationContext(), text, matchText, com.lanmeza.commonview.R.color.color_FFD600, null));
                toast.setView(toast_layout);
                toast.setDuration(duration);
                toast.show();
                isShow = true;
            } catch (Throwable e) {
                DebugLog.d("GoldVideo", "show :" + e.toString());
            }
        }

        if (!isShow) {
            // The fallback always uses a long duration, whatever duration was passed in.
            ToastManager.getInstance().showLong(AppContextHolder.getAppContext(), text);
        }
    }

    private static class HandlerHolder {
        /**
         * Created when HandlerHolder is first loaded, which happens while ToastHelper's own
         * handler field is being initialised.
         */
        static final Handler mainHandler = new Handler(Looper.getMainLooper());
    }
}
