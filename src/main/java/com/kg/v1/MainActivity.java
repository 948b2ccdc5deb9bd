/*
 * Runs the app's bottom-tab home screen. initViews binds the tab buttons and shows or hides them
 * from remote config and account state, and every tab change then goes through selectTab.
 * selectTab rebinds fragments by tag, restyles the bar through switchTab, hides every visible tab
 * fragment and shows or creates the target one. Launch and new intents, push clicks and EventBus
 * events pick tabs, open deep-link targets and start red-packet popups, while delayed UI work (the
 * recommend red point, breathing light, refresh animations, camera polling) goes through
 * mWorkerHandler messages handled in handleMessageImpl. Flags such as selectedTabIndex,
 * isPauseBack and isBackNeedUpdate tie onPause, onResume, back presses and tab clicks together.
 */
package com.kg.v1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.lanveto.push.PushClient;
import com.anti.st.core.StatisticHelper;
import com.mirovex.ads.model.BbAdBean;
import com.mirovex.base.BaseFragment;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.feedplayer.PlayerStats;
import com.mirovex.statistic.ForegroundChecker;
import com.mirovex.model.PageDataModel;
import com.mirovex.model.RecommendResponse;
import com.commonview.badge.BadgeTextView;
import com.commonview.prompt.ToastManager;
import com.commonview.ripple.RippleCompatDrawable;
import com.commonview.ripple.RippleHelper;
import com.commonview.ripple.RippleUtils;
import com.download.v1.utils.PreferenceUtils;
import com.daldevik.audioplayer.AudioPlayerController;
import com.daldevik.miniplayer.MiniPlayerController;
import com.ads.utils.SchemeJumpHelper;
import com.kg.v1.base.BaseTabFragment;
import com.kg.v1.eventbus.BackBrowserEvent;
import com.kg.v1.eventbus.BiggerRedPacketEvent;
import com.kg.v1.eventbus.ClipMatchesEvent;
import com.kg.v1.eventbus.FeedRequestSendEvent;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.eventbus.IndexMenuStateChangeEvent;
import com.kg.v1.eventbus.MainTabSwitchEvent;
import com.kg.v1.eventbus.RedPacketConfigUpdateEvent;
import com.kg.v1.eventbus.RetDotEvent;
import com.kg.v1.eventbus.StatusBarCompatColor;
import com.kg.v1.eventbus.TaskCenterEvent;
import com.kg.v1.friends.FriendFeedFragmentV3;
import com.kg.v1.friends.MenuParser;
import com.kg.v1.friends.PublishUploadManager;
import com.kg.v1.friends.view.FriendPublishDialog2;
import com.kg.v1.index.GifAutoPlayManager;
import com.kg.v1.index.IndexPager;
import com.kg.v1.index.base.BasePageHelper;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.logic.DecodeTypeConfiguration;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.mine.MineHomeFragment;
import com.kg.v1.mine.WelriRioListFragment;
import com.kg.v1.mine.news.MineFavoriteFragment;
import com.kg.v1.model.NotificationConfig;
import com.kg.v1.notification.FreeFlowStatusEvent;
import com.kg.v1.notification.WifiCalendarNotification;
import com.kg.v1.push.PushJumpHelper;
import com.kg.v1.push.PushView;
import com.kg.v1.redpacket.RedPacketCache;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.redpacket.RedPacketDispatcher;
import com.kg.v1.redpacket.RedPacketManager;
import com.kg.v1.task.TaskCenterFragment;
import com.kg.v1.task.TaskTabButtonView;
import com.kg.v1.update.UpdateChecker;
import com.kg.v1.webview.WebViewLauncher;
import com.yixia.plugin.ui.gpuinfo.DeviceCapability;

import app.account.UserSession;
import app.common2.AppConfig;
import app.context.AppContextHolder;
import bobo.config.BoboConfigStore;
import app.component.core.ComponentManager;
import constants.AppConstants;
import app.dislike.DislikeCheckView;
import app.friends.BbFriendsUtils;
import app.component.game.GameComponentImpl;
import welririo.MineFollowTopicFragment;
import orientation.ScreenOrientationHelper;
import permission2.PhonePermissionHelper;
import app.plugin4.DynamicResourceStore;
import app.plugin4.PluginDownloadManager;
import cynovan.PluginLauncher;
import app.common3.AppPreferences;
import app.common3.PrefsStore;
import scheme.SchemeRouter;
import statistics.StatisticsReporter;
import app.videocard.VideoCardStyle;
import video.yixia.tv.bbuser.oauth.SocialAuthManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.lab.device.KeyboardUtils;
import video.yixia.tv.lab.location.CellPhoneInfoHelper;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * The activity is its own click listener, so every tab view and the camera button share the single
 * onClick dispatcher, which branches on the clicked view id.
 */
public class MainActivity extends BaseMainActivity implements View.OnClickListener {

    /** Constants */
    public static final int HOT_TAB_INDEX  = 1;

    /**
     * These tags let selectTab and switchTab find fragments the FragmentManager already holds, for
     * example after the activity is recreated, so an existing instance is reused instead of a
     * second one being added.
     */
    public static final String MAIN_FRAGMENT_TAG = "MainFragment";
    public static final String HOT_SPOT_FRAGMENT_TAG = "HotSpotFragment";
    public static final String MINE_HOME_FRAGMENT_TAG = "MineHomeFragment";
    public static final String TASK_FRAGMENT_TAG = "TaskFragment";
    public static final String MESSAGE_CENTER_FRAGMENT_TAG = "MessageCenterFragment";
    public static final String FRIEND_FEED_FRAGMENT_TAG = "FriendFeedFragment";
    public static final String FOLLOW_FEED_FRAGMENT_TAG = "FollowFeedFragment";
    private static final String TAG = "MainActivity";
    /** Message Codes for Handler */
    private static final int MSG_HOT_COUNT_SHOW = 69644;
    /**
     * Handled in handleMessageImpl to show or hide hotTabCountText; MSG_RESERVED below has no case
     * there and falls through to default.
     */
    private static final int MSG_HOT_COUNT_HIDE = 69645;
    private static final int MSG_RESERVED = 69646;
    /**
     * True while the recommend count badge is logically on. switchTab hides the badge on the home
     * tab and shows it again on other tabs while this stays true, and tab clicks or a back press
     * on the home tab clear it.
     */
    private boolean hasRedPoint = false;
    /**
     * Set by a RECOMMEND_REFRESH_PAGE event and consumed once by the last-refresh-tip message, so
     * that message restarts the breathing light only after a refresh has been reported.
     */
    private boolean isResetLastRefreshTip = false;
    /** Current fragment being displayed */
    private Fragment currentFragment;

    private TextView msgTabText;
    private ImageView msgTabIcon;

    /** Index fragment instance */
    private IndexPager indexFragment;

    /** Hot spot fragment instance */
    private BaseFragment hotSpotFragment;

    /** Mine fragment instance */
    private BaseTabFragment mineFragment;

    /** Message center fragment instance */
    private MineFavoriteFragment messageFragment;

    /** Friend feed fragment instance */
    private FriendFeedFragmentV3 friendFragment;

    /** Follow feed fragment instance */
    private MineFollowTopicFragment followFragment;

    private Fragment extraFragment;
    /**
     * Typed as plain Fragment so onActivityResult can forward results to it without a cast.
     */
    private Fragment taskFragment;

    private ImageView indexTabImg;
    private ImageView mIndexAnimImg;
    private TextView recommendCountText;

    private View hotTab;
    private TextView hotTabTx;
    private ImageView hotTabImg;
    private TextView hotTabCountText;

    private TaskTabButtonView taskTabButton;

    private View mineTab;
    private TextView mineTabTx;
    private ImageView mineTabImg;
    private ImageView mineTabAnimImg;

    private BadgeTextView msgBadge;
    private BadgeTextView mineBadge;
    private BadgeTextView mFollowBadge;

    private View msgTab;

    private TextView reservedTabText;
    private ImageView reservedTabImg;
    private ImageView reservedTabAnimImg;

    private View friendTab;
    private TextView friendTabTx;
    private ImageView friendTabImg;
    private ImageView mFriendTabAnimImg;

    private FrameLayout cameraTab;

    private View mFollowTab;
    private TextView mFollowTabTx;
    private ImageView mFollowTabImg;
    private ImageView mFollowTabAnimImg;
    private RippleHelper rippleHelper;
    private RippleCompatDrawable rippleDrawable;
    private FrameLayout tabRootFrame;
    /**
     * Starts true and is cleared by taps on the index, mine and message tabs.
     */
    private boolean isFirstTabTap = true;
    /**
     * Set once the flag-2 red-packet config event has been processed, so onRedpacketConfigEvent
     * decides about the home popup at most once.
     */
    private boolean isHomePopChecked;
    /**
     * Handshake between the update check and the red-packet config: whichever of the two finishes
     * first sets this, and the one that finishes second shows the popup.
     */
    private boolean isHomePopConfiged;
    private UpdateChecker updateChecker;
    /**
     * Set by the update-check callbacks; while true, onRedpacketConfigEvent skips the red-packet
     * popup.
     */
    private boolean isApkNeedUpdate;
    private boolean isApkUpdateChecked;
    /**
     * Timestamp of the last accepted click, used by onClick to drop taps that arrive within 200 ms
     * of it.
     */
    private long lastClickTime;
    /**
     * Decided in onResume from how long the app was away; it makes the next resume or index-tab
     * tap refresh the feed even without a red point.
     */
    private boolean isBackNeedUpdate = true;
    /**
     * Lets a tap on the index tab refresh the current page. updateTabState clears it when no red
     * point is wanted, and showRedPoint sets it again.
     */
    private boolean isNeedUpdateRecommend = true;
    private boolean isTestUpdate = false;
    /**
     * Makes onFeedRequestSend queue its deferred startup work only on the first feed request
     * event.
     */
    private boolean isFeedRequestSent = false;
    /**
     * Once set, refreshLoginState(false) returns at once, so non-forced calls cannot stack
     * follow-count requests.
     */
    private boolean isFollowRedChecking = false;
    /**
     * Remembers that the index menu mask was opened, so MENU_STATE_CHANGED can hide and restore
     * the mask as the user leaves and returns to the home tab.
     */
    private boolean isMenuOpen = false;
    /**
     * Placeholder fragments let currentFragment hold a BaseTabFragment even when the real page is
     * not one; selectTab uses placeholderFragmentTwo for the friend tab.
     */
    private BaseTabFragment placeholderFragmentOne = new PlaceholderFragmentOne();
    private BaseTabFragment placeholderFragmentTwo = new PlaceholderFragmentTwo();
    private RedPacketDispatcher redPacketFlow;
    /**
     * Reflection handles are looked up once in onPause and then reused on every later pause.
     */
    private Field execCommitField;
    private Field handlerField;
    /** Channel id requested by deep link */
    private String deepLinkChannelId = null;
    /** external scheme source page name */
    private String deepLinkSchemePage = null;
    /**
     * True from onPause until the end of onResume, so onResume can tell a return from background
     * apart from the first resume, and onRedpacketConfigEvent skips the popup after a pause.
     */
    private boolean isPauseBack = false;
    /**
     * Reloaded from preferences on each resume and compared with the current time to decide
     * whether the feed is stale.
     */
    private long lastExitTime = 0L;

    /** Override Methods */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The update check is posted to the decor view, so it runs after onCreate returns instead
        // of delaying the first layout pass.
        super.onCreate(savedInstanceState);

        // Applies ripple backgrounds to whichever tab views are already non-null at this point;
        // any that are still null are skipped silently.
        getFontScale();

        /** 异步检查版本更新 */
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                collectLauncherPackages();
            }
        });

        if (DebugLog.isDebug()) {
            long curTime = System.currentTimeMillis();
            DebugLog.e("OptimizeTest", "main 07-0 onCreate:" + (curTime - startTimeMillis));
        }

        // Asks for cell information using the application context, so the request does not hold a
        // reference to this activity.
        CellPhoneInfoHelper.getInstance().requestCellInfo(AppContextHolder.getAppContext());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kg_v1_main_activity;
    }

    @Override
    public void initViews() {
        /** 相机发布入口 */
        cameraTab = (FrameLayout) findViewById(R.id.main_tab_item_camera);
        // When the friend feature is on but GPU capability is not yet known as supported, the
        // capability view is attached and message 69641 polls every 100 ms until support is known,
        // up to ten retries.
        if (BbFriendsUtils.isFriendSwitchOn() && !DeviceCapability.getInstance().isSupported()) {
            FrameLayout gpuRootLayout = (FrameLayout) findViewById(R.id.gpu_root_view);
            DeviceCapability.getInstance().attachView(gpuRootLayout);
            mWorkerHandler.sendEmptyMessageDelayed(69641, 100L);
        }

        /** 主界面底部tab栏根布局 Bottom Navigation Base Root View */
        mainLayout = (LinearLayout) findViewById(R.id.main_tab_container_linear);

        /** 插入标签的预留空间 Left/Right Placeholder View for Padding */
        findViewById(R.id.tab_left_view).setOnClickListener(null);
        // Setting a null listener still makes the platform View clickable, so taps on these side
        // spacers are consumed instead of reaching views underneath.
        findViewById(R.id.tab_right_view).setOnClickListener(null);

        /** 推荐tab栏布局 Recommendation Tab Item Container */
        indexTabAnchor = findViewById(R.id.main_tab_item_index);
        /** 推荐文案 Recommendation Text */
        titleView = (TextView) findViewById(R.id.main_tab_item_index_tx);
        /** 推荐图标 Recommendation Tab Icon */
        indexTabImg = (ImageView) findViewById(R.id.main_tab_item_index_img);
        /** 推荐图标动画 Recommendation Tab Animation Icon */
        mIndexAnimImg = (ImageView) findViewById(R.id.main_tab_index_anim_img);
        /** 推荐数字红点 Recommendation Counter Red Dot */
        recommendCountText = (TextView) findViewById(R.id.main_tab_recommend_count);

        MenuParser.getInstance().loadConfig();
        // The camera entry is shown only when the friend menu is enabled and the bobo card style
        // is active; otherwise it stays GONE with no click listener.
        if (!isFriendMenuEnabled() || !VideoCardStyle.isBoboCardStyle()) {
            cameraTab.setVisibility(View.GONE);
        } else {
            cameraTab.setVisibility(View.VISIBLE);
            cameraTab.setOnClickListener(this);
        }

        /** 热点tab是否可用：不可用，图标也不显示 */
        if (GameComponentImpl.getInstance().isGameAvailable()) {
            hotTab = findViewById(R.id.main_tab_item_hot);
            hotTabTx = (TextView) findViewById(R.id.main_tab_item_hot_tx);
            hotTabImg = (ImageView) findViewById(R.id.main_tab_item_hot_img);
            hotTabCountText = (TextView) findViewById(R.id.main_tab_hot_count);
        } else {
            findViewById(R.id.main_tab_item_hot).setVisibility(View.GONE);
        }

        if (DebugLog.isDebug()) {
            long curTime = System.currentTimeMillis();
            DebugLog.e("OptimizeTest", "main 03-0 onCreate:" + (curTime - startTimeMillis));
        }

        mineTab = findViewById(R.id.main_tab_item_mine);
        mineTabTx = (TextView) findViewById(R.id.main_tab_item_mine_tx);
        mineTabImg = (ImageView) findViewById(R.id.main_tab_item_mine_img);
        mineTabAnimImg = (ImageView) findViewById(R.id.main_tab_mine_anim_img);

        msgTab = findViewById(R.id.main_tab_item_msg);
        msgTabText = (TextView) findViewById(R.id.main_tab_item_msg_tx);
        msgTabIcon = (ImageView) findViewById(R.id.main_tab_item_msg_img);

        // This static flag is true only for tab config 3. onMessageCount and onMainTabSwitchEvent
        // read it to choose between the message tab and the mine tab.
        MineFavoriteFragment.sInitialized = BoboConfigStore.getInstance().getInt(
                "bobo.homepage.tab.config", 3) == 3;
        // 是否灰度消息替换收藏
        msgTab.setVisibility(MineFavoriteFragment.sInitialized ? View.VISIBLE : View.GONE);

        taskTabButton = (TaskTabButtonView) findViewById(R.id.main_tab_item_task);

        if (DebugLog.isDebug()) {
            long curTime = System.currentTimeMillis();
            DebugLog.e("OptimizeTest", "main 04-0 onCreate:" + (curTime - startTimeMillis));
        }

        /** 朋友圈tab */
        initFriendTab();
        // Both init methods must run before the listener block below, because they are what assign
        // friendTab and mFollowTab.
        initFollowTab();

        // Every registration is null-guarded because any of these views may be absent when its
        // feature is switched off above.
        if (indexTabAnchor != null) {
            indexTabAnchor.setOnClickListener(this);
        }
        if (hotTab != null) {
            hotTab.setOnClickListener(this);
        }
        if (mineTab != null) {
            mineTab.setOnClickListener(this);
        }
        if (msgTab != null) {
            msgTab.setOnClickListener(this);
        }
        if (tabRootFrame != null) {
            tabRootFrame.setOnClickListener(this);
        }
        if (taskTabButton != null) {
            taskTabButton.setOnClickListener(this);
        }

        if (friendTab != null) {
            friendTab.setOnClickListener(this);
        }

        if (mFollowTab != null) {
            mFollowTab.setOnClickListener(this);
        }

        if (mineTab != null) {
            mineTab.setVisibility(View.VISIBLE);
        }

        if (hotTab != null) {
            hotTab.setVisibility(View.VISIBLE);
        }
        // The same config key decides the final hot/task visibility and overrides the earlier game
        // check. With config 1 hot is shown, task is hidden and game event 1 is reported; with 2
        // only task shows; with 3 both are hidden and the message tab above is shown instead.
        int tabConfig = BoboConfigStore.getInstance().getInt("bobo.homepage.tab.config", 3);
        /** 按配置显示热点tab或任务tab */
        findViewById(R.id.main_tab_item_hot).setVisibility(tabConfig == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.main_tab_item_task).setVisibility(tabConfig == 2 ? View.VISIBLE : View.GONE);
        if (tabConfig == 1) {
            GameComponentImpl.getInstance().reportGameEvent(1, null);
        }
    }

    /**
     * 解析启动 intent，处理外部跳转
     */
    @Override
    public void initDependencies() {
        // The scheme jump is tried first, and its result suppresses the game-center, trade and web
        // launches below, so a single intent never opens two targets.
        SchemeJumpHelper.SchemeJumpInfo schemeJumpInfo = (SchemeJumpHelper.SchemeJumpInfo)
                IntentUtils.getSerializableExtra(getIntent(), "bundle_scheme_jump");
        boolean isSchemeHandled = SchemeRouter.handleSchemeJump(this, schemeJumpInfo);
        boolean isToGamecenter = false;
        boolean isToBbTrade = false;
        boolean isToBboVideoWeb = false;
        if (getIntent() != null) {
            /** 外部页面打开 */
            deepLinkSchemePage = IntentUtils.getStringExtra(getIntent(), "deep_link_scheme_page");
            // A special-browser source page is dropped when the scheme jump already handled the
            // intent, so onResume will not forward it to the index page a second time.
            if (isSchemeHandled && SchemeJumpHelper.isSpecialBrowser(deepLinkSchemePage)) {
                deepLinkSchemePage = null;
            }
            // The channel id is consumed later, either by onResume or by selectTab when it first
            // creates the index pager, and cleared there.
            deepLinkChannelId = IntentUtils.getStringExtra(getIntent(), "deep_link_channel_id");
            isToGamecenter = IntentUtils.getBooleanExtra(getIntent(), "is_to_gamecenter", false);
            isToBbTrade = IntentUtils.getBooleanExtra(getIntent(), "is_to_bbtrade", false);
            isToBboVideoWeb = IntentUtils.getBooleanExtra(getIntent(), "is_to_bbWebview", false);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "deepLinkChannelId = " + deepLinkChannelId);
            }
        }

        /** 检查是否点击通知栏下载进度条 */
        if (handleDownloadIntent(getIntent())) {
            selectedTabIndex = 3;
        } else {
            /** 首页 */
            selectedTabIndex = 0;

            /** 启动到游戏中心页面 */
            if (isToGamecenter && !isSchemeHandled) {
                // scheme 拉起游戏中心
                String scheme = IntentUtils.getStringExtra(getIntent(), "is_to_gamecenter_scheme");
                // The scheme extra is passed straight to the game component; a missing extra
                // reaches it as whatever IntentUtils returns.
                GameComponentImpl.getInstance().launchGame(this, scheme, true, null);
            }

            /** 启动到交易插件 */
            if (isToBbTrade && !isSchemeHandled) {
                PluginLauncher.openTradePlugin(this, 14);
            }

            /** 启动到 H5 */
            if (isToBboVideoWeb && !isSchemeHandled) {
                // The web launcher takes its URL, business type (default 0) and ad parameters from
                // the launch intent's extras.
                final WebViewLauncher boboLauncher = new WebViewLauncher.Builder(this)
                        .setUrl(IntentUtils.getStringExtra(getIntent(), "webUrl"))
                        .setBusinessType(IntentUtils.getIntExtra(getIntent(), "businessType", 0))
                        .setAdsParams((BbAdBean) IntentUtils.getSerializableExtra(getIntent(), "paramsBoboAd"))
                        .build();
                boboLauncher.launch();
            }
        }
    }

    /**
     * 大红包配置更新后，尝试打开匹配到的红包
     *
     * @param biggerRedPacketEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDaboRedpacketConfigChanged(BiggerRedPacketEvent biggerRedPacketEvent) {
        // Returns unless the big-packet config exists and has a URL. Otherwise the cached matched
        // text is used: logged-in users go straight to the redirect, logged-out users go through
        // the login-required path, and both calls pass -200.
        if (RedPacketConfiguration.getInstance().getBigPacketConfig() == null
                || !RedPacketConfiguration.getInstance().getBigPacketConfig().hasUrl()) {
            return;
        }
        // An empty or null matched text means nothing was matched, and the event is ignored.
        String matchedText = RedPacketCache.getInstance().getMatchedText();
        if (!TextUtils.isEmpty(matchedText)) {
            if (UserSession.getInstance().isLoggedIn()) {
                RedPacketManager.getInstance().tryOpenRedirect(this, matchedText, -200);
            } else {
                RedPacketManager.getInstance().handleLoginRequired(this, null, matchedText, -200);
            }
        }
    }

    @Subscribe
    public void onClipMatchesEvent(ClipMatchesEvent event) {
        // For a logged-in user the clipboard text is opened only when a selected node is already
        // loaded; if it is null the event is dropped apart from a debug log. Logged-out users
        // instead get a config request carrying the clip content.
        if (UserSession.getInstance().isLoggedIn()) {
            /** 已登录 */
            if (RedPacketConfiguration.getInstance().getSelectedNode() != null) {
                StatisticsReporter.reportStaticEvent("dbhb_app_clipboard_auto");
                RedPacketManager.getInstance().tryOpenRedirect(this, event.getClipContent(), -200);
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "DBHB", "需要等待网络请求返回。。。。");
                }
            }
        } else {
            /** 未登录 */
            RedPacketConfiguration.getInstance().requestBigBobo(event.getClipContent());
        }
    }

    /**
     * Called from onCreate; it only touches tab views that are already assigned, because each one
     * is null-checked.
     */
    private void getFontScale() {
        if (indexTabAnchor != null) {
            RippleUtils.applyRipple(indexTabAnchor);
        }
        if (friendTab != null) {
            RippleUtils.applyRipple(friendTab);
        }
        if (hotTab != null) {
            RippleUtils.applyRipple(hotTab);
        }
        if (mineTab != null) {
            RippleUtils.applyRipple(mineTab);
        }
        if (tabRootFrame != null) {
            RippleUtils.applyRipple(tabRootFrame);
        }
        if (msgTab != null) {
            RippleUtils.applyRipple(msgTab);
        }
        if (taskTabButton != null) {
            RippleUtils.applyRipple(taskTabButton);
        }
        if (mFollowTab != null) {
            RippleUtils.applyRipple(mFollowTab);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request 101 covers storage. Any result other than a first grant, including an empty
        // array, turns off the local download switch and shows a toast. A landscape screen then
        // has its orientation applied again.
        if (requestCode == 101) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 允许读写文件权限

            } else {
                // 不允许读写文件权限，1.需要关闭本地下载开关2.给出提示
                PreferenceUtils.getInstance().putBoolean("kg_download_dcim_switch", false);
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "无法获取权限");
            }
            /** 横屏状态，申请权限回来直接全屏 */
            if (CommonTools.isLandscape(this)) {
                ScreenOrientationHelper.applyOrientation(this, true);
            }
        } else {
            // Other request codes go to the phone-permission helper first, and super receives them
            // whatever the helper returns.
            if (!PhonePermissionHelper.getInstance().onPermissionsResult(requestCode, permissions, grantResults)) {

            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The download extra selects the pages to open. For example, 20 opens page 12 and then page 13
     * and returns true; 5 opens only page 12; the default 0 opens nothing and returns false.
     */
    private boolean handleDownloadIntent(Intent intent) {
        boolean result = false;
        int openDownloadHotPage = IntentUtils.getIntExtra(intent, "download", 0);
        if (intent != null && openDownloadHotPage != 0) {

            SimpleFragmentActivity.startFragmentActivity(this, 12);

            if (openDownloadHotPage == 20) {
                SimpleFragmentActivity.startFragmentActivity(this, 13);
            }
            result = true;
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent runs first so that getIntent() in the branches below, and the friend fragment
        // that selectTab may create, read the new intent rather than the launch intent.
        super.onNewIntent(intent);

        // 重置当前 intent 指向新的 scheme启动的intent
        setIntent(intent);
        /** 检查是否来自升级弹窗 */
        boolean isUpgradeDialog = IntentUtils.getBooleanExtra(intent, "is_from_upgrade_dialog", false);
        // An intent from the upgrade dialog runs only handleBackPressed and skips all routing
        // below.
        if (isUpgradeDialog) {
            /** 点击升级按钮 */
            handleBackPressed();
        } else {
            /** 外部页面打开，来源页面 */
            deepLinkSchemePage = IntentUtils.getStringExtra(intent, "deep_link_scheme_page");
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "schemeFromPageName = " + deepLinkSchemePage);
            }
            SchemeJumpHelper.SchemeJumpInfo schemeJumpInfo = (SchemeJumpHelper.SchemeJumpInfo)
                    IntentUtils.getSerializableExtra(intent, "bundle_scheme_jump");
            // Only the first matching branch of this chain runs. A handled scheme jump wins, and
            // nothing else then happens for this intent.
            if (SchemeRouter.handleSchemeJump(this, schemeJumpInfo)) {

            } else if (IntentUtils.getBooleanExtra(intent, "is_to_gamecenter", false)) {
                // scheme 拉起游戏中心
                String scheme = IntentUtils.getStringExtra(intent, "is_to_gamecenter_scheme");
                GameComponentImpl.getInstance().launchGame(this, scheme, true, null);
            } else if (IntentUtils.getBooleanExtra(intent, "is_from_scheme_ad", false)) {
                // Only the channel id is stored here; onResume, which follows onNewIntent,
                // switches to the index tab and applies it.
                deepLinkChannelId = IntentUtils.getStringExtra(intent, "deep_link_channel_id");
            } else if (IntentUtils.getBooleanExtra(intent, "is_to_bbtrade", false)) {
                // 拉起交易插件
                PluginLauncher.openTradePlugin(this, 14);
            } else if (IntentUtils.getIntExtra(intent, "showTab", -1) >= 0) {
                // showTab is read twice with a default of -1; any non-negative value switches
                // tabs, and the index pager is then pointed at category "261".
                selectTab(IntentUtils.getIntExtra(intent, "showTab", -1));
                /** 首页选择指定请求channelId */
                if (indexFragment != null) {
                    indexFragment.selectCate("261");
                }
            }  else if(IntentUtils.getBooleanExtra(intent, "is_to_bbWebview", false)){
                /** 启动到 H5 */
                final WebViewLauncher boboLauncher = new WebViewLauncher.Builder(this)
                        .setUrl(IntentUtils.getStringExtra(getIntent(), "webUrl"))
                        .setBusinessType(IntentUtils.getIntExtra(getIntent(), "businessType", 0))
                        .setAdsParams((BbAdBean) IntentUtils.getSerializableExtra(intent, "paramsBoboAd"))
                        .build();
                boboLauncher.launch();
                // A web launch that came from the notification also turns the activity flag on,
                // refreshes the free-flow notification and reports the toolbar click.
                if (IntentUtils.getBooleanExtra(intent, "is_from_notification", false)) {
                    NotificationConfig.setActivityFlagOn();
                    WifiCalendarNotification.getInstance(this).showNotification(new FreeFlowStatusEvent());
                    StatisticsReporter.getInstance().reportToolbarClick("toolbar_activity_click");
                }
            } else {
                // The fallback path first applies any updateFragment tab, then handles a push
                // click, then the generic launch and download extras.
                handleUpdateFragmentExtra(intent);

                PushJumpHelper.PushJumpResult pushResult = new PushJumpHelper.PushJumpResult();
                boolean isPushLaunch = PushJumpHelper.handlePushClick(this, intent, pushResult);
                // The value 2 marks a push launch; onResume decrements pushLaunchFlag on every
                // resume, and a non-push intent resets it to 0.
                if (isPushLaunch) {
                    pushLaunchFlag = 2;
                } else {
                    pushLaunchFlag = 0;
                }
                onPushSetup(pushResult);
                handleLaunchIntent(intent);
                handleDownloadIntent(intent);
            }
        }
    }

    private void handleUpdateFragmentExtra(Intent intent) {
        if (intent != null) {
            // A value of -1 means the extra is absent; any other value is passed straight to
            // selectTab.
            int fragmentIndex = intent.getIntExtra("updateFragment", -1);
            if (fragmentIndex != -1) {
                selectTab(fragmentIndex);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedpacketConfigEvent(RedPacketConfigUpdateEvent event) {
        // Only flag 2 is handled; every other flag returns without touching the popup state.
        if (event.getFlag() != 2) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onRedpacketConfigEvent isApkNeedUpdate:" + isApkNeedUpdate
                    + " isPauseBack:" + isPauseBack
                    + " isHomePopChecked:" + isHomePopChecked
                    + " isApkUpdateHasChecked:" + isApkUpdateChecked
                    + " isHomePopConfiged:" + isHomePopConfiged);
        }
        // The popup is considered only while no APK update is pending, the activity has not been
        // paused, the index tab is selected and this check has not run before. If the update check
        // already finished, the popup shows now; otherwise isHomePopConfiged is set and onNoUpdate
        // shows it later.
        if (!isApkNeedUpdate
                && !isPauseBack && selectedTabIndex == 0
                && !isHomePopChecked) {
            if (isApkUpdateChecked && !isHomePopConfiged) {
                showRedPacketPopup();
            } else {
                isHomePopConfiged = true;
            }
        }
        // Set whether or not the popup was shown, so later flag-2 events never show it again in
        // this activity instance.
        isHomePopChecked = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainTabSwitchEvent(MainTabSwitchEvent event) {
        // Tab 5 is switched to in place only when the config value is 3. Any other value opens
        // page 19 as a separate activity and leaves the tab unchanged.
        if (event.index == 5) {
            // 等于3，就显示原xml中的消息tab
            boolean showTabMsg = BoboConfigStore.getInstance().getInt(
                    "bobo.homepage.tab.config", 3) == 3;
            MineFavoriteFragment.sInitialized = showTabMsg;
            if (!showTabMsg) {
                SimpleFragmentActivity.startFragmentActivity(this, 19);
                return;
            }
        }
        // An index of -1 means no tab was requested.
        if (event.index != -1) {
            selectTab(event.index);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onPause() {
        // Removes the FragmentManager's pending commit runnable from FragmentActivity's handler,
        // so queued transactions do not run after pausing. Any reflection failure is swallowed,
        // and then nothing is removed.
        if (fragmentManager != null) {
            try {
                // 移除 FragmentManager 尚未执行的提交任务
                if (execCommitField == null) {
                    // Looked up by reflection once; on later pauses the cached Field objects are
                    // reused.
                    execCommitField = fragmentManager.getClass().getDeclaredField("mExecCommit");
                    execCommitField.setAccessible(true);
                    handlerField = FragmentActivity.class.getDeclaredField("mHandler");
                    handlerField.setAccessible(true);
                }

                Object handler = handlerField.get(this);
                Object mExecCommit = execCommitField.get(fragmentManager);

                // The instanceof checks also cover null values, so a field that is missing or
                // unset at runtime skips the removal.
                if (handler instanceof Handler && mExecCommit instanceof Runnable) {
                    ((Handler) handler).removeCallbacks((Runnable) mExecCommit);
                }
            } catch (Throwable e) {
            }
        }

        // When the FragmentManager is already destroyed, this whole block is skipped,
        // super.onPause included.
        if (fragmentManager == null || !fragmentManager.isDestroyed()) {
            super.onPause();
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onPause lastOutActionTime = " + lastExitTime +"; mShouldIgnoreAutoRefreshOneTime = " + isPushLaunched());
            }
            // The exit time is saved only for non-push sessions; onResume reads it back as
            // lastExitTime to decide on an automatic refresh.
            if (!isPushLaunched()) {
                PrefsStore.getInstance().putLongAsync("kgLastExitTime", System.currentTimeMillis());
            }

            isPauseBack = true;

            if (currentFragment != null && currentFragment instanceof BaseTabFragment) {
                ((BaseTabFragment) currentFragment).stopRecordingTabStayTime();
            }
            // Gives the push client a chance to retry its initialisation on every pause, then
            // checks the push binding.
            PushClient.shared().onActivityPauseThenRetryInitPush();
            PushView.chechPushBind();

            /** 暂停音频播放 */
            AudioPlayerController.getInstance().onStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Decrements the push-launch counter set in onNewIntent, so the effect of a push launch
        // wears off over successive resumes.
        pushLaunchFlag--;
        /** 恢复状态栏颜色 */
        EventBus.getDefault().post(new StatusBarCompatColor(null));

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----> onResume " + getTaskId());
        }
        dismissNoticeDialog();

        checkAndDeliverPackageInfo();

        lastExitTime = PrefsStore.getInstance().getLong("kgLastExitTime", 0L);

        // With the default limit of 3600000 ms, leaving at t and resuming at t+4000000 sets
        // isBackNeedUpdate. It is forced false when neither the index nor the friend fragment
        // exists, because && binds tighter than ||.
        if (indexFragment == null && friendFragment == null
                || (System.currentTimeMillis() - lastExitTime) <= PrefsStore.getInstance().getLong("kg_feed_home_refresh_time", 3600000L)) {
            isBackNeedUpdate = false;
        } else {
            isBackNeedUpdate = true;
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onResume isBackNeedUpdate = " + isBackNeedUpdate + " ,isPauseBack = " + isPauseBack +
                    "间隔时间 = " + (System.currentTimeMillis() - lastExitTime) + "; mShouldIgnoreAutoRefreshOneTime = " + isPushLaunched());
        }
        // The automatic refresh happens only after a real pause, only on tab 0 or 7, and not for a
        // push launch. Tab 0 refreshes the index pager; tab 7 pulls down the friend feed.
        if (isPauseBack && isBackNeedUpdate
                && (selectedTabIndex == 0 || selectedTabIndex == 7)) {
            if (isPushLaunched()) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "外部要求忽略自动刷新");
                }
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "离开首页时长超过15分钟，触发自动下拉更新操作 indexPager = " + indexFragment);
                }
                if (indexFragment != null && selectedTabIndex == 0) {
                    indexFragment.refreshCurrentPage(false, false);
                } else if (friendFragment != null && selectedTabIndex == 7) {
                    friendFragment.clickToPullDownRefresh(false);
                }
            }
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onResume deepLinkChannelId = " + deepLinkChannelId);
        }

        // A pending deep-link channel forces the index tab and selects the channel. It is cleared
        // only once the pager exists, so a missing pager leaves it for a later resume or for
        // selectTab's first creation.
        if (!TextUtils.isEmpty(deepLinkChannelId)) {
            if (selectedTabIndex != 0) {
                selectTab(0);
            }
            /** 首页选择指定请求channelId */
            if (indexFragment != null) {
                indexFragment.selectCate(deepLinkChannelId);
                deepLinkChannelId = null;
            }
        }

        // A special-browser source page is handled the same way: the app switches to the index tab
        // and the page is handed to the pager once.
        if (SchemeJumpHelper.isSpecialBrowser(deepLinkSchemePage)) {
            if (selectedTabIndex != 0) {
                selectTab(0);
            }
            if (indexFragment != null) {
                indexFragment.setSchemeUrl(deepLinkSchemePage, true);
                deepLinkSchemePage = null;
            }
        }

        // Both flags are reset here, so the stale-feed decision applies only to this resume.
        isPauseBack = false;
        isBackNeedUpdate = false;

        if (currentFragment != null && currentFragment instanceof BaseTabFragment) {
            ((BaseTabFragment) currentFragment).startRecordingTabStayTime();
        }
        PushClient.shared().onResume(AppContextHolder.getAppContext());

        // A positive stored notification count clears the app's notifications and resets the count
        // to 0.
        int unreadNotificationSize = PrefsStore.getInstance().getInt("kg_notification_count", 0);
        if (unreadNotificationSize > 0) {
            AppConstants.clearNotifications(this);
            PrefsStore.getInstance().putIntAsync("kg_notification_count", 0);
        }
        // 没有存储权限时关闭本地下载开关
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            PreferenceUtils.getInstance().putBoolean("kg_download_dcim_switch", false);
        }

    }

    @Override
    protected void onDestroy() {

        DebugLog.i(TAG, "======> onDestroy");
        StatisticHelper.unregister(this);

        // Cancelling the red-point timer also hides the red point through hideRedPoint.
        this.cancelRedPointTimer();
        this.cancelBreathLightTimer();

        // The download controller is detached from this activity when the provider exists; a null
        // provider is skipped.
        DownloadController controller = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
        if (controller != null) {
            controller.bindActivity((Activity) null);
        }
        // EventBus is unregistered before super.onDestroy, so no @Subscribe handler here runs
        // during teardown.
        EventBus.getDefault().unregister(this);
        DislikeCheckView.getInstance().release();
        if (updateChecker != null) {
            updateChecker.dismissUpdateDialog();
        }

        super.onDestroy();
        PushClient.shared().setVisible(false);
        AudioPlayerController.getInstance().dismiss();
        DeviceCapability.getInstance().release();
        GifAutoPlayManager.removeInstance(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event always continues to super, so views still
        // receive every touch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View v = getCurrentFocus();
                if (v == null || v.getContext() == null) {
                    break;
                }
                if (shouldClearFocus(v, ev)) {
                    /** 点击输入框以外区域时隐藏键盘 */
                    KeyboardUtils.hideKeyboard(v.getContext(), v);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * For a focused EditText only the vertical bounds are compared. If the field spans y 100 to
     * 180 in window coordinates, a touch at y 200 clears focus and returns true, while one at y
     * 150 returns false. Any focused view that is not an EditText returns true.
     */
    private boolean shouldClearFocus(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            /** 获取输入框当前的location位置 */
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (!(event.getY() > top) || !(event.getY() < bottom)) {
                ((EditText) v).clearFocus();
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The current tab's fragment gets the back press first; when it consumes it, nothing else
        // happens.
        if (selectedTabIndex == 0 && indexFragment != null && indexFragment.onBackPressed()) {

        } else if (HOT_TAB_INDEX == selectedTabIndex && hotSpotFragment != null && hotSpotFragment.onBackPressed()) {

        } else if (7 == selectedTabIndex && friendFragment != null && friendFragment.onBackPressed()) {

        } else if (8 == selectedTabIndex && followFragment != null && followFragment.onBackPressed()) {

        } else {
            // If more than 2.5 s have passed since sessionStartTime, the press refreshes the
            // current tab. At the end of this method sessionStartTime is reset, so a second press
            // within 2.5 s reaches handleBackPressed instead.
            if ((System.currentTimeMillis() - sessionStartTime) > 2500L) {
                /** 2.5秒内点击两次返回按钮才退出 */
                if (selectedTabIndex == 0 && indexFragment != null) {
                    PageDataModel currentModel = indexFragment.getCurrentModel();
                    // Category "9999" keeps its red point and is not refreshed by back; every
                    // other category clears the badge and refreshes with the tab animation.
                    if (currentModel == null || !"9999".equals(currentModel.cateId)) {
                        /** 返回键到首页，也需要清除小红点 */
                        hasRedPoint = false;
                        recommendCountText.setVisibility(View.GONE);
                    }
                    if (currentModel != null && !"9999".equals(currentModel.cateId)) {
                        indexFragment.refreshCurrentPage(true, false);
                        refreshAnim(indexTabImg);
                        StatisticsReporter.getInstance().reportTabClickCount(currentModel.cateId, 1);
                    }
                }

                // Tabs 4 and 7 stay where they are on the first press; every other non-index tab
                // returns to the index tab.
                if (selectedTabIndex != 0 && selectedTabIndex != 4 && selectedTabIndex != 7) {
                    selectTab(0);
                }

                if (7 == selectedTabIndex && friendFragment != null) {
                    friendFragment.clickToPullDownRefresh(true);
                    refreshAnim(friendTabImg);
                    StatisticsReporter.getInstance().reportTabClickCount("262", 51);
                }
            } else {
                // A quick second press always returns to the index tab before the exit logic
                // below.
                if (selectedTabIndex != 0) {
                    selectTab(0);
                }
            }

            // While the mini player is showing, the default back behaviour runs with
            // pause-on-close set. An IllegalStateException from a saved-state transaction is
            // swallowed.
            if (MiniPlayerController.getInstance().isShowing()) {
                MiniPlayerController.getInstance().setPauseOnClose(true);
                try {
                    super.onBackPressed();
                } catch (IllegalStateException e) {

                }
                PushClient.shared().setVisible(false);
            } else {
                // For example, first press at t=10000 with an old sessionStartTime refreshes and
                // sets sessionStartTime to 10000; a second press at t=11000 calls
                // handleBackPressed.
                if (System.currentTimeMillis() - sessionStartTime < 2500L) {
                    handleBackPressed();
                } else {
                    sessionStartTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.i(TAG, "======> onStop");

        // The stay time is delivered and the counter reset on every stop; onResume starts
        // recording again.
        if (currentFragment != null && currentFragment instanceof BaseTabFragment) {
            ((BaseTabFragment) currentFragment).deliverTabStayTime();
            ((BaseTabFragment) currentFragment).resetRecordingTabStayTime();
        }

        // The scheme back flag is cleared once the activity is no longer visible.
        if (SchemeJumpHelper.getBackFlag()) {
            SchemeJumpHelper.setBackFlag(false);
        }

        // Saves whether the app is in the background at stop time, as the
        // is_request_read_phone_home preference.
        PrefsStore.getInstance().putBooleanAsync("is_request_read_phone_home", !ForegroundChecker.isAppOnForeground(this));
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        DebugLog.w(TAG, "onTrimMemory level = " + level);
    }

    @Override
    public void onClick(View v) {
        // For example, with lastClickTime 1000, a click at 1150 is dropped and does not move
        // lastClickTime, while a click at 1250 is accepted. A difference of 0 ms is not filtered.
        if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 200L) {
            /** 点击间隔太短 */
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // A second gate from BasePageHelper drops clicks that come too soon after its own mark;
        // markMainActivityClick then records this click.
        if (!BasePageHelper.isSquareClickTimeout()) {
            DebugLog.w(TAG, "animation mainActivity onClick ignore");
            return;
        }
        BasePageHelper.markMainActivityClick();

        if (v.getId() == R.id.main_tab_item_index) {
            /** 主页tab */
            if (selectedTabIndex != 0) {
                selectTab(0);
            }
            DebugLog.i(TAG, "isNewStyle = ", "false");
            if (indexFragment != null) {
                PageDataModel currentModel = indexFragment.getCurrentModel();
                /** cateId 为 9999 的页面保留提示红点 */
                if (isNeedUpdateRecommend && (currentModel == null || !"9999".equals(currentModel.cateId))) {
                    hasRedPoint = false;
                    recommendCountText.setVisibility(View.GONE);
                }

                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "isBackNeedUpdate = " + isBackNeedUpdate + " ,isNeedUpdateRecommend = " + isNeedUpdateRecommend);
                }

                // The page refreshes when the feed went stale while away, or when a red point
                // allowed a refresh and the category is not "9999". The refresh skin and animation
                // play only if refreshCurrentPage reports success.
                if (isBackNeedUpdate || (isNeedUpdateRecommend && currentModel != null && !"9999".equals(currentModel.cateId))) {
                    boolean result = indexFragment.refreshCurrentPage(true, false);
                    if (currentModel != null) {
                        StatisticsReporter.getInstance().reportCountClick(currentModel.cateId, 1);
                    }
                    /** tab主页图标刷新动画 */

                    if (result) {
                        updateTabSkin(R.mipmap.poly_v2_tab_index_red_dmodel, 0);
                        titleView.setText(R.string.kg_home_tab_main_item_index_refresh);
                        refreshAnim(indexTabImg);
                    }
                    isBackNeedUpdate = false;
                } else if (isNeedUpdateRecommend && currentModel != null && "9999".equals(currentModel.cateId)) {
                    indexFragment.refreshCurrentPage(true, false);
                }

                StatisticsReporter.getInstance().reportTabClick("推荐");

            }
            // Re-armed after every index tap, so the next tap can refresh again until
            // updateTabState clears it.
            isNeedUpdateRecommend = true;
            isFirstTabTap = false;
        } else if (v.getId() == R.id.main_tab_item_hot) {
            /** 热点tab */

            hotTabCountText.setVisibility(View.GONE);

            if (selectedTabIndex != 1) {
                selectTab(1);
            }

            updateTabState(false);

        } else if (v.getId() == R.id.main_tab_item_mine) {
            /** 我的tab */
            if (selectedTabIndex != 3) {
                selectTab(3);
            }

            updateTabState(false);
            StatisticsReporter.getInstance().reportTabClick("我的");
            isFirstTabTap = false;
            if (mineBadge != null) {
                mineBadge.setCount(-1);
            }
            PushNotificationHelper.getInstance().dismissNightModeDialog();
        } else if (v.getId() == R.id.main_tab_item_msg) {
            /** 消息tab */
            if (selectedTabIndex != 5) {
                selectTab(5);
            }

            updateTabState(false);
            StatisticsReporter.getInstance().reportTabClick("消息");
            isFirstTabTap = false;

            PushNotificationHelper.getInstance().dismissNightModeDialog();

        } else if (v.getId() == R.id.main_tab_item_task) {
            StatisticsReporter.getInstance().reportTabClick("任务");
            /** 任务tab */
            if (selectedTabIndex != 6) {
                selectTab(6);
            }

            updateTabState(false);

            PushNotificationHelper.getInstance().dismissNightModeDialog();
        } else if (v.getId() == R.id.main_tab_item_friend) {
            StatisticsReporter.getInstance().reportTabClick("波友");
            /** 波友点击 */
            if (selectedTabIndex == 7 && friendFragment != null) {
                /** 点击朋友tab刷新 */
                if (friendFragment.clickToPullDownRefresh(true)) {
                    refreshAnim(friendTabImg);
                }
                StatisticsReporter.getInstance().reportCountClick("262", 51);
            }
            if (selectedTabIndex != 7) {
                selectTab(7);
            }
            updateTabState(false);
            if (friendTabImg != null) {
                updateTabSkin(R.mipmap.poly_v2_tab_index_red_dmodel, 7);
            }
        } else if (v.getId() == R.id.main_tab_item_camera) {
            /** 相机发布按钮 */
            BbFriendsUtils.playScaleAnimation(v);
            /** 注册UGC上传回调监听 */
            PublishUploadManager.getInstance().registerUploadListener();
            FriendPublishDialog2.show(this);
            /** 上报发布按钮点击 */
            Map<String, String> map = new HashMap<>();
            map.put("source", String.valueOf(68));
            StatisticsReporter.report("release_button_click", map);

        } else if (v.getId() == R.id.main_tab_item_follow) {
            StatisticsReporter.getInstance().reportTabClick("关注");
            // A repeat tap on the follow tab is only reported; it does not refresh anything, and
            // the follow badge is cleared.
            if (selectedTabIndex == 8 && followFragment != null) {
                StatisticsReporter.getInstance().reportCountClick(String.valueOf(257), 113);
            }
            if (selectedTabIndex != 8) {
                selectTab(8);
            }
            updateTabState(false);
            if (mFollowBadge != null) {
                mFollowBadge.setCount(-1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.i(TAG, "onActivityResult requestCode = " + requestCode + " ,resultCode = " + resultCode + " ,data = " + data);

        // Results are forwarded only to the fragment of the selected tab (mine or task), while the
        // social auth manager receives every result.
        if (3 == selectedTabIndex && mineFragment != null) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
        SocialAuthManager
                .getInstance(this)
                .onActivityResult(requestCode, resultCode, data);
        if (6 == selectedTabIndex && taskFragment != null) {
            taskFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Maps a tab index to its icon view and re-skins its background. Indices other than 0, 4, 7
     * and 8, or a null view, do nothing.
     */
    private void updateTabSkin(int drawableId, int currenTab) {
        View tab = null;
        if (currenTab == 0) {
            tab = indexTabImg;
        } else if (currenTab == 4) {
            tab = reservedTabImg;
        } else if (currenTab == 7) {
            tab = friendTabImg;
        } else if (currenTab == 8) {
            tab = mFollowTabImg;
        }
        if (tab != null) {
            SkinManager.with(tab).setViewAttrs("background", drawableId).applySkin(false);
        }
    }

    private void updateTabState(boolean isWorkerMode) {
        // When the breathing light is enabled, its timer is restarted only while the index tab is
        // selected and just cancelled on other tabs.
        if (isBreathingLightEnabled()) {

            DebugLog.i(TAG, "========>  tabChangeAction mSelectIndex = " + selectedTabIndex);

            cancelBreathLightTimer();

            if (selectedTabIndex == 0) {
                /** 主页tab start timer */
                startBreathLightTimer();
            }
        }

        // With no red point wanted, automatic index refresh is turned off. Otherwise a visible red
        // point allows it, while a non-index tab without one blocks it, and the red-point
        // countdown starts again.
        if (!isRedPointShown()) {
            /** 不需要小红点时不自动刷新，showRedPoint() 中会重新置为true */
            isNeedUpdateRecommend = false;
        } else {
            DebugLog.i(TAG, "========>  tabChangeAction red point ");

            if (hasRedPoint) {
                isNeedUpdateRecommend = true;
            } else if (selectedTabIndex != 0) {
                isNeedUpdateRecommend = false;
            }
            // Only the worker-message path cancels the pending countdown, which also hides the
            // badge, before starting a new one; click callers pass false and skip this.
            if (isWorkerMode) {
                cancelRedPointTimer();
            }

            /** 启动小红点倒计时 */
            startRedPointTimer();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientation is applied from the new configuration, and the player stats are marked as
        // fullscreen on every configuration change, not only on landscape.
        boolean isLandInterface = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        ScreenOrientationHelper.applyOrientation(this, isLandInterface);

        PlayerStats.getInstance().markFullscreen();
    }

    @Override
    public void setPageState(int pauseStatus) {
        // The same pause status goes to both the index pager and the friend feed, whichever of
        // them exists.
        if (indexFragment != null) {
            indexFragment.stopPlayAt(pauseStatus);
        }
        if (friendFragment != null) {
            friendFragment.stopMainFragmentPlay(pauseStatus);
        }
    }

    @Override
    public void selectTab(int index) {
        // Every call, even one for the current tab, posts a task-center event and rebuilds the
        // transaction.
        DebugLog.e(TAG, " updateFragment : " + index);
        /** 标签点击任务 */
        EventBus.getDefault().post(new TaskCenterEvent(1, index));
        boolean tabChanged = false;
        // Stay time is closed out only on a real change with an existing current fragment, so the
        // first selection after launch starts no recording at the end.
        if (index != selectedTabIndex && currentFragment != null) {
            tabChanged = true;
            if (currentFragment instanceof BaseTabFragment) {
                ((BaseTabFragment) currentFragment).stopRecordingTabStayTime();
                ((BaseTabFragment) currentFragment).deliverTabStayTime();
                ((BaseTabFragment) currentFragment).resetRecordingTabStayTime();
            }
        }
        selectedTabIndex = index;

        // switchTab runs before the transaction, so the fragment fields are rebound from their
        // tags before setupFragments hides them.
        switchTab(index, tabChanged);
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            /** 隐藏当前Fragment */
            setupFragments(transaction);

            // Posted after selectedTabIndex changes, so the menu-mask handler sees the new tab
            // when it runs.
            EventBus.getDefault().post(IndexMenuStateChangeEvent.MENU_STATE_CHANGED);

            if (index == 0) {
                BasePageHelper.setWidthLimit(4096);
                /** 切换至首页Fragment */
                Fragment indexFrag = fragmentManager.findFragmentByTag(MAIN_FRAGMENT_TAG);
                if (indexFrag instanceof IndexPager) {
                    indexFragment = (IndexPager) indexFrag;
                }
                // On first creation the pager receives any pending deep-link channel and source
                // page, and the fields are then cleared so onResume does not apply them again.
                if (indexFragment == null) {
                    indexFragment = new IndexPager();
                    indexFragment.setPendingSelectId(deepLinkChannelId);
                    indexFragment.setSchemeUrl(deepLinkSchemePage, false);
                    /** 启动目标channelId赋值后清空，避免重复解析 */
                    deepLinkChannelId = null;
                    deepLinkSchemePage = null;
                    transaction.replace(R.id.mainContainer, indexFragment, MAIN_FRAGMENT_TAG);
                } else {
                    transaction.show(indexFragment);
                }
                currentFragment = indexFragment;
            } else if (HOT_TAB_INDEX == index) {
                GameComponentImpl gameComponentImpl = GameComponentImpl.getInstance();
                // When the game component is unavailable, no fragment is shown; every visible tab
                // fragment was already hidden above, and currentFragment keeps its old value.
                if (gameComponentImpl.isGameAvailable()) {

                    /** 切换至热点Fragment */
                    BasePageHelper.setWidthLimit(4098);
                    Fragment hotSpotFrag = fragmentManager.findFragmentByTag(HOT_SPOT_FRAGMENT_TAG);
                    if (hotSpotFrag instanceof BaseFragment) {
                        hotSpotFragment = (BaseFragment) hotSpotFrag;
                    }

                    if (hotSpotFragment == null) {
                        hotSpotFragment = gameComponentImpl.getBaseComponent();
                        transaction.replace(R.id.mainContainer3, hotSpotFragment, HOT_SPOT_FRAGMENT_TAG);
                    } else {
                        transaction.show(hotSpotFragment);
                        // Fragments that are shown again get onResume called directly, so they can
                        // refresh when revealed, because show does not resume them.
                        hotSpotFragment.onResume();
                    }

                    currentFragment = hotSpotFragment;

                    gameComponentImpl.reportGameEvent(2, null);
                } else {
                    DebugLog.w(TAG, "dirty stfatus, not enable for gameCenter");
                }
            } else if (3 == index) {
                BasePageHelper.setWidthLimit(4099);
                /** 切换至我的界面Fragment */
                Fragment mineFrag = fragmentManager.findFragmentByTag(MINE_HOME_FRAGMENT_TAG);
                if (mineFrag instanceof MineHomeFragment) {
                    mineFragment = (MineHomeFragment) mineFrag;
                }

                if (mineFragment == null) {
                    mineFragment = new MineHomeFragment();
                    transaction.replace(R.id.mainContainer2, mineFragment, MINE_HOME_FRAGMENT_TAG);
                } else {
                    transaction.show(mineFragment);
                    mineFragment.onResume();
                }

                currentFragment = mineFragment;
            } else if (5 == index) {
                BasePageHelper.setWidthLimit(4102);
                /** 切换至消息界面Fragment */
                Fragment messageFrag = fragmentManager.findFragmentByTag(MESSAGE_CENTER_FRAGMENT_TAG);
                if (messageFrag instanceof MineFavoriteFragment) {
                    messageFragment = (MineFavoriteFragment) messageFrag;
                }

                if (messageFragment == null) {
                    messageFragment = new MineFavoriteFragment();
                    // The message fragment is marked as embedded before it is added to the tab
                    // container.
                    messageFragment.setEmbedded(true);
                    transaction.replace(R.id.mainContainer5, messageFragment, MESSAGE_CENTER_FRAGMENT_TAG);
                } else {
                    transaction.show(messageFragment);
                }

                currentFragment = messageFragment;
            } else if (6 == index) {
                BasePageHelper.setWidthLimit(4103);
                /** 切换至任务Fragment */
                Fragment taskCenterFrag = fragmentManager.findFragmentByTag(TASK_FRAGMENT_TAG);
                if (taskCenterFrag instanceof TaskCenterFragment) {
                    taskFragment = (TaskCenterFragment) taskCenterFrag;
                }

                if (taskFragment == null) {
                    taskFragment = new TaskCenterFragment();
                    transaction.replace(R.id.mainContainer6, taskFragment, TASK_FRAGMENT_TAG);
                } else {
                    transaction.show(taskFragment);
                }

                currentFragment = taskFragment;
            } else if (7 == index) {
                /** 切换至朋友圈Fragment */
                Fragment friendFrag = fragmentManager.findFragmentByTag(FRIEND_FEED_FRAGMENT_TAG);
                if (friendFrag instanceof FriendFeedFragmentV3) {
                    friendFragment = (FriendFeedFragmentV3) friendFrag;
                }
                if (friendFragment == null) {
                    friendFragment = new FriendFeedFragmentV3();
                    friendFragment.setUserVisibleHint(true);
                    // The friend fragment is seeded once with any upload entity carried by the
                    // current intent.
                    friendFragment.addVSUploadEntity(IntentUtils.getParcelableExtra(getIntent(), "VSUploadEntity"));
                    // The friend and follow fragments share mainContainer7, and replace removes
                    // whatever fragment that container already holds.
                    transaction.replace(R.id.mainContainer7, friendFragment, FRIEND_FEED_FRAGMENT_TAG);
                } else {
                    transaction.show(friendFragment);
                    friendFragment.onResume();

                }

                // currentFragment becomes the placeholder for tab 7, so stay-time recording and
                // onShowUI go to the placeholder rather than to the friend fragment.
                currentFragment = placeholderFragmentTwo;
            } else if (8 == index) {
                Fragment followFrag = fragmentManager.findFragmentByTag(FOLLOW_FEED_FRAGMENT_TAG);
                if (followFrag instanceof WelriRioListFragment) {
                    followFragment = (MineFollowTopicFragment) followFrag;
                }

                if (followFragment == null) {
                    followFragment = new MineFollowTopicFragment();
                    followFragment.setUserVisibleHint(true);
                    transaction.replace(R.id.mainContainer7, followFragment, FOLLOW_FEED_FRAGMENT_TAG);
                } else {
                    transaction.show(followFragment);
                    followFragment.onResume();
                }

                currentFragment = followFragment;
            }

            // Committed allowing state loss, so a switch after onSaveInstanceState is not
            // rejected. Any exception in building or committing is swallowed and leaves the
            // previous fragments on screen.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }

        // Recording starts on the new fragment only when the tab really changed, matching the stop
        // at the top of this method.
        if (tabChanged && currentFragment != null && currentFragment instanceof BaseTabFragment) {
            ((BaseTabFragment) currentFragment).startRecordingTabStayTime();
            ((BaseTabFragment) currentFragment).onShowUI();
        }
    }

    @Override
    public void setupFragments(FragmentTransaction transaction) {
        // Only fragments that are currently visible are hidden; the caller then shows or adds
        // exactly one target in the same transaction.
        if (indexFragment != null && indexFragment.isVisible()) {
            transaction.hide(indexFragment);
        }

        if (hotSpotFragment != null && hotSpotFragment.isVisible()) {
            transaction.hide(hotSpotFragment);
        }

        if (mineFragment != null && mineFragment.isVisible()) {
            transaction.hide(mineFragment);
        }

        if (extraFragment != null && extraFragment.isVisible()) {
            transaction.hide(extraFragment);
        }

        if (messageFragment != null && messageFragment.isVisible()) {
            transaction.hide(messageFragment);
        }

        if (taskFragment != null && taskFragment.isVisible()) {
            transaction.hide(taskFragment);
        }

        if (friendFragment != null && friendFragment.isVisible()) {
            transaction.hide(friendFragment);
        }
        if (followFragment != null && followFragment.isVisible()) {
            transaction.hide(followFragment);
        }
    }

    @Override
    public void switchTab(int index, boolean isTabChange) {
        /** 主fragment */
        Fragment frag = fragmentManager.findFragmentByTag(MAIN_FRAGMENT_TAG);
        if (frag instanceof IndexPager) {
            indexFragment = (IndexPager) frag;
        }

        /** 热点fragment */
        frag = fragmentManager.findFragmentByTag(HOT_SPOT_FRAGMENT_TAG);
        if (frag instanceof BaseFragment) {
            hotSpotFragment = (BaseFragment) frag;
        }

        /** 我的界面fragment */
        frag = fragmentManager.findFragmentByTag(MINE_HOME_FRAGMENT_TAG);
        if (frag instanceof MineHomeFragment) {
            mineFragment = (MineHomeFragment) frag;
        }

        /** 消息界面fragment */
        frag = fragmentManager.findFragmentByTag(MESSAGE_CENTER_FRAGMENT_TAG);
        if (frag instanceof MineFavoriteFragment) {
            messageFragment = (MineFavoriteFragment) frag;
        }

        /** 任务Fragment */
        frag = fragmentManager.findFragmentByTag(TASK_FRAGMENT_TAG);
        if (frag instanceof TaskCenterFragment) {
            taskFragment = (TaskCenterFragment) frag;
        }

        /** 朋友圈Fragment */
        frag = fragmentManager.findFragmentByTag(FRIEND_FEED_FRAGMENT_TAG);
        if (frag instanceof FriendFeedFragmentV3) {
            friendFragment = (FriendFeedFragmentV3) frag;
        }


        frag = fragmentManager.findFragmentByTag(FOLLOW_FEED_FRAGMENT_TAG);
        if (frag instanceof WelriRioListFragment) {
            followFragment = (MineFollowTopicFragment) frag;
        }

        // On the index tab the icon shows the refresh skin and text, and the badge stays hidden
        // unless the category is "9999". Leaving the tab restores the normal skin and shows the
        // badge again if hasRedPoint is set.
        if (index == 0) {
            /** 首页tab Toolbar图标 */
            updateTabSkin(R.mipmap.poly_v2_tab_index_red_dmodel, 0);
            titleView.setText(R.string.kg_home_tab_main_item_index_refresh);
            if (indexFragment != null) {
                PageDataModel currentModel = indexFragment.getCurrentModel();
                if (hasRedPoint && (currentModel == null || !"9999".equals(currentModel.cateId))) {
                    /** 避免出现红点 */
                    recommendCountText.setVisibility(View.GONE);
                }

                // The pager is told it is shown or hidden explicitly here, in addition to the
                // transaction's hide and show.
                indexFragment.onHiddenChanged(false);
            } else {
                if (hasRedPoint) {
                    /** 避免出现红点 */
                    recommendCountText.setVisibility(View.GONE);
                }
            }
        } else {
            /** 首页tab Toolbar图标 */
            clearAnimationLayer(indexTabImg);
            updateTabSkin(R.mipmap.poly_v2_tab_home_dmodel, 0);
            titleView.setText(R.string.kg_home_tab_main_item_index);
            if (hasRedPoint) {
                /** 还原次数显示 */
                recommendCountText.setVisibility(View.VISIBLE);
            }

            if (indexFragment != null) {
                indexFragment.onHiddenChanged(true);
            }
        }

        if (titleView != null) {
            titleView.setSelected(index == 0);
        }
        if (this.indexTabImg != null) {
            this.indexTabImg.setSelected(index == 0);
        }
        if (mIndexAnimImg != null) {
            mIndexAnimImg.setSelected(index == 0);
        }

        // The breathing-light timer starts whenever the index animation icon ends up selected,
        // that is, on every switch to tab 0.
        if (mIndexAnimImg.isSelected()) {
            DebugLog.i(TAG, "========>  updateTab mIndexAnimImg.isSelected()");
            if (isBreathingLightEnabled()) {
                startBreathLightTimer();
            }
        }

        if (hotTabImg != null) {
            hotTabImg.setSelected(index == 1);
        }
        if (hotTabTx != null) {
            hotTabTx.setSelected(index == 1);
        }

        if (mFollowTabImg != null) {
            mFollowTabImg.setSelected(index == 8);
        }

        // With the tab style enabled, the mine icon switches drawables directly instead of using
        // the selected state.
        if (AppConstants.isTabStyleEnabled()) {
            if (index == 3) {
                mineTabImg.setBackgroundResource(R.mipmap.poly_v2_tab_user_p);
            } else {
                mineTabImg.setBackgroundResource(R.mipmap.poly_v2_tab_user_dmodel);
            }
        } else {
            if (mineTabTx != null) {
                mineTabTx.setSelected(index == 3);
            }
            if (mineTabImg != null) {
                mineTabImg.setSelected(index == 3);
            }
            if (mineTabAnimImg != null) {
                mineTabAnimImg.setSelected(index == 3);
            }
        }

        if (msgTabText != null) {
            msgTabText.setSelected(index == 5);
        }
        if (msgTabIcon != null) {
            msgTabIcon.setSelected(index == 5);
        }

        if (friendTabTx != null) {
            friendTabTx.setSelected(index == 7);
        }
        if (friendTabImg != null) {
            friendTabImg.setSelected(index == 7);
        }
        if (mFriendTabAnimImg != null) {
            mFriendTabAnimImg.setSelected(index == 7);
        }

        /** 波友界面刷新 */
        if (index == 7) {
            if (friendFragment != null) {
                friendFragment.setUserVisibleHint(true);
            }

            updateTabSkin(R.mipmap.poly_v2_tab_index_red_dmodel, 7);
            friendTabTx.setText(R.string.kg_home_tab_main_item_index_refresh);
        } else {
            if (friendFragment != null) {
                friendFragment.setUserVisibleHint(false);
            }
            clearAnimationLayer(friendTabImg);
            updateTabSkin(R.mipmap.poly_v2_tab_friend_dmodel, 7);
            friendTabTx.setText(R.string.kg_home_tab_main_item_friend);
        }

        if (mFollowTab != null) {
            mFollowTab.setSelected(index == 8);
        }
        if (mFollowTabImg != null) {
            mFollowTabImg.setSelected(index == 8);
        }
        if (mFollowTabAnimImg != null) {
            mFollowTabAnimImg.setSelected(index == 8);
        }
        if (mFollowTabTx != null) {
            mFollowTabTx.setSelected(index == 8);
        }

        if (friendFragment != null && index != 7) {
            friendFragment.setUserVisibleHint(false);
        }

        // On a real tab change, playback is stopped with 7 for tabs other than 7 and 8, and with 3
        // for those two; for example, moving to tab 5 passes 7.
        if (isTabChange) {
            setPageState(index != 7 && index != 8 ? 7 : 3);
        }

        taskTabButton.setSelected(index == 6);
    }

    /***
     * 检查应用版本更新
     */
    private void collectLauncherPackages() {
        // The second argument is true unless the forced-upgrade flag is on; in that case it is
        // isTestUpdate, which starts false.
        boolean isNeedNoticeDialog = BoboConfigStore.getInstance().getBoolean("bb_forcibly_upgrade", false);
        if (updateChecker == null) {
            updateChecker = new UpdateChecker();
        }
        updateChecker.checkUpdate(this, (!isNeedNoticeDialog) ? true : isTestUpdate, new UpdateChecker.UpdateListener() {
            @Override
            public void onUpdateAvailable() {
                // An available update blocks the red-packet popup, because onRedpacketConfigEvent
                // requires isApkNeedUpdate to be false.
                MainActivity.this.isApkNeedUpdate = true;
                MainActivity.this.isApkUpdateChecked = true;
            }

            @Override
            public void onNoUpdate() {
                MainActivity.this.isApkNeedUpdate = false;

                // A non-empty node array counts as a ready config, so the popup can show as soon
                // as the check finds no update.
                if (RedPacketConfiguration.getInstance().getNodeArray() != null
                        && RedPacketConfiguration.getInstance().getNodeArray().size() > 0) {
                    MainActivity.this.isHomePopConfiged = true;
                }

                MainActivity.this.isApkUpdateChecked = true;

                // The popup shows here only if the config arrived first or the node array was
                // already filled; otherwise onRedpacketConfigEvent shows it later.
                if (MainActivity.this.isHomePopConfiged) {
                    showRedPacketPopup();
                }
            }

        });
    }

    private void showRedPacketPopup() {
        // A missing counter (-1) is set to 1. The first-display timestamp is written only when
        // none is stored yet, so later popups keep the original time.
        int maxShowCount = PrefsStore.getInstance().getInt("kg_redpacket_for_new_stall", -1);
        if (maxShowCount < 0) {
            PrefsStore.getInstance().putIntAsync("kg_redpacket_for_new_stall", 1);
            /** 首页浮层第一次展现，记录时间戳，之后不更新 */
            if (PrefsStore.getInstance().getLong("kg_redpacket_for_new_stall_record_time", -1L) < 0L) {
                PrefsStore.getInstance().putLongAsync("kg_redpacket_for_new_stall_record_time", System.currentTimeMillis());
            }
        }
        // The dispatcher is created lazily and reused for later popups.
        if (redPacketFlow == null) {
            redPacketFlow = new RedPacketDispatcher();
        }
        redPacketFlow.dispatchRedPacket(this, 2);
    }

    /**
     * 推荐的倒计时启动，如果定时到了，就显示有新数据
     */
    private void startRedPointTimer() {
        DebugLog.i(TAG, "========>  redPointStartTimer");
        // The countdown delay comes from preferences, with a default of 1800000 ms; when it fires,
        // handleMessageImpl shows the red point if isRedPointShown allows it.
        mWorkerHandler.sendEmptyMessageDelayed(69633,
                PrefsStore.getInstance().getLong("kg_feed_tab_change_refresh_time", 1800000L));
    }

    /**
     * 隐藏小红点，并取消现在的定时器
     */
    private void cancelRedPointTimer() {
        DebugLog.i(TAG, "========>  redPointCancelTimer");
        // Hiding first means cancelling always leaves the badge off, even when no timer message
        // was pending.
        hideRedPoint();
        mWorkerHandler.removeMessages(69633);
    }

    /**
     * 显示推荐小红点
     */
    private void showRedPoint() {
        DebugLog.i(TAG, "========>  redPointShow");
        if (recommendCountText != null) {
            recommendCountText.setVisibility(View.VISIBLE);
        }
        // Setting isNeedUpdateRecommend here re-arms the index-tab refresh that updateTabState may
        // have turned off.
        hasRedPoint = true;
        isNeedUpdateRecommend = true;
    }

    /**
     * 隐藏推荐小红点
     */
    private void hideRedPoint() {
        DebugLog.i(TAG, "========>  redPointHide");
        if (recommendCountText != null) {
            recommendCountText.setVisibility(View.GONE);
        }
        hasRedPoint = false;
    }

    private void clearRedPointState() {
        // Clears both indicators at once, as requested by the refresh-page event.
        hideRedPoint();
        hideBreathLight();
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        // Each message code is sent by this class's timers or event handlers and runs here on the
        // handler's thread.
        switch (msg.what) {
            // The red point is shown or hidden only while isRedPointShown() allows it, so a
            // disabled feature ignores stale timer messages.
            case 69633: {
                if (isRedPointShown()) {
                    this.showRedPoint();
                }
            }
            break;
            case 69634: {
                if (isRedPointShown()) {
                    this.hideRedPoint();
                }
            }
            break;

            // Refresh finished: the animation is cleared on the index or friend icon, depending on
            // the selected tab.
            case 69635:
                /** 刷新结束，恢复默认图标 */
                if (selectedTabIndex == 0) {
                    if (indexTabImg != null) {
                        clearAnimationLayer(indexTabImg);
                    }
                } else if (selectedTabIndex == 7) {
                    if (friendTabImg != null) {
                        clearAnimationLayer(friendTabImg);
                    }
                } else if (selectedTabIndex == 8) {
                }
                break;

            // Refresh started: the selected tab's icon gets the refresh skin and animation, and on
            // the index tab the breathing light is hidden once the request is under way.
            case 69636:
                /** 刷新开始，显示加载动画 */
                if (selectedTabIndex == 0) {
                    if (indexTabImg != null) {
                        updateTabSkin(R.mipmap.poly_v2_tab_index_red_dmodel, 0);
                        refreshAnim(indexTabImg);

                        if (isBreathingLightEnabled()) {
                            /** 请求后隐藏呼吸灯 */
                            hideBreathLight();
                        }
                    }

                    if (titleView != null) {
                        titleView.setText(R.string.kg_home_tab_main_item_index_refresh);
                    }
                    break;

                } else if (selectedTabIndex == 7) {
                    if (friendTabImg != null) {
                        updateTabSkin(R.mipmap.poly_v2_tab_index_red_dmodel, 7);
                        refreshAnim(friendTabImg);
                    }

                    if (friendTabTx != null) {
                        friendTabTx.setText(R.string.kg_home_tab_main_item_index_refresh);
                    }
                } else if (selectedTabIndex == 8) {
                }
                break;

            // Shows the light and queues the next cycle, so the breathing light keeps repeating
            // until its messages are removed.
            case 69637:
                this.showBreathLight();
                /** 呼吸灯动画启动 */
                this.startBreathLightTimer();
                break;
            case 69638:
                /** 隐藏小红点和呼吸灯 */
                this.clearRedPointState();
                break;
            // Sent for NOTIFY_INDEX_TAB_POINT_TO_SHOW; worker mode cancels the old countdown
            // before restarting it.
            case 69639:
                updateTabState(true);
                break;
            case 69640:
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "========>  MSG_INDEX_LAST_REFRESH_TIP_SHOW " +
                            "isResetLastRefreshTip = " + isResetLastRefreshTip +
                            " ,isBreathLightNeedToShow = " + isBreathingLightEnabled());
                }
                // Runs only once per reported refresh, because isResetLastRefreshTip is cleared
                // here. Pending light messages are removed before restarting so two cycles never
                // overlap.
                if (isResetLastRefreshTip && isBreathingLightEnabled()) {
                    isResetLastRefreshTip = false;
                    this.showBreathLight();
                    /** 先清除呼吸灯消息，以免重复 */
                    mWorkerHandler.removeMessages(69637);
                    /** 添加呼吸灯倒计时动画 */
                    this.startBreathLightTimer();
                }
                break;
            // Once GPU support is reported, the camera follows the friend menu setting and polling
            // stops. Until then the camera stays hidden and the check retries every 100 ms while
            // savedState is below 10, about one second in total.
            case 69641:
                /** 等待GPU信息就绪后决定相机入口是否显示 */
                if (BbFriendsUtils.isGpuSupported()) {
                    if (!isFriendMenuEnabled()) {
                        cameraTab.setVisibility(View.GONE);
                    } else {
                        cameraTab.setVisibility(View.VISIBLE);
                        cameraTab.setOnClickListener(this);
                    }
                    mWorkerHandler.removeMessages(69641);
                } else {
                    cameraTab.setVisibility(View.GONE);
                    /** 最多重试10次 */
                    if (savedState < 10) {
                        savedState++;
                        mWorkerHandler.sendEmptyMessageDelayed(69641, 100L);
                    }
                }
                break;
            // Sent once after the first feed request. The decoder type is fetched only when the
            // user never chose one (-1), and old dynamic files are cleared on the thread pool
            // while the login refresh starts here.
            case 69643:
                ThreadPools.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        int userSettingType = AppPreferences.getInstance().
                                getInt("play_setting_user_decoder_type", -1);
                        if (userSettingType == -1) {
                            DecodeTypeConfiguration.getInstance().fetchDecodeType();
                        }
                        DynamicResourceStore.getInstance().clearOldFiles();
                    }
                });
                refreshLoginState(false);
                break;
            case MSG_HOT_COUNT_SHOW:
                if (hotTabCountText != null) {
                    hotTabCountText.setVisibility(View.VISIBLE);
                }
                break;

            case MSG_HOT_COUNT_HIDE:
                if (hotTabCountText != null) {
                    hotTabCountText.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    @Subscribe
    public void onRecommendTip(final HomeTabTipEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        // Each tip event only enqueues a handler message, so the UI work happens in
        // handleMessageImpl and not in the EventBus callback.
        if (event == HomeTabTipEvent.NOTIFY_INDEX_TAB_POINT_TO_SHOW) {
            mWorkerHandler.sendEmptyMessage(69639);
        } else if (event == HomeTabTipEvent.RECOMMEND_REFRESH_PAGE) {
            // A page refresh arms the last-refresh tip, clears the red point and breathing light,
            // and notifies the plugin download manager.
            isResetLastRefreshTip = true;
            mWorkerHandler.sendEmptyMessage(69638);
            PluginDownloadManager.getInstance().onHostPause();
        } else if (event == HomeTabTipEvent.INDEX_REFRESH_COMPLETE) {
            /** 刷新动画结束 */
            mWorkerHandler.sendEmptyMessage(69635);
        } else if (event == HomeTabTipEvent.INDEX_REFRESH_START) {
            /** 刷新动画开始 */
            mWorkerHandler.sendEmptyMessage(69636);
        } else if (event == HomeTabTipEvent.HOT_SPOT_REFRESH_PAGE) {
            mWorkerHandler.sendEmptyMessage(MSG_HOT_COUNT_HIDE);
        } else if (event == HomeTabTipEvent.INDEX_LAST_REFRESH_TIP) {
            mWorkerHandler.sendEmptyMessage(69640);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageCount(final RetDotEvent event) {
        if (null == event) {
            return;
        }
        if (mainLayout != null) {
            // The work is posted to the tab layout so that the tab text has been measured before
            // the badge width is taken from it.
            mainLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The badge follows the same flag as the tab layout: the message tab when it
                    // is shown, otherwise the mine tab. Each badge is created once and then only
                    // gets a new count.
                    if (MineFavoriteFragment.sInitialized) {
                        if (null == msgBadge) {
                            msgBadge = new BadgeTextView(MainActivity.this);
                            msgBadge.setTargetView(msgTab);
                            msgBadge.setTextWidth(msgTabText.getMeasuredWidth());
                        }
                        msgBadge.setCount(event.getDotCount());
                    } else {
                        if (null == mineBadge) {
                            mineBadge = new BadgeTextView(MainActivity.this);
                            mineBadge.setTargetView(mineTab);
                            mineBadge.setTextWidth(mineTabTx.getMeasuredWidth());
                        }
                        mineBadge.setCount(event.getDotCount());
                    }
                }
            });
        }
    }

    @Subscribe
    public void onFeedRequestSend(FeedRequestSendEvent event) {
        DebugLog.i(TAG, "isFeedFirstRequest isFeedRequestSend = " + isFeedRequestSent);
        if (event == null) {
            return;
        }
        // Only the first event queues the deferred startup work; later feed requests just log.
        if (!isFeedRequestSent) {
            DebugLog.i(TAG, "isFeedFirstRequest event = " + event.eventId);
            /** 首次请求后执行延迟任务 */
            isFeedRequestSent = true;
            mWorkerHandler.sendEmptyMessage(69643);
        }
    }

    @Subscribe
    public void onBackBrowserEvent(BackBrowserEvent event) {
        DebugLog.i(TAG, "BackBrowserEvent event = " + event);
        // Any back-to-browser event finishes the activity whatever tab is open.
        finish();
    }

    @Override
    protected void refreshLoginState(boolean force) {
        // The account identifier is captured before the request, so a result that arrives after
        // the user changed is ignored in onSuccess5.
        final String tokenAtStart = new String(UserSession.getPhoneOrNone());
        if (!force && isFollowRedChecking) {
            return;
        }
        isFollowRedChecking = true;
        InteractionApi.requestFollowNum(new InteractionApi.ResultCallback2<Boolean, RecommendResponse>() {
            @Override
            public void onSuccess5(Boolean followRed) {
                if (!isFinishing()) {
                    // A red follow flag is stored under a key prefixed with the current account
                    // identifier, and guest users with an index pager get their badge updated.
                    if (TextUtils.equals(tokenAtStart, UserSession.getPhoneOrNone()) && followRed) {
                        DebugLog.d("FollowFeed", "show follow red");
                        PrefsStore.getInstance().putBooleanAsync(UserSession.getPhoneOrNone() + "KgFollowHasRed", true);
                        if (!isFinishing()) {
                            if (AppConfig.isGuestUser() && indexFragment != null) {
                                indexFragment.updateBadge();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure2(RecommendResponse recommendResponse) {

            }

            @Override
            public Boolean getData() {
                return null;
            }
        });
    }

    /**
     * Tells current page identity
     */
    @Override
    public int provideIdentity() {
        return 2;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Key events go to the selected index or friend fragment first; the fragment fields are
        // dereferenced here without a null check.
        if (selectedTabIndex == 0 && indexFragment.onKeyDown(keyCode, event)) {
            return true;
        }

        if (selectedTabIndex == 7 && friendFragment.onKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty BaseTabFragment subclasses, so the activity can keep one as currentFragment and make
     * the tab stay-time calls on it.
     */
    public static class PlaceholderFragmentOne extends BaseTabFragment {
        @Override
        protected void handleMessageImpl(Message msg) {
        }
    }

    public static class PlaceholderFragmentTwo extends BaseTabFragment {
        @Override
        protected void handleMessageImpl(Message msg) {
        }
    }

    /**
     * 初始化朋友圈tab
     */
    private void initFriendTab() {
        friendTab = findViewById(R.id.main_tab_item_friend);
        friendTabTx = (TextView) findViewById(R.id.main_tab_item_friend_tx);
        friendTabImg = (ImageView) findViewById(R.id.main_tab_item_friend_img);
        mFriendTabAnimImg = (ImageView) findViewById(R.id.main_tab_friend_anim_img);

        // The friend tab appears only for guest users with the friend switch on.
        if (BbFriendsUtils.isFriendSwitchOn() && AppConfig.isGuestUser()) {
            friendTab.setVisibility(View.VISIBLE);
        } else {
            friendTab.setVisibility(View.GONE);
        }
    }

    private void initFollowTab() {
        mFollowTab = findViewById(R.id.main_tab_item_follow);
        mFollowTabTx = (TextView) findViewById(R.id.main_tab_item_follow_tx);
        mFollowTabImg = (ImageView) findViewById(R.id.main_tab_item_follow_img);
        mFollowTabAnimImg = (ImageView) findViewById(R.id.main_tab_follow_anim_img);
        // The follow tab appears only for non-guest users, so it and the friend tab are never
        // visible together.
        mFollowTab.setVisibility(AppConfig.isGuestUser() ? View.GONE : View.VISIBLE);
    }

    /**
     * 首页视图底部蒙层
     *
     * @param menuStateChangeEvent 菜单状态事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexMenuStateChangeEvent(IndexMenuStateChangeEvent menuStateChangeEvent) {

        // The bottom mask is looked up again on every event instead of being cached in a field.
        View viewBgMask = findViewById(R.id.kg_bottom_tab_mask);

        if (menuStateChangeEvent == IndexMenuStateChangeEvent.MENU_OPEN_STATE) {
            viewBgMask.bringToFront();
            viewBgMask.setVisibility(View.VISIBLE);
            // Tapping the mask posts MENU_STATE, which asks the menu to change its state instead
            // of hiding the mask here.
            viewBgMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(IndexMenuStateChangeEvent.MENU_STATE);
                }
            });
            isMenuOpen = true;
        }

        if (menuStateChangeEvent == IndexMenuStateChangeEvent.MENU_CLOSE_STATE) {
            viewBgMask.setVisibility(View.GONE);
            isMenuOpen = false;
        }

        // After a tab switch the mask follows the tab: it comes back on the index tab while the
        // menu is open, and on other tabs it and the follow background view are hidden.
        if (menuStateChangeEvent == IndexMenuStateChangeEvent.MENU_STATE_CHANGED) {
            if (selectedTabIndex == 0) {
                if (isMenuOpen && viewBgMask.getVisibility() == View.GONE) {
                    viewBgMask.setVisibility(View.VISIBLE);
                }
            } else {
                if (isMenuOpen && viewBgMask.getVisibility() == View.VISIBLE) {
                    viewBgMask.setVisibility(View.GONE);
                }
                // 非首页时隐藏关注背景视图
                View bgView = getFollowBgView();
                if (bgView != null && bgView.getVisibility() == View.VISIBLE) {
                    bgView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onPushSetup(PushJumpHelper.PushJumpResult pushResult) {
        // A push with a media item forces the index tab. With ads enabled, a showing mini player
        // is dismissed, and the pager stops playback with status 5 before it receives the pushed
        // media id.
        if (pushResult != null && pushResult.mediaItem != null) {
            if (selectedTabIndex != 0) {
                selectTab(0);
            }
            if (PlayerExtras.isAdEnabled() && MiniPlayerController.getInstance().isShowing()) {
                MiniPlayerController.getInstance().dismiss();
            }
            if (indexFragment != null) {
                indexFragment.stopPlayAt(5);
                indexFragment.setPushMediaId2(pushResult.mediaItem.getMediaId());
            }
        }
    }

    /**
     * The override is left empty.
     */
    @Override
    @Deprecated
    public void releaseResources() {
    }

}
