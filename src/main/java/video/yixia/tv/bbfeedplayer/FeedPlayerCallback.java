package video.yixia.tv.bbfeedplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kg.v1.card.CardType;
import com.kg.v1.card.view.CardItemView;

/**
 * What the feed player module asks of the host app: host screens to open and host state to read.
 * The host registers one through {@link FeedPlayerManager#setDelegate}.
 */
public interface FeedPlayerCallback {

    void onCreate(Context context);

    void onStart(Context context);

    void onCreateWithBundle(Context context, Bundle bundle);

    void onResume(Context context);

    void onStartWithBundle(Context context, Bundle bundle);

    void onResumeWithBundle(Context context, Bundle bundle);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void attachActivity(Activity activity);

    void detachActivity(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

    void navigateTo(String type);

    void loadUrl(Context context, String url);

    void loadUrlWithBundle(Context context, String url, Bundle data);

    void dismiss();

    void reportEvent(String eventId);

    CardItemView createCardView(Context context, CardType cardType);

    View createPlayerView(Activity activity);

    boolean isLoading();

    boolean isEnabled();

    boolean isFullScreen();

    boolean isAvailable(Context context);

    boolean isShowing(Context context);

    String getStatus();

    boolean dispatchEvent(String status, int action);

    void onActivityResult(Activity activity, int requestCode);

    void release();
}
