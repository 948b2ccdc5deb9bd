/*
 * Declares a provider that creates fragments and opens pages or videos by an int type. It reports
 * readiness after prepare and delivers results to a registered ResultListener.
 */
package app.component.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import app.component.core.ComponentProvider;

import java.util.Map;

public interface FragmentComponent extends ComponentProvider {

    int modeA = 1;
    int modeB = 2;
    int modeC = 3;

    /**
     * An alias, so modeD equals modeA's value of 1.
     */
    int modeD = modeA;

    Fragment createFragment(int type);

    void openPage(Activity activity, int type);

    /**
     * @param activity     源 Activity
     * @param type         页面类型
     * @param pageArgs     附加参数
     */
    void openPageWithParams(Activity activity, int type, Map<String, String> pageArgs);

    void openVideo(Activity activity, String vid, String mpid, String scid, int mpage);

    void registerListener(@NonNull Context context, ResultListener listener);

    boolean isReady(@NonNull Context context);

    void prepare(@NonNull Context context);

    boolean isShowing();

    boolean isFinished();

    void reset();

    /**
     * A callback with one int result, registered per Context through registerListener.
     */
    interface ResultListener {

        void onResult(int typeId);
    }
}
