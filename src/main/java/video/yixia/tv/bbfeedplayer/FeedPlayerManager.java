package video.yixia.tv.bbfeedplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kg.v1.card.CardType;
import com.kg.v1.card.view.CardItemView;

/**
 * Entry of the feed player module into the host app. Every call is handed to the host's
 * {@link FeedPlayerCallback}; before the host registers one, calls do nothing and queries answer
 * false or null.
 */
public class FeedPlayerManager {

    private static volatile FeedPlayerManager instance;

    private FeedPlayerCallback delegate;

    private FeedPlayerManager() {
    }

    public static FeedPlayerManager getInstance() {
        if (instance == null) {
            synchronized (FeedPlayerManager.class) {
                if (instance == null) {
                    instance = new FeedPlayerManager();
                }
            }
        }
        return instance;
    }

    public void setDelegate(FeedPlayerCallback delegate) {
        this.delegate = delegate;
    }

    public void onCreate(Context context) {
        if (delegate != null) {
            delegate.onCreate(context);
        }
    }

    public void onStart(Context context) {
        if (delegate != null) {
            delegate.onStart(context);
        }
    }

    public void onCreateWithBundle(Context context, Bundle bundle) {
        if (delegate != null) {
            delegate.onCreateWithBundle(context, bundle);
        }
    }

    public void onResume(Context context) {
        if (delegate != null) {
            delegate.onResume(context);
        }
    }

    public void onStartWithBundle(Context context, Bundle bundle) {
        if (delegate != null) {
            delegate.onStartWithBundle(context, bundle);
        }
    }

    public void onResumeWithBundle(Context context, Bundle bundle) {
        if (delegate != null) {
            delegate.onResumeWithBundle(context, bundle);
        }
    }

    public void onPause(Context context) {
        if (delegate != null) {
            delegate.onPause(context);
        }
    }

    public void onStop(Context context) {
        if (delegate != null) {
            delegate.onStop(context);
        }
    }

    public void onDestroy(Context context) {
        if (delegate != null) {
            delegate.onDestroy(context);
        }
    }

    public void detachActivity(Activity activity) {
        if (delegate != null) {
            delegate.detachActivity(activity);
        }
    }

    public void onActivityPaused(Activity activity) {
        if (delegate != null) {
            delegate.onActivityPaused(activity);
        }
    }

    public void onActivityStopped(Activity activity) {
        if (delegate != null) {
            delegate.onActivityStopped(activity);
        }
    }

    public void onActivityDestroyed(Activity activity) {
        if (delegate != null) {
            delegate.onActivityDestroyed(activity);
        }
    }

    public void navigateTo(String type) {
        if (delegate != null) {
            delegate.navigateTo(type);
        }
    }

    public void loadUrl(Context context, String url) {
        if (delegate != null) {
            delegate.loadUrl(context, url);
        }
    }

    public void loadUrlWithBundle(Context context, String url, Bundle data) {
        if (delegate != null) {
            delegate.loadUrlWithBundle(context, url, data);
        }
    }

    /**
     * Search opened from a search entry; from is the entry's source.
     */
    public void openSearch(Context context, String from) {
        loadUrl(context, from);
    }

    /**
     * The add-friend page is the host's search page, opened with the entry's source.
     */
    public void openAddFriendPage(Context context, String from) {
        loadUrl(context, from);
    }

    public void reportEvent(String eventId) {
        if (delegate != null) {
            delegate.reportEvent(eventId);
        }
    }

    public CardItemView createCardView(Context context, CardType cardType) {
        return delegate == null ? null : delegate.createCardView(context, cardType);
    }

    public View createPlayerView(Activity activity) {
        return delegate == null ? null : delegate.createPlayerView(activity);
    }

    public boolean isLoading() {
        return delegate != null && delegate.isLoading();
    }

    public boolean isEnabled() {
        return delegate != null && delegate.isEnabled();
    }

    public boolean isFullScreen() {
        return delegate != null && delegate.isFullScreen();
    }

    public boolean isAvailable(Context context) {
        return delegate != null && delegate.isAvailable(context);
    }

    public boolean isShowing(Context context) {
        return delegate != null && delegate.isShowing(context);
    }

    public String getStatus() {
        return delegate == null ? null : delegate.getStatus();
    }

    public boolean dispatchEvent(String status, int action) {
        return delegate != null && delegate.dispatchEvent(status, action);
    }

    public void onActivityResult(Activity activity, int requestCode) {
        if (delegate != null) {
            delegate.onActivityResult(activity, requestCode);
        }
    }
}
