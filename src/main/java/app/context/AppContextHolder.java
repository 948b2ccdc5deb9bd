/*
 * Keeps process-wide statics: the Context, a channel string, a display mode and a play status,
 * with small checks built on them. Until init or setAppContext runs, every context getter returns
 * null and hasAppContext is false.
 */
package app.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import app.common3.PrefsStore;

public class AppContextHolder {

    /**
     * volatile so that a context stored on one thread is seen by readers on other threads.
     */
    private static volatile Context mAppContext;
    public static int displayMode = -1;
    private static String mChannel;
    public static Context getAppContext() {
        return mAppContext;
    }

    public static void setAppContext(Context appContext) {
        AppContextHolder.mAppContext = appContext;
    }

    /**
     * Player state shared with the player pages; -1 when nothing plays.
     */
    public static int playStatus = -1;

    /**
     * Same as setAppContext, but keeps only the application context.
     */
    public static void init(Context context) {
        if (context != null) {
            setAppContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static Context getContext() {
        return mAppContext;
    }

    public static Application getApplication() {
        // The cast throws ClassCastException if setAppContext stored something other than an
        // Application, such as an Activity.
        return (Application) mAppContext;
    }

    public static boolean isActivityValid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
        // alone.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }


    public static void setChannel(String channel){
        mChannel = channel;
    }

    public static String getChannel(){
        return mChannel;
    }
    public static boolean hasAppContext() {
        return getAppContext() != null;
    }


    public static int getIndexCardStyle(){
        return PrefsStore.getInstance().getInt("kg_index_card_style", 1);
    }

    /**
     * Only modes 1 and 3 count; the initial value -1 does not.
     */
    public static boolean isCardLayoutEnabled(){
        return displayMode == 1 || displayMode == 3;
    }
}
