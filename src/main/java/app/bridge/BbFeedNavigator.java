/*
 * Answers the feed player's host callbacks by driving app navigation and exposing host state.
 * Despite their lifecycle names, most callbacks start a screen: a fragment activity picked by a
 * numeric page code, MainActivity with flags and extras, the mine page or the search page. The
 * query methods read static state from MainActivity and the welcome ad manager, so their answers
 * follow whatever those hold at the moment of the call.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kg.v1.MainActivity;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.card.CardType;
import com.kg.v1.card.CardViewFactory;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.eventbus.MainTabSwitchEvent;
import com.kg.v1.mine.MineBaseActivity;
import com.kg.v1.notification.FreeFlowStatusEvent;
import com.kg.v1.notification.WifiCalendarNotification;
import com.kg.v1.search.SearchActivity;
import com.kg.v1.update.UpdateChecker;
import com.kg.v1.welcome.AdWelcomeManager;
import com.kg.v1.welcome.BaseWelcomeActivity;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.bbfeedplayer.FeedPlayerCallback;
import video.yixia.tv.lab.utils.IntentUtils;

import app.context.AppContextHolder;
import app.flavor.FlavorManager;
import cynovan.PluginLauncher;

public class BbFeedNavigator implements FeedPlayerCallback {
    @Override
    public void onCreate(Context context) {
        SimpleFragmentActivity.startFragmentActivity(context, 20);
    }

    @Override
    public void onStart(Context context) {
        // When isTt() is true no page is started; instead a tab switch event with index 5 is
        // posted on the default EventBus for its subscribers.
        if (FlavorManager.getInstance().isTt()) {
            MainTabSwitchEvent mainTabSwitchEvent = new MainTabSwitchEvent(5);
            EventBus.getDefault().post(mainTabSwitchEvent);
        } else {
            SimpleFragmentActivity.startFragmentActivity(context, 19);
        }
    }

    @Override
    public void onCreateWithBundle(Context context, Bundle bundle) {
        SimpleFragmentActivity.startSingleTopFragmentActivity(context, 74506, bundle);
    }

    @Override
    public void onResume(Context context) {
        SimpleFragmentActivity.startFragmentActivity(context, 12);
    }

    @Override
    public void onStartWithBundle(Context context, Bundle bundle) {
        SimpleFragmentActivity.startFragmentActivity(context, 74505, bundle);
    }

    @Override
    public void onResumeWithBundle(Context context, Bundle bundle) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // A null bundle is allowed and simply adds no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        IntentUtils.safeStartActivity(context, intent);
    }

    @Override
    public void onPause(Context context) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Same launch as onResumeWithBundle, but the only extra is updateFragment set to 0.
        intent.putExtra("updateFragment", 0);

        IntentUtils.safeStartActivity(context, intent);
    }

    @Override
    public void onStop(Context context) {
        Bundle bundle = new Bundle();
        // Opens the mine page of type 4 with from set to 1.
        bundle.putInt("from", 1);
        MineBaseActivity.launchWithExtras(context, bundle, 4);
    }

    @Override
    public void onDestroy(Context context) {
        // App services are initialised first, and the welcome ad manager is registered after them.
        BaseWelcomeActivity.initAppServices(context);
        AdWelcomeManager.getInstance().register();
    }

    @Override
    public void attachActivity(Activity object) {
        UpdateChecker updateChecker = new UpdateChecker();
        // Each attach runs a fresh update check against the given activity.
        updateChecker.checkUpdate(object);
    }

    @Override
    public void detachActivity(Activity activity) {
        SimpleFragmentActivity.startFragmentActivity(activity, 22);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SimpleFragmentActivity.startFragmentActivity(activity, 23);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        SimpleFragmentActivity.startFragmentActivity(activity, 12);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        MineBaseActivity.launchWithType(activity, 5);
    }

    @Override
    public void navigateTo(String type) {

    }

    @Override
    public void loadUrl(Context context, String url) {
        loadUrlWithBundle(context, url, null);
    }

    @Override
    public void loadUrlWithBundle(Context context, String url, Bundle data) {
        // loadUrl reaches here with a null bundle, so a new one is made; a bundle passed in by a
        // caller is modified in place.
        if (data == null) {
            data = new Bundle();
        }
        // The URL is handed to SearchActivity under the from key rather than loaded in a web view;
        // String.valueOf turns a null URL into the text null.
        data.putString("from", String.valueOf(url));

        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtras(data);
        IntentUtils.safeStartActivity(context, intent);
    }

    @Override
    public void dismiss() {
        MainActivity.finishAppTasks();
    }

    @Override
    public void reportEvent(String eventId) {

    }

    @Override
    public CardItemView createCardView(Context context, CardType cardType) {
        return CardViewFactory.createCardView(context, cardType);
    }

    @Override
    public View createPlayerView(Activity activity) {
        // Only MainActivity can supply the view; any other activity, or null, yields null.
        if (activity != null && activity instanceof MainActivity) {
            return ((MainActivity) activity).getFollowBgView();
        }

        return null;
    }

    @Override
    public boolean isLoading() {
        // True only while MainActivity's selected tab index is 0.
        return MainActivity.selectedTabIndex == 0;
    }

    @Override
    public boolean isEnabled() {
        return MainActivity.isPushLaunched();
    }

    @Override
    public boolean isFullScreen() {
        // Reports whether the welcome ad is currently on screen.
        return AdWelcomeManager.getInstance().isAdShowing();
    }

    @Override
    public boolean isAvailable(Context context) {
        return context instanceof MainActivity;
    }

    @Override
    public boolean isShowing(Context context) {
        return context instanceof SimpleFragmentActivity;
    }

    @Override
    public String getStatus() {
        return MainActivity.getCurrentTabName();
    }

    @Override
    public boolean dispatchEvent(String status, int action) {
        // Never handles the event; the answer is always false.
        return false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode) {
        // The request code is forwarded unchanged to the trade plugin launcher.
        PluginLauncher.openTradePlugin(activity, requestCode);
    }

    @Override
    public void release() {
        // Shows the free-flow status notification with a new event, using the application context
        // rather than any activity.
        WifiCalendarNotification.getInstance(AppContextHolder.getAppContext()).showNotification(new FreeFlowStatusEvent());
    }
}
