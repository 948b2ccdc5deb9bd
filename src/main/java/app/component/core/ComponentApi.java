/*
 * Declares operations a caller supplies to a component: stat reporting, opening URLs and pages,
 * dialogs, coded calls that return a Bundle, and text lookups. Its subinterfaces ReplugComponent,
 * PreCacheComponentApi and UploadComponentApi reach components through
 * GameService.setPluginComponent, PreCacheService.setCallback and UploadService.setUploadConfig.
 */
package app.component.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.Map;

public interface ComponentApi {

    /**
     * Interface fields are implicitly public static final, so this is a shared constant equal to
     * 1.
     */
    int defaultValue = 1;

    void reportStat(String eventId, Map<String, String> params);

    void openUrl(Activity activity, String url);

    void openUrlWithParams(Activity activity, String url, Bundle url2Params);

    void openPage(Activity activity, Bundle page);

    void showDialog(Activity activity, int dialogId);

    /**
     * @param callCode 调用码
     * @param bundle   参数表
     */
    Bundle callByCode(int callCode, Bundle bundle);

    /**
     * @param context  context
     * @param callCode 调用码
     * @param bundle   参数表
     */
    Bundle callWithContext(Context context, int callCode, Bundle bundle);

    Map<String, String> getStatParams(@Nullable Context context);

    String getTextWithArgs(int mode, int callCode, String optional);

    String getText(int callCode);

    boolean isAvailable();
}
