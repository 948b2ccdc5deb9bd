/*
 * A fragment that fetches a list of recommended-user categories and shows each one as a tab backed
 * by a FollowFragment page. Categories come from a POST request, or from a fixed single entry in
 * UserRecommendUI. The load result is posted as a message code, and handleLoadResult then either
 * builds the tabs or shows a retry tip. setupTabs, the page-change listener and onFollowPageEvent
 * share currentIndex, mRestored and mPendingCate to decide which page gets activated through
 * CateFragmentHost. UpdateFollow events keep a running followCount that drives the "已关注N人" banner.
 * onCreateView must run initViews before loadCateData, because the load path needs the tips view,
 * view pager and tab strip.
 */
package com.kg.v1.index.follow;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.UserSession;
import app.feed.card.CardParser;
import bobo.config.BoboConfigStore;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;

import com.mirovex.base.ClientShowFragment;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.view.Tips;
import com.commonview.viewpager.PagerSlidingTabStrip;
import com.kg.v1.eventbus.FollowPageEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.friends.user.base.LeakSafeMessageHandler;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.view.SwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.qcode.qskinloader.SkinManager;

import statistics.StatisticsReporter;
import textstyle.TextStyleHelper;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * mIsMainTab splits the screen into two flavours that differ in layout, category parse type,
 * search type, back arrow and whether the view pager intercepts swipes.
 */
public class HomeRecommendUserUINew extends ClientShowFragment {

  /**
   * Message codes that loadCateData posts through mWorkerHandler; handleMessageImpl maps them to
   * handleLoadResult(true) or handleLoadResult(false).
   */
  private static final String TAG = "HomeRecommendUserUINew";
  private static final int MSG_LOAD_SUCCESS = 1;
  private static final int MSG_LOAD_FAIL = 2;
  /**
   * 用于持久化的参数key, 在onSaveInstanceState (Bundle outState) 中保存, 并在
   * onCreate(Bundle savedInstanceState) 中取出为界面恢复做准备.
   */
  private static final String KEY_FROM = "from";//进入界面的入口标识
  /**
   * Saved index is clamped to 0 or more on save. On read, onCreate defaults to -1 and onCreateView
   * defaults to 0.
   */
  private static final String KEY_INDEX = "index";//当前选中的tab index
  /**
   * Only written when isPersistent() returns false, so the base class always restores followCount
   * as 0.
   */
  private static final String KEY_FOLLOW_USER = "follow_user";
  protected View mRootView;
  protected View mFollowTipLayout;
  /**
   * Reassigned on every load and handed to the adapter by reference through setCates, so
   * clearCates on the adapter also empties this list.
   */
  protected List<CateData> cateList;
  private Tips tips;
  private SwipeableViewPager viewPager;
  private FrameLayout tabsLayout;
  private PagerSlidingTabStrip tabStrip;
  private ImageView searchImg;
  private CatePagerAdapter pagerAdapter;
  /**
   * Snapshot of the logged-in session, taken by refreshUserInfo; onResume compares it with the
   * live session to detect a login, logout or account switch.
   */
  private BbMediaUser currentUser;
  private TextView followTipText;
  /**
   * Net follow count from UpdateFollow events; the banner is shown only while it is positive.
   */
  private int followCount = 0;


  /**
   * Becomes false only when the "from" argument equals 1.
   */
  protected boolean mIsMainTab = true;
  /**
   * Set by an account change, by onFollowTabSelected(true) or by UserRecommendUI restore logic.
   * onResume consumes it by calling followListener.onFollowedUses(null, false).
   */
  protected boolean mNeedRefresh = false;
  protected boolean mIsResumed = false;
  /**
   * -1 means no stay interval is open. onResume starts one and onPause reports the elapsed
   * milliseconds and resets it.
   */
  protected long mResumeTimestamp = -1L;
  /**
   * Index of the selected tab; it can be -1 only after onCreate restores state without the key.
   */
  private int currentIndex = 0;
  /**
   * Tells setupTabs to keep the restored index instead of forcing tab 0.
   */
  private boolean mRestored = false;
  private boolean mIsUserVisible = true;
  /**
   * Set once the banner is dismissed through onFollowTabSelected(false); the shown code never
   * resets it.
   */
  private boolean mTipDismissed = false;

  /**
   * Only stops the feed player for the given context; nothing is started here.
   */
  public static void launch(Context context) {
    FeedPlayerManager.getInstance().onStop(context);
  }

  private FollowSelectListener followListener;
  /**
   * Category whose page fragment did not exist yet when setupTabs wanted to activate it; it waits
   * here until a matching FollowPageEvent arrives.
   */
  private CateData mPendingCate;

  /**
   * Activates the page whose CateData has the same cateId as the pending category, then clears the
   * pending slot so it fires once. TextUtils.equals treats two null ids as equal.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFollowPageEvent(FollowPageEvent followPageEvent) {
    if (!LeakSafeMessageHandler.isOwnerAlive(this)) {
      return;
    }
    if (followPageEvent.mSubCateBaseUI != null && mPendingCate != null) {
      CateData cateData = followPageEvent.mSubCateBaseUI.getCateData();
      if (cateData != null && TextUtils.equals(mPendingCate.cateId, cateData.cateId)) {
        followPageEvent.mSubCateBaseUI.setActive(true);
        mPendingCate = null;
      }
    }
  }

  /**
   * Counts only events with source 6007 on the main tab. follow == 1 adds one and any other value
   * subtracts one. For example, follow, follow, unfollow gives 1 and the banner reads 已关注1人. A
   * drop to 0 or below hides the banner and clamps the count back to 0, so a stray unfollow cannot
   * push it negative.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFollowEvent(UpdateFollow updateFollow) {
    if (mIsMainTab) {
      if (updateFollow.source == 6007) {
        if (updateFollow.follow == 1) {
          followCount++;
        } else {
          followCount--;
        }
        if (followCount > 0) {
          showFollowCount(followCount);
        } else {
          if (mFollowTipLayout.getVisibility() != View.GONE) {
            mFollowTipLayout.setVisibility(View.GONE);
          }
          followCount = 0;
        }
      }
    }
  }

  /**
   * Renders the count in a coloured font tag via Html.fromHtml. Non-positive counts and missing
   * views are ignored, so the call from initViews with a count of 0 changes nothing.
   */
  private void showFollowCount(int followCount) {
    if (mFollowTipLayout != null && followTipText != null && followCount > 0) {
      if (mFollowTipLayout.getVisibility() != View.VISIBLE) {
        mFollowTipLayout.setVisibility(View.VISIBLE);
      }
      followTipText.setText(Html.fromHtml("已关注<font size='18px' color='#FD415F'>" + followCount + "</font>人"));
    }
  }

  /**
   * Drops results that arrive while the fragment is not added, so no view is touched after detach.
   */
  @Override
  protected void handleMessageImpl(Message msg) {
    if (!isAdded()) {
      return;
    }
    switch (msg.what) {
      case MSG_LOAD_SUCCESS:
        handleLoadResult(true);
        break;
      case MSG_LOAD_FAIL:
        handleLoadResult(false);
        break;
    }
  }


  /**
   * Reads the entry flag from arguments and restores the tab index and follow count. It also
   * creates the adapter early; setupTabs reuses it instead of creating another.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      int from = args.getInt(KEY_FROM, 0);
      if (from == 1) {//非主tab入口
        mIsMainTab = false;
      }
    }
    if (savedInstanceState != null) {
      // -1 marks a missing key, which later skips the setCurrentItem call in setupTabs.
      currentIndex = savedInstanceState.getInt(KEY_INDEX, -1);
      followCount = savedInstanceState.getInt(KEY_FOLLOW_USER, 0);
      mRestored = true;
      /**界面状态重建的情况下,激活对应子界面*/
      if (mRestored && currentIndex != -1) {
        if (pagerAdapter == null) {
          pagerAdapter = new CatePagerAdapter(getChildFragmentManager());
        }
        Fragment fragment = pagerAdapter.getFragmentAt(currentIndex);
        if (fragment != null && fragment instanceof CateFragmentHost) {
          ((CateFragmentHost) fragment).setActive(true);
        }
      }
    }
    // Takes the session snapshot at creation, so the first onResume has something to compare
    // against.
    refreshUserInfo();
  }

  /**
   * Builds a fresh BbMediaUser from UserSession getters when logged in, otherwise null. userId
   * comes from getPhone, which is what onResume compares with getPhoneOrNone.
   */
  private void refreshUserInfo() {
    if (UserSession.getInstance().isLoggedIn()) {
      currentUser = new BbMediaUser();
      currentUser.setNickName(UserSession.getInstance().getEmail());
      currentUser.setUserIcon(UserSession.getInstance().getCity());
      currentUser.setUserId(UserSession.getInstance().getPhone());
    } else {
      this.currentUser = null;
    }

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Negative indices are saved as 0, so a stored -1 becomes 0.
    int receiverIndex = currentIndex <= 0 ? 0 : currentIndex;
    outState.putInt(KEY_INDEX, receiverIndex);//需要使用持久化.将currentIndex值保存下来
    // Persistent screens skip saving followCount; a negative count is saved as 0.
    if (!isPersistent()) {
      receiverIndex = followCount >= 0 ? followCount : 0;
      outState.putInt(KEY_FOLLOW_USER, receiverIndex);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onPause() {
    mIsResumed = false;
    // 浏览时长统计，上报
    if (mResumeTimestamp != -1L) {
      // Reports the stay with type "2"; the same timestamp is then reset, so the interval is
      // reported only once.
      StatisticsReporter.getInstance().reportStayDuration("2",
          System.currentTimeMillis() - mResumeTimestamp);
      mResumeTimestamp = -1L;
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Opens a new stay interval on every resume, closed again in onPause.
    mResumeTimestamp = System.currentTimeMillis();
    /**未记录用户但已登录, 重新赋值 */
    if (currentUser == null && UserSession.getInstance().isLoggedIn()) {
      refreshUserInfo();
      mNeedRefresh = true;
    } else if (currentUser != null && UserSession.getInstance().isLoggedIn()
        && !TextUtils.equals(currentUser.getUserId(), UserSession.getPhoneOrNone())) {
      refreshUserInfo();
      mNeedRefresh = true;
    } else if (currentUser != null && !UserSession.getInstance().isLoggedIn()) {
      /**已退出登录, 重置为null */
      this.currentUser = null;
    }
    // The flag is cleared before notifying, so one request triggers one listener call even when
    // the listener is null. Example: the user switches from account A to B, the userId differs,
    // refreshUserInfo runs and onFollowedUses(null, false) is sent once.
    if (mNeedRefresh) {
      mNeedRefresh = false;
      if (followListener != null) {
        followListener.onFollowedUses(null, false);
      }
    }
  }

  /**
   * Forwards the hidden state only to the selected page, and only when currentIndex lies in [0,
   * getCount()).
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (DebugLog.isDebug()) {
      DebugLog.d(TAG, "----> onHiddenChanged  hide= " + hidden);
    }

    if (pagerAdapter != null && pagerAdapter.getCount() > currentIndex && currentIndex >= 0) {
      Fragment currentFragment = pagerAdapter.getFragmentAt(currentIndex);
      if (currentFragment != null) {
        currentFragment.onHiddenChanged(hidden);
      }
    }
    if (hidden) {
      mIsUserVisible = hidden ? false : true;
    } else {
      mIsUserVisible = hidden ? false : true;
    }
  }

  /**
   * May run before the views or adapter exist; the null and range checks then skip forwarding to
   * the child page.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    this.mIsUserVisible = isVisibleToUser;
    if (DebugLog.isDebug()) {
      DebugLog.d(TAG, "----> setUserVisibleHint mIsUserVisible = " + mIsUserVisible);
    }

    if (pagerAdapter != null && pagerAdapter.getCount() > currentIndex && currentIndex >= 0) {
      Fragment currentFragment = pagerAdapter.getFragmentAt(currentIndex);
      if (currentFragment != null) {
        currentFragment.setUserVisibleHint(mIsUserVisible);
      }
    }
  }


  /**
   * EventBus is registered on every call, before the mRootView check, so each call pairs with the
   * unregister in onDestroyView.
   */
  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    /** 初始化之前注册EventBus*/
    EventBus.getDefault().register(this);
    // The root view is kept across view recreation, so inflation, initViews and loadCateData run
    // only for the first view.
    if (mRootView == null) {
      mRootView = inflater.inflate(
          mIsMainTab ? R.layout.kg_home_no_follow_page : R.layout.kg_home_no_follow_page2,
          container, false);
      /**颜色引用资源*/
      SkinManager.with(mRootView.findViewById(R.id.home_no_follow_nav_title_txt))
          .setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel)
          .applySkin(false);

      SkinManager.with(mRootView.findViewById(R.id.line))
          .setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel)
          .applySkin(false);

      SkinManager.with(mRootView.findViewById(R.id.title_back_img))
          .setViewAttrs("src", R.mipmap.c_arrow_black_left_dmodel)
          .applySkin(false);
      //恢复状态.
      if (savedInstanceState != null) {
        //设置index,供loadCateData使用
        currentIndex = savedInstanceState.getInt(KEY_INDEX, 0);
        mRestored = true;
      }
      //设置标题字体样式
      TextStyleHelper.applyTextStyle(
          (TextView) mRootView.findViewById(R.id.home_no_follow_nav_title_txt));
      // Must precede loadCateData, because showLoadingTip needs tips and setupTabs needs viewPager
      // and tabStrip.
      initViews();
      // followTipText is assigned inside initViews, so skinning it has to come afterwards.
      SkinManager.with(followTipText).setViewAttrs("textColor",
          R.color.theme_text_color_FFFFFF_dmodel).applySkin(false);
      // Starts the category load; its result comes back through handleMessageImpl.
      loadCateData();
    }
    return mRootView;
  }

  /**
   * 是否持久化
   */
  protected boolean isPersistent() {
    // Base screens return true, which clears FollowPageCache in onDestroyView and leaves
    // followCount out of saved state.
    return true;
  }

  @Override
  public void onDestroyView() {
    SkinManager.with(mRootView).cleanAttrs(true);
    /**
     * 不可见之前反注册EventBus,释放资源.
     **/
    EventBus.getDefault().unregister(this);
    PushNotificationHelper.getInstance().dismissNotificationDialogNow();
    // FollowPageCache is cleared here only for persistent screens; UserRecommendUI leaves it
    // alone.
    if (isPersistent()) {
      //缓存逻辑 单独回收
      FollowFragment.FollowPageCache.getInstance().clearAll();
    }
    super.onDestroyView();
  }

  /**
   * True only for a non-null list holding exactly one category.
   */
  private boolean isSingleCate() {
    return cateList != null && cateList.size() == 1;
  }

  /**
   * Builds the tab UI from cateList once a load has succeeded. It hides the header chrome for a
   * single category, binds the adapter and tab strip, selects currentIndex, and activates that
   * page or remembers it as pending.
   */
  private void setupTabs() {
    if (isAdded()) {
      if (CollectionUtil.empty(cateList)) {
        return;
      }

      // With one category the title, search, tabs and divider are hidden, and the pager fills the
      // space below the divider with no bottom margin.
      if (isSingleCate() && cateList.size() <= 1) {
        mRootView.findViewById(R.id.title_back_img).setVisibility(View.GONE);
        mRootView.findViewById(R.id.home_no_follow_nav_title_txt).setVisibility(View.GONE);
        mRootView.findViewById(R.id.home_no_follow_nav_search_img).setVisibility(View.GONE);
        mRootView.findViewById(R.id.home_no_follow_rl_tabs).setVisibility(View.GONE);
        mRootView.findViewById(R.id.line).setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = 0;
        layoutParams.addRule(RelativeLayout.BELOW, R.id.line);
        viewPager.setLayoutParams(layoutParams);
      }

      // Reuses the adapter possibly created in onCreate; setAdapter is only called while the pager
      // has none, so a reload just swaps the list and notifies.
      if (pagerAdapter == null) {
        pagerAdapter = new CatePagerAdapter(getChildFragmentManager());
      }

      pagerAdapter.setCates(cateList);
      if (viewPager != null && viewPager.getAdapter() == null) {
        viewPager.setAdapter(pagerAdapter);
      }

      if (viewPager != null) {
        tabStrip.setViewPager(viewPager);
      }
      pagerAdapter.notifyDataSetChanged();
      // A fresh load always starts at the first tab.
      if (!mRestored) {
        /**非还原状态下,从第一个tab开始*/
        currentIndex = 0;

      }
      // setCurrentItem is skipped when the index is already shown or is -1.
      if (viewPager != null
          && viewPager.getCurrentItem() != currentIndex
          && currentIndex != -1) {
        viewPager.setCurrentItem(currentIndex);
      }

      // A freshly loaded first page is activated at once if the adapter already holds its
      // fragment. Otherwise its category waits in mPendingCate for the FollowPageEvent that
      // matches it.
      if (!mRestored && currentIndex == 0) {
        Fragment fragment = pagerAdapter.getFragmentAt(currentIndex);
        if (fragment != null) {
          if (fragment instanceof CateFragmentHost) {
            ((CateFragmentHost) fragment).setVisibleToUser(true);
            ((CateFragmentHost) fragment).setActive(true);
          }
        } else {
          mPendingCate = pagerAdapter.cates.get(currentIndex);
        }
      }

      if (mRestored) {
        Fragment fragment = pagerAdapter.getFragmentAt(currentIndex);
        if (fragment != null) {
          if (fragment instanceof CateFragmentHost) {
            ((CateFragmentHost) fragment).setVisibleToUser(true);
            ((CateFragmentHost) fragment).setActive(true);
          }
        } else {
          // Same fallback for a restored index whose page fragment is not instantiated yet.
          mPendingCate = pagerAdapter.cates.get(currentIndex);
        }
      }

    }
  }


  /**
   * Shows the loading tip, then posts to the follow-recommend category endpoint. The body is
   * parsed with type "1" on the main tab and "2" otherwise.
   */
  protected void loadCateData() {
    showLoadingTip();
    PostRequest request = NetGo.post(AppEndpoints.V1ApiPaths.V1_FOLLOW_REC_CATE);
    request.requestType(2).enqueue(new StringCallback() {
      @Override
      public void onSuccess(NetResponse<String> response) {
        JSONObject jsonObject = null;
        // A body that is not JSON is only printed, leaving jsonObject null before the parse call.
        try {
          jsonObject = new JSONObject(response.getBody());
        } catch (Exception e) {
          e.printStackTrace();
        }
        cateList = CardParser.parseCateList(jsonObject,
            mIsMainTab ? String.valueOf(1) : String.valueOf(2));
        // A null or empty parsed list counts as a failure, the same as a network error.
        if (CollectionUtil.empty(cateList)) {
          mWorkerHandler.sendEmptyMessage(MSG_LOAD_FAIL);
        } else {
          mWorkerHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
        }
      }

      @Override
      public void onFailure(NetException e) {
        mWorkerHandler.sendEmptyMessage(MSG_LOAD_FAIL);
      }
    });

  }

  /**
   * Does nothing before initViews has assigned tips or while the fragment is detached.
   */
  protected void showLoadingTip() {
    if (tips != null && isAdded()) {
      tips.showTip(Tips.TipType.LoadingTip);
    }
  }

  /**
   * Success hides the tip and builds the tabs. Failure shows a retry tip chosen by network state,
   * and its retry callback reruns loadCateData.
   */
  private void handleLoadResult(boolean success) {
    if (tips != null && isAdded()) {
      if (success) {
        tips.showTip(Tips.TipType.HideTip);
        setupTabs();
      } else {
        // No network at all gives NO_Net_Retry; any other failure gives the plain Retry tip.
        if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
          tips.showTip(Tips.TipType.NO_Net_Retry);
        } else {
          tips.showTip(Tips.TipType.Retry);
        }
      }
    }
  }

  /**
   * Looks up and wires every view used later. It installs the retry, search, page-change,
   * follow-tip and back handlers, then applies the restored follow count and the search switch.
   */
  private void initViews() {
    if (mRootView != null) {
      tips = (Tips) mRootView.findViewById(R.id.home_no_follow_tips);
      tips.setTipCallback(new Tips.TipsCallback() {
        @Override
        public void onRequestRetry() {
          //重试加载
          loadCateData();
        }

        @Override
        public void onRequestJump() {

        }

        @Override
        public void cmd(int i, Object... objects) {

        }
      });
      tips.setStyle(true);

      viewPager = (SwipeableViewPager) mRootView.findViewById(R.id.home_no_follow_viewpager);
      tabsLayout = (FrameLayout) mRootView.findViewById(R.id.home_no_follow_rl_tabs);
      tabStrip = (PagerSlidingTabStrip) mRootView.findViewById(R.id.home_no_follow_tabs);
      searchImg = (ImageView) mRootView.findViewById(R.id.home_no_follow_nav_search_img);
      searchImg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PushNotificationHelper.getInstance().dismissNotificationDialogNow();
          // Search type "3" for the main tab and "4" otherwise; any notification dialog is
          // dismissed first.
          final String stype = mIsMainTab ? "3" : "4";

          FeedPlayerManager.getInstance().openSearch(getActivity(), stype);
        }
      });
      tabStrip.setTypeface(null, Typeface.NORMAL);

      tabStrip.setTextColorResource(R.drawable.common_nav_tab_selector_dmodel);
      tabStrip.setTextSize(UIUtils.dipToPx(getContext(), 14));
      SkinManager.with(searchImg).
          setViewAttrs("src", R.mipmap.poly_v2_home_search_dmodel)
          .applySkin(false);
      tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Keeps currentIndex in step with the pager and activates the page if its fragment is
        // held. Unlike setupTabs, it stores no pending category when the fragment is missing.
        @Override
        public void onPageSelected(int position) {
          currentIndex = position;
          Fragment fragment = pagerAdapter.getFragmentAt(currentIndex);
          if (fragment != null) {
            if (fragment instanceof CateFragmentHost) {
              ((CateFragmentHost) fragment).setVisibleToUser(true);
              ((CateFragmentHost) fragment).setActive(true);
            }
          }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
      });
      mFollowTipLayout = mRootView.findViewById(R.id.home_follow_tip_ly);
      followTipText =
          (TextView) mRootView.findViewById(R.id.home_follow_tip_txt);
      // Clears the follow cache and notifies the listener with true, then reports a click with the
      // current page's cateId. Any Throwable from the reporting step is swallowed after the
      // listener has already been called.
      mRootView.findViewById(R.id.home_follow_tip_btn_txt).setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (followListener != null) {
            FollowFragment.FollowPageCache.getInstance().clearAll();
            followListener.onFollowedUses(null, true);
            try {
              // The current item is read from the pager here, not from the currentIndex field.
              int currentIndex = viewPager.getCurrentItem();
              Fragment fragment = pagerAdapter.getFragmentAt(currentIndex);
              if (fragment != null && fragment instanceof CateFragmentHost) {
                CateData cateData = ((CateFragmentHost) fragment).getCateData();
                StatisticsReporter.getInstance()
                    .reportClick("1", cateData.cateId, "",
                        String.valueOf(5));
              }
            } catch (Throwable t) {

            }

          }
        }
      });

      // Non-main screens show the back arrow and let the pager fill the space below the divider
      // with no bottom margin; swipe interception is enabled only for them.
      if (!mIsMainTab) {
        mRootView.findViewById(R.id.title_back_img).setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = 0;
        layoutParams.addRule(RelativeLayout.BELOW, R.id.line);
        viewPager.setLayoutParams(layoutParams);
        viewPager.setInterceptSwipeEnable(true);
      } else {
        viewPager.setInterceptSwipeEnable(false);
      }

      // Going back clears the follow cache before finishing the host activity.
      mRootView.findViewById(R.id.title_back_img).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          FollowFragment.FollowPageCache.getInstance().clearAll();
          getActivity().finish();
        }
      });
      // Re-shows the banner when a positive followCount was restored.
      showFollowCount(followCount);
      updateSearchVisibility();
    }
  }

  /**
   * The search icon is visible only when the config value "bobo.search.open" equals 1; the default
   * is 1 when the key is absent.
   */
  private void updateSearchVisibility() {
    boolean isOpen = BoboConfigStore.getInstance()
        .getInt("bobo.search.open", 1) == 1;
    if (searchImg != null) {
      searchImg.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }
  }

  public void setFollowListener(FollowSelectListener followListener) {
    this.followListener = followListener;
  }

  /**
   * Returns false so the back press is never consumed here; non-main screens also clear the follow
   * cache.
   */
  @Override
  public boolean onBackPressed() {
    if (!mIsMainTab) {
      FollowFragment.FollowPageCache.getInstance().clearAll();
    }
    return false;
  }

  /**
   * With true, it only marks mNeedRefresh for the next onResume. With false and a positive follow
   * count, it hides the banner and resets the count. A false call with a count of 0 does nothing.
   */
  public void onFollowTabSelected(boolean needRefresh) {
    if (needRefresh) {
      mNeedRefresh = needRefresh;
    } else {
      if (followCount > 0) {
        if (mFollowTipLayout.getVisibility() != View.GONE) {
          if (!isSingleCate()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // With several categories, the pager keeps a bottom margin of kg_main_tab_height once
            // the banner is gone.
            layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.kg_main_tab_height);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.line);
            viewPager.setLayoutParams(layoutParams);
          }
          mFollowTipLayout.setVisibility(View.GONE);
        }
        followCount = 0;
        mTipDismissed = true;
      }
    }
  }

  public boolean isTipDismissed() {
    return mTipDismissed;
  }

  /**
   * Delegates to the selected page when it is a FollowFragment. It returns false when nothing has
   * loaded or the page fragment is not held.
   */
  public boolean pullDownRefreshCurrent() {
    if (pagerAdapter == null || CollectionUtil.empty(cateList)) {
      return false;
    }
    int currentIndex = viewPager.getCurrentItem();
    Fragment fragment = pagerAdapter.getFragmentAt(currentIndex);
    if (fragment != null && fragment instanceof FollowFragment) {
      FollowFragment followFragment = (FollowFragment) fragment;
      return followFragment.clickToPullDownRefresh();
    }
    return false;
  }

  /**
   * FragmentStatePagerAdapter does not expose its live fragments, so this adapter records them by
   * position and gives each one its CateData as it is instantiated.
   */
  class CatePagerAdapter extends FragmentStatePagerAdapter {
    private List<CateData> cates = null;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      return instantiateFragment(container, position);
    }

    public CatePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    public void setCates(List<CateData> cates) {
      this.cates = cates;
    }

    /**
     * Filled in instantiateFragment and cleared in destroyItem, so it holds only the pages the
     * pager currently keeps; getFragmentAt returns null for any other position.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public Fragment getFragmentAt(int position) {
      return fragments.get(position) != null ? fragments.get(position) : null;
    }

    /**
     * super.instantiateItem either returns a fragment restored by the manager or one made by
     * getItem. Either way its CateData is set again from cates at the same position.
     */
    public Fragment instantiateFragment(ViewGroup container, int position) {
      Fragment fragment = (Fragment) super.instantiateItem(container, position);
      if (fragment instanceof CateFragmentHost) {
        ((CateFragmentHost) fragment).setCateData(cates.get(position));
      }

      fragments.put(position, fragment);
      return fragment;
    }


    /**
     * Removing the entry keeps getFragmentAt from returning a page that the pager has released.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      fragments.remove(position);
    }

    /**
     * Every position gets a new FollowFragment; its category arrives later in instantiateFragment.
     */
    @Override
    public Fragment getItem(int position) {
      return new FollowFragment();
    }

    @Override
    public int getCount() {
      // A null list reports zero pages, so the pager renders nothing before setCates.
      return null == cates ? 0 : cates.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return cates.get(position).title;
    }

    /**
     * Clears the very list passed to setCates, which is the outer cateList, and then drops the
     * reference.
     */
    public void clearCates() {
      fragments.clear();
      if (cates != null) {
        cates.clear();
        cates = null;
      }
    }
  }

  /**
   * Contract this screen expects from a page fragment: receive its category, be activated and made
   * visible, and refresh on demand.
   */
  public interface CateFragmentHost {
    CateData getCateData();

    void setCateData(CateData cateData);

    void setActive(boolean isActive);

    void setVisibleToUser(boolean visibleToUser);

    boolean isDataLoaded();

    boolean clickToPullDownRefresh();
  }

  /**
   * 只包含"推荐"一个分类的推荐用户页
   */
  public static class UserRecommendUI extends HomeRecommendUserUINew {

    /**
     * Login id saved under "user_id" and compared on restore to decide whether to refresh.
     */
    private String userId;

    /**
     * On restore, a refresh is needed when the saved id is null or differs from getPhoneOrNone().
     * Example: saved "A" and now "B" gives true. Otherwise the decision is taken from
     * FollowCacheManager.isFollowLastStat().
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (savedInstanceState != null) {
        String id = savedInstanceState.getString("user_id");
        /**登录用户发生变化时需要刷新*/
        if (id == null || !TextUtils.equals(id, UserSession.getPhoneOrNone())) {
          // A null id always forces a refresh, even when nobody is logged in.
          mNeedRefresh = true;
        }
        if (!mNeedRefresh) {
          mNeedRefresh = FollowDataRepo.FollowCacheManager.getInstance().isFollowLastStat();
        }
        // Keeps the saved id rather than the current one, so the next save writes the same id
        // back.
        userId = id;
      } else {
        userId = UserSession.getPhoneOrNone();
      }
    }

    /**
     * The id is written before super saves the index and follow count.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
      outState.putString("user_id", userId);
      super.onSaveInstanceState(outState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
      View view = super.onCreateView(inflater, container, savedInstanceState);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFollowTipLayout
          .getLayoutParams();
      // Drops the banner's bottom margin for this single-category variant.
      layoutParams.bottomMargin = 0;
      mFollowTipLayout.setLayoutParams(layoutParams);
      return view;
    }

    /**
     * Returning false makes the base class save followCount and leave FollowPageCache intact on
     * view destruction.
     */
    @Override
    protected boolean isPersistent() {
      return false;
    }

    @Override
    public void onPause() {
      mIsResumed = false;
      // 浏览时长统计，上报
      if (mResumeTimestamp != -1L) {
        StatisticsReporter.getInstance().reportStayDuration("1",
            System.currentTimeMillis() - mResumeTimestamp);
        // 重置mResumeTimestamp
        mResumeTimestamp = -1L;
      }
      // mResumeTimestamp is already -1 at this point, so the base onPause skips its own type "2"
      // report and the stay is reported once, as "1".
      super.onPause();
    }

    /**
     * Ends the stay interval and pushes the hidden state to the current page in one call.
     */
    public void pauseAndHide() {
      onPause();
      setUserVisibleHint(false);
    }

    @Override
    public void onResume() {
      super.onResume();
      // If the fragment resumes while not visible, the interval just opened by super is discarded
      // so hidden time is never reported. Otherwise the visible hint is pushed to the current page
      // again.
      if (!getUserVisibleHint()) {
        mResumeTimestamp = -1L;
      } else {
        setUserVisibleHint(true);
      }
    }


    /**
     * Builds one fixed "推荐" category without any network call. It goes through the same success
     * message as a network load, so handleLoadResult builds the tabs.
     */
    @Override
    protected void loadCateData() {
      showLoadingTip();
      // The single category uses cateId "0", source type "1" and the V3 recommend-user URL.
      cateList = new ArrayList<CateData>();
      CateData cateData = new CateData();
      cateData.tabType = 0;
      cateData.sourceType = String.valueOf(1);
      cateData.cateId = "0";
      cateData.title = "推荐";
      cateData.cateUrl = AppEndpoints.V3ApiPaths.V3_FOLLOW_REC_CATE_USER;
      cateList.add(cateData);
      if (CollectionUtil.empty(cateList)) {
        mWorkerHandler.sendEmptyMessage(MSG_LOAD_FAIL);
      } else {
        mWorkerHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
      }
    }
  }

  /**
   * Category description passed to each page and carried across process restarts as a Parcelable.
   */
  public static final class CateData implements android.os.Parcelable {

    public String title;

    public String cateId;

    public String cateUrl;

    public int tabType;

    public String sourceType;

    public CateData() {
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: title, cateId, cateUrl,
     * tabType, sourceType.
     */
    protected CateData(android.os.Parcel in) {
      this.title = in.readString();
      this.cateId = in.readString();
      this.cateUrl = in.readString();
      this.tabType = in.readInt();
      this.sourceType = in.readString();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * Write order must match the Parcel constructor, or fields would be read into the wrong slots.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
      dest.writeString(this.title);
      dest.writeString(this.cateId);
      dest.writeString(this.cateUrl);
      dest.writeInt(this.tabType);
      dest.writeString(this.sourceType);
    }

    /**
     * Android's Parcelable contract requires this static CREATOR to rebuild CateData instances and
     * arrays.
     */
    public static final Creator<CateData> CREATOR = new Creator<CateData>() {
      @Override
      public CateData createFromParcel(android.os.Parcel source) {
        return new CateData(source);
      }

      @Override
      public CateData[] newArray(int size) {
        return new CateData[size];
      }
    };
  }

}
