/*
 * Hosts the home screen's channel tabs: a pager of per-channel page fragments with a tab strip
 * above it, a floating player child fragment, a slide-down channel menu, a floating red-packet
 * button and a banner for returning to a browser. onViewCreated does cache and migration work on a
 * background pool, then posts MSG_INIT_VIEWS to mWorkerHandler, where initMainView builds the
 * views and picks one of three tab sources: the cached channel list plus a server POST, a hot
 * topic list, or three fixed tabs. Each source fills pageModels, directly or through a handler
 * message, and then calls applyTabs, which rebuilds the adapter, the tab navigator and the page
 * listener, and selects and loads currentTab. The fields currentTab, pageModels, pushMediaId,
 * pushPending, stateRestored and cacheLoaded are shared by lifecycle callbacks, handler messages,
 * network callbacks and EventBus subscribers. The static flags menuOpen, needCloseMenu and
 * sIndexVisible are public, so other code can read them.
 */
package com.kg.v1.index;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.EmptyModel;
import app.model.RangeHolder;

import com.ads.utils.SchemeJumpHelper;
import com.mirovex.model.PageDataModel;
import com.mirovex.statistic.StatisticFacade;
import com.mirovex.v1.databases.model.IndexCategoryModel;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.pageindicator.CommonNavigator;
import com.commonview.pageindicator.PagerIndicator;
import com.commonview.ripple.RippleUtils;
import com.commonview.view.Tips;
import com.commonview.viewpager.FixedViewPager;
import com.daldevik.audioplayer.AudioPlayerController;
import com.kg.v1.card.view.KgCardShareImageView;
import com.kg.v1.eventbus.BasePageEvent;
import com.kg.v1.eventbus.CommentPageEvent;
import com.kg.v1.eventbus.FollowMoreEvent;
import com.kg.v1.eventbus.FollowViewBgEvent;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.eventbus.IndexMenuStateChangeEvent;
import com.kg.v1.eventbus.IndexPagerUpdateEvent;
import com.kg.v1.eventbus.MainTabBringToFront;
import com.kg.v1.eventbus.PlayControlEvent;
import com.kg.v1.eventbus.PlayViewStatusChangedEvent;
import com.kg.v1.eventbus.RedPacketConfigUpdateEvent;
import com.kg.v1.eventbus.SchemePlayerBackEvent;
import com.kg.v1.eventbus.ShowMoreFollowEvent;
import com.kg.v1.base.BaseTabFragment;
import com.kg.v1.index.base.BasePageFragmentV3;
import com.kg.v1.index.base.FloatViewPlayerManagerFragment;
import com.kg.v1.index.base.IBasePageFragment;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.index.custom.ChannelCacheHelper;
import com.kg.v1.index.custom.CustomMenuFragment;
import com.kg.v1.index.follow.HomeFollowFeedFragment;
import com.kg.v1.index.follow.HomeRecommendUserUINew;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.model.IndexCategoryResponse;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.player.BbAudioDetailsFragment;
import com.kg.v1.redpacket.RedPacketCache;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.redpacket.RedPacketManager;
import com.kg.v1.share.ShareType;
import com.kg.v1.view.BadgeView;
import com.kg.v1.view.IndexFloatActionView;
import com.kg.v1.view.PullDownRefreshAnimation;

import app.account.UserSession;
import app.common2.AppConfig;
import app.common3.AppPreferences;
import app.common3.PrefsStore;
import app.context.AppContextHolder;
import app.context.StateFlags;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import app.flavor.FlavorManager;
import app.friends.BbFriendsUtils;
import indicator.IndicatorView;
import navigator.NavigatorAdapter;
import tabtitle.ColorTabTitle;
import tabtitle.ColorTabTitleView;
import tabtitle.TabTitleView;
import home.pager.MainPagerAdapter;
import permission2.PhonePermissionHelper;
import statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.thread.ThreadPools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.qcode.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

// 首页频道Tab Pager
public class IndexPager extends BaseTabFragment implements Tips.TipsCallback {
    private static final String TAG = "IndexPager";
    /**
     * Evaluated once, when the class is initialized: guest users start on index 1 and everyone
     * else on index 0. Any lookup in this class that fails falls back to this value.
     */
    public static final int defaultTab = AppConfig.isGuestUser() ? 1 : 0;
    /**
     * Its obj carries a List<PageDataModel> parsed from the channel-list JSON, either from the
     * cache, the server or the built-in default.
     */
    private static final int MSG_DATA_LOADED = 1;

    // 本地默认频道列表
    private static final String HOME_DEFAULT_CHANNEL = "\n{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"top\":[{\"id\":257,\"name\":\"\u5173\u6ce8\",\"edit\":false},{\"id\":261,\"name\":\"\u63a8\u8350\",\"edit\":false},{\"id\":106,\"name\":\"\u641e\u7b11\",\"edit\":true},{\"id\":109,\"name\":\"\u5f71\u89c6\",\"edit\":true},{\"id\":101,\"name\":\"\u97f3\u4e50\",\"edit\":true},{\"id\":103,\"name\":\"\u793e\u4f1a\",\"edit\":true},{\"id\":113,\"name\":\"\u7f8e\u5973\",\"edit\":true},{\"id\":201,\"name\":\"\u957f\u7247\",\"edit\":true},{\"id\":104,\"name\":\"\u5c0f\u54c1\",\"edit\":true},{\"id\":107,\"name\":\"\u751f\u6d3b\",\"edit\":true},{\"id\":255,\"name\":\"\u8fbe\u4eba\",\"edit\":true},{\"id\":203,\"name\":\"\u7efc\u827a\",\"edit\":true},{\"id\":256,\"name\":\"\u519c\u8da3\",\"edit\":true},{\"id\":102,\"name\":\"\u6e38\u620f\",\"edit\":true},{\"id\":110,\"name\":\"\u5f00\u773c\",\"edit\":true},{\"id\":204,\"name\":\"\u519b\u4e8b\",\"edit\":true},{\"id\":205,\"name\":\"\u91ce\u751f\",\"edit\":true},{\"id\":116,\"name\":\"\u5e7f\u573a\u821e\",\"edit\":true},{\"id\":111,\"name\":\"\u840c\u8da3\",\"edit\":true},{\"id\":200,\"name\":\"\u70ed\u70b9\",\"edit\":true},{\"id\":108,\"name\":\"\u5a31\u4e50\",\"edit\":true},{\"id\":115,\"name\":\"\u65f6\u5c1a\",\"edit\":true},{\"id\":114,\"name\":\"\u6c7d\u8f66\",\"edit\":true},{\"id\":105,\"name\":\"\u8fd0\u52a8\",\"edit\":true},{\"id\":117,\"name\":\"\u8d22\u5bcc\",\"edit\":true},{\"id\":251,\"name\":\"\u60c5\u611f\",\"edit\":true},{\"id\":259,\"name\":\"\u5065\u5eb7\",\"edit\":true},{\"id\":9999,\"name\":\"\u770b\u4e86\u53c8\u770b\",\"edit\":false}],\"hide\":null},\"time\":1530338767,\"_ut\":0.004416786}";

    /**
     * Inflated once and reused. onCreateView only inflates when this is null, so a recreated view
     * hierarchy gets the same root back.
     */
    private View rootView;
    private FixedViewPager viewPager;
    private RelativeLayout tabsLayout;
    private PagerIndicator tabIndicator;
    private ImageView searchButton;
    private CommonNavigator tabNavigator;
    protected IndexFloatActionView floatActionView;
    /**
     * Replaced with a fresh instance by every applyTabs call and set to null in onDestroy. Code
     * that uses it after destruction must check for null.
     */
    private MainPagerAdapter pagerAdapter;
    private BadgeView badgeView;
    /**
     * Written on a background thread in requestTabs. It is false when the tab reload was started
     * by a menu update, and true otherwise.
     */
    public static boolean sIndexVisible = true;
    /**
     * Flipped only in the MENU_STATE branch of onIndexMenuStateChangeEvent. The back key, resume
     * handling and tab clicks read it to decide whether the menu must be closed first.
     */
    public static boolean menuOpen = false;
    private View menuDot;
    private ImageView menuButton;
    private FrameLayout menuWrapper;
    private View menuLayout;
    private AnimationDrawable menuInAnim;
    private AnimationDrawable menuOutAnim;
    /**
     * Looked up again by customMenuTag on every menu toggle, so it follows the instance that the
     * child fragment manager actually holds.
     */
    private CustomMenuFragment customMenuFragment;
    private Tips tips;
    /**
     * Set in onPause and cleared in onResume or onHiddenChanged(false). The block in onResume that
     * redelivers pushes and refreshes the red packet only runs after a real pause.
     */
    private boolean paused;
    /**
     * Index into pageModels, not a channel id. Page selection, selectCate, applyTabs and several
     * event handlers write it, and onSaveInstanceState persists it.
     */
    private int currentTab = IndexPager.defaultTab;

    // 浏览器引导&唤起
    private String schemeUrl = null;
    /**
     * Stays null until the first special-browser scheme url is shown. It is then inflated from its
     * ViewStub and reused.
     */
    private View browserView;
    /**
     * Set to true when a tab click closes an open menu. Nothing in this class reads it back.
     */
    public static boolean needCloseMenu = false;

    /**
     * Sent 50 ms after setSchemeUrl is called with fromOnResume true, so the banner check runs on
     * the handler after the resume work has finished.
     */
    private static final int MSG_CHECK_BROWSER = 4;
    private static final int MSG_SHOW_MENU_DOT = 5;
    private static final int MSG_HIDE_MENU_DOT = 6;
    /**
     * Posted from the background runnable in onViewCreated, so view setup runs on the handler only
     * after the cache load and migrations are done.
     */
    private static final int MSG_INIT_VIEWS = 7;
    /**
     * Its obj carries the topic pages. The handler places them after the three fixed tabs added by
     * loadDefaultTabs(false).
     */
    private static final int MSG_TOPIC_LOADED = 8;
    /**
     * Sent when there is no cached topic list, so the three fixed tabs are shown right away.
     */
    private static final int MSG_DEFAULT_TABS = 9;
    /**
     * A video id from a push. It is set to null as soon as a page fragment receives it, so it is
     * delivered at most once.
     */
    private String pushMediaId = null;
    /**
     * True when a push arrives while tab 0 is showing. Delivery then waits for a page selection or
     * for a return to portrait in onConfigurationChanged.
     */
    private boolean pushPending = false;
    /**
     * loadCachedTabs replaces this list object and onDestroy sets it to null. Code that keeps a
     * reference to it may end up holding a stale list.
     */
    private List<PageDataModel> pageModels = new ArrayList<>();
    /**
     * Written from background runnables and network callbacks. Once it is true, later server
     * results only rebuild the tabs when they differ from what is shown.
     */
    private boolean cacheLoaded = false;
    private String currentSelectKey = "saveCurrentSelect";
    private String pageModelKey = "savePageModelData";
    /**
     * Decides whether applyTabs keeps currentTab or resets it to defaultTab, and whether pages
     * load with loadData(true) or loadData(false). It is set after a state restore and on every
     * menu-driven update.
     */
    private boolean stateRestored = false;
    private String lastSource = "";
    private String lastSourceName = "";
    /**
     * Tracks whether the page is hidden, so "index_page_show" is reported only on the change from
     * hidden to shown.
     */
    private boolean userVisible = true;
    private int tabCount = 0;
    /**
     * Kept so that applyTabs can remove the previous listener before adding a new one. Without
     * that, every rebuild would stack another listener.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Set by applyTabs when the chosen tab has no fragment yet. onBasePagePrepareOk loads that
     * page once its fragment reports that it is ready, and then clears this field.
     */
    private String pendingCateId;
    /**
     * Only applyTabs reads it, on the next rebuild. It is cleared when a matching cate id is found
     * and kept otherwise.
     */
    private String pendingSelectId = null;
    /**
     * Set when the handler applies a channel or topic list. The phone permission dialog in
     * onResume is shown only after this.
     */
    private boolean dataLoaded = false;
    private PullDownRefreshAnimation pullDownAnimation;
    /**
     * Found again by floatFragmentTag after recreation, so a restored instance is reused instead
     * of a second one being added.
     */
    private FloatViewPlayerManagerFragment floatPlayerFragment;
    private BbAudioDetailsFragment audioDetailsFragment;
    private final String floatFragmentTag = "float_play_fragment_impl";
    private final String audioFragmentTag = "audio_details_fragment_impl";
    /**
     * Created the first time a FollowViewBgEvent arrives, through FeedPlayerManager.
     */
    private View followMoreBg;
    /**
     * Tinted by onEventMainTabBringToFront. It is null until onViewCreated has run.
     */
    private View commentFrame;

    /**
     * Its listener is the floating player fragment, which initFloatPlayer sets.
     */
    private NetworkTipsLayout networkTipsLayout;

    /**
     * Because this returns false here, the audio controller start in onResume is skipped unless a
     * subclass overrides it.
     */
    public boolean isAudioTab() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DebugLog.isDebug()) {
            DebugLog.i("MainFragment", "onCreateView savedInstanceState = " + savedInstanceState);
        }
        // Paired with the unregister in onDestroyView. Each onCreateView must be followed by
        // onDestroyView before the next one, because EventBus rejects a second registration of the
        // same subscriber.
        EventBus.getDefault().register(this);
        if (savedInstanceState != null) {
            // Falls back to defaultTab if the key is missing. stateRestored makes applyTabs keep
            // this index instead of resetting it.
            currentTab = savedInstanceState.getInt(currentSelectKey, defaultTab);
            stateRestored = true;
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "onCreateView savedInstanceState currentSelect = " + currentTab);
            }
        }

        // Because the root is kept, bindViews runs once per instance, even if onCreateView is
        // called again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kg_float_player_viewpager, container, false);
            bindViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the last share type every time the view is created.
        KgCardShareImageView.saveLastShareType((ShareType) null);
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The order matters: legacy categories are reset and the caches are loaded and
                // migrated before MSG_INIT_VIEWS is sent, so initMainView sees the migrated state.
                syncOldCateIds();
                ChannelCacheHelper.loadChannelCache();
                ChannelCacheHelper.migrateAutoPlayConfig();
                mWorkerHandler.sendEmptyMessage(MSG_INIT_VIEWS);
            }
        });

        // Looked up right away rather than in initMainView, so MainTabBringToFront events that
        // arrive before init can already tint it.
        commentFrame = view.findViewById(R.id.player_module_square_comment_framelayout_for_kk);
    }

    /**
     * Runs on the handler after the background preparation. initFloatPlayer must come before
     * initViews, because initViews hands floatPlayerFragment to the first adapter.
     */
    private void initMainView() {
        tips = rootView.findViewById(R.id.main_tips);
        tips.setTipCallback(this);
        tips.setStyle(true);

        initFloatPlayer();
        initViews();

        // The channel-menu flavor shows the cached channel list and then posts the user's layout
        // to the server. With topic labels enabled, cached topics are shown first and then
        // refreshed from the network. Otherwise three fixed tabs are applied right away.
        if (FlavorManager.getInstance().isChannelMenuFlavor()) {
            requestTabs(false);
            postTabsToServer();
        } else if (BbFriendsUtils.isTopicShowLabel()) {
            loadCacheTopics();
            requestTopics();
        } else {
            loadDefaultTabs(true);
        }

        // Picks up a schemeUrl stored earlier by setSchemeUrl(url, false), before the views
        // existed.
        showBrowserTip();

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----> onCreateView INDEX_PAGE_SHOW");
        }
        StatisticsReporter.reportEvent("index_page_show");
    }

    private void bindViews(View rootView) {
        menuDot = rootView.findViewById(R.id.tab_menu_dot);
        menuButton = rootView.findViewById(R.id.tab_menu_btn);
        menuWrapper = rootView.findViewById(R.id.kg_index_menu_wrapper);
        networkTipsLayout = rootView.findViewById(R.id.network_status_inf_bar);
        menuLayout = rootView.findViewById(R.id.layout_menu);
        reserveMenuSpace();
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the play status is 2. The same status also hides the
                // floating red-packet button in isFloatActionVisible.
                if (PushNotificationHelper.getInstance().getPlayStatus() != 2) {
                    toggleMenu();
                    // Any tap that toggles the menu also hides the menu dot, whatever the server's
                    // last merge result was.
                    mWorkerHandler.sendEmptyMessage(MSG_HIDE_MENU_DOT);
                }
            }
        });
    }

    private void reserveMenuSpace() {
    }

    @Subscribe
    public void showFollowMoreBg(FollowViewBgEvent event) {
        if (rootView == null) {
            return;
        }
        if (followMoreBg == null) {
            FragmentActivity activity = getActivity();
            // Created lazily once. Tapping it posts a ShowMoreFollowEvent with show-more false and
            // hides the view itself.
            followMoreBg = FeedPlayerManager.getInstance().createPlayerView(activity);
            if (followMoreBg != null) {
                followMoreBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowMoreFollowEvent event = new ShowMoreFollowEvent();
                        event.mIsShowMore = false;
                        event.mIsFromHome = true;
                        event.mIsAuto = false;
                        EventBus.getDefault().post(event);
                        followMoreBg.setVisibility(View.GONE);
                    }
                });
            }
        }
        // If creation returned null the event is ignored. bringToFront is called every time so the
        // view stays above siblings that were added later.
        if (followMoreBg != null) {
            followMoreBg.bringToFront();
            followMoreBg.setVisibility(event.showBg ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Acts only for urls that SchemeJumpHelper treats as a special browser. The first call
     * inflates the ViewStub. Because an inflated stub leaves the hierarchy, later calls go to the
     * else branch and reuse browserView.
     */
    private void showBrowserTip() {
        if (SchemeJumpHelper.isSpecialBrowser(schemeUrl)) {
            if (browserView == null) {
                ViewStub vs =  rootView.findViewById(R.id.oppo_browser_view);
                if (vs != null) {
                    StatisticsReporter.getInstance().reportBrowserShow(SchemeJumpHelper.getBrowserCode(schemeUrl));
                    browserView = vs.inflate();
                    browserView.setVisibility(View.VISIBLE);
                    TextView backTv = browserView.findViewById(R.id.browser_back_tx);
                    // One of two labels is chosen by comparing the lowercased url with a fixed
                    // token. isSpecialBrowser has already accepted this url.
                    backTv.setText("vivo".equals(schemeUrl.toLowerCase()) ? getString(R.string.kg_v1_back_vivo_browser)
                            : getString(R.string.kg_v1_browser));
                    backTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the back with source "2". The back-key path in onBackPressed
                            // reports "3" for the same action.
                            StatisticsReporter.getInstance().reportBrowserBack("2",
                                    SchemeJumpHelper.getBrowserCode(schemeUrl));
                            SchemeJumpHelper.returnToBrowser(getActivity(), schemeUrl, false);
                            browserView.setVisibility(View.GONE);
                            // Clearing schemeUrl makes later isSpecialBrowser checks fail, so the
                            // banner does not come back until a new url is set.
                            schemeUrl = null;
                        }
                    });
                    View imgCloseTv = browserView.findViewById(R.id.browser_close_img);
                    imgCloseTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            browserView.setVisibility(View.GONE);
                            schemeUrl = null;
                        }
                    });
                }
            } else {
                StatisticsReporter.getInstance().reportBrowserShow(SchemeJumpHelper.getBrowserCode(schemeUrl));
                browserView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reuses a fragment that the child manager already holds under the tag, for example after
     * recreation, and creates one only if none is found.
     */
    private void initFloatPlayer() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (floatPlayerFragment == null) {
            Fragment fragment = fm.findFragmentByTag(floatFragmentTag);
            if (fragment instanceof FloatViewPlayerManagerFragment) {
                floatPlayerFragment = (FloatViewPlayerManagerFragment) fragment;
            }
        }
        if (floatPlayerFragment == null) {
            floatPlayerFragment = new FloatViewPlayerManagerFragment();
        }
        // These values are set on every call, before the fragment is attached.
        floatPlayerFragment.setCurrentTab(1);
        floatPlayerFragment.setUseInWhichPage(0);
        // Needs bindViews to have assigned networkTipsLayout first.
        networkTipsLayout.setNetworkTipsLayoutListener(floatPlayerFragment);

        transaction.replace(R.id.kg_float_play_fragment_container, floatPlayerFragment, floatFragmentTag);
        // commitAllowingStateLoss is used because this runs from a handler message, which can
        // arrive after the state has been saved. A plain commit would throw then.
        transaction.commitAllowingStateLoss();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainTabBringToFront(MainTabBringToFront front) {
        if (commentFrame == null || front == null) {
            return;
        }
        // Uses the black_20 tint while the main tab is in front, and transparent otherwise.
        commentFrame.setBackgroundColor(front.bringToFront ? getResources()
                .getColor(R.color.black_20) : Color.TRANSPARENT);
    }

    public void showAudioDetails(boolean show) {
        if (show) {
            // The previous instance is passed back in so the helper can reuse it. The returned
            // fragment replaces the stored reference.
            audioDetailsFragment = BbAudioDetailsFragment.showBbAudioDetailsFragment(R.id.kg_float_play_fragment_container, this, audioDetailsFragment);
        } else {
            if (audioDetailsFragment != null) {
                audioDetailsFragment.hideSelf();
            }
        }
    }

    public void setPendingSelectId(String id) {
        // Does not switch tabs now. Only the next applyTabs call uses it.
        pendingSelectId = id;
    }

    /**
     * When tab 0 is current, the push is marked pending and, in portrait, the pager jumps to cate
     * "261". The page listener then hands pushMediaId to that page. In landscape the push waits
     * for onConfigurationChanged. On any other tab it is delivered at once to the current page if
     * this fragment is attached.
     */
    public void setPushMediaId2(String videoId) {
        this.pushMediaId = videoId;
        if (getCurrentTab() == 0) {
            pushPending = true;
            if (!CommonTools.isLandscape(getContext())) {
                selectCate("261");
            }
        } else {
            pushPending = false;
        }
        if (isAdded() && !pushPending) {
            pushMediaToPage(0);
        }
    }

    /**
     * The argument is only logged. The id goes to the fragment at currentTab with the flag true
     * and is then cleared. If that fragment is not an IBasePageFragment, the id is kept for later.
     */
    private void pushMediaToPage(int mIsManual) {
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getFragment(currentTab);
            if (fragment instanceof IBasePageFragment) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "innerPushOnPauseBack pushMediaId = " + pushMediaId + " , position = " + mIsManual);
                }
                ((IBasePageFragment) fragment).setPushMediaId(pushMediaId, true);
                DebugLog.d(TAG, "requestPushMediaInfo setPushMediaId videoId =null >>" + pushMediaId);
                pushMediaId = null;
            }
        }
    }

    public void setSchemeUrl(String url, boolean fromOnResume) {
        schemeUrl = url;
        // Only calls that come from a resume schedule a banner check. Other calls rely on
        // initMainView calling showBrowserTip.
        if (fromOnResume) {
            mWorkerHandler.sendEmptyMessageDelayed(MSG_CHECK_BROWSER, 50);
        }
    }

    /**
     * Searches linearly for the cate id and changes currentTab only on a match. For cate ids [257,
     * 261, 106] and "261", currentTab becomes 1. With no match, the pager still moves to the old
     * currentTab if it differs.
     */
    public void selectCate(String cateId) {
        PageDataModel model = null;
        if (!TextUtils.isEmpty(cateId)) {
            int position = 0;
            for (PageDataModel pageDataModel : pageModels) {
                if (cateId.equals(pageDataModel.cateId)) {
                    currentTab = position;
                    model = pageDataModel;
                    break;
                }
                position++;
            }
        }
        if (viewPager != null && viewPager.getCurrentItem() != currentTab && currentTab != -1) {
            viewPager.setCurrentItem(currentTab);
            if (model!=null) {
                // The statistics cate is updated only when a matching model was found.
                StatisticsReporter.getInstance().currentCateId = model.cateId;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tab index is saved. The page models are rebuilt from the cache or the network
        // after a restore.
        outState.putInt(currentSelectKey, currentTab);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----> onResume ");
        }
        PushNotificationHelper.getInstance().dismissNotificationDialog();
        // paused is false on the first resume after creation, so this block only runs when coming
        // back from a pause.
        if (paused) {
            if (!CommonTools.isLandscape(getContext())) {
                // In portrait, delivers a push that arrived while the app was in the background to
                // the current page.
                pushMediaToPage(1);
            }
            if (isVisible()) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "----> onResume INDEX_PAGE_SHOW ");
                }
                StatisticsReporter.reportEvent("index_page_show");
            }
            // The red packet is rerolled only when the menu is closed, the page is visible, no
            // browser return is pending, the player is not in full screen, the button is allowed
            // and no invite is pending.
            if (!menuOpen && isVisible() && !SchemeJumpHelper.getBackFlag() && !FeedPlayerManager.getInstance().isFullScreen() && isFloatActionVisible() && !RedPacketManager.getInstance().isInvitePending()) {
                updateRedPacketView();
            }

            paused = false;
        }
        if (isAudioTab()) {
            AudioPlayerController.getInstance().setContext(AppContextHolder.getAppContext());
            AudioPlayerController.getInstance().onStart();
        }
        // This one-shot flag is cleared whether or not the dialog is shown. Before the data has
        // loaded, the MSG_DATA_LOADED handler shows the dialog itself.
        if (PrefsStore.getInstance().getBoolean("is_request_read_phone_home", false)) {
            PrefsStore.getInstance().putBooleanAsync("is_request_read_phone_home", false);
            if (dataLoaded) {
                PhonePermissionHelper.getInstance().showDialog(getActivity());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----> onPause ");
        }
        paused = true;
    }

    /**
     * Forwards the change to the current page fragment, so the visible page can react to the
     * container being hidden or shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----> onHiddenChanged hidden = " + hidden + " ,mIsUserVisible = " + userVisible);
        }
        if (pagerAdapter != null && pagerAdapter.getCount() > currentTab && currentTab >= 0) {
            Fragment fragment = pagerAdapter.getFragment(currentTab);
            if (fragment != null) {
                fragment.onHiddenChanged(hidden);
            }
        }
        // When hidden, only userVisible changes. When shown, the page show is reported only if it
        // was hidden before. paused is cleared so the next onResume skips its resume-only block.
        if (hidden) {
            userVisible = !hidden;
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "----> onHiddenChanged INDEX_PAGE_SHOW ");
            }
            if (!userVisible) {
                StatisticsReporter.reportEvent("index_page_show");
            }
            paused = false;
            userVisible = !hidden;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // floatActionView is set only in initMainView, so it may still be null if the view is
        // destroyed before init runs.
        if (floatActionView != null) {
            floatActionView.release();
        }

        PushNotificationHelper.getInstance().dismissNotificationDialogNow();
        // Ends the EventBus registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagerAdapter != null) {
            // viewPager is assumed to be set whenever pagerAdapter is, since both are created in
            // initViews.
            int mCurrentItem = viewPager.getCurrentItem();
            // The recommend timer is cancelled only when pager index 1 is showing.
            if (mCurrentItem == 1) {
                if (pagerAdapter.getCount() > mCurrentItem) {
                    final Fragment f = pagerAdapter.getFragment(mCurrentItem);
                    if (f != null) {
                        if (f instanceof IBasePageFragment) {
                            ((IBasePageFragment) f).cancelRecommendTimer();
                        }
                    }
                }

            }
            pagerAdapter.release();
            pagerAdapter = null;
            // After this, pageModels is null. Handler messages that arrive later return early
            // because isAdded is false.
            if (pageModels != null) {
                pageModels.clear();
                pageModels = null;
            }
            pageModels = null;
        }
        schemeUrl = null;
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        // Drops messages that arrive after detach, since background and network work can finish
        // late.
        if (!isAdded()) {
            return;
        }
        switch (msg.what) {
            // Replaces the contents of pageModels in place, clearing the list first so tabs are
            // not duplicated, then hides the loading tip, shows the permission dialog and rebuilds
            // the tabs.
            case MSG_DATA_LOADED:
                tips.showTip(Tips.TipType.HideTip);
                if (msg.obj != null && msg.obj instanceof List) {
                    pageModels.clear();
                    pageModels.addAll((List<PageDataModel>) msg.obj);
                }
                dataLoaded = true;
                if (getActivity() != null) {
                    PhonePermissionHelper.getInstance().showDialog(getActivity());
                }
                applyTabs();
                break;
            case MSG_CHECK_BROWSER:
                showBrowserTip();
                break;
            case MSG_SHOW_MENU_DOT:
                if (menuDot != null) {
                    menuDot.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_HIDE_MENU_DOT:
                if (menuDot != null) {
                    menuDot.setVisibility(View.GONE);
                }
                break;
            case MSG_INIT_VIEWS:
                initMainView();
                break;
            // The order gives the fixed tabs first: clear, add the three fixed tabs without
            // applying them, then append the topics. Five topics give eight tabs: "261", "266",
            // "265", then the five topic ids.
            case MSG_TOPIC_LOADED:
                tips.showTip(Tips.TipType.HideTip);
                if (msg.obj != null && msg.obj instanceof List) {
                    pageModels.clear();
                    // With topic labels enabled and false passed, loadDefaultTabs only adds the
                    // tabs, and the applyTabs below applies them once.
                    loadDefaultTabs(false);
                    List<PageDataModel> mediaItems = (List<PageDataModel>) msg.obj;
                    if (mediaItems != null && !mediaItems.isEmpty()) {
                        pageModels.addAll(mediaItems);
                    }
                }
                dataLoaded = true;
                if (getActivity() != null) {
                    PhonePermissionHelper.getInstance().showDialog(getActivity());
                }
                applyTabs();
                break;
            case MSG_DEFAULT_TABS:
                loadDefaultTabs(true);
                break;
        }
        // Statistics are flushed only after a channel list is applied, not after topic lists.
        if (msg.what == MSG_DATA_LOADED) {
            StatisticFacade.flush();
        }
    }

    @Override
    public void onRequestRetry() {
        postTabsToServer();
    }

    @Override
    public void onRequestJump() {

    }

    @Override
    public void cmd(int msgId, Object... params) {

    }

    /**
     * The floating player gets the key first, then the page fragment at the pager's current item.
     * Returns false when neither consumes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (viewPager != null) {
            if (floatPlayerFragment != null && floatPlayerFragment.onKeyDown(keyCode, event)) {
                return true;
            }
            int currentTab = viewPager.getCurrentItem();
            boolean consumed = false;
            if (pagerAdapter != null && pagerAdapter.getCount() > currentTab) {
                Fragment f = pagerAdapter.getFragment(currentTab);
                if (f instanceof IBasePageFragment) {
                    consumed = ((IBasePageFragment) f).onKeyDown(keyCode, event);
                }
            }
            if (consumed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order: close the open menu, then the floating player, then the current page (the follow feed
     * first, then any IBasePageFragment), and finally the browser banner, when its back-key switch
     * is on. Only the menu case returns through consumed; the other consumers return true
     * directly.
     */
    @Override
    public boolean onBackPressed() {
        boolean consumed = false;
        if (customMenuFragment != null && menuOpen && menuWrapper.getVisibility() == View.VISIBLE) {
            toggleMenu();
            consumed = true;
        } else if (viewPager != null) {
            if (floatPlayerFragment != null && floatPlayerFragment.onBackPressed()) {
                return true;
            }
            int currentTab = viewPager.getCurrentItem();
            boolean backPressed = false;
            if (pagerAdapter != null && pagerAdapter.getCount() > currentTab) {
                Fragment f = pagerAdapter.getFragment(currentTab);
                if (f instanceof HomeFollowFeedFragment) {
                    if (f != null) {
                        backPressed = ((HomeFollowFeedFragment) f).onBackPressed();
                    }
                } else if (f instanceof IBasePageFragment) {
                    backPressed = ((IBasePageFragment) f).onBackPressed();
                }
            }
            if (backPressed) {
                return true;
            }
            if (browserView != null && browserView.getVisibility() == View.VISIBLE
                    && SchemeJumpHelper.isBackKeySwitchOn(schemeUrl)) {
                StatisticsReporter.getInstance().reportBrowserBack("3",
                        SchemeJumpHelper.getBrowserCode(schemeUrl));
                SchemeJumpHelper.returnToBrowser(getActivity(), schemeUrl, false);
                browserView.setVisibility(View.GONE);
                schemeUrl = null;
                return true;
            }
        }
        return consumed;
    }

    /**
     * Flags 2 and 4 act only while the button may show and holds no tag, or a RedPacketNode tag: 2
     * rerolls and 4 shows a random node. If the button may not show, it is hidden. Flag 5 always
     * rerolls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPacketConfigUpdate(RedPacketConfigUpdateEvent event) {
        if (floatActionView == null) {
            return;
        }
        if (event.getFlag() == 2 || event.getFlag() == 4) {
            if (isFloatActionVisible()) {
                if (floatActionView.getTag() == null || floatActionView.getTag() instanceof RedPacketNode) {
                    if (event.getFlag() == 2) {
                        updateRedPacketView();
                    } else {
                        floatActionView.showRedPacket(RedPacketConfiguration.getInstance().pickRandomNode());
                    }
                }

            } else {
                floatActionView.setVisibility(View.GONE);
            }
        } else if (event.getFlag() == 5) {
            updateRedPacketView();
        }

    }

    // 监听用户登录状态由已登录变为未登录，或者由未登录变为已登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginStatusChangedEvent(RangeHolder event) {
        // A login state of 0 or 3 refetches topics, unless this flavor uses the channel menu.
        if (!FlavorManager.getInstance().isChannelMenuFlavor() && (event.getMin() == 0 ||
                event.getMin() == 3)) {
            // The result goes through MSG_TOPIC_LOADED, which rebuilds the tabs when no list has
            // been loaded yet or when the new topics differ from the cached ones.
            requestTopics();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentPageStatusChangeEvent(CommentPageEvent event) {
        // Status 2 freezes the button's visibility. Otherwise it follows isFloatActionVisible.
        if (floatActionView != null && PushNotificationHelper.getInstance().getPlayStatus() != 2) {
            floatActionView.setVisibility(isFloatActionVisible() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Status 2 hides the browser banner and the button. Status 1 brings them back. Menu events
     * only change the wrapper's visibility, not menuOpen, so an open menu reappears when status 1
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayViewStatusChangedEvent(PlayViewStatusChangedEvent event) {
        if (SchemeJumpHelper.isSpecialBrowser(schemeUrl) && browserView != null) {
            if (event.getStatus() == 2) {
                browserView.setVisibility(View.GONE);
            } else if (event.getStatus() == 1) {
                browserView.setVisibility(View.VISIBLE);
            }
        }
        DebugLog.e(TAG, "onPlayViewStatusChangedEvent " + event.getStatus());
        if (floatActionView != null) {
            if (event.getStatus() == 2) {
                floatActionView.setVisibility(View.GONE);
                if (menuWrapper != null && menuOpen) {
                    // MENU_CLOSE_STATE only hides the wrapper. The fragment and menuOpen stay as
                    // they are.
                    EventBus.getDefault().post(IndexMenuStateChangeEvent.MENU_CLOSE_STATE);
                }
            } else if (event.getStatus() == 1) {
                if (floatActionView != null) {
                    if (isFloatActionVisible()) {
                        updateRedPacketView();
                    } else {
                        floatActionView.setVisibility(View.GONE);
                    }
                }
                if (menuWrapper != null && menuOpen) {
                    EventBus.getDefault().post(IndexMenuStateChangeEvent.MENU_OPEN_STATE);
                }
            }
        }

    }

    @Subscribe
    public void onBasePagePrepareOk(BasePageEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = BasePageEvent");
        }
        if (event.getFrom() != 4096) {
            // 非首页不管
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "event = BasePageEvent not from recommend so ignore");
            }
            return;
        }
        if (event.getCmd() == 16) {
            IBasePageFragment basePage = event.getBasePageFragment();
            if (basePage != null) {
                PageDataModel pageDataModel = event.getPageDataModel();
                // Loads only the page that applyTabs left pending. The push id goes with the flag
                // false and data loads with true. Both pending values are cleared afterwards, so
                // this runs once per pending page.
                if (!TextUtils.isEmpty(pendingCateId) && pageDataModel != null && basePage != null && TextUtils.equals(pageDataModel.cateId, pendingCateId)) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "onBasePagePrepareOk execute load data pushMediaId = " + pushMediaId);
                    }
                    basePage.setPushMediaId(pushMediaId, false);
                    basePage.loadData(true);
                    pendingCateId = null;
                    pushMediaId = null;
                }
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.e(TAG, "IBasePageFragment is destroy");
                }
            }
        }
    }

    /**
     * Uses currentTab, not the pager's current item, to pick the page that stops playing.
     */
    public void stopPlayAt(int position) {
        if (pagerAdapter != null && pagerAdapter.getCount() > currentTab) {
            Fragment fragment = pagerAdapter.getFragment(currentTab);
            if (fragment != null && fragment instanceof IBasePageFragment) {
                ((IBasePageFragment) fragment).safeStopPlay(position);
            }
        }
    }

    /**
     * Uses the adapter's model list and the pager's current item rather than currentTab. Returns
     * null when there is no adapter or the index is out of range.
     */
    public PageDataModel getCurrentModel() {
        PageDataModel model = null;
        if (pagerAdapter != null) {
            List<PageDataModel> models = pagerAdapter.getPageDataModels();
            int currentPos = viewPager.getCurrentItem();
            if (models != null && models.size() > currentPos) {
                model = models.get(currentPos);
            }
        }
        return model;
    }

    //pager+indicator
    private void initViews() {
        viewPager = (FixedViewPager) rootView.findViewById(R.id.main_viewpager);
        tabsLayout = rootView.findViewById(R.id.main_rl_tabs);
        tabIndicator = rootView.findViewById(R.id.main_tabs);
        searchButton = rootView.findViewById(R.id.index_search);

        floatActionView = rootView.findViewById(R.id.small_red_packet_view);
        // Reserves space at the bottom of the pager for the main tab bar.
        setTabBarMargin(true);

        initSearch();

        rootView.findViewById(R.id.search_layout).setVisibility(View.GONE);
        // Runs before any adapter is set, so isFloatActionVisible sees no pages here and decides
        // from the play status and the notification flag alone.
        updateRedPacketView();

        // Keeps one page on each side of the current one alive, so neighbouring pages keep their
        // state when swiped.
        viewPager.setOffscreenPageLimit(1);
        // A placeholder adapter. applyTabs throws it away and creates a new one when the models
        // arrive.
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        pagerAdapter.setPlayCooperation(floatPlayerFragment);
    }

    private void setTabBarMargin(boolean show) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
        if (show) {
            // The bottom margin is the tab bar height plus the margin_1_px dimension, so the pager
            // ends just above the tab bar. With false the pager reaches the bottom edge.
            layoutParams.bottomMargin = (int) (getResources().getDimension(R.dimen.kg_main_tab_height) + getResources().getDimension(R.dimen.margin_1_px));
        } else {
            layoutParams.bottomMargin = 0;
        }
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * When the button may show, RedPacketCache.rollChance decides between the selected red-packet
     * node and the default look. Otherwise the button is hidden.
     */
    private void updateRedPacketView() {
        if (floatActionView != null) {
            if (isFloatActionVisible()) {
                if (RedPacketCache.getInstance().rollChance()) {
                    floatActionView.showRedPacket(RedPacketConfiguration.getInstance().getSelectedNode());
                } else {
                    floatActionView.showDefault();
                }
            } else {
                floatActionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false when the play status is 2, when StateFlags.notifyShown is set, when tab 0
     * holds the follow feed, or when the current V3 page has cate "262". A V3 page with cate "261"
     * returns true. A missing adapter, fragment or model also returns true.
     */
    private boolean isFloatActionVisible() {
        if (PushNotificationHelper.getInstance().getPlayStatus() == 2) {
            return false;
        }
        if (StateFlags.notifyShown) {
            return false;
        }
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            Fragment follow = pagerAdapter.getFragment(getCurrentTab());
            if ((follow != null && follow instanceof HomeFollowFeedFragment && getCurrentTab() == 0)) {
                return false;
            } else if (follow != null && follow instanceof BasePageFragmentV3) {
                PageDataModel pageDataModel = ((BasePageFragmentV3) follow).pageDataModel;
                if (pageDataModel != null) {
                    return !TextUtils.equals(pageDataModel.cateId, "262");
                }
            }
        }
        return true;
    }

    /**
     * Appends to pageModels and never clears it. A caller that does not clear the list first would
     * get these three tabs twice.
     */
    private void loadDefaultTabs(boolean isSetNoNet) {
        PageDataModel model = new PageDataModel();
        model.cateId = "261";
        model.pageTitle = "推荐";
        model.setPageUrl(AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX);
        PageDataModel model2 = new PageDataModel();
        model2.cateId = "266";
        model2.pageTitle = "视频";
        model2.setPageUrl(AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX);
        PageDataModel model3 = new PageDataModel();
        model3.cateId = "265";
        model3.pageTitle = "图文";
        model3.setPageUrl(AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX);
        pageModels.add(model);
        pageModels.add(model2);
        pageModels.add(model3);
        // Applies right away when isSetNoNet is true or topic labels are off. With false and topic
        // labels on, the caller appends topics and applies the list itself.
        if (isSetNoNet || !BbFriendsUtils.isTopicShowLabel()) {
            tips.showTip(Tips.TipType.HideTip);
            if (getActivity() != null) {
                PhonePermissionHelper.getInstance().showDialog(getActivity());
            }
            applyTabs();
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it clears the old adapter's fragments and
     * builds a new adapter, navigator and page listener, then selects and loads one tab.
     */
    private void applyTabs() {
        if (pageModels != null && !pageModels.isEmpty()) {
            if (pagerAdapter != null) {
                // The old adapter's fragments are cleared before it is dropped, so the new adapter
                // builds fresh pages for the new list.
                pagerAdapter.clearFragments();
                pagerAdapter = null;
                pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
            } else {
                pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
            }
            pagerAdapter.setPlayCooperation(floatPlayerFragment);
            pagerAdapter.setPageDataModels(pageModels);

            viewPager.setAdapter(pagerAdapter);
            if (viewPager != null) {
                tabNavigator = new CommonNavigator(getContext());
                tabNavigator.setAdapter(new NavigatorAdapter() {
                    @Override
                    public int getCount() {
                        // Reads the pageModels field on every call, so a list that loadCachedTabs
                        // puts in later is what the navigator counts.
                        return pageModels == null ? 0 : pageModels.size();
                    }

                    @Override
                    public TabTitleView getTitleView(Context context, final int position) {
                        ColorTabTitleView simplePagerTitleView = new ColorTabTitle(context);
                        simplePagerTitleView.setText(pageModels.get(position).pageTitle);
                        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.color_141525));
                        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.color_141525));
                        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (DebugLog.isDebug()) {
                                    DebugLog.i(TAG, "tabStrip onClick currentSelect = " + currentTab + " ,clickTabPosition = " + position);
                                }
                                if (pageModels != null && pageModels.size() == 0) {
                                    return;
                                }
                                PageDataModel currentModel = getCurrentModel();
                                // A tap on the tab that is already selected refreshes that page
                                // and reports it. For example, with currentTab 2, a tap on
                                // position 2 refreshes, and a tap on position 3 only switches.
                                if (currentTab == position && currentModel != null) {
                                    StatisticsReporter.getInstance().currentCateId = currentModel.cateId;
                                    refreshCurrentPage(true, false);
                                    StatisticsReporter.getInstance().reportTabRefresh(currentModel.cateId, 1);
                                }
                                // An open menu is closed before switching, and needCloseMenu
                                // records that the tap closed it.
                                if (menuOpen) {
                                    needCloseMenu = true;
                                    toggleMenu();
                                }
                                // Clamps to the last model so that a stale position cannot index
                                // past the end of the list.
                                if (position >= pageModels.size()) {
                                    selectedCateId = pageModels.get(pageModels.size() - 1).cateId;
                                } else {
                                    selectedCateId = pageModels.get(position).cateId;
                                }
                                if (!TextUtils.isEmpty(selectedCateId)) {
                                    StatisticsReporter.getInstance().reportTabClick(selectedCateId);
                                }
                                // Switches without a smooth scroll. onPageSelected then does the
                                // page bookkeeping.
                                viewPager.setCurrentItem(position, false);
                            }
                        });
                        return simplePagerTitleView;
                    }

                    @Override
                    public IndicatorView getIndicator(Context context) {
                        return null;
                    }
                });
                tabNavigator.setLeftPadding(UIUtils.dp2px(getContext(), 5));
                tabIndicator.setNavigator(tabNavigator);
                if (pageChangeListener != null) {
                    viewPager.removeOnPageChangeListener(pageChangeListener);
                }
                pageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        tabIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                        // Keeps the floating player's position in step while the pages are
                        // dragged, but only when swipe is enabled.
                        if (PlayerExtras.isSwipeEnabled() && floatPlayerFragment != null) {
                            floatPlayerFragment.syncLocation();
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                        tabIndicator.onPageSelected(position);
                        // With no models there is nothing to load, so only the indicator is
                        // updated.
                        if (pageModels == null || pageModels.size() == 0) {
                            return;
                        }
                        // Uses currentTab before it is updated, so this is the page being left.
                        Fragment oldFragment = pagerAdapter.getFragment(currentTab);
                        if (oldFragment instanceof HomeFollowFeedFragment) {
                            ((HomeFollowFeedFragment) oldFragment).hideView();
                        }

                        currentTab = position;
                        // Clamps currentTab to the last model so that pageModels.get cannot go out
                        // of range.
                        if (currentTab >= pageModels.size()) {
                            currentTab = pageModels.size() - 1;
                        }
                        selectedCateId = pageModels.get(currentTab).cateId;

                        Fragment fragment = pagerAdapter.getFragment(currentTab);
                        // Stops playback on the old page before the new page starts loading.
                        if (oldFragment instanceof IBasePageFragment) {
                            ((IBasePageFragment) oldFragment).safeStopPlay(1);
                        }
                        if (fragment instanceof IBasePageFragment) {
                            if (fragment instanceof HomeFollowFeedFragment) {
                                ((HomeFollowFeedFragment) fragment).showUI();
                            }
                            if (DebugLog.isDebug()) {
                                DebugLog.i(TAG, "onPageSelected pushMediaId = " + pushMediaId);
                            }
                            ((IBasePageFragment) fragment).setPushMediaId(pushMediaId, pushPending);
                            ((IBasePageFragment) fragment).loadData(stateRestored);

                            // Cleared so that later page switches do not deliver the same push
                            // again.
                            pushMediaId = null;
                        }
                        // Only a button that already has a tag is re-evaluated here.
                        if (floatActionView != null && floatActionView.getTag() != null) {
                            floatActionView.setVisibility(isFloatActionVisible() ? View.VISIBLE : View.GONE);
                        }
                        DebugLog.i(TAG, "onPageSelected currentSelect = " + currentTab);

                        PageDataModel pageModel = getCurrentModel();
                        if (pageModel != null) {
                            StatisticsReporter.getInstance().currentCateId = pageModel.cateId;
                            // Opening the follow page clears its red flag and removes the badge
                            // that updateBadge placed on tab 0.
                            if (TextUtils.equals(pageModel.cateId, HomeFollowFeedFragment.MINE_FOLLOW_PAGE_CATE_ID)) {
                                if (badgeView != null) {
                                    PrefsStore.getInstance().putBooleanAsync(UserSession.getPhoneOrNone() + "KgFollowHasRed", false);
                                    badgeView.detach();
                                    badgeView = null;
                                }
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        tabIndicator.onPageScrollStateChanged(state);
                        switch (state) {
                            case ViewPager.SCROLL_STATE_DRAGGING:
                                break;
                            case ViewPager.SCROLL_STATE_IDLE:
                                break;
                        }
                    }
                };
                viewPager.addOnPageChangeListener(pageChangeListener);

            }
            DebugLog.e("onIndexPagerUpdateEvent", " pageDataList=" + pageModels);

            // Reads currentTab before the reset to defaultTab below.
            if (currentTab == 0) {
                pagerAdapter.setFollowNeedsLoad(true);
            }

            pagerAdapter.notifyDataSetChanged();
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "initPage isSavedInstanceState = " + stateRestored);
            }
            // A fresh build always starts on defaultTab. A restored build keeps the saved or
            // chosen index.
            if (!stateRestored) {
                currentTab = defaultTab;
            }
            // A cate id passed to setPendingSelectId overrides both cases once it is found in the
            // new list.
            if (!TextUtils.isEmpty(pendingSelectId)) {
                int pos = 0;
                for (PageDataModel mode : pageModels) {
                    if (pendingSelectId.equals(mode.cateId)) {
                        currentTab = pos;
                        pendingSelectId = null;
                        break;
                    }
                    pos++;
                }
            }
            // Moves the pager only when it is not already on currentTab. -1 is excluded as an
            // index.
            if (viewPager != null && viewPager.getCurrentItem() != currentTab
                    && currentTab != -1) {
                viewPager.setCurrentItem(currentTab);
                PageDataModel model = getCurrentModel();
                if (model != null) {
                    StatisticsReporter.getInstance().currentCateId = model.cateId;
                }
            }

            // A fresh build loads the chosen page with loadData(false).
            if (!stateRestored) {
                Fragment fragment = pagerAdapter.getFragment(currentTab);
                if (fragment != null) {
                    if (fragment instanceof IBasePageFragment) {
                        ((IBasePageFragment) fragment).loadData(false);
                    }
                } else {
                    // If the page's fragment does not exist yet, currentTab falls back to 0 when
                    // out of range. The cate id is parked in pendingCateId for
                    // onBasePagePrepareOk.
                    if (pageModels.size() > currentTab) {
                    } else {
                        currentTab = 0;
                    }
                    pendingCateId = pageModels.get(currentTab).cateId;
                }
            }

            if (stateRestored) {
                // A restored build loads with loadData(true). With a saved index of 5 and only 3
                // models and no fragment, currentTab becomes 0 and pendingCateId becomes the first
                // model's cate id.
                Fragment fragment = pagerAdapter.getFragment(currentTab);
                if (fragment != null) {
                    if (fragment instanceof IBasePageFragment) {
                        ((IBasePageFragment) fragment).loadData(true);
                    }
                } else {
                    if (pageModels.size() > currentTab) {
                    } else {
                        currentTab = 0;
                    }
                    pendingCateId = pageModels.get(currentTab).cateId;
                }
            }

            // Called last, after tab 0's title view exists in the new navigator.
            updateBadge();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a return to portrait while the play status is 1 counts as showing the page again.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (PushNotificationHelper.getInstance().getPlayStatus() == 1) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "----> onConfigurationChanged INDEX_PAGE_SHOW ");
                }
                StatisticsReporter.reportEvent("index_page_show");

                // A push deferred in landscape is delivered now: cate "261" is selected, the
                // current page gets the id, and the pending flag is cleared.
                if (pushPending) {
                    selectCate("261");
                    pushMediaToPage(2);
                    pushPending = false;
                }
            }
        }
    }

    /**
     * Returns false when there are no models. A bottom-tab tap while off defaultTab only switches
     * to defaultTab and returns true. Otherwise the current page's pull-down refresh result is
     * returned, except for cate "9999", which always returns false. A page that is not an
     * IBasePageFragment returns true.
     */
    public boolean refreshCurrentPage(boolean force, boolean clickBottomTab) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clickToPullDownRefresh toFirstTab = " + clickBottomTab + " , currentSelect = " + currentTab);
        }
        if (pageModels == null || pageModels.isEmpty()) {
            return false;
        } else {
            if (clickBottomTab && currentTab != defaultTab) {
                viewPager.setCurrentItem(defaultTab);
            } else {
                Fragment fragment = pagerAdapter.getFragment(currentTab);
                if (fragment instanceof IBasePageFragment) {
                    boolean refresh = ((IBasePageFragment) fragment).clickToPullDownRefresh(force);
                    PageDataModel model = getCurrentModel();
                    if (model != null && "9999".equals(model.cateId)) {
                        refresh = false;
                    }
                    return refresh;
                }
            }
            return true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowMore(FollowMoreEvent event) {
        // Always jumps to index 0. The recommended-users screen opens only when the follow count
        // in the event is above zero.
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
        if (getActivity() != null && event.getCurrentFollowNum() > 0) {
            HomeRecommendUserUINew.launch(getActivity());
        }
    }

    @Subscribe
    public void onRecommendTip(HomeTabTipEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        if (event == HomeTabTipEvent.INDEX_REFRESH_COMPLETE) {
            showPullDownTip();
        } else if (event == HomeTabTipEvent.INDEX_REFRESH_COMPLETE_BY_HAND) {
            if (pullDownAnimation != null) {
                PrefsStore.getInstance().putBooleanAsync("kgIndexPullDownTip", true);
                pullDownAnimation.dismiss();
            }
        }
    }

    private void showPullDownTip() {
        if (!PrefsStore.getInstance().getBoolean("kgIndexPullDownTip", false)) {
            // A ViewStub can only be inflated once. After that the lookup returns null, so the tip
            // is not inflated twice.
            ViewStub vs = rootView.findViewById(R.id.main_pull_down_tip_stub);
            if (vs != null) {
                pullDownAnimation = (PullDownRefreshAnimation) vs.inflate();
            }
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Runs on the background pool. The cached channel JSON falls back to the built-in default when
     * the key is absent. A parsed non-empty list sets cacheLoaded and goes to the handler as
     * MSG_DATA_LOADED.
     */
    private void requestTabs(final boolean setNoNet) {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                sIndexVisible = !setNoNet;
                String cache = AppPreferences.getInstance().getString(
                        "KgIndexCateNew", HOME_DEFAULT_CHANNEL);
                DebugLog.i(TAG, "requestVideoList cache = " + cache);
                // An empty cached string goes to the built-in list instead of being parsed.
                if (TextUtils.isEmpty(cache)) {
                    loadLocalTabs();
                } else {
                    try {
                        JSONObject json = new JSONObject(cache);
                        List<PageDataModel> models = CardParser.parseCateList(json);
                        if (models != null && !models.isEmpty()) {
                            cacheLoaded = true;
                            Message msg = new Message();
                            msg.obj = models;
                            msg.what = MSG_DATA_LOADED;
                            mWorkerHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // A parse failure leaves cacheLoaded false, so the server response or
                        // loadLocalTabs can still fill the tabs. An empty parsed list sends
                        // nothing.
                        cacheLoaded = false;
                    }
                }
            }
        });
    }

    /**
     * Turns each channel into {"id", "name", "edit"}. A channel that throws is skipped rather than
     * ending the loop. A null or empty input gives an empty array.
     */
    private JSONArray toJsonArray(List<IndexCategoryResponse.ChannelBean> channels) {
        JSONArray value = new JSONArray();
        if (channels != null && !channels.isEmpty()) {
            for (IndexCategoryResponse.ChannelBean bean : channels) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", bean.getChannelId());
                    object.put("name", bean.getName());
                    object.put("edit", bean.isEditable());
                    value.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    private void postTabsToServer() {
        IndexCategoryResponse response = IndexCategoryResponse.loadFromCache();
        JSONArray top = new JSONArray();
        JSONArray hide = new JSONArray();

        // Without a cached response, both arrays stay empty and are posted as they are.
        if (response != null) {
            if (response.getData() != null) {
                top = toJsonArray(response.getData().getTopChannels());
            }
            if(response.getData() != null){
                hide = toJsonArray(response.getData().getHiddenChannels());
            }
        }

        PostRequest postRequest = NetGo.post(AppEndpoints.V3ApiPaths.V3_CATEGORY_LIST);
        postRequest.addParams("top", top);
        postRequest.addParams("hide", hide);
        // The body is sent as JSON with the cached top and hidden channel arrays.
        postRequest.submitType("application/json; charset=utf-8");
        postRequest.requestType(0);
        postRequest.enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                String body = response.getBody();
                JSONObject jsonResult = null;
                try {
                    jsonResult = new JSONObject(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                List<PageDataModel> models = CardParser.parseCateList(jsonResult);

                if (models != null && !models.isEmpty()) {
                    IndexCategoryResponse old = IndexCategoryResponse.loadFromCache();
                    // Merges the server result into the channel cache. The returned flag decides
                    // whether the menu dot is shown or hidden.
                    boolean isExistMenu = ChannelCacheHelper.mergeChannelUpdate(jsonResult);

                    if (isExistMenu) {
                        mWorkerHandler.sendEmptyMessage(MSG_SHOW_MENU_DOT);
                    } else {
                        mWorkerHandler.sendEmptyMessage(MSG_HIDE_MENU_DOT);
                    }

                    // Reloads the cache after the merge, so the comparison sees the cache before
                    // and after this response.
                    IndexCategoryResponse newResp = IndexCategoryResponse.loadFromCache();
                    boolean diff = tabsChanged(old, newResp);
                    // The list is applied when nothing has been shown yet, or when the cached
                    // channels changed. Otherwise the tabs on screen are left alone.
                    if (!cacheLoaded) {
                        Message msg = new Message();
                        msg.obj = models;
                        msg.what = MSG_DATA_LOADED;
                        mWorkerHandler.sendMessage(msg);
                    } else if (diff) {
                        Message msg = new Message();
                        msg.obj = models;
                        msg.what = MSG_DATA_LOADED;
                        mWorkerHandler.sendMessage(msg);
                    }
                } else if (!cacheLoaded) {
                    // An empty or unparseable result falls back to the built-in list, but only if
                    // nothing has been shown yet. onFailure does the same.
                    loadLocalTabs();
                }
            }

            @Override
            public void onFailure(NetException error) {
                if (!cacheLoaded) {
                    loadLocalTabs();
                }
            }
        });
    }

    /**
     * Returns true when either response is missing, so a first fetch with no earlier cache always
     * counts as a change. Otherwise it returns the inverse of isSameData.
     */
    private boolean tabsChanged(IndexCategoryResponse old, IndexCategoryResponse newResp) {
        if (old == null || newResp == null) {
            return true;
        }
        return old == null || newResp == null || !old.isSameData(newResp);
    }

    /**
     * Parses the built-in channel JSON. It sends the result only while nothing has been loaded, so
     * it never replaces tabs that are already shown.
     */
    private void loadLocalTabs() {
        try {
            JSONObject json = new JSONObject(HOME_DEFAULT_CHANNEL);
            List<PageDataModel> models = CardParser.parseCateList(json);
            if (!cacheLoaded) {
                Message msg = new Message();
                msg.obj = models;
                msg.what = MSG_DATA_LOADED;
                mWorkerHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when tab 0 is not current. A red dot is added to tab 0's title when the message
     * count is above 0 or the follow red flag is set. The badge is removed when both are clear. On
     * tab 0 nothing changes.
     */
    public void updateBadge() {
        if (getCurrentTab() != 0 &&
                (PrefsStore.getInstance().getInt("kg_message_count", 0) > 0 ||
                        PrefsStore.getInstance().getBoolean(UserSession.getPhoneOrNone() + "KgFollowHasRed", false))

        ) {

            // The navigator exists only after applyTabs, so a call before the first build returns
            // here.
            if (tabNavigator == null || getActivity() == null) {
                return;
            }
            try {
                View badgeTarget = (View) tabNavigator.getPagerTitleView(0);
                // Any earlier badge is detached first, so repeated calls never stack badges.
                if (badgeView != null) {
                    badgeView.detach();
                    badgeView = null;
                }

                if (badgeTarget != null) {
                    // Only TextView or FrameLayout title views get the badge. Any failure while
                    // attaching is swallowed, and the tab is left without a badge.
                    if (badgeTarget instanceof TextView || badgeTarget instanceof FrameLayout) {
                        badgeView = new BadgeView(getActivity()).
                                setBadgeSize(6, 6).
                                setBadgeCount(0).
                                setBadgeColor(Color.parseColor("#FF5655")).
                                setBadgeGravity(53, UIUtils.dipToPx(AppContextHolder.getAppContext(), 6))
                                .setBadgeStyle(1);
                        int margin = UIUtils.dp2px(getContext(), 10);
                        badgeView.attachTo(badgeTarget, margin, margin);
                    }
                }
            } catch (Throwable e) {
            }
        } else if (getCurrentTab() != 0 && !PrefsStore.getInstance().getBoolean(UserSession.getPhoneOrNone() + "KgFollowHasRed", false) && (PrefsStore.getInstance().getInt("kg_message_count", 0) <= 0)) {
            if (badgeView != null) {
                badgeView.detach();
                badgeView = null;
            }
        }
    }

    @Override
    public void onShowUI() {
        if (viewPager != null) {
            int currentTab = viewPager.getCurrentItem();
            if (pagerAdapter.getCount() > currentTab) {
                Fragment f = pagerAdapter.getFragment(currentTab);
                if (f != null) {
                    if (f instanceof HomeFollowFeedFragment) {
                        ((HomeFollowFeedFragment) f).showUI();
                    }
                }
            }
        }
        updateRedPacketView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncUserGenderEvent(EmptyModel event) {
        if (pagerAdapter == null || pagerAdapter.fragments == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.fragments.size(); i++) {
            int key = pagerAdapter.fragments.keyAt(i);
            Fragment f = pagerAdapter.fragments.get(key);
            if (f instanceof BasePageFragmentV3) {
                PageDataModel pageDataModel = ((BasePageFragmentV3) f).pageDataModel;
                if (pageDataModel == null) {
                    return;
                }
                if (pageDataModel.cateId.equals("261")) {
                    ((BasePageFragmentV3) f).clickToPullDownRefresh();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSchemePlayerBackEvent(SchemePlayerBackEvent event) {

        if (TextUtils.isEmpty(event.getChannelId())) {
            currentTab = defaultTab;
        } else {
            currentTab = indexOfCate(Integer.parseInt(event.getChannelId()));
            if (currentTab == -1000) {
                currentTab = defaultTab;
            }
        }
        viewPager.setCurrentItem(currentTab);
    }

    /**
     * The cate id of the last selected or tapped tab. onIndexPagerUpdateEvent uses it to reselect
     * the same channel after a reload, and MENU_NEW_CONFIG maps "1" to "261".
     */
    private String selectedCateId = "";
    private String customMenuTag = "index_custom_menu_tag";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexMenuStateChangeEvent(IndexMenuStateChangeEvent event) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // 菜单状态改变
        if (event == IndexMenuStateChangeEvent.MENU_STATE) {
            // Toggles that arrive while the menu animates are dropped, so the transaction and
            // menuOpen cannot get out of step.
            if (customMenuFragment != null && customMenuFragment.animating) {
                return;
            }
            // Called before menuOpen flips, so it picks the animation from the old state.
            animateMenuButton();
            transaction.setCustomAnimations(R.anim.follow_slide_from_up_to_down, R.anim.follow_slide_from_down_to_up);

            customMenuFragment = (CustomMenuFragment) fm.findFragmentByTag(customMenuTag);

            if (!menuOpen) {
                menuWrapper.setVisibility(View.VISIBLE);
                if (customMenuFragment == null) {
                    customMenuFragment = new CustomMenuFragment();
                    transaction.replace(R.id.kg_index_menu_wrapper, customMenuFragment, customMenuTag);
                } else {
                    transaction.show(customMenuFragment);
                }
                StatisticsReporter.getInstance().reportMenuState(1);
                // Feeds back into this handler through EventBus, which makes the wrapper visible.
                EventBus.getDefault().post(IndexMenuStateChangeEvent.MENU_OPEN_STATE);
            } else { // 关闭菜单
                if (customMenuFragment != null) {
                    // Closing removes the fragment, so the next open creates a new
                    // CustomMenuFragment.
                    transaction.remove(customMenuFragment);
                    StatisticsReporter.getInstance().reportMenuState(2);
                }
            }
            transaction.commitAllowingStateLoss();

            menuWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleMenu();
                }
            });
            // The state flips after the transaction is committed. The code below then reads the
            // new state.
            menuOpen = !menuOpen;
            if (menuOpen) {
                // Opening the menu posts a ShowMoreFollowEvent with show-more false and hides the
                // red-packet button. Closing brings the button back if it may show.
                ShowMoreFollowEvent event1 = new ShowMoreFollowEvent();
                event1.mIsShowMore = false;
                EventBus.getDefault().post(event1);

                if (floatActionView != null) {
                    floatActionView.setVisibility(View.GONE);
                }
            } else {
                if (floatActionView != null && isFloatActionVisible()) {
                    floatActionView.setVisibility(View.VISIBLE);
                }
            }

        }

        if (event == IndexMenuStateChangeEvent.MENU_CLOSE_STATE) {
            menuWrapper.setVisibility(View.GONE);
        }

        if (event == IndexMenuStateChangeEvent.MENU_OPEN_STATE) {
            menuWrapper.setVisibility(View.VISIBLE);
        }
        //menu数据配置改变
        if (event == IndexMenuStateChangeEvent.MENU_NEW_CONFIG) {
            // A selection of "1" is stored as "261" before the forced reload, so
            // onIndexPagerUpdateEvent looks up a real tab.
            if (selectedCateId.equals("1")) {
                selectedCateId = "261";
            }
            IndexPagerUpdateEvent event2 = new IndexPagerUpdateEvent();
            event2.mForceUpdate = true;
            EventBus.getDefault().post(event2);

        }

    }

    /**
     * Both animation drawables are loaded once and reused. The opposite animation is stopped
     * before the new one starts, and the skin manager is told the current drawable so a theme
     * change keeps it.
     */
    private void animateMenuButton() {
        if (menuButton != null) {
            if (menuInAnim == null) {
                menuInAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.kg_index_menu_btn_in_dmodel);
            }
            if (menuOutAnim == null) {
                menuOutAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.kg_index_menu_btn_out_dmodel);
            }

            if (!menuOpen) {
                if (menuOutAnim.isRunning()) {
                    menuOutAnim.stop();
                }
                menuButton.setImageDrawable(null);
                menuButton.setImageDrawable(menuInAnim);
                menuInAnim.start();
                SkinManager.with(menuButton).setViewAttrs("src", R.drawable.kg_index_menu_btn_in_dmodel)
                        .applySkin(false);
            } else {
                if (menuInAnim.isRunning()) {
                    menuInAnim.stop();
                }
                menuButton.setImageDrawable(null);
                menuButton.setImageDrawable(menuOutAnim);
                menuOutAnim.start();
                SkinManager.with(menuButton).setViewAttrs("src", R.drawable.kg_index_menu_btn_out_dmodel)
                        .applySkin(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexPagerUpdateEvent(IndexPagerUpdateEvent event) {
        try {
            if (event.mSelectedId == -1000) {
                stateRestored = true;
                loadCachedTabs();
                currentTab = indexOfCate(Integer.parseInt(selectedCateId));
                if (currentTab == -1000) {
                    currentTab = defaultTab;
                }
                // A forced update or changed menu channels pauses playback and reloads the tabs in
                // the background. Otherwise the pager only moves to the found index.
                if (event.mForceUpdate || customMenuFragment.hasChannelChanges()) {
                    EventBus.getDefault().post(new PlayControlEvent(1));
                    requestTabs(true);
                } else {
                    viewPager.setCurrentItem(currentTab);
                }
            } else {
                stateRestored = true;
                loadCachedTabs();
                currentTab = indexOfCate(event.mSelectedId);
                if (currentTab == -1000) {
                    // For an id that is not found, the result of this call is ignored and the
                    // cache is read once more before giving up.
                    customMenuFragment.hasChannelChanges();
                    loadCachedTabs();
                    currentTab = indexOfCate(event.mSelectedId);
                    if (currentTab == -1000) {
                        currentTab = defaultTab;
                    }
                }

                if (event.mForceUpdate || customMenuFragment.hasChannelChanges()) {
                    EventBus.getDefault().post(new PlayControlEvent(1));
                    requestTabs(true);
                } else {
                    viewPager.setCurrentItem(currentTab);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per install: the flag is set before the legacy category reset, on the background
     * pool.
     */
    private void syncOldCateIds() {
        boolean sync = AppPreferences.getInstance().getBoolean("bb_main_feed_data_sync", false);
        if (DebugLog.isDebug()) {
            DebugLog.i("IndexCategoryModel", "syncOldMainCateId2New sync = " + sync);
        }
        if (!sync) {
            AppPreferences.getInstance().putBoolean("bb_main_feed_data_sync", true);
            IndexCategoryModel.resetLegacyCategory();
        }
    }

    /**
     * Reads the same cache key and default as requestTabs, synchronously on the caller's thread.
     * It replaces the pageModels object. A parse failure leaves the old list, and a null parse
     * gives an empty list.
     */
    private void loadCachedTabs() {
        String cached = AppPreferences.getInstance().getString("KgIndexCateNew", HOME_DEFAULT_CHANNEL);
        try {
            JSONObject jsonResult = null;
            jsonResult = new JSONObject(cached);
            pageModels = CardParser.parseCateList(jsonResult);
            if (pageModels == null) {
                pageModels = new ArrayList<>();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For cate ids ["257", "261"], 261 gives 1 and 300 gives the sentinel -1000. Every cateId is
     * parsed with Integer.parseInt.
     */
    private int indexOfCate(int cate) {
        for (int i = 0; i < pageModels.size(); i++) {
            if (Integer.parseInt(pageModels.get(i).cateId) == cate) {
                return i;
            }
        }
        return -1000;
    }

    private void toggleMenu() {
        // Posts MENU_STATE only while no menu animation runs. The handler checks the same
        // condition again.
        if (customMenuFragment == null || !customMenuFragment.animating) {
            EventBus.getDefault().post(IndexMenuStateChangeEvent.MENU_STATE);
        }
    }

    private void initSearch() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushNotificationHelper.getInstance().dismissNotificationDialogNow();
                // The search tap dismisses the notification dialog and then calls loadUrl with
                // "1".
                FeedPlayerManager.getInstance().loadUrl(getActivity(), "1");
            }
        });

        RippleUtils.setRipple(searchButton, 0x0C000000, new ColorDrawable(Color.parseColor("#FFFFFF")), searchButton.getScaleType());

        searchButton.requestLayout();
        // These calls register skinnable attributes, so theme switches recolor the page
        // background, the search button, its foil, the divider, the menu button and the network
        // bar.
        SkinManager.with(rootView.findViewById(R.id.page_background))
                .setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel)
                .applySkin(false);

        SkinManager.with(searchButton).setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel)
                .addViewAttrs("src", R.mipmap.poly_v2_home_search_dmodel)
                .applySkin(false);
        SkinManager.with(rootView.findViewById(R.id.index_search_foil))
                .setViewAttrs("background", R.drawable.poly_v2_home_search_foil_bg_dmodel)
                .applySkin(false);
        SkinManager.with(rootView.findViewById(R.id.line)).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel)
                .applySkin(false);
        SkinManager.with(rootView.findViewById(R.id.tab_menu_btn))
                .setViewAttrs("src", R.mipmap.kg_index_tab_menu_dmodel)
                .applySkin(false);

        SkinManager.with(rootView.findViewById(R.id.network_status_inf_bar))
                .setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel)
                .applySkin(false);
    }

    /**
     * Runs on the background pool. Each cached topic becomes a page whose cate id is its media id,
     * whose visibleCount is its position (0, 1, 2 for three topics) and whose extraInfo is "268".
     * Only the first list that loads sets cacheLoaded and is sent.
     */
    private void loadCacheTopics() {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String cache = AppPreferences.getInstance().getString("bb_cache_topic_list", null);
                DebugLog.i(TAG, "loadCacheTopicList cache = " + cache);
                if (!TextUtils.isEmpty(cache)) {
                    List<BbMediaItem> dataList = CardParser.parseMediaListV1(cache);
                    if (dataList != null && !dataList.isEmpty()) {
                        List<PageDataModel> models = new ArrayList<>();
                        int id = 0;
                        for (BbMediaItem item : dataList) {
                            PageDataModel model = new PageDataModel();
                            model.setCateId(item.getMediaId());
                            model.pageTitle = item.getBbMediaBasic().getTitle();
                            model.visibleCount = id;
                            model.extraInfo = "268";
                            model.setHasNewContent(true);
                            model.setPageUrl(AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX);
                            models.add(model);
                            id++;
                        }
                        if (!cacheLoaded) {
                            cacheLoaded = true;
                            Message msg = new Message();
                            msg.obj = models;
                            msg.what = MSG_TOPIC_LOADED;
                            mWorkerHandler.sendMessage(msg);
                        }
                    }
                } else {
                    // No cached topics means the three fixed tabs are applied through the handler.
                    mWorkerHandler.sendEmptyMessage(MSG_DEFAULT_TABS);
                }
            }
        });
    }

    private void requestTopics() {
        PostRequest postRequest = NetGo.post(AppEndpoints.V3ApiPaths.V3_TOPIC_HOT_LIST);
        postRequest.requestType(0);
        postRequest.enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                // Builds the same page models as loadCacheTopics from the network response.
                List<BbMediaItem> dataList = CardParser.parseMediaListV1(response.getBody());
                List<PageDataModel> models = new ArrayList<>();
                if (dataList != null && !dataList.isEmpty()) {
                    int id = 0;
                    for (BbMediaItem item : dataList) {
                        PageDataModel model = new PageDataModel();
                        model.setCateId(item.getMediaId());
                        model.pageTitle = item.getBbMediaBasic().getTitle();
                        model.setHasNewContent(true);
                        model.visibleCount = id;
                        model.extraInfo = "268";
                        model.setPageUrl(AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX);
                        models.add(model);
                        id++;
                    }
                    // topicsChanged returns true when the new list matches the cache item for
                    // item. The list is sent when nothing has been shown yet or when it differs
                    // from the cache.
                    boolean same = topicsChanged(dataList);
                    if (!cacheLoaded || !same) {
                        Message msg = new Message();
                        msg.obj = models;
                        msg.what = MSG_TOPIC_LOADED;
                        mWorkerHandler.sendMessage(msg);
                    }
                    // The cache is overwritten only after the comparison above has read the old
                    // cache.
                    AppPreferences.getInstance().putString("bb_cache_topic_list", response.getBody());
                } else {
                    // An empty topic response still sends an empty list, so the handler shows just
                    // the three fixed tabs. A failed request changes nothing.
                    Message msg = new Message();
                    msg.obj = models;
                    msg.what = MSG_TOPIC_LOADED;
                    mWorkerHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(NetException e) {

            }
        });
    }

    // 与缓存的话题列表逐项比较，全部一致时返回 true
    private boolean topicsChanged(List<BbMediaItem> news) {
        boolean flag = false;
        String cache = AppPreferences.getInstance().getString("bb_cache_topic_list", null);
        DebugLog.i(TAG, "loadCacheTopicList cache = " + cache);
        // Without a cached list it returns false and trims nothing.
        if (!TextUtils.isEmpty(cache)) {
            List<BbMediaItem> dataList = CardParser.parseMediaListV1(cache);
            // An empty parsed cache also returns false, before any trimming.
            if (dataList == null || dataList.isEmpty()) {
                return flag;
            }
            // Lists of different sizes keep the result false, but trimming below still runs.
            if (news.size() == dataList.size()) {
                int cur = 0;
                flag = true;
                for (BbMediaItem item : news) {
                    BbMediaItem local = dataList.get(cur);
                    // Compares by position: the media ids first, then the titles. For cached [a,
                    // b] and new [a, c] the second item differs, so the result is false and b is
                    // trimmed.
                    if (!item.getMediaId().equals(local.getMediaId())) {
                        DebugLog.i(TAG, "loadCacheTopicList title is not same= " + item.getBbMediaBasic().getTitle() + " != " + local.getBbMediaBasic().getTitle());
                        flag = false;
                        break;
                    }
                    if (!item.getBbMediaBasic().getTitle().equals(local.getBbMediaBasic().getTitle())) {
                        DebugLog.i(TAG, "loadCacheTopicList title is not same= " + item.getBbMediaBasic().getTitle() + " != " + local.getBbMediaBasic().getTitle());
                        flag = false;
                        break;
                    }
                    cur++;
                }
            }
            // trimCacheBySize is called once for every cached item whose id is not among the new
            // items.
            for (BbMediaItem item : dataList) {
                boolean found = false;
                for (BbMediaItem local : news) {
                    if (item.getMediaId().equals(local.getMediaId())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    IndexCategoryModel.trimCacheBySize(item.getMediaId(), true);
                }
            }
        }
        DebugLog.i(TAG, "loadCacheTopicList flag = " + flag);
        return flag;
    }

}
