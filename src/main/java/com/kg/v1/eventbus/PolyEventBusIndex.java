/*
 * Subscriber index for greenrobot EventBus. A static block fills a map from each subscriber class
 * to its handler methods. EventBus queries the map through getSubscriberInfo when an object
 * registers, instead of scanning that class by reflection. Each entry names a handler, the event
 * type it takes, and optionally a thread mode. Entries without a thread mode use the library
 * default, POSTING, which runs the handler on the posting thread. The map is filled once at class
 * load and only read afterwards.
 */
package com.kg.v1.eventbus;

import app.model.FavoriteEvent;
import app.model.ValueHolder;
import app.model.UserAccountChangedEvent;
import app.model.RangeHolder;

import com.kg.v1.BaseMainActivity;
import com.kg.v1.MainActivity;
import com.kg.v1.mine.FavoriteFragment;
import com.kg.v1.mine.MineHomeFragment;
import com.kg.v1.mine.SettingsFragment;
import com.kg.v1.mine.news.GossipFragment;
import com.kg.v1.screen_lock.ScreenLockActivity;
import com.kg.v1.screen_lock.ScreenLockEvent;
import com.kg.v1.task.TaskCenterFragment;
import com.kg.v1.task.TaskTabButtonView;

import welririo.MineFollowTopicFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import tv.yixia.bobo.plugin.live.ipc.LoginStateManager;

/**
 * An instance takes effect only once it is passed to the EventBus builder through addIndex before
 * the bus is built.
 */
public class PolyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class, so a subclass that is not listed has no entry of its
     * own.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap is enough because it is written only inside this static initializer. The
        // JVM runs that initializer once, before any lookup.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // EventBus resolves each method name against the class when it registers, so renaming a
        // handler without updating its string here makes registration fail. The true argument is
        // the library's shouldCheckSuperclass flag.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDaboRedpacketConfigChanged", BiggerRedPacketEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClipMatchesEvent", ClipMatchesEvent.class),
            new SubscriberMethodInfo("onRedpacketConfigEvent", RedPacketConfigUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMainTabSwitchEvent", MainTabSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRecommendTip", HomeTabTipEvent.class),
            new SubscriberMethodInfo("onMessageCount", RetDotEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFeedRequestSend", FeedRequestSendEvent.class),
            new SubscriberMethodInfo("onBackBrowserEvent", BackBrowserEvent.class),
            new SubscriberMethodInfo("onIndexMenuStateChangeEvent", IndexMenuStateChangeEvent.class, ThreadMode.MAIN),
        }));

        // BaseMainActivity takes most data-change events on a background thread, so those handlers
        // must not touch views. The play-view and bring-to-front handlers run on the main thread.
        putIndex(new SimpleSubscriberInfo(BaseMainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFriendVideoPlayTipEvent", FriendVideoPlayTipEvent.class),
            new SubscriberMethodInfo("DislikeEvent", DislikeEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onFavoriteEvent", FavoriteEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onVideoUpDownEvent", VideoUpDownEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onUpdateFollow", UpdateFollow.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onUserLoginEvent", RangeHolder.class),
            new SubscriberMethodInfo("onStatusBarCompatColor", StatusBarCompatColor.class),
            new SubscriberMethodInfo("onTopicSubscribeStatusChanged", TopicSubscribeEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onCommentEvent", CommentEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onPlayViewStatusChangedEvent", PlayViewStatusChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainTabBringToFront", MainTabBringToFront.class, ThreadMode.MAIN),
        }));

        // MyGroupsFragment and MineFollowTopicFragment register the same handlers: login on the
        // posting thread, topic subscription on the main thread.
        putIndex(new SimpleSubscriberInfo(com.kg.v1.mine.MyGroupsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserLogin", RangeHolder.class),
            new SubscriberMethodInfo("onTopicSubscribeEvent", TopicSubscribeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MineFollowTopicFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserLogin", RangeHolder.class),
            new SubscriberMethodInfo("onTopicSubscribeEvent", TopicSubscribeEvent.class, ThreadMode.MAIN),
        }));

        // GossipFragment takes login and follow changes on the main thread, but ValueHolder on the
        // posting thread.
        putIndex(new SimpleSubscriberInfo(GossipFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", RangeHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowEvent", UpdateFollow.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSinaFriendsRetrieveEvent", ValueHolder.class),
        }));

        // Here RetDotEvent arrives on the posting thread, while MainActivity receives the same
        // event on the main thread.
        putIndex(new SimpleSubscriberInfo(com.kg.v1.mine.news.MineFavoriteFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserLogin", RangeHolder.class),
            new SubscriberMethodInfo("onMessageCount", RetDotEvent.class),
            new SubscriberMethodInfo("onMainTabSwitchEvent", MainTabSwitchEvent.class, ThreadMode.MAIN),
        }));

        // Both screen-lock handlers run on the main thread.
        putIndex(new SimpleSubscriberInfo(ScreenLockActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onScreenLockEvent", ScreenLockEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScreenLockCardEvent", ScreenLockCardEvent.class, ThreadMode.MAIN),
        }));

        // FavoriteFragment gets CommentEvent and VideoUpDownEvent on the main thread, while
        // BaseMainActivity receives them in the background. FavoriteEvent uses the posting thread
        // here.
        putIndex(new SimpleSubscriberInfo(FavoriteFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFavoriteEvent", FavoriteEvent.class),
            new SubscriberMethodInfo("onCommentEvent", CommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoUpDownEvent", VideoUpDownEvent.class, ThreadMode.MAIN),
        }));

        // TaskCenterFragment and TaskTabButtonView both take TaskCenterEvent on the main thread,
        // so one post reaches both when both are registered.
        putIndex(new SimpleSubscriberInfo(TaskCenterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserLoginEvent", RangeHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTaskCenterEvent", TaskCenterEvent.class, ThreadMode.MAIN),
        }));

        // SettingsFragment takes login on the posting thread and screen-lock changes on the main
        // thread.
        putIndex(new SimpleSubscriberInfo(SettingsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserLogin", RangeHolder.class),
            new SubscriberMethodInfo("onScreenLockEvent", ScreenLockEvent.class, ThreadMode.MAIN),
        }));

        // This is a plain class, not a UI component. Its method runs on the thread that posts
        // RangeHolder.
        putIndex(new SimpleSubscriberInfo(LoginStateManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("userLoginEvent", RangeHolder.class),
        }));

        putIndex(new SimpleSubscriberInfo(TaskTabButtonView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTaskCenterEvent", TaskCenterEvent.class, ThreadMode.MAIN),
        }));

        // MineHomeFragment gets most events on the main thread; RetDotEvent alone uses the posting
        // thread.
        putIndex(new SimpleSubscriberInfo(MineHomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserAccountInfoChanged", UserAccountChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFreeFlowStatusChanged", FreeFlowActivationStatus.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRedPacketConfigChanged", RedPacketConfigUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserLoginEvent", RangeHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageCount", RetDotEvent.class),
        }));

    }

    /**
     * HashMap.put replaces any earlier entry, so listing the same subscriber class twice keeps
     * only the later one.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for unlisted classes, and EventBus then falls back to reflection for that
        // class.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
