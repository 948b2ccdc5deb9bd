/*
 * Builds and drives the settings screen: it inflates one layout, shows or hides rows according to
 * build flavor, stored preferences and remote config, and fills each row's label from stored
 * selections. Row taps arrive through onClick, which opens other screens or choice dialogs. Those
 * dialogs write their selection to preferences, or for push notifications write it only after a
 * server call succeeds. Slow work runs on ThreadPools and reports back through SettingsHandler:
 * CacheSizeTask sums the cache directory sizes and clearCache empties them. Version checking keeps
 * pendingUpdateInfo and alreadyLatest across calls, so a manual check can answer without a second
 * request. EventBus subscriptions run from onCreate to onDestroy.
 */
package com.kg.v1.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveto.player.R;
import com.mirovex.base.BaseFragment;
import com.mirovex.v1.databases.model.FeedSeeAgainModel;
import com.mirovex.model.ConfigBean;
import com.mirovex.model.RecommendResponse;
import com.mirovex.model.ServerDataResult;
import com.mirovex.model.VersionInfo;
import com.commonview.prompt.DialogHelper;
import com.commonview.prompt.ToastManager;
import com.commonview.view.LoadingDialogFactory;
import com.commonview.view.SwitchView;
import com.download.v1.utils.PreferenceUtils;
import com.kg.v1.eventbus.FeedSeeAgainDbClear;
import com.kg.v1.notification.FreeFlowStatusEvent;
import com.kg.v1.notification.WifiCalendarNotification;
import com.kg.v1.redpacket.RedPacketManager;
import com.kg.v1.screen_lock.ScreenLockEvent;
import com.kg.v1.screen_lock.ScreenLockPermissionDialog;
import com.kg.v1.skin.SkinChangeHelper;
import com.kg.v1.update.UpdateChecker;
import com.kg.v1.webview.WebViewLauncher;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.account.UserSession;
import app.analytics.NoopAnalytics;
import app.analytics.UmengAgent;
import app.context.AppContextHolder;
import config.ConfigManager;
import app.common.ChannelUtil;
import app.component.core.ComponentManager;
import bobo.config.BoboConfigStore;
import constants.AppConstants;
import app.debug.DebugSwitches;
import app.endpoints.AppEndpoints;
import app.model.CodeHolder;
import app.model.RangeHolder;
import app.flavor.FlavorManager;
import imageloader.ImageLoader;
import app.share.MineComponent;
import app.component.precache.PreCacheService;
import app.common3.AppPreferences;
import app.common3.PrefsStore;
import push.PushNotifyGuide;
import statistics.StatisticsReporter;
import app.core.ThemeSwitcher;

import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.UserFragmentActivity;
import video.yixia.tv.lab.cache.StorageCheckors;
import video.yixia.tv.lab.cache.StorageItem;
import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.file.Utils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.LeakGuardHandlerWrapper;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 设置页面
 *
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls, so the layout is inflated only once per fragment instance.
     * initViews still runs again on every onCreateView and rebinds every view field and listener.
     */
    private View rootView;
    private ImageView backImage;// 返回
    private TextView feedbackText;// 反馈
    private TextView titleText;// 标题
    private TextView accountText;// 切换账号
    private TextView clearCacheText;// 清除缓存
    private TextView pushNotifyText;// 推送通知
    private TextView rewardNotifyText;

    private TextView newsImageText;// 新闻配图

    private TextView watchRewardNotifyText;// 观看视频奖励开关

    private SwitchView blackThemeSwitch;// 黑色主题开关
    private SwitchView wifiBarSwitch;// wifi日历通知开关
    private RelativeLayout lockScreenLayout;
    private SwitchView lockScreenSwitch;
    private ImageView newFunctionIcon;
    private SwitchView collectShareSwitch;// 收藏分享开关
    private SwitchView downloadDcimSwitch;// 下载画廊开关
    private TextView checkVersionInfoText;// 检测新版本
    private TextView userAgreeText;// 用户协议
    private TextView engineerModeText;// 工程模式
    private TextView websiteText;// 官网
    private TextView versionInfoText;// 版本号

    private TextView autoPlayText;// 自动播放Toggle
    private TextView downCacheText;// 缓存路径
    private RelativeLayout downCacheLayout;// 缓存路径

    /**
     * Time of the last accepted click in onClick. Clicks that come less than 200 ms after it are
     * dropped.
     */
    private long lastClickTime;
    /**
     * Set when the server reports a newer version code. A later manual check then shows the update
     * dialog straight from this object, with no new request.
     */
    private VersionInfo pendingUpdateInfo;

    private UpdateChecker updateManager;
    private Dialog progressDialog;
    private boolean loginRedirectPending;
    /**
     * The two fromType values passed to checkVersion. The initial check runs silently apart from a
     * notice icon, while the manual check answers with dialogs.
     */
    private final int initialCheckType = 9;
    private final int manualCheckType = 16;
    /**
     * Set once a check finds no newer version and never reset. From then on every checkVersion
     * call shows the newest-version dialog without a network request.
     */
    private boolean alreadyLatest = false;
    /**
     * Created as a field initializer, so it already exists when initViews posts CacheSizeTask and
     * when clearCache posts its completion.
     */
    private SettingsHandler settingsHandler = new SettingsHandler(this);

    /**
     * Runs on the posting thread, because no thread mode is given. It acts only when min is 0 and
     * a login was started from the account row. The flag is cleared first, so one login opens the
     * user page only once.
     */
    @Subscribe
    public void onUserLogin(RangeHolder object) {
        if (object.getMin() == 0) {
            if (loginRedirectPending) {
                loginRedirectPending = false;
                UserFragmentActivity.startWithShowType(getContext(), 8);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onViewCreated calls checkVersion right away, and checkVersion
        // depends on it.
        updateManager = new UpdateChecker();
        // Paired with unregister in onDestroy, so both subscribers stay active while the view is
        // paused or destroyed.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.kg_setting_ui, null);
        }
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation. Because fromType is initialCheckType, a newer version only
        // adds the notice icon and a failure stays silent.
        checkVersion(initialCheckType);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAgent.pageEnd("settings");
        NoopAnalytics.pageEnd("settings");
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAgent.pageStart("settings");
        NoopAnalytics.pageStart("settings");
        // If storage write permission was revoked while the screen was away, the stored flag and
        // the switch are both forced off. This keeps the DCIM setting from showing on without
        // permission.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PreferenceUtils.getInstance().putBoolean("kg_download_dcim_switch", false);
            downloadDcimSwitch.setOpened(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Example: a click at t=1000 is accepted, a click at 1150 is dropped (150 < 200), and a
        // click at 1250 is accepted. Only accepted clicks update lastClickTime.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Dispatch by view id. Ids that match no branch are ignored, and the title and version
        // rows use titleClickListener instead.
        int i = v.getId();
        if (i == R.id.title_back_img) {
            getActivity().finish();
        } else if (i == R.id.title_more_txt) {
            MineBaseActivity.launchWithType(getContext(), 6);
        } else if (i == R.id.account_txt) {
            // A logged-in user is handed to the mine component provider with the current activity,
            // if that provider is registered. Otherwise login starts and loginRedirectPending is
            // set, so onUserLogin can open the user page after login.
            UserSession login = UserSession.getInstance();
            if (login.isLoggedIn()) {
                MineComponent mineComponent = (MineComponent)
                        ComponentManager.getInstance().getProvider("component.bobo.mine");
                if (mineComponent != null) {
                    mineComponent.attachActivity(getActivity());
                }
            } else {
                RedPacketManager.getInstance().startLogin(getActivity(), 40);
                loginRedirectPending = true;
                StatisticsReporter.getInstance().reportLoginFrom("login_from_setting");
            }
        } else if (i == R.id.clearCache_ly) {
            clearCache();
        } else if (i == R.id.check_version_ly) {
            // Removes the notice icon that a newer version found by the initial check put on this
            // row, before the manual check runs.
            checkVersionInfoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            checkVersion(manualCheckType);
        } else if (i == R.id.userAgree_txt) {
            // AppConstants.useBackupAgreementUrl picks one of two agreement addresses. The page
            // then opens in a swipeable, cache-enabled web view.
            String url = AppConstants.useBackupAgreementUrl() ? "http://agreement.example/bb/useragreement" : AppEndpoints.SERVICE_AGREEMENT_URL;
            new WebViewLauncher.Builder(getActivity())
                    .setUrl(url)
                    .setOpenTitle(getString(R.string.kg_user_register_protocol_title))
                    .setSwipeable(true)
                    .setCacheEnabled(true).setBusinessType(0)
                    .build().launch();
        } else if (i == R.id.txt_engineer_mode) {
            MineBaseActivity.launchWithType(getContext(), 11);
        } else if (i == R.id.auto_play_ly) {
            showAutoPlayDialog();
        } else if (i == R.id.setting_play) {
            MineBaseActivity.launchWithType(getContext(), 17);
            StatisticsReporter.reportEvent("setting_play_mode");
        } else if (i == R.id.down_cache_ly) {
            showDownCacheDialog();
        } else if (i == R.id.pushNotify_ly) {
            showPushNotifyDialog();
        } else if (i == R.id.reward_notification_ly) {
            showRewardNotifyDialog();
        } else if (i == R.id.news_img_show_ly) {
            showNewsImageDialog();
        } else if (i == R.id.watch_reward_notification_ly) {
            showWatchRewardDialog();
        } else if (i == R.id.setting_lock_screen_layout) {
            // Saves the guide-shown flag, so every later initViews keeps the new-function badge
            // hidden. The badge is also hidden now.
            AppPreferences.getInstance().putBoolean("kg_screen_lock_guide_show_flag", true);
            ScreenLockPermissionDialog.show4(getActivity());
            newFunctionIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the cache-clearing progress dialog is showing. It dismisses
        // that dialog, and returning false leaves back handling to the host.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 101 is the request code used by the DCIM switch's permission request. A grant writes
            // the flag and turns the switch on in one step, so the user doesn't need to tap again.
            // A denial leaves both off and shows a toast.
            case 101:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED) {
                    PreferenceUtils.getInstance().putBoolean("kg_download_dcim_switch", true);
                    if (downloadDcimSwitch != null) {
                        downloadDcimSwitch.setOpened(true);
                    }
                } else {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "无法获取权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Binds every view and listener, then applies the visibility rules, then fills each text row
     * from stored values. Later steps read fields bound earlier in this method.
     */
    private void initViews() {
        feedbackText = (TextView) rootView.findViewById(R.id.title_more_txt);
        feedbackText.setOnClickListener(this);
        backImage = (ImageView) rootView.findViewById(R.id.title_back_img);
        backImage.setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.title);
        // The title shares the tap-burst listener with the version text instead of using onClick.
        titleText.setOnClickListener(titleClickListener);
        backImage.setVisibility(View.VISIBLE);
        feedbackText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.kg_setting);
        feedbackText.setText(R.string.kg_feedback);

        accountText = (TextView) rootView.findViewById(R.id.account_txt);
        clearCacheText = (TextView) rootView.findViewById(R.id.clearCache_txt);
        rootView.findViewById(R.id.clearCache_ly).setOnClickListener(this);
        pushNotifyText = (TextView) rootView.findViewById(R.id.setting_pushNotify_txt);
        rewardNotifyText = (TextView) rootView.findViewById(R.id.setting_reward_notify_txt);
        watchRewardNotifyText = (TextView) rootView.findViewById(R.id.setting_watch_reward_notify_txt);
        newsImageText = (TextView) rootView.findViewById(R.id.news_img_show_txt);
        blackThemeSwitch = (SwitchView) rootView.findViewById(R.id.setting_black_theme_img);
        wifiBarSwitch = (SwitchView) rootView.findViewById(R.id.setting_wifi_bar_img);
        lockScreenSwitch = (SwitchView) rootView.findViewById(R.id.setting_lock_screen_img);
        newFunctionIcon = (ImageView) rootView.findViewById(R.id.icon_new_funcation);
        lockScreenLayout = (RelativeLayout) rootView.findViewById(R.id.setting_lock_screen_layout);
        lockScreenLayout.setOnClickListener(this);
        if (AppPreferences.getInstance().getBoolean("kg_screen_lock_guide_show_flag", false)) {
            newFunctionIcon.setVisibility(View.GONE);
        }

        collectShareSwitch = (SwitchView) rootView.findViewById(R.id.collect_share_img);
        downloadDcimSwitch = (SwitchView) rootView.findViewById(R.id.setting_downdcim_img);

        // When FlavorManager reports isTt, the theme, news image and both reward rows are hidden
        // along with their divider lines. The isRewardNotifyEnabled calls below run later and so
        // decide the final visibility of the two reward rows, though not of their lines.
        if (FlavorManager.getInstance().isTt()) {
            rootView.findViewById(R.id.setting_black_theme_line).setVisibility(View.GONE);
            rootView.findViewById(R.id.setting_black_theme_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.news_img_show_line).setVisibility(View.GONE);
            rootView.findViewById(R.id.news_img_show_ly).setVisibility(View.GONE);
            rootView.findViewById(R.id.watch_reward_notification_line).setVisibility(View.GONE);
            rootView.findViewById(R.id.watch_reward_notification_ly).setVisibility(View.GONE);
            rootView.findViewById(R.id.reward_notification_ly).setVisibility(View.GONE);
            rootView.findViewById(R.id.reward_notification_line).setVisibility(View.GONE);
        }

        // The wifi calendar row appears only when its config flag is stored as true, and it is
        // hidden when the key is absent. The lock screen row defaults to visible when its remote
        // key is absent.
        if (AppPreferences.getInstance().getBoolean("kg_wifi_calendar_config_open", false)) {
            rootView.findViewById(R.id.setting_wifi_bar_layout).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.setting_wifi_bar_layout).setVisibility(View.GONE);
        }
        if (BoboConfigStore.getInstance().getBoolean("bobo.screen_lock.open", true)){
            rootView.findViewById(R.id.setting_lock_screen_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.setting_lock_screen_line).setVisibility(View.VISIBLE);
        }else {
            rootView.findViewById(R.id.setting_lock_screen_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.setting_lock_screen_line).setVisibility(View.GONE);
        }

        // The push row is hidden for one specific host package name, but its click listener is
        // still attached on the next line.
        if ("com.yixia.videoeditor".equals(AppConstants.hostPackageName)) {
            rootView.findViewById(R.id.pushNotify_ly).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.pushNotify_ly).setOnClickListener(this);
        rootView.findViewById(R.id.reward_notification_ly).setVisibility(
                FlavorManager.getInstance().isRewardNotifyEnabled() ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.watch_reward_notification_ly).setVisibility(
                FlavorManager.getInstance().isRewardNotifyEnabled() ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.reward_notification_ly).setOnClickListener(this);
        rootView.findViewById(R.id.watch_reward_notification_ly).setOnClickListener(this);
        rootView.findViewById(R.id.news_img_show_ly).setOnClickListener(this);

        checkVersionInfoText = (TextView) rootView.findViewById(R.id.checkVersion_info_txt);
        rootView.findViewById(R.id.check_version_ly).setOnClickListener(this);
        userAgreeText = (TextView) rootView.findViewById(R.id.userAgree_txt);
        websiteText = (TextView) rootView.findViewById(R.id.website_txt);
        versionInfoText = (TextView) rootView.findViewById(R.id.versionInfo_txt);
        versionInfoText.setOnClickListener(titleClickListener);
        engineerModeText = (TextView) rootView.findViewById(R.id.txt_engineer_mode);

        accountText.setOnClickListener(this);
        userAgreeText.setOnClickListener(this);
        engineerModeText.setOnClickListener(this);
        // Visible when the stored engineer switch is on or the build is an engineer build.
        // titleClickListener recomputes the same expression after toggling.
        engineerModeText.setVisibility((PrefsStore.getInstance().getBoolean(
                "engineer_mode_switch", false)
                || AppConstants.isEngineerBuild())
                ? View.VISIBLE : View.GONE);

        // Must run after the switch fields above are bound. It also writes checkVersionInfoText,
        // versionInfoText and websiteText, which are bound earlier in this method.
        initSwitches();

        autoPlayText = (TextView) rootView.findViewById(R.id.auto_play_txt);
        rootView.findViewById(R.id.setting_play).setOnClickListener(this);

        downCacheText = (TextView) rootView.findViewById(R.id.down_cache_txt);
        downCacheLayout = (RelativeLayout) rootView.findViewById(R.id.down_cache_ly);
        downCacheLayout.setOnClickListener(this);

        // The auto play row gets its listener and label only when continuous play is stored as
        // enabled, which is the default. Otherwise the row and its line are hidden, and
        // refreshAutoPlayText is not called here.
        boolean isAutoPlay = PrefsStore.getInstance().getBoolean("is_auto_continue_play", true);
        if (!isAutoPlay) {
            rootView.findViewById(R.id.auto_play_ly_line).setVisibility(View.GONE);
            rootView.findViewById(R.id.auto_play_ly).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.auto_play_ly).setOnClickListener(this);
            refreshAutoPlayText();
        }
        refreshPushNotifyText();
        refreshRewardText();
        refreshNewsImageText();

        // Needs downCacheLayout and downCacheText, which are bound above, and hides the row when
        // no storage items exist.
        refreshDownCacheText();
        refreshWatchRewardText();
    }

    /**
     * Delivered on the main thread. Type 11 makes the switch re-read the stored lock screen flag
     * (default true), so it matches changes made outside this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenLockEvent(ScreenLockEvent event) {
        if (event.type == 11) {
            lockScreenSwitch.setOpened(AppPreferences.getInstance().getBoolean(
                    "kg_wifi_screen_lock_setting_open",true));
        }
    }

    /**
     * Sets each switch from its stored flag and attaches its listeners. It then writes the version
     * and year texts and starts the background cache-size count.
     */
    private void initSwitches() {
        blackThemeSwitch.setOpened(PrefsStore.getInstance().getBoolean(
                "kg_black_theme_model", false));
        // Both directions make the same switchSkinMode call. The theme itself flips only in
        // skinChangeListener.onSuccess, which passes this switch to ThemeSwitcher.
        blackThemeSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                SkinChangeHelper.getInstance().switchSkinMode(skinChangeListener);
            }

            @Override
            public void toggleToOff(View view) {
                SkinChangeHelper.getInstance().switchSkinMode(skinChangeListener);

            }
        });
        // The wifi calendar switch defaults to on when the key has never been written.
        wifiBarSwitch.setOpened(AppPreferences.getInstance().getBoolean(
                "kg_wifi_calendar_setting_open", true));
        wifiBarSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                // Turning on writes the open flag, clears the closed flag and shows the
                // notification at once, then reports the switch and the toolbar display.
                wifiBarSwitch.setOpened(true);
                AppPreferences.getInstance().putBoolean("kg_wifi_calendar_setting_open", true);
                AppPreferences.getInstance().putBoolean("kg_wifi_calendar_closed", false);
                WifiCalendarNotification.getInstance(getContext()).showNotification(new FreeFlowStatusEvent());
                StatisticsReporter.getInstance().reportWifiBarSwitch("1");
                StatisticsReporter.getInstance().reportToolbarAction("toolbar_show");
            }

            @Override
            public void toggleToOff(View view) {
                wifiBarSwitch.setOpened(false);
                AppPreferences.getInstance().putBoolean("kg_wifi_calendar_setting_open", false);
                WifiCalendarNotification.getInstance(getContext()).switchOff();
                StatisticsReporter.getInstance().reportWifiBarSwitch("0");
            }
        });

        lockScreenSwitch.setOpened(AppPreferences.getInstance().getBoolean(
                "kg_wifi_screen_lock_setting_open",true));
        // Returns true in both branches. Every state change of this switch is made through
        // explicit setOpened calls and preference writes in this listener.
        lockScreenSwitch.setOnStateClickListener(new SwitchView.OnStateClickListener() {
            @Override
            public boolean onStateClick(View v) {
                // When the switch is on, the dialog texts come from remote config, and each
                // missing key falls back to its local string resource.
                if (lockScreenSwitch.isOpened()) {
                    String title  = BoboConfigStore.getInstance().getString("bobo_screen_lock_title",null);
                    String content = BoboConfigStore.getInstance().getString("bobo_screen_lock_content",null);
                    String confirm = BoboConfigStore.getInstance().getString("bobo_screen_lock_confirm",null);
                    String cancel = BoboConfigStore.getInstance().getString("bobo_screen_lock_cancel",null);
                    // The switch stays on while the dialog is open. The first listener keeps the
                    // flag on and reports 2, and the second turns the switch and the flag off and
                    // reports 1.
                    lockScreenSwitch.setOpened(true);

                    DialogHelper.showTitledDialog(getActivity(),
                            title != null ? title : getString(R.string.kg_lock_screen_setting_title),
                            content!= null ? content : getString(R.string.kg_lock_screen_setting_msg),
                            cancel != null ? cancel : getString(R.string.kg_lock_screen_setting_cancel),
                            confirm != null ? confirm : getString(R.string.kg_lock_screen_setting_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppPreferences.getInstance().putBoolean("kg_wifi_screen_lock_setting_open", true);
                                    StatisticsReporter.getInstance().reportScreenLockDialog(2);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    lockScreenSwitch.setOpened(false);
                                    AppPreferences.getInstance().putBoolean("kg_wifi_screen_lock_setting_open", false);
                                    StatisticsReporter.getInstance().reportScreenLockDialog(1);
                                }
                            });
                } else {
                    // When the switch is off, it turns on and is saved at once, and then the
                    // screen lock permission dialog opens.
                    lockScreenSwitch.setOpened(true);
                    AppPreferences.getInstance().putBoolean("kg_wifi_screen_lock_setting_open", true);
                    ScreenLockPermissionDialog.show4(getActivity());
                }
                return true;
            }
        });



        // Read from PreferenceUtils, a different store from the AppPreferences and PrefsStore used
        // by the other switches. onResume and onRequestPermissionsResult write the same key.
        downloadDcimSwitch.setOpened(PreferenceUtils.getInstance().getBoolean(
                "kg_download_dcim_switch", false));

        // 没有存储权限时先申请权限，并拦截本次切换
        downloadDcimSwitch.setOnStateClickListener(new SwitchView.OnStateClickListener() {
            @Override
            public boolean onStateClick(View v) {
                // Returns false only when write permission is already granted, so only then does
                // the state-change listener below get to run.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    requestPermissions(permissions, 101);
                    return true;
                }
                return false;
            }
        });

        // Each direction writes the flag first and then mirrors the same state on the switch.
        downloadDcimSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                PreferenceUtils.getInstance().putBoolean("kg_download_dcim_switch", true);
                downloadDcimSwitch.setOpened(true);
            }

            @Override
            public void toggleToOff(View view) {
                PreferenceUtils.getInstance().putBoolean("kg_download_dcim_switch", false);
                downloadDcimSwitch.setOpened(false);
            }
        });

        // Built as versionName plus versionCode in parentheses, with a fixed suffix in debug
        // builds. Example: name 2.5.0 and code 250 in a release build give "2.5.0 (250)".
        String release = "";
        try {
            release = getContext().getPackageManager().
                    getPackageInfo(getContext().getPackageName(), 0).versionName
                    + " (" + getContext().getPackageManager().
                    getPackageInfo(getContext().getPackageName(), 0).versionCode
                    + (DebugLog.isDebug() ? "-14ec3d8:lite" : "") + ")";
        } catch (Exception e) {
            // Used when the package lookup throws: a fixed version text with the same optional
            // debug suffix.
            release = "3.20.1(7" + (DebugLog.isDebug() ? "-14ec3d8" : "") + ")";
        }

        checkVersionInfoText.setText(release);
        // The same release text fills both the check-version row and the formatted current-version
        // line.
        String txt = getString(R.string.kg_about_version_current, release);
        versionInfoText.setText(txt);
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // The year argument is the current calendar year in the default locale, read each time
        // this runs.
        websiteText.setText(getString(R.string.kg_version_info, calendar.get(Calendar.YEAR)));
        // The size count runs off the main thread. Its total comes back as MSG_SIZE_UPDATE and
        // ends in showCacheSize, while the fragment's context at this moment is held by the task.
        ThreadPools.getInstance().post(new CacheSizeTask(settingsHandler, getContext()));
    }

    /**
     * Preselects the stored index (default 2). A choice is saved asynchronously and the row label
     * is refreshed right after.
     */
    private void showAutoPlayDialog() {
        int idx = PrefsStore.getInstance().getInt("auto_play_ctrl", 2);
        String[] items = getResources().getStringArray(R.array.auto_play_ctrl);
        ToastManager.getInstance().showChoiceDialog(getActivity(), null, items, idx, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrefsStore.getInstance().putIntAsync("auto_play_ctrl",
                        which);
                refreshAutoPlayText();
            }
        });
    }

    /**
     * The choice is not saved here. requestPushSetting stores it only after the server accepts it.
     */
    private void showPushNotifyDialog() {
        int idx = PrefsStore.getInstance().getInt(
                "push_notify_ctrl", 0);
        String[] items = getPushNotifyItems();
        ToastManager.getInstance().showChoiceDialog(getActivity(), null, items, idx, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPushSetting(which);
            }
        });
    }

    /**
     * The choice goes through setRewardPush, which refuses it when there is no network.
     */
    private void showRewardNotifyDialog() {
        int idx = PrefsStore.getInstance().getInt(
                "push_reward_ctrl", 0);
        String[] items = getRewardItems();
        ToastManager.getInstance().showChoiceDialog(getActivity(), null, items, idx, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setRewardPush(which);
            }
        });
    }

    /**
     * The choice goes through setWatchRewardPush, which refuses it when there is no network.
     */
    private void showWatchRewardDialog() {
        int idx = PrefsStore.getInstance().getInt(
                "push_watch_reward_ctrl", 0);
        String[] items = getWatchRewardItems();
        ToastManager.getInstance().showChoiceDialog(getActivity(), null, items, idx, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setWatchRewardPush(which);
            }
        });
    }

    /**
     * Unlike the reward settings, this one saves immediately, with no network check.
     */
    private void showNewsImageDialog() {
        int idx = PrefsStore.getInstance().getInt(
                "news_image_ctrl", 0);
        String[] items = getNewsImageItems();
        ToastManager.getInstance().showChoiceDialog(getActivity(), null, items, idx, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrefsStore.getInstance().putIntAsync(
                        "news_image_ctrl", which);
                refreshNewsImageText();
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "设置成功");
            }
        });
    }

    /**
     * Allows only one push request at a time. It is set before the request and cleared in both
     * callbacks, and it is volatile because the callbacks may run on another thread.
     */
    private volatile boolean pushRequestPending = false;

    /**
     * Checks the network, sends the chosen option, and stores it only when the response data
     * reports success. Both results go through onPushSettingResult for the label and the toast.
     */
    public void requestPushSetting(final int idx) {
        if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), getResources()
                    .getString(R.string.kg_common_network_error));
            return;
        }

        // A second choice while a request is outstanding is rejected with the failure toast, not
        // queued.
        if (pushRequestPending) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "设置失败");
            return;
        }
        pushRequestPending = true;
        PushNotifyGuide.postPushSwitchOption(idx, "requestPushGlobal",
                new JavaBeanCallback<ServerDataResult<RecommendResponse>>() {
                    @Override
                    public void onSuccess(NetResponse<ServerDataResult<RecommendResponse>> response) {
                        pushRequestPending = false;
                        // A null response, a null body or null data all count as failure, the same
                        // as isSuccess returning false.
                        RecommendResponse responseBean = response == null || response.getBody() == null ?
                                null : response.getBody().getData();
                        if (responseBean != null && responseBean.isSuccess()) {
                            StatisticsReporter.getInstance().reportPushSetting(idx, true);
                            PrefsStore.getInstance().putIntAsync("push_notify_ctrl", idx);
                            onPushSettingResult(true, idx);
                        } else {
                            onPushSettingResult(false, idx);
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        pushRequestPending = false;
                        StatisticsReporter.getInstance().reportPushSetting(idx, false);
                        onPushSettingResult(false, idx);
                    }
                });
    }

    /**
     * Needs network but sends nothing itself. It reports whether index 0 was chosen, stores the
     * index, refreshes the label and confirms.
     */
    public void setWatchRewardPush(int index) {
        if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), getResources()
                    .getString(R.string.kg_common_network_error));
            return;
        }
        StatisticsReporter.getInstance().reportWatchRewardSwitch(index == 0);
        PrefsStore.getInstance().putIntAsync("push_watch_reward_ctrl", index);
        refreshWatchRewardText();
        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "设置成功");
    }

    /**
     * Same flow as setWatchRewardPush. It reports the chosen index with true before storing it.
     */
    public void setRewardPush(int index) {
        if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), getResources()
                    .getString(R.string.kg_common_network_error));
            return;
        }
        StatisticsReporter.getInstance().reportRewardSetting(index, true);
        PrefsStore.getInstance().putIntAsync("push_reward_ctrl", index);
        refreshRewardText();
        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "设置成功");
    }

    /**
     * Preselects the index of the current download directory, with one free/total summary per
     * entry. A pick stores the path of sdCardItems at the same position, which matches because
     * both label arrays are built from that list in order.
     */
    private void showDownCacheDialog() {
        int selectedPos = StorageCheckors.indexOf(StorageCheckors.getDefaultDownDirectory(AppContextHolder.getAppContext()));
        ToastManager.getInstance().showChoiceDialogWithSummary(getActivity(), null, getDownCacheItems(getContext()),
                getDownCacheSizeItems(getContext()),
                selectedPos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StorageCheckors.setDefaultDownDirectory(
                                AppContextHolder.getAppContext(),
                                StorageCheckors.sdCardItems.get(which).path);
                        refreshDownCacheText();
                    }
                });
    }

    /**
     * The stored index must be valid for the array. The default 2 needs at least three entries in
     * auto_play_ctrl.
     */
    private void refreshAutoPlayText() {
        int idx = PrefsStore.getInstance().getInt("auto_play_ctrl", 2);
        String[] items = getResources().getStringArray(R.array.auto_play_ctrl);
        autoPlayText.setText(items[idx]);
    }

    private void refreshPushNotifyText() {
        // Also reached from the async push callback. Without the isAdded guard, getResources could
        // be called on a fragment that is no longer attached.
        if (!isAdded()) {
            return;
        }
        int idx = PrefsStore.getInstance().getInt(
                "push_notify_ctrl", 0);
        String[] items = getPushNotifyItems();
        pushNotifyText.setText(items[idx]);
    }

    /**
     * When a non-empty disturb-time text is stored, it replaces the second label. The default
     * selection is index 0, so index 1 must exist in the resource array.
     */
    private String[] getPushNotifyItems() {
        String[] array = getResources().getStringArray(R.array.push_notify_ctrl);
        String disturbTime = PrefsStore.getInstance().getString("push_config_disturbtime", null);
        if (!TextUtils.isEmpty(disturbTime)) {
            array[1] = disturbTime;
        }
        return array;
    }

    /**
     * Same pattern as the other refresh methods: it returns early when detached and indexes the
     * array with the stored selection (default 0).
     */
    private void refreshRewardText() {
        if (!isAdded()) {
            return;
        }
        int idx = PrefsStore.getInstance().getInt("push_reward_ctrl", 0);
        String[] items = getRewardItems();
        rewardNotifyText.setText(items[idx]);
    }

    private void refreshWatchRewardText() {
        if (!isAdded()) {
            return;
        }
        int idx = PrefsStore.getInstance().getInt("push_watch_reward_ctrl", 0);
        String[] items = getWatchRewardItems();
        watchRewardNotifyText.setText(items[idx]);
    }

    private void refreshNewsImageText() {
        if (!isAdded()) {
            return;
        }
        int idx = PrefsStore.getInstance().getInt("news_image_ctrl", 0);
        String[] items = getNewsImageItems();
        newsImageText.setText(items[idx]);
    }

    private String[] getRewardItems() {
        return getResources().getStringArray(R.array.reward_notify_ctrl);
    }

    private String[] getWatchRewardItems() {
        return getResources().getStringArray(R.array.reward_watch_notify_ctrl);
    }

    private String[] getNewsImageItems() {
        return getResources().getStringArray(R.array.news_image_ctrl);
    }

    /**
     * Hides the row when there are no storage items. Otherwise it labels the current directory.
     * Example: two volumes with the default on the second give index 1, which is the SD card
     * label.
     */
    private void refreshDownCacheText() {
        int selectedPos = StorageCheckors.indexOf(StorageCheckors.getDefaultDownDirectory(AppContextHolder.getAppContext()));
        String[] items = getDownCacheItems(getContext());
        if (items != null && items.length > 0) {
            downCacheLayout.setVisibility(View.VISIBLE);
            downCacheText.setText(items[selectedPos]);
        } else {
            if (downCacheLayout != null) {
                downCacheLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The label depends only on position: index 0 is internal and every later index is SD card.
     * Example: three volumes give internal, sdcard, sdcard, and an empty list gives an empty
     * array.
     */
    public String[] getDownCacheItems(Context context) {
        List<StorageItem> storageItems = StorageCheckors.sdCardItems;
        String[] items = new String[storageItems.size()];
        for (int i = 0; i < storageItems.size(); i++) {
            items[i] = i == 0 ? context.getString(R.string.kg_down_cache_internal) :
                    context.getString(R.string.kg_down_cache_sdcard);
        }
        return items;
    }

    /**
     * Free space is total minus used, and both are formatted with byte2XB. Example: total 64 GB
     * and used 40 GB give free 24 GB of 64 GB. An item with no size leaves its entry null.
     */
    public String[] getDownCacheSizeItems(Context context) {
        List<StorageItem> storageItems = StorageCheckors.sdCardItems;
        String[] items = new String[storageItems.size()];
        for (int i = 0; i < storageItems.size(); i++) {
            StorageItem item = storageItems.get(i);
            StorageItem.StorageSize storageSize = item.getStoragSize();
            if (storageSize != null) {
                String freeSize = StringUtils.byte2XB(storageSize.totalsize - storageSize.usedsize);
                String totalSize = StringUtils.byte2XB(storageSize.totalsize);
                items[i] = context.getString(R.string.kg_down_cache_storageSize,
                        StringUtils.maskNull(freeSize), StringUtils.maskNull(totalSize));
            }
        }
        return items;
    }

    /**
     * Answers from cached state when it can, and otherwise asks the server. A newer version is
     * kept in pendingUpdateInfo, and a current one sets alreadyLatest. Only manual checks produce
     * dialogs on failure or when already current.
     */
    private void checkVersion(final int fromType) {
        StatisticsReporter.reportEvent("update_check_click_update");
        // With a pending newer version, a manual check reopens the update dialog without another
        // request.
        if (manualCheckType == fromType && pendingUpdateInfo != null) {
            updateManager.showUpdateDialog(getActivity(), pendingUpdateInfo, false);
            return;
        }
        if (alreadyLatest) {
            showMessageDialog(R.string.kg_about_version_newly);
            return;
        }
        updateManager.requestUpdateInfo(new JavaBeanCallback<ServerDataResult<ConfigBean>>() {
            @Override
            public void onSuccess(NetResponse<ServerDataResult<ConfigBean>> response) {
                ServerDataResult<ConfigBean> configResult = response == null ? null : response.getBody();
                VersionInfo versionInfo = configResult == null || configResult.getData() == null ?
                        null : configResult.getData().getVersion();
                // Needs both a non-null version and the code "0". Any other success response is
                // ignored, even for a manual check.
                if (versionInfo != null && TextUtils.equals(configResult.getCode(), "0")) {
                    VersionInfo info = versionInfo;
                    // Example: a server version of 312 against installed 310 is newer, so it is
                    // stored as pending. A server version of 310 sets alreadyLatest.
                    if (info.getVersion() > CommonUtils.getAppVersionCode(AppContextHolder.getAppContext())) {
                        pendingUpdateInfo = info;
                        if (initialCheckType == fromType) {
                            checkVersionInfoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_notice, 0);
                        } else if (manualCheckType == fromType){
                            updateManager.showUpdateDialog(getActivity(), pendingUpdateInfo, false);
                        }
                    } else {
                        alreadyLatest = true;
                        if (manualCheckType == fromType) {
                            showMessageDialog(R.string.kg_about_version_newly);
                        }
                    }
                }
            }

            @Override
            public void onFailure(NetException e) {
                // The initial check stays silent on failure and leaves pendingUpdateInfo and
                // alreadyLatest unchanged, so a later manual check sends a new request.
                if (manualCheckType == fromType) {
                    showMessageDialog(R.string.kg_about_version_check_fail);
                }
            }
        }, 2);
    }

    private void showMessageDialog(int resId) {
        final Activity activity = getActivity();
        // Skips the dialog when the activity is gone or finishing, for example when a late network
        // callback arrives.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogHelper.show(getActivity(), activity.getResources().getString(resId),
                getString(R.string.kg_common_ok), null,
                null, null);
    }

    /**
     * Asks for confirmation, then shows a progress dialog while a worker clears the image cache,
     * the pre-cache directory and the see-again table. Completion goes through settingsHandler to
     * onCacheCleared.
     */
    private void clearCache() {
        DialogHelper.show(getActivity(), getString(R.string.kg_confirm_clear_cache),
                getString(R.string.kg_common_ok), getString(R.string.kg_common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticsReporter.getInstance().reportClearCache("2");
                        // Created before the work is posted, so onCacheCleared and onBackPressed
                        // can dismiss it. The field keeps only the latest dialog.
                        progressDialog = LoadingDialogFactory.create(getContext(),
                                getString(R.string.kg_clearing_cache_tip), false);
                        ThreadPools.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.getInstance().clearCache(getActivity());
                                // Picks the directory with the same branching as CacheSizeTask, so
                                // what is cleared matches what was measured. When the pre-cache
                                // provider is not registered, that directory is skipped.
                                if (ConfigManager.isPreCacheEnabled()) {
                                    FileUtils.clearDirectory(ConfigManager.getInstance().getCacheDirectory(AppContextHolder.getAppContext()), false);
                                } else {
                                    PreCacheService preCacheService = (PreCacheService) ComponentManager
                                            .getInstance().getProvider("component.bobo.preCache");
                                    if (preCacheService != null) {
                                        FileUtils.clearDirectory(preCacheService.getCacheDir(AppContextHolder.getAppContext()), false);
                                    }
                                }
                                // Deletes every FeedSeeAgainModel row, then posts
                                // FeedSeeAgainDbClear so subscribers can react to the empty table.
                                SQLite.delete(FeedSeeAgainModel.class).execute();
                                EventBus.getDefault().post(new FeedSeeAgainDbClear());

                                // Sends MSG_CLEAR_DONE, whose handler case calls onCacheCleared
                                // only while the owner is still available.
                                settingsHandler.sendClearMessage();
                            }
                        });
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    // 700毫秒内连续点击10次：标题进入测试页，版本号切换工程模式
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        // Each tap is measured against the previous tap, not the first one. A gap over 700 ms
        // resets the count to 0 without counting that tap. Example: ten taps 300 ms apart reach 10
        // on the tenth tap and trigger.
        @Override
        public void onClick(View v) {
            if (clickBurstStartTime == 0) {
                clickBurstStartTime = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - clickBurstStartTime > 700) {
                clickCount = 0;
            } else {
                clickCount++;
            }
            clickBurstStartTime = System.currentTimeMillis();
            if (clickCount >= 10) {
                clickCount = 0;
                // The title opens launch type 16. The version text toggles engineer mode and then
                // recomputes the row visibility the same way initViews does.
                if (v.getId() == R.id.title) {
                    MineBaseActivity.launchWithType(getContext(), 16);
                } else {
                    // The code comes from the current visibility: a visible row sends "1+1=2",
                    // which turns engineer mode off, and a hidden row sends "1+1=3", which turns
                    // it on. On any channel except "norelease", nothing changes.
                    String code = engineerModeText.getVisibility() == View.VISIBLE ? "1+1=2" : "1+1=3";
                    toggleEngineerMode(getContext(), code);
                    engineerModeText.setVisibility((PrefsStore.getInstance().getBoolean(
                            "engineer_mode_switch", false)
                            || AppConstants.isEngineerBuild())
                            ? View.VISIBLE : View.GONE);
                }
            }
        }
    };

    /**
     * Returns early when the fragment is detached. It shows "0KB" directly instead of measuring
     * the emptied directories again.
     */
    void onCacheCleared() {
        if (!isAdded()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        clearCacheText.setText("0KB");
        Toast.makeText(getContext(), R.string.kg_clear_succ_tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns early when detached or before the label is bound, so a late size result is dropped.
     */
    void showCacheSize(long size) {
        if (!isAdded() || clearCacheText == null) {
            return;
        }
        clearCacheText.setText(StringUtils.byte2XB(size));
    }

    /**
     * Success stores the index and refreshes the push label. Failure only shows a toast and leaves
     * the stored choice unchanged.
     */
    public void onPushSettingResult(boolean success, int index) {
        if (!isAdded()) {
            return;
        }
        if (success) {
            PrefsStore.getInstance().putIntAsync("push_notify_ctrl", index);
            refreshPushNotifyText();
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "设置成功");
        } else {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "设置失败");
        }
    }

    /**
     * Shared by the title and the version text, so taps on either one count toward the same burst.
     */
    private int clickCount = 0;
    private long clickBurstStartTime = 0;

    /**
     * Acts only on the "norelease" channel. The match ignores case, and it returns true only when
     * one of the two codes matched.
     */
    public static boolean toggleEngineerMode(Context context, String engineerMode) {
        if (!ChannelUtil.getChannel(context).equals("norelease")) {
            return false;
        }
        if ("1+1=3".equalsIgnoreCase(engineerMode)) {
            // Turning on sets the engineer switch, shows a toast and posts CodeHolder 258.
            DebugSwitches.setEngineerModeSwitch(true);
            Toast.makeText(context, "工程模式 已打开", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new CodeHolder(258));
            return true;
        } else if ("1+1=2".equalsIgnoreCase(engineerMode)) {
            // Turning off resets the debug switches, clears several debug and recommendation
            // flags, sets player_mode_switch to -1, and posts CodeHolder 257.
            DebugSwitches.reset();
            DebugSwitches.setEngineerModeSwitch(false);
            PrefsStore.getInstance().putBooleanAsync("debug_mode", false);
            PrefsStore.getInstance().putBooleanAsync("event_toast_switch", false);
            // 视频推荐理由开关
            PrefsStore.getInstance().putBooleanAsync("video_reason_recommendation_switch", false);
            // 主流推荐接口模式开关
            PrefsStore.getInstance().putBooleanAsync("video_recommend_mode_switch", false);
            PrefsStore.getInstance().putIntAsync("player_mode_switch", -1);

            Toast.makeText(context, "工程模式 已关闭", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new CodeHolder(257));
            return true;
        }
        return false;
    }

    /**
     * Passed to every switchSkinMode call from the theme switch. Only onSuccess changes the theme,
     * and onError just logs.
     */
    SkinChangeHelper.OnSkinChangeListener skinChangeListener = new SkinChangeHelper.OnSkinChangeListener() {
        @Override
        public void onSuccess() {
            ThemeSwitcher.toggleBlackTheme(getActivity(), blackThemeSwitch);
        }

        @Override
        public void onError() {
            DebugLog.e("SkinChangeHelper", "onError");
        }
    };


    /**
     * Brings background results back through a Message. Each case checks getOwner for null before
     * calling the fragment.
     */
    public static class SettingsHandler extends LeakGuardHandlerWrapper<SettingsFragment> {
        public static final int MSG_CLEAR_DONE = 200;
        public static final int MSG_SIZE_UPDATE = 201;

        public SettingsHandler(SettingsFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CLEAR_DONE:
                    if (getOwner() != null) {
                        getOwner().onCacheCleared();
                    }
                    break;
                case MSG_SIZE_UPDATE:
                    if (getOwner() != null) {
                        Bundle data = msg.getData();
                        // Falls back to 0 when the size key is missing from the bundle.
                        long size = data.getLong("size", 0);
                        getOwner().showCacheSize(size);
                    }
                    break;
            }
        }

        /**
         * Called by the clear-cache worker when it finishes.
         */
        public void sendClearMessage() {
            sendEmptyMessage(MSG_CLEAR_DONE);
        }

        /**
         * Carries the total under the "size" key that handleMessage reads back.
         */
        public void sendSizeMessage(long totalSize) {
            Message msg = obtainMessage();
            msg.what = MSG_SIZE_UPDATE;
            Bundle data = new Bundle();
            data.putLong("size", totalSize);
            msg.setData(data);
            sendMessage(msg);
        }
    }

    /**
     * Adds the image-loader cache size to the size of one pre-cache directory, and sends the total
     * through the handler.
     */
    private static class CacheSizeTask implements Runnable {

        private SettingsHandler handler;
        private Context context;

        public CacheSizeTask(SettingsHandler handler, Context ctx) {
            this.handler = handler;
            this.context = ctx;
        }

        @Override
        public void run() {
            // Example: a 12 MB image cache plus an 8 MB pre-cache directory send 20 MB. With no
            // pre-cache provider, only the image cache counts.
            long totalSize = 0;
            totalSize += Utils.getFileSize(ImageLoader.getInstance().getCacheDir(context));
            if (ConfigManager.isPreCacheEnabled()) {
                totalSize += Utils.getFileSize(ConfigManager.getInstance().getCacheDirectory(AppContextHolder.getAppContext()));
            } else {
                // The split literal joins into the same provider key that clearCache uses.
                PreCacheService preCacheService = (PreCacheService) ComponentManager.getInstance().getProvider("component" +
                ".bobo.preCache");
                if (preCacheService != null) {
                    totalSize += Utils.getFileSize(preCacheService.getCacheDir(AppContextHolder.getAppContext()));
                }
            }
            // The count still runs without a handler, but the total is then not sent.
            if (handler != null) {
                handler.sendSizeMessage(totalSize);
            }
        }
    }
}
