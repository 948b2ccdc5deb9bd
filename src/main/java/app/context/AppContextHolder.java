package app.context;

import android.content.Context;

import app.common3.PrefsStore;

public class AppContextHolder {

    /**
     * volatile makes a context set on one thread visible to reads on other threads.
     */
    private static volatile Context mAppContext;
    /**
     * -1 means not set yet. Card layout is on only for modes 1 and 3.
     */
    public static int displayMode = -1;
    private static String mChannel;
    public static Context getAppContext() {
        return mAppContext;
    }

    public static void setAppContext(Context appContext) {
        AppContextHolder.mAppContext = appContext;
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
        // Returns 1 when the preference has never been written.
        return PrefsStore.getInstance().getInt("kg_index_card_style", 1);
    }

    public static boolean isCardLayoutEnabled(){
        return displayMode == 1 || displayMode == 3;
    }
}
