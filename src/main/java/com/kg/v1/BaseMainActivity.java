package com.kg.v1;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.DislikeEvent;
import com.kg.v1.eventbus.FriendVideoPlayTipEvent;
import com.kg.v1.eventbus.MainTabBringToFront;
import com.kg.v1.eventbus.PlayViewStatusChangedEvent;
import com.kg.v1.eventbus.StatusBarCompatColor;
import com.kg.v1.eventbus.TopicSubscribeEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.friends.MenuParser;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.push.LocalMessageReceiver;
import com.kg.v1.push.LocalMessageService;
import com.kg.v1.push.PushJumpHelper;
import com.kg.v1.skin.SkinChangeHelper;
import com.lanveto.player.R;
import com.mirovex.base.BaseFragmentActivity;
import com.mirovex.v1.databases.model.HotSpotModel;
import com.mirovex.v1.databases.model.IndexCategoryModel;
import com.mirovex.v3.model.media.BbMediaItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import app.common3.AppPreferences;
import app.model.FavoriteEvent;
import app.model.RangeHolder;
import app.toast.ToastHelper;
import statusbar.StatusBarUtils;

/**
 * The main screen's frame: builds the page in order (layout, views, dependencies, first tab),
 * hands a push launch on, animates the tab icons, and keeps the cached feeds in step with what
 * the user does anywhere in the app.
 */
public abstract class BaseMainActivity extends BaseFragmentActivity {

    private static final int MSG_BREATH_LIGHT = 69637;

    /**
     * Index of the tab on screen (0 home, 1 hot, 3 mine, 5 messages, 6 tasks, 7 friends, 8 follow).
     */
    public static int selectedTabIndex = 0;

    /**
     * Above 0 while the screen shows a page opened from a push: set to 2 by the launch, lowered
     * on each resume.
     */
    protected static int pushLaunchFlag = 0;

    protected FragmentManager fragmentManager;
    protected LinearLayout mainLayout;
    protected View indexTabAnchor;
    protected TextView titleView;

    protected long startTimeMillis;
    /**
     * Time of the last back press that did not leave the app.
     */
    protected long sessionStartTime;
    /**
     * Tries left to wait for the GPU check.
     */
    protected int savedState;

    public abstract int getLayoutResId();

    public abstract void initViews();

    /**
     * Reads the launch intent and picks the first tab (selectedTabIndex).
     */
    public abstract void initDependencies();

    public abstract void selectTab(int index);

    public abstract void switchTab(int index, boolean isTabChange);

    public abstract void setupFragments(FragmentTransaction transaction);

    public abstract void setPageState(int pauseStatus);

    protected abstract void refreshLoginState(boolean force);

    protected abstract void onPushSetup(PushJumpHelper.PushJumpResult pushResult);

    public abstract void releaseResources();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTimeMillis = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        setContentView(getLayoutResId());
        initViews();
        initDependencies();
        selectTab(selectedTabIndex);
        if (savedInstanceState == null) {
            PushJumpHelper.PushJumpResult pushResult = new PushJumpHelper.PushJumpResult();
            pushLaunchFlag = PushJumpHelper.handlePushClick(this, getIntent(), pushResult) ? 2 : 0;
            onPushSetup(pushResult);
            handleLaunchIntent(getIntent());
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Starts the app's own page the launch intent names ("updateFragment" picks a tab); a tapped
     * local message plays its "video", or opens the main tab its "click" names.
     */
    protected void handleLaunchIntent(Intent intent) {
        if (intent != null && intent.getIntExtra("updateFragment", -1) >= 0) {
            selectTab(intent.getIntExtra("updateFragment", -1));
        }
        if (intent != null && LocalMessageReceiver.ACTION_LOCAL_MESSAGE_PUSH.equals(intent.getAction())) {
            String videoId = intent.getStringExtra(LocalMessageService.VIDEO_KEY);
            int tab = LocalMessageService.parseClickType(intent);
            if (!TextUtils.isEmpty(videoId)) {
                BbMediaItem item = new BbMediaItem();
                item.setMediaId(videoId);
                CardEventHandler.createVideoModel(this, true, item);
            } else if (tab >= 0 && tab < 10) {
                // 10 (answerLive) names no main tab
                selectTab(tab);
            }
        }
    }

    public static boolean isPushLaunched() {
        return pushLaunchFlag > 0;
    }

    public static String getCurrentTabName() {
        return String.valueOf(selectedTabIndex);
    }

    /**
     * Closes every task of the app.
     */
    public static void finishAppTasks() {
        ActivityManager am = (ActivityManager) app.context.AppContextHolder.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks != null) {
            for (ActivityManager.AppTask task : tasks) {
                task.finishAndRemoveTask();
            }
        }
    }

    /**
     * A second back press within 2.5 s, or an update that needs the app closed: leave.
     */
    protected void handleBackPressed() {
        finish();
    }

    /**
     * The publish (camera) entry shows when the publish menu has entries.
     */
    protected boolean isFriendMenuEnabled() {
        return MenuParser.getInstance().hasMenus();
    }

    /**
     * The home tab shows a red point when new recommendations may be waiting.
     */
    protected boolean isRedPointShown() {
        return true;
    }

    /**
     * The home tab icon pulses (breathing light) to invite a refresh.
     */
    protected boolean isBreathingLightEnabled() {
        return true;
    }

    protected void startBreathLightTimer() {
        mWorkerHandler.removeMessages(MSG_BREATH_LIGHT);
        mWorkerHandler.sendEmptyMessageDelayed(MSG_BREATH_LIGHT,
                app.common3.PrefsStore.getInstance().getLong("kg_feed_tab_change_refresh_time", 1800000L));
    }

    protected void cancelBreathLightTimer() {
        mWorkerHandler.removeMessages(MSG_BREATH_LIGHT);
    }

    protected void showBreathLight() {
        View light = findViewById(R.id.main_tab_index_anim_img);
        if (light != null) {
            light.setVisibility(View.VISIBLE);
            AlphaAnimation pulse = new AlphaAnimation(1f, 0.3f);
            pulse.setDuration(800);
            pulse.setRepeatMode(Animation.REVERSE);
            pulse.setRepeatCount(Animation.INFINITE);
            light.startAnimation(pulse);
        }
    }

    protected void hideBreathLight() {
        View light = findViewById(R.id.main_tab_index_anim_img);
        if (light != null) {
            light.clearAnimation();
            light.setVisibility(View.GONE);
        }
    }

    /**
     * Spins the tab icon while its page refreshes.
     */
    protected void refreshAnim(ImageView tabIcon) {
        if (tabIcon == null) {
            return;
        }
        RotateAnimation spin = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(600);
        spin.setInterpolator(new LinearInterpolator());
        spin.setRepeatCount(Animation.INFINITE);
        tabIcon.startAnimation(spin);
    }

    protected void clearAnimationLayer(ImageView tabIcon) {
        if (tabIcon != null) {
            tabIcon.clearAnimation();
        }
    }

    /**
     * The view that covers the tabs while the follow list is opened over the home feed (the channel
     * menu has its own mask, kg_bottom_tab_mask).
     */
    public View getFollowBgView() {
        return findViewById(R.id.kg_bottom_tab_follow_bg);
    }

    protected void dismissNoticeDialog() {
        dismissDialog();
    }

    /**
     * Notes the installed version once after each update (no event in EventNames reports it).
     */
    protected void checkAndDeliverPackageInfo() {
        String version = video.yixia.tv.lab.system.CommonUtils.getAppVersionName(this);
        if (!TextUtils.equals(version, AppPreferences.getInstance().getString("kg_delivered_version", null))) {
            AppPreferences.getInstance().putString("kg_delivered_version", version);
        }
    }

    @Override
    protected void onDestroy() {
        cancelBreathLightTimer();
        super.onDestroy();
    }

    @Subscribe
    public void onFriendVideoPlayTipEvent(FriendVideoPlayTipEvent event) {
        String tip = AppPreferences.getInstance().getString("bb_friend_shot_guide_action_tip", "");
        if (!TextUtils.isEmpty(tip)) {
            AppPreferences.getInstance().putString("bb_friend_shot_last_show_action_id",
                    AppPreferences.getInstance().getString("bb_friend_shot_action_id", ""));
            ToastHelper.showShort(tip);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void DislikeEvent(DislikeEvent event) {
        if (!TextUtils.isEmpty(event.getExtraId())) {
            IndexCategoryModel.updateMediaAction(event.getExtraId(), null, null, IndexCategoryModel.ACTION_DELETE, false, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onFavoriteEvent(FavoriteEvent event) {
        String value = event.isFavorite() ? "1" : "0";
        if (!TextUtils.isEmpty(event.getExtraId())) {
            updateCachedMedia(event.getExtraId(), null, IndexCategoryModel.ACTION_FAVORITE, true, value);
        }
        if (event.getExtraIds() != null) {
            for (String id : event.getExtraIds()) {
                updateCachedMedia(id, null, IndexCategoryModel.ACTION_FAVORITE, true, value);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onVideoUpDownEvent(VideoUpDownEvent event) {
        String value = String.valueOf(event.getOp());
        if (!TextUtils.isEmpty(event.getVideoId())) {
            updateCachedMedia(event.getVideoId(), null, IndexCategoryModel.ACTION_LIKE, true, value);
        }
        if (event.getVideoIds() != null) {
            for (String id : event.getVideoIds()) {
                updateCachedMedia(id, null, IndexCategoryModel.ACTION_LIKE, true, value);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUpdateFollow(UpdateFollow event) {
        String value = event.follow == UpdateFollow.FOLLOW ? "1" : "0";
        if (!TextUtils.isEmpty(event.uid)) {
            updateCachedMedia(null, event.uid, IndexCategoryModel.ACTION_FOLLOW, true, value);
        }
        if (event.uids != null) {
            for (String uid : event.uids) {
                updateCachedMedia(null, uid, IndexCategoryModel.ACTION_FOLLOW, true, value);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onTopicSubscribeStatusChanged(TopicSubscribeEvent event) {
        if (!TextUtils.isEmpty(event.topic)) {
            updateCachedMedia(event.topic, null, IndexCategoryModel.ACTION_SUBSCRIBE, true,
                    event.isSubscribe() ? "1" : "0");
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCommentEvent(CommentEvent event) {
        if (!TextUtils.isEmpty(event.getVideoId())) {
            updateCachedMedia(event.getVideoId(), null, IndexCategoryModel.ACTION_COMMENT, event.isAdd(), null);
        }
    }

    /**
     * Applies the action to the cached home feed and hot-spot pages.
     */
    private void updateCachedMedia(String videoId, String userId, int actionType, boolean isIncrease, String value) {
        IndexCategoryModel.updateMediaAction(videoId, userId, null, actionType, isIncrease, value);
        HotSpotModel.updateRelationAction(videoId, userId, actionType, value);
    }

    /**
     * A login or logout anywhere refreshes what the tabs show for the user.
     */
    @Subscribe
    public void onUserLoginEvent(RangeHolder event) {
        refreshLoginState(true);
    }

    /**
     * Status "true" while a feed video plays in its list; otherwise the status bar follows the
     * day or night skin.
     */
    @Subscribe
    public void onStatusBarCompatColor(StatusBarCompatColor event) {
        boolean dark = "true".equals(event.getStatus()) || !SkinChangeHelper.getInstance().isDefaultMode();
        StatusBarUtils.setStatusBarColor(this, dark ? Color.BLACK : Color.WHITE);
        StatusBarUtils.setStatusBarMode(this, dark ? 1 : 0);
    }

    /**
     * The tabs hide while a feed video plays over the page (status 2).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayViewStatusChangedEvent(PlayViewStatusChangedEvent event) {
        if (mainLayout != null) {
            mainLayout.setVisibility(event.getStatus() == 2 ? View.GONE : View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainTabBringToFront(MainTabBringToFront event) {
        if (event.bringToFront && mainLayout != null) {
            mainLayout.bringToFront();
        }
    }
}
