/*
 * Builds a profile-style detail screen from a top navigation bar, an optional header view, a tab
 * strip and a ViewPager of tab fragments, all inside a ScrollableLayout. Subclasses supply the
 * header through createHeadView and the top bar through createTopNav, whose BaseHomeHolder
 * inflates its layout and wires its views in its constructor. bindViews attaches both and finds
 * the pager widgets. After that, onScroll forwards the header-hidden state to the holder, and
 * onPageSelected points the scroll layout at the selected tab's fragment. The displayed
 * BbMediaUser comes from the arguments or saved state under "paramsForUser" and is written back
 * under the same key.
 */
package com.kg.v1.friends.user.base;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.RangeHolder;

import com.mirovex.v3.model.BbUserInfoWrapper;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.commonview.recyclerview.view.ScrollHelper;
import com.commonview.recyclerview.view.ScrollableLayout;
import com.commonview.swip.SwipeBackHelper;
import com.commonview.swip.SwipeBackLayout2;
import com.commonview.view.LeftDrawableCenteredView;
import com.commonview.view.Tips;
import com.commonview.viewpager.PagerSlidingTabStrip;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.friends.user.UserHomeInfoHolder;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareView;
import com.kg.v1.skin.SkinChangeHelper;

import java.io.Serializable;

import org.qcode.qskinloader.SkinManager;

import app.account.UserSession;
import app.context.AppContextHolder;
import app.flavor.FlavorManager;
import app.share.MineComponentProxy;
import statusbar.StatusBarUtils;
import statistics.StatisticsReporter;
import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 详情页面包括个人中心与各种分类页面
 */
public abstract class UserHomeFragment extends UserBaseFragment implements
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        ScrollableLayout.ScrollCallback, Tips.TipsCallback {

    /**
     * Decides whether the swipe-back gesture may start. It is allowed when there is no pager, on
     * the first tab, or when the touch lies vertically inside the header's on-screen bounds.
     * Example: with the header visible from y=100 to y=600 on tab 2, a touch at y=300 may swipe
     * and one at y=800 may not.
     */
    protected SwipeBackLayout2.SwipeListener swipeListener = new SwipeBackLayout2.SwipeListener() {

        // Reused for every event so no Rect is allocated per touch; when headRoot is null it keeps
        // whatever bounds the previous call left.
        Rect visibleRect = new Rect();

        @Override
        public boolean canSwipe(MotionEvent event) {
            if (headRoot != null) {
                // A header scrolled fully off screen gives an empty rect, so the range test below
                // fails for every touch and only the other two conditions can allow the swipe.
                if (!headRoot.getGlobalVisibleRect(visibleRect)) {
                    visibleRect.setEmpty();
                }
            }
            return viewPager == null || (event.getRawY() > visibleRect.top && event.getRawY() < visibleRect.bottom)
                    || viewPager.getCurrentItem() == 0;
        }

        @Override
        public boolean interceptSwipe(MotionEvent event) {
            // Never claims the gesture on its own; only canSwipe gates it.
            return false;
        }
    };

    /**
     * 可子类化的头部真正页面
     */
    public static abstract class BaseHomeHolder<Data> implements View.OnClickListener {
        protected View rootView;
        protected Activity activity;
        /**
         * 防止两次点击事件
         */
        protected long lastClickTime;
        /**
         * 数据
         */
        protected Data data;
        /**
         * 是否执行了finish
         */
        protected boolean finished;

        /**
         * The layout is inflated and initTitleBar runs inside this constructor, so subclass
         * overrides of initTitleBar execute before the subclass's own field initializers; a
         * subclass field given an initializer would overwrite any view stored there by
         * initTitleBar.
         */
        public BaseHomeHolder(Activity activity) {
            this.activity = activity;
            rootView = View.inflate(activity, getLayoutId(), null);
            initTitleBar();
            finished = false;
        }

        /**
         * 设置数据
         *
         * @param data 先将数据保存在父类
         */
        public void setData(Data data) {
            // Only stores the data; subclasses that need their views refreshed override this, as
            // UserHeadHolder does by calling updateData.
            this.data = data;
        }

        /**
         * 子类继承后根据需要实现该方法更新界面
         *
         * @param data
         */
        public void updateData(Data data) {
            this.data = data;
        }

        /**
         * 标题是否可见
         *
         * @param isVisible
         */
        protected void onScrollChanged(boolean isVisible, int distance, int totalDistance) {
            //nothing
        }

        public void onUserEvent(RangeHolder event) {
            //nothing
        }

        public void onFollowUpdated(UpdateFollow updateFollow) {
            // nothing
        }

        /**
         * 子类需实现，返回整个标题栏的布局
         *
         * @return
         */
        protected abstract int getLayoutId();

        /**
         * 初始化标题栏
         */
        protected void initTitleBar() {
            // The base bar only wires a back button, and a layout without one is tolerated.
            View backView = rootView.findViewById(R.id.title_back_img);
            if (backView != null) {
                backView.setOnClickListener(this);
            }
        }

        public View getRootView() {
            return rootView;
        }

        @Override
        public void onClick(View v) {
            // Clicks less than 200 ms apart are dropped. An ignored click does not move
            // lastClickTime, so with clicks at 1000, 1150 and 1250 ms the second is dropped and
            // the third is accepted, being 250 ms after the first.
            if (System.currentTimeMillis() - lastClickTime > 200) {
                lastClickTime = System.currentTimeMillis();
            } else {
                return;
            }
            // Subclass handling comes first; the back button finishes the activity only when
            // handleClick returns false.
            if (handleClick(v)) {
                return;
            }
            if (v.getId() == R.id.title_back_img) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }

        /**
         * 处理点击，需复写
         *
         * @param v
         * @return
         */
        protected boolean handleClick(View v) {
            return false;
        }

        public void markFinished() {
            this.finished = true;
        }

        public void bindUser(BbMediaUser user) {
            //nothing
        }
    }

    /**
     * Header bar for a user page with back, share, settings and add-friend icons and the user's
     * nickname.
     */
    public static class UserHeadHolder extends BaseHomeHolder<BbUserInfoWrapper> {

        /**
         * 是否显示标题栏的回退按钮
         */
        protected boolean showBackButton = true;

        protected ShareView shareDialog;

        protected View titleBackRow;
        protected ImageView titleBackImg;
        protected TextView userNameText;
        protected ImageView shareImg;
        protected ImageView settingImg;
        protected ImageView addFriendImg;

        private View moreRow;

        public UserHeadHolder(Activity activity, boolean showBackButton) {
            super(activity);
            this.showBackButton = showBackButton;
            // titleBackImg was assigned by initTitleBar during the base constructor, so it is
            // usable here.
            titleBackImg.setVisibility(this.showBackButton ? View.VISIBLE : View.GONE);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.bb_user_home_head;
        }

        @Override
        protected void initTitleBar() {
            titleBackRow = rootView.findViewById(R.id.title_back_ly);
            titleBackImg = rootView.findViewById(R.id.title_back_img);
            addFriendImg = rootView.findViewById(R.id.title_user_home_add_friend);
            userNameText = rootView.findViewById(R.id.user_name);
            moreRow = rootView.findViewById(R.id.title_more_ly);
            shareImg = rootView.findViewById(R.id.title_user_share_img);
            settingImg = rootView.findViewById(R.id.title_user_setting_img);
            // Listeners are set without null checks, so the layout must contain all four clickable
            // ids.
            addFriendImg.setOnClickListener(this);
            titleBackImg.setOnClickListener(this);
            shareImg.setOnClickListener(this);
            settingImg.setOnClickListener(this);
            // The add-friend icon starts visible only when isTt() is true; bindUser later sets it
            // per user.
            if (FlavorManager.getInstance().isTt()) {
                addFriendImg.setVisibility(View.VISIBLE);
            } else {
                addFriendImg.setVisibility(View.GONE);
            }
        }

        @Override
        protected boolean handleClick(View v) {
            if (v.getId() == R.id.title_user_share_img) {

                //分享按钮
                if (data != null && data.getBbMediaUserBasicDetails() != null) {
                    // Sharing needs the detail record; without data or details the click falls
                    // through to return false, and the base handler ignores it because it is not
                    // the back button.
                    BbMediaUserDetails detail = data.getBbMediaUserBasicDetails().getDetails();
                    if (detail != null) {
                        //打点
                        UserHomeInfoHolder.reportClick("myPage_click", 5, -1, detail.getUserId());
                        // A second tap while the share dialog is showing is consumed without
                        // opening another one.
                        if (shareDialog != null && shareDialog.isShowing()) {
                            return true;
                        }
                        // The share payload is built from the user's id, nickname, signature and
                        // icon, with the up, down, favourite and report actions turned off and the
                        // statistic source taken from getStatisticSource so subclasses can report
                        // differently.
                        ShareBean shareBean = new ShareBean()
                                .setShareId(detail.getUserId())
                                .setUid(detail.getUserId())
                                .setShareTitle(detail.getNickName())
                                .setShareContent(detail.getSignature())
                                .setShareType(2)
                                .setShareImageUrl(detail.getUserIcon())

                                .setShowUp(false)
                                .setShowDown(false)
                                .setShowFav(false)
                                .setShowReport(false)
                                .setStatisticFromSource(getStatisticSource())
                                .setDown(false)
                                .setFav(false)
                                .setFrom(4);

                        StatisticsReporter.getInstance().report(shareBean, "");
                        // The created view is kept so the check above can see whether it is still
                        // showing.
                        shareDialog = MineComponentProxy.getInstance().createShareView(activity, 0, shareBean);
                        return true;
                    }
                }
            } else if (v.getId() == R.id.title_user_setting_img) {
                //设置
                FeedPlayerManager.getInstance().onActivityDestroyed(activity);
                return true;
            } else if (v.getId() == R.id.title_user_home_add_friend) {
                FeedPlayerManager.getInstance().onStop(activity);
                return true;
            }
            return false;
        }

        /**
         * Overridden by AltUserHeadHolder to report a different source for the same header.
         */
        public int getStatisticSource() {
            return 52;
        }

        /**
         * Stores the data and then refreshes the views from it at once.
         */
        @Override
        public void setData(BbUserInfoWrapper data) {
            super.setData(data);
            updateData(data);
        }

        @Override
        public void updateData(BbUserInfoWrapper data) {
            // Null data or missing details leave the views as they are.
            if (data == null) {
                return;
            }

            if (data.getBbMediaUserBasicDetails() == null || data.getBbMediaUserBasicDetails().getDetails() == null) {
                return;
            }
            BbMediaUserDetails userDetail = data.getBbMediaUserBasicDetails().getDetails();
            // The settings icon is shown only when the details' user id equals the session's
            // getPhone() value; the nickname goes through maskNull before display.
            UIUtils.setViewVisibility(settingImg, TextUtils.equals(userDetail.getUserId(), UserSession.getInstance().getPhone()) ? View.VISIBLE : View.GONE);
            if (userNameText != null)
                userNameText.setText(StringUtils.maskNull(userDetail.getNickName()));
        }

        @Override
        public void bindUser(BbMediaUser user) {
            // A null user, or one whose id differs from the session's getPhone() value, hides both
            // the settings and add-friend icons; a match shows both.
            if (user != null && TextUtils.equals(user.getUserId(), UserSession.getInstance().getPhone())) {
                UIUtils.setViewVisibility(settingImg, View.VISIBLE);
                UIUtils.setViewVisibility(addFriendImg, View.VISIBLE);
            } else {
                UIUtils.setViewVisibility(addFriendImg, View.GONE);
                UIUtils.setViewVisibility(settingImg, View.GONE);
            }

            if (activity != null && userNameText != null && titleBackRow != null && moreRow != null) {
                int width = UIUtils.getScreenWidth(this.activity);
                // The nickname gets the screen width minus the back and more rows and a 10 px gap,
                // e.g. 1080 - (120 + 200) - 10 = 750. Before layout those widths are 0, so the
                // limit is then the screen width minus 10.
                int maxWidth = width - (titleBackRow.getWidth() + moreRow.getWidth()) - 10;
                userNameText.setMaxWidth(maxWidth);
            }
        }
    }

    /**
     * Same header bar, differing only in the statistic source passed to sharing.
     */
    public static class AltUserHeadHolder extends UserHeadHolder {

        public AltUserHeadHolder(Activity activity, boolean showback) {
            super(activity, showback);
        }

        @Override
        public int getStatisticSource() {
            return 59;
        }
    }

    /**
     * Top bar for a media item whose title stays hidden until the header scrolls away.
     */
    public static class HomeNavTitleHolder extends BaseHomeHolder<BbMediaItem> {
        private TextView titleView;

        public HomeNavTitleHolder(Activity activity) {
            super(activity);
        }

        @Override
        protected void initTitleBar() {
            super.initTitleBar();
            titleView = (TextView) rootView.findViewById(R.id.title);
        }

        @Override
        public void setData(BbMediaItem data) {
            super.setData(data);

            // Any missing piece (item, uploader, basic info or a non-empty title) leaves the title
            // text unchanged.
            if (data == null) {
                return;
            }

            BbMediaUser bbMediaUser = data.getBbMediaUser();
            if (bbMediaUser == null) {
                return;
            }

            BbMediaBasic mediaBasic = data.getBbMediaBasic();
            if (mediaBasic == null || TextUtils.isEmpty(mediaBasic.getTitle())) {
                return;
            }

            // The text reads "title-nickname"; it is hidden here and onScrollChanged shows it once
            // the header is hidden.
            titleView.setText(String.format("%s-%s", StringUtils.maskNull(mediaBasic.getTitle()), StringUtils.maskNull(bbMediaUser.getNickName())));
            titleView.setVisibility(View.GONE);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.bb_friend_base_home_nav_view;
        }

        @Override
        protected void onScrollChanged(boolean visible, int position, int range) {
            // visible carries ScrollableLayout.isHeadHidden() from onScroll, so the title appears
            // once the header is out of view.
            if (visible) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Top bar for a group whose title and follow button fade in as the header scrolls away.
     */
    public static class HomeNavGroupHolder extends BaseHomeHolder<BbMediaItem> {
        private TextView titleView;
        private LeftDrawableCenteredView addGroupBtn;

        public HomeNavGroupHolder(Activity activity) {
            super(activity);
        }

        @Override
        protected void initTitleBar() {
            super.initTitleBar();
            titleView = (TextView) rootView.findViewById(R.id.title);
            addGroupBtn = (LeftDrawableCenteredView) rootView.findViewById(R.id.title_add_group_btn);
            ImageView backView = ((ImageView) rootView.findViewById(R.id.title_back_img));
            // The back icon follows the current skin: the selector in default mode, the night
            // arrow otherwise.
            if (SkinChangeHelper.getInstance().isDefaultMode()) {
                backView.setImageResource(R.drawable.player_auto_play_back_selector);
            } else {
                backView.setImageResource(R.mipmap.c_arrow_black_left_night);
            }
            // Title and follow button start visible but fully transparent, so onScrollChanged can
            // fade them in through alpha alone.
            titleView.setAlpha(0);
            titleView.setVisibility(View.VISIBLE);
            addGroupBtn.setAlpha(0);
            addGroupBtn.setOnClickListener(this);
        }

        @Override
        public void setData(BbMediaItem data) {
            super.setData(data);

            if (data == null) {
                return;
            }

            BbMediaBasic mediaBasic = data.getBbMediaBasic();
            if (mediaBasic == null) {
                return;
            }
            titleView.setText(mediaBasic.getTitle());
        }

        /**
         * The followed state marks the button selected, drops the add icon and swaps the label
         * between the added and add strings.
         */
        public void setFollowed(boolean isFollowed) {
            addGroupBtn.setSelected(isFollowed);
            addGroupBtn.setCompoundDrawablesWithIntrinsicBounds(
                    isFollowed ? null : ContextCompat.getDrawable(AppContextHolder.getAppContext(), R.mipmap.kg_add_user_follow), null, null, null);
            addGroupBtn.setText(isFollowed ? AppContextHolder.getAppContext().getString(R.string.bb_friend_topic_group_added) : AppContextHolder.getAppContext().getString(R.string.bb_friend_topic_group_add));
        }


        @Override
        protected int getLayoutId() {
            return R.layout.bb_friend_base_home_nav_view;
        }

        @Override
        protected void onScrollChanged(boolean visible, int position, int range) {
            // Alpha stays 0 until position reaches 80% of range, then jumps to position/range.
            // With range 500, position 399 gives 0, 400 gives 0.8 and 500 gives 1.0.
            float rate = 0;
            if (position < range * 0.8) {
                rate = 0;
            } else {
                rate = position * 1.0f / range;
            }
            titleView.setAlpha(rate);
            addGroupBtn.setAlpha(rate);
        }
    }

    /**
     * Pairs a tab fragment with its title; lists of these feed UserHomeFragmentAdapter.
     */
    public static class TabInfo {
        public TabInfo(Fragment f, String t) {
            this.fragment = f;
            this.title = t;
        }

        public Fragment fragment;
        public String title;
    }

    protected FrameLayout topNavRoot;
    protected FrameLayout headRoot;
    /**
     * Holder made by createTopNav; it receives scroll changes from onScroll and is replaced by
     * refreshTopNav.
     */
    protected BaseHomeHolder headerHolder;

    protected PagerSlidingTabStrip tabStrip;
    protected ScrollableLayout scrollLayout;
    protected ViewPager viewPager;
    protected UserHomeFragmentAdapter pagerAdapter;
    protected Tips tips;

    /**
     * Filled in onCreate from the arguments or saved state, unless it was already assigned before
     * onCreate.
     */
    protected BbMediaUser user;

    protected View topLine;

    public static final String AID_KEY = "aid";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are read first; saved state is consulted only if that produced no user, and a
        // value of any other type is ignored.
        if (user == null && bundle != null) {
            Serializable s = IntentUtils.getSerializableExtra(bundle, "paramsForUser");
            if (s != null && s instanceof BbMediaUser) {
                user = (BbMediaUser) s;
            }
        }
        if (user == null && savedInstanceState != null) {
            Serializable s = IntentUtils.getSerializableExtra(savedInstanceState, "paramsForUser");
            if (s != null && s instanceof BbMediaUser) {
                user = (BbMediaUser) s;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Written under the same key onCreate reads, so a recreated fragment recovers the user
        // even when its arguments lack one.
        if (user != null) {
            outState.putSerializable("paramsForUser", user);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 创建头布局，如果没有可返回null
     * @return
     */
    protected abstract View createHeadView();

    /**
     * 创建topnav，如果没有可为null,需要有回退按钮，需要有title标识
     * 如果有最右侧，可为自己实现一个LinearLayout
     * @return
     */
    protected abstract BaseHomeHolder createTopNav(Activity activity);

    /**
     * 是否起始位置状态栏空白
     * @return
     */
    protected boolean hasTopStatusOffset() {
        return false;
    }

    /**
     * The bar gets the margin_45 height and is pushed down by the status bar height when
     * hasTopStatusOffset() is true; a null holder leaves the container empty.
     */
    private void initTopNav(View v) {
        topNavRoot = (FrameLayout) v.findViewById(R.id.bb_friend_top_nav_root_ly);
        headerHolder = createTopNav(getActivity());
        if (headerHolder != null) {
            FrameLayout.LayoutParams normalParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.margin_45));
            if (hasTopStatusOffset()) {
                normalParams.topMargin = StatusBarUtils.getStatusBarHeight(getContext());
            }
            topNavRoot.addView(headerHolder.getRootView(), normalParams);
        }
    }

    /**
     * Replaces the current bar with a fresh holder from createTopNav and applies the active skin
     * so the newly inflated views match it.
     */
    public void refreshTopNav() {
        if (topNavRoot != null) {
            topNavRoot.removeAllViews();
            headerHolder = createTopNav(getActivity());
            if (headerHolder != null) {
                FrameLayout.LayoutParams normalParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.margin_45));
                topNavRoot.addView(headerHolder.getRootView(), normalParams);
                SkinManager.getInstance().applySkin(headerHolder.getRootView(), true);
            }
        }
    }

    /**
     * A null head view leaves the header container empty.
     */
    private void initHeadView(View v) {
        headRoot = (FrameLayout) v.findViewById(R.id.bb_friend_home_head_root);
        View headView = createHeadView();
        if (headView != null) {
            FrameLayout.LayoutParams headParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            headRoot.addView(headView, headParams);
        }
    }

    /**
     * Every id looked up here is used without null checks, so the root layout must contain them
     * all. headRoot and viewPager, which swipeListener reads, are assigned here before the
     * listener is registered.
     */
    @Override
    protected void bindViews(View v) {
        initTopNav(v);
        initHeadView(v);

        tips = (Tips) v.findViewById(R.id.bb_friend_tips);
        tips.setStyle(true);
        tips.setTipCallback(this);

        viewPager = (ViewPager) v.findViewById(R.id.bb_friend_scroll_viewpager);
        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.bb_friend_page_nav_tab);
        scrollLayout = (ScrollableLayout) v.findViewById(R.id.bb_friend_scroll_ly);
        topLine = v.findViewById(R.id.friend_top_line);

        // Tabs are left-aligned with 15 dp text converted to pixels; whether they stretch to fill
        // the strip comes from shouldExpandTabs().
        tabStrip.getTabsContainer().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tabStrip.setTextSize(UIUtils.dipToPx(getContext(), 15));
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setTextColorResource(R.drawable.common_nav_tab_selector_dmodel);
        tabStrip.setShouldExpand(shouldExpandTabs());

        scrollLayout.setIsTranslucentStatusBar(isTranslucent());

        SwipeBackLayout2 swipeBackLayout = SwipeBackHelper.getSwipeBackLayout(getActivity());
        if (swipeBackLayout != null) {
            swipeBackLayout.setSwipeListener(swipeListener);
        }
    }

    protected boolean shouldExpandTabs() {
        return FlavorManager.getInstance().isTt();
    }

    protected boolean isTranslucent() {
        return false;
    }

    /**
     * Passes whether the header is hidden plus the layout's top and scrollY values, which holders
     * take as visible, position and range.
     */
    @Override
    public void onScroll(int top, int scrollY) {
        if (headerHolder != null) {
            headerHolder.onScrollChanged(scrollLayout.isHeadHidden(), top, scrollY);
        }
    }

    public void onTipsVisibilityChanged(boolean visible) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The selected tab's fragment becomes the scroll layout's current scrollable container, so
     * every tab fragment must implement ScrollHelper.RecyclerScrollHelper or the cast fails;
     * positions past the adapter's count are ignored.
     */
    @Override
    public void onPageSelected(int position) {
        if (scrollLayout != null && pagerAdapter != null && position < pagerAdapter.getCount()) {
            scrollLayout.getHelper().setCurrentScrollableContainer((ScrollHelper.RecyclerScrollHelper) pagerAdapter.getFragment(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRequestRetry() {

    }

    @Override
    public void onRequestJump() {

    }

    @Override
    public void cmd(int action, Object... params) {

    }
}
