/*
 * Shows a floating icon over a game that the user can drag, and that opens a side panel with a
 * WebView and a column of nav buttons when tapped. setMonkeyFunction wires the page's script
 * bridge and URL interception to a MonkeyFunction. setMonkeyType and then setMonkeyData add local
 * menu entries, load the icon, place it vertically by a configured percentage and fill the nav
 * bar. When the user drags and releases, the icon snaps to the right edge, and after three idle
 * seconds it slides half off screen. A tap opens the panel and slides the icon fully away; closing
 * the panel brings it back half hidden. onPause and onResume swap global layout listeners so the
 * icon's saved position and alpha survive relayouts.
 */
package tv.yixia.bbgame.monkeywidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Both callback interfaces are served here: needHide closes the panel, and login and recharge
 * events are passed on to the page's script bridge.
 */
public class GameMonkeyView extends RelativeLayout implements MonkeyFunction.Callback, MonkeyFunction.ViewCallback {
    private static final String TAG = GameMonkeyView.class.getSimpleName();
    /**
     * Values for setMonkeyType; only MonkeyType_OF_H5 changes behaviour in this class, by adding a
     * refresh entry to the nav bar.
     */
    public static final int MonkeyType_OF_H5 = 0;
    public static final int MonkeyType_OF_JS = 1;
    public static final int MonkeyType_OF_APK = 2;

    @IntDef({MonkeyType_OF_H5, MonkeyType_OF_JS, MonkeyType_OF_APK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MonkeyType {}
    /**
     * Read only in addLocalMenus, so setMonkeyType must be called before setMonkeyData for the
     * type to affect the menu list.
     */
    private int mType = MonkeyType_OF_H5;

    private MonkeyFunction mMonkeyFunction;
    private MonkeyWebViewInject mWebViewInject;
    private ImageView mMonkeyView;
    private RelativeLayout mContentLayout;
    private RecyclerView mContentNavBar;
    private WebView mContentWebView;
    private MonkeyConfigData mMonkeyConfigData;
    private GameMonkeyNavBarAdapter mGameMonkeyNavBarAdapter;
    /**
     * Snapshot of the icon's left, top and alpha, written by saveMonkeyViewState after each move
     * or fade and reapplied by mResumeOnGlobalLayoutListener.
     */
    private int mLastLeft;
    private int mLastTop;
    private float mLastAlpha;
    /**
     * 已经完全隐藏
     */
    private boolean monkeyHideCompletely;

    /**
     * Each set is replaced by a new AnimatorSet when its animation starts; these initial empty
     * instances let the isRunning checks run before any animation has been created.
     */
    private AnimatorSet mMonkeyCompleteHideAnimator = new AnimatorSet();  // 将猴子完全隐藏动画
    private AnimatorSet mMonkeyHalfHideAnimator = new AnimatorSet();      // 将猴子半隐藏动画
    private AnimatorSet mMonkeyMoveToRightAnimator = new AnimatorSet();   // 将猴子移到右边动画

    /**
     * Never changed in this class, so showContentView always opens the first nav item's page.
     */
    private int mCurSelectedNavButIndex = 0;    // 当前导航按钮Index

    /**
     * The start point is kept for tap detection on release, while the current point advances on
     * each ACTION_MOVE so drags apply per-event deltas.
     */
    private int mMonkeyStartTouchX; // 记录猴子的初始触摸点 X轴
    private int mMonkeyStartTouchY; // 记录猴子的初始触摸点 Y轴
    private int mMonkeyCurTouchX;   // 记录猴子的当前触摸点 X轴
    private int mMonkeyCurTouchY;   // 记录猴子的当前触摸点 Y轴
    /**
     * 将猴子拷出屏幕半隐藏定时器
     * 当外部没对猴子进行操作时(点击or拖动),在指定的时间后将猴子拖出屏幕外半隐藏
     */
    private CountDownTimer mMonkeyHalfHideTimer = new CountDownTimer(3 * 1000, 1000) {

        public void onTick(long millisUntilFinished) {
            //Empty
        }

        // Runs once, 3000 ms after the latest start(); the one-second ticks do nothing.
        public void onFinish() {
            startMonkeyHalfHideAnimation();
        }
    };

    public GameMonkeyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // The countdown starts at construction, so an untouched icon slides half off the right
        // edge about three seconds after the view is created.
        startMonkeyHalfHideTimer();				// 开启猴子半隐藏定时器
    }

    public GameMonkeyView(@NonNull Context context) {
        // All constructors funnel into the three-argument one, so initView and the timer start run
        // exactly once per instance.
        this(context, null);
    }

    public GameMonkeyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, so the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.game_monkey_layout, this, true);

        mMonkeyView = (ImageView) findViewById(R.id.game_monkey_icon);
        mContentLayout = (RelativeLayout) findViewById(R.id.game_monkey_contentview_ly);
        mContentWebView = (WebView) findViewById(R.id.game_monkey_contentview_webview);
        mContentNavBar = (RecyclerView) findViewById(R.id.game_monkey_contentview_navbar);

        // Set layout manager to position the items
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        // LinearLayoutManager defaults to a vertical list, so nav items stack in a column.
        mContentNavBar.setLayoutManager(lm);

        // Create adapter
        mGameMonkeyNavBarAdapter = new GameMonkeyNavBarAdapter(getContext());

        // Attach the adapter to the recyclerview to populate items
        mContentNavBar.setAdapter(mGameMonkeyNavBarAdapter);

        mGameMonkeyNavBarAdapter.setNavBarItemClickedListener(mNavBarItemClickedListener);

        mContentWebView.setWebViewClient(mContentWebViewClient);

        // Only touches that reach the panel's own background, not those taken by its WebView or
        // nav bar, close the panel.
        mContentLayout.setOnTouchListener(mContentLayerTouchLsn);
        // Taps are recognised in onTouchEventUp, which calls mMonkeyOnClickLsn directly, because
        // this touch listener returns true for every event and so stops the view's own click
        // handling.
        mMonkeyView.setOnTouchListener(mMonkeyOnTouchLsn);
        mMonkeyView.setOnClickListener(mMonkeyOnClickLsn);

        initWebView(mContentWebView);
        initWebSettings(mContentWebView);
    }

    public void setMonkeyFunction(MonkeyFunction monkeyFunction) {
        mMonkeyFunction = monkeyFunction;
        // The page sees the bridge as the script object GameFunction from its next load. Call this
        // before any navigation or nav click, because the WebViewClient and nav listener use
        // mMonkeyFunction without a null check.
        mWebViewInject = new MonkeyWebViewInject(mContentWebView, monkeyFunction);
        mContentWebView.addJavascriptInterface(mWebViewInject, "GameFunction");
    }

    private void initWebView(WebView webView) {
        //站点相关设置
        webView.setAlwaysDrawnWithCacheEnabled(true);
        webView.setAnimationCacheEnabled(true);
        webView.setDrawingCacheBackgroundColor(0x00000000);
        webView.setDrawingCacheEnabled(true);
        webView.setWillNotCacheDrawing(false);
        webView.setSaveEnabled(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // 隐藏滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(true);
    }

    /**
     * webSetting相关设置,参数含义见文档
     *
     * @param webView
     */
    private void initWebSettings(WebView webView) {
        // One try wraps every setting, so a setting the device's WebView rejects cannot break view
        // construction; settings after the one that threw are then skipped.
        try {
            //webSetting相关设置
            WebSettings settings = webView.getSettings();
            // 开启H5(APPCache)缓存功能
            settings.setAppCacheEnabled(true);
            // 设置缓存路径
            settings.setAppCachePath(getContext().getCacheDir().toString());
            // 根据cache-control获取数据。
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // 开启 database storage API 功能
            settings.setDatabaseEnabled(true);
            // 开启 DOM storage API 功能
            settings.setDomStorageEnabled(true);
            // 有些webview不兼容用户缩放界面
            settings.setSupportZoom(false);
            // 禁止页面缩放
            settings.setBuiltInZoomControls(false);

            settings.setAllowContentAccess(true);
            settings.setAllowFileAccess(true);

            // These setters exist from API 16; turning both off stops script in file-scheme pages
            // from reaching other file URLs or other origins.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }

            // 关闭webview中定位访问
            settings.setGeolocationEnabled(false);
            // 按概览模式加载页面
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            settings.setDisplayZoomControls(false);
            // JavaScript gets its own try so a failure here still lets the remaining settings run.
            try {
                settings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Lets page script open windows without a user gesture.
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            // 页面中的图片显示
            settings.setBlockNetworkImage(false);

            // The mixed-content setter exists from API 21; older versions keep their own default
            // behaviour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 混合内容只加载图片等被动内容，不加载脚本
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // 设置网页内容文本缩放比例
            settings.setTextZoom(100);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMonkeyType(@MonkeyType int type) {
        mType = type;
    }

    public void setMonkeyData(MonkeyConfigData monkeyData) {

        // Local entries are appended to the end of the list getMenus returns, before the data is
        // stored and bound.
        addLocalMenus(monkeyData.getMenus());

        mMonkeyConfigData = monkeyData;
        // Binding reads mMonkeyConfigData, so the field must be assigned first.
        bindDataToView();
    }

    @Override
    public void needHide() {
        // Closing only when visible keeps the slide-out animation and showMonkey from running on a
        // panel that is already hidden.
        if (mContentLayout.getVisibility() == View.VISIBLE) {
            hideContentView();
        }
    }

    /**
     * 添加本地添加的导航栏菜单
     *
     * @param localMenus 数据源
     */
    private void addLocalMenus(List<MonkeyConfigData.MenusBean> localMenus) {
        // Example: H5 type with 3 configured menus ends with 5 items (refresh, then close); JS or
        // APK type ends with 4.
        if (mType == MonkeyType_OF_H5) {
            addLocalMenu(localMenus, R.string.string_game_monkey_nav_item_fresh, R.drawable.game_monkey_nav_icon_fresh);
        }
        addLocalMenu(localMenus, R.string.string_game_monkey_nav_item_close, R.drawable.game_monkey_nav_icon_close);
    }

    /**
     * 添加本地添加的导航栏菜单
     *
     * @param menusBeanList 数据添加
     * @param contentId     文本描述id
     * @param imgDrawableId icon id
     */
    private void addLocalMenu(List<MonkeyConfigData.MenusBean> menusBeanList, int contentId, int imgDrawableId) {
        MonkeyConfigData.MenusBean menusBean = new MonkeyConfigData.MenusBean();
        //此处调用getString(int id)只可能为本应用字符串资源id
        menusBean.setName(getResources().getString(contentId));
        // The drawable resource id is stored as decimal text in the same icon field that
        // configured items use.
        menusBean.setIcon(String.valueOf(imgDrawableId));
        menusBeanList.add(menusBean);
    }

    private void bindDataToView() {
        Utils.loadImage(mMonkeyConfigData.getIcon(), mMonkeyView);
        // Placement also runs from mInitOnGlobalLayoutListener, because before the first layout
        // getHeight() is 0 and the icon would land at the top.
        initMonkeyPos();
        bindNavMenusData();
    }

    private void initMonkeyPos() {
        if (null != mMonkeyConfigData){
            // Multiplying before dividing keeps integer precision: height 1920 and location 25
            // give 48000 / 100 = 480; dividing 25 by 100 first would give 0.
            int offsetTop = getHeight() * mMonkeyConfigData.getLocation_with_top() / 100 ;
            // 根据配置数据动态布局猴子位置
            mMonkeyView.layout(
                    mMonkeyView.getLeft(),
                    offsetTop,
                    mMonkeyView.getRight(),
                    offsetTop + mMonkeyView.getHeight());
            // Saved so the resume listener restores this spot after later layout passes.
            saveMonkeyViewState();
        }
    }

    private void bindNavMenusData() {
        List<MonkeyConfigData.MenusBean> menus = mMonkeyConfigData.getMenus();
        // A null or empty list leaves the adapter's previous items; otherwise the first item is
        // marked checked, matching mCurSelectedNavButIndex of 0.
        if (menus != null && !menus.isEmpty()) {
            mGameMonkeyNavBarAdapter.setItems(menus);
            mGameMonkeyNavBarAdapter.notifyDataSetChanged();
            mGameMonkeyNavBarAdapter.switchCheckedState(0);
        }
    }

    private View.OnTouchListener mContentLayerTouchLsn = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hideContentView();
                    break;
            }
            // Returning true consumes the whole gesture on the panel background, not just the down
            // event.
            return true;
        }
    };

    private WebViewClient mContentWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading url:" + url);
            // A null URL is left to the WebView by returning false; otherwise dealScheme decides.
            return url != null && dealScheme(Uri.parse(url));
        }

        // From API 24 the WebView calls this overload instead of the String one; both share
        // dealScheme.
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
            Log.i(TAG, "shouldOverrideUrlLoading url:" + request.getUrl() + " header:" + request.getRequestHeaders());
            return dealScheme(request.getUrl());
        }

        // Returns true, which stops the WebView loading the URL itself, only when mMonkeyFunction
        // accepts the URI; in that case the function is also sent back to its home page.
        private boolean dealScheme(Uri uri) {
            final boolean isContain;
            if (mMonkeyFunction.dealScheme(uri)){
                mMonkeyFunction.backToHomePage();
                isContain = true;
            } else {
                isContain = false;
            }
            return isContain;
        }
    };

    private View.OnTouchListener mMonkeyOnTouchLsn = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchActionDown(event);
                    break;

                case MotionEvent.ACTION_UP:
                    onTouchEventUp(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    onTouchActionMove(event);
                    break;

                default:
                    break;
            }
            return true;
        }

        private void onTouchActionDown(MotionEvent event) {
            // Running snap or half-hide animations are cancelled first, or they would keep writing
            // left and right while the finger moves the icon.
            if (mMonkeyMoveToRightAnimator.isRunning()) {
                mMonkeyMoveToRightAnimator.cancel();
            }

            if (mMonkeyHalfHideAnimator.isRunning()) {
                mMonkeyHalfHideAnimator.cancel();
            }

            // Stopping the countdown keeps the icon from half-hiding mid-drag; it is restarted on
            // release.
            stopMonkeyHalfHideTimer();				  // 停止猴子半隐藏定时器
            mMonkeyView.setAlpha(1.0f);

            // 猴子超出右边缘时移回屏幕内
            if (mMonkeyView.getRight() > getWidth()){
                // A half-hidden icon is pulled fully inside before dragging. Example: width 1080
                // and a 120-wide icon at 1020..1140 becomes 960..1080.
                mMonkeyView.layout(
                        getWidth() - mMonkeyView.getWidth(),
                        mMonkeyView.getTop(),
                        getWidth(),
                        mMonkeyView.getBottom());
                saveMonkeyViewState();
            }

            // Raw screen coordinates are used because the icon moves under the finger, so
            // coordinates relative to the icon would shift with it.
            mMonkeyCurTouchX = (int) event.getRawX();
            mMonkeyCurTouchY = (int) event.getRawY();
            mMonkeyStartTouchX = (int) event.getRawX();
            mMonkeyStartTouchY = (int) event.getRawY();
        }

        private void onTouchActionMove(MotionEvent event) {
            int curTouchPosX = (int) event.getRawX();
            int curTouchPosY = (int) event.getRawY();
            // The delta is taken from the previous event, not the start, so each move adds only
            // its own displacement.
            int translateOfX = curTouchPosX - mMonkeyCurTouchX;
            int translateOfY = curTouchPosY - mMonkeyCurTouchY;

            int l = mMonkeyView.getLeft();
            int r = mMonkeyView.getRight();
            int t = mMonkeyView.getTop();
            int b = mMonkeyView.getBottom();

            l += translateOfX;
            r += translateOfX;
            //平移到左侧，右侧为猴子宽度
            if (l < 0){
                // Clamping at the left edge resets right to the icon width so the size is
                // unchanged.
                l = 0;
                r = mMonkeyView.getWidth();
            }
            t += translateOfY;
            b += translateOfY;
            //平移到上侧,底部为猴子高度
            if (t < 0){
                t = 0;
                b = mMonkeyView.getHeight();
            }
            //平移到右侧,左边为宽度-猴子宽度
            if (r > getWidth()){
                // Example: width 1080, icon 120, left moved to 1000 gives right 1120 > 1080, so
                // right becomes 1080 and left 960.
                r = getWidth();
                l = r - mMonkeyView.getWidth();
            }
            //平移到底部,顶部为高度-猴子高度
            if (b > getHeight()){
                b = getHeight();
                t = b - mMonkeyView.getHeight();
            }

            // 动态设置猴子位置.
            mMonkeyView.layout(l, t, r, b);
            // Every drag step is saved so a relayout during the drag keeps the icon under the
            // finger.
            saveMonkeyViewState();

            // Advancing the reference point makes the next event add only its own delta.
            mMonkeyCurTouchX = curTouchPosX;
            mMonkeyCurTouchY = curTouchPosY;
        }

        private void onTouchEventUp(MotionEvent event) {
            //判断猴子是否是拖动的阈值设置为猴子的宽度、高度的1/4
            int thresholdX = mMonkeyView.getWidth() / 4;
            // Example: a 120 by 120 icon gives thresholds of 30, so a release 25 px right and 10
            // px down from the start counts as a tap.
            int thresholdY = mMonkeyView.getHeight() / 4;
            if(Math.abs(event.getRawX() - mMonkeyStartTouchX) <= thresholdX
                    && Math.abs(event.getRawY() - mMonkeyStartTouchY) <= thresholdY){
                mMonkeyOnClickLsn.onClick(mMonkeyView);
            }else{
                // A drag that ends with the icon past the right edge only restarts the countdown;
                // any other drag snaps the icon to the right edge, whose animation restarts the
                // countdown when it ends.
                if (isMonkeyLayRightEdge()) {//已超出右边缘,重新开始隐藏定时器
                    startMonkeyHalfHideTimer();
                } else {//移到右侧边缘
                    startMoveMonkeyToRightAnimation();
                } // end else
            }
        }

        private boolean isMonkeyLayRightEdge() {
            // True when the icon's right edge lies beyond the container width, so part of it is
            // off screen.
            return getWidth() - mMonkeyView.getRight() < 0;
        } // end isMonkeyLayRightEdge
    };

    private View.OnClickListener mMonkeyOnClickLsn = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The panel opens, the icon slides away, and only then is MonkeyFunction told of the
            // click.
            showContentView();
            hideMonkeyCompletely();
            mMonkeyFunction.deliveryMonkeyClickAction();
        }

        private void hideMonkeyCompletely() {
            // Set before animating so showMonkey, run when the panel closes, knows to bring the
            // icon back.
            monkeyHideCompletely = true;
            // Left moves to the container width and right to width plus icon width, so the icon
            // ends fully past the right edge with its size unchanged, fading to alpha 0 in the
            // same 200 ms.
            ObjectAnimator animator0 = ObjectAnimator.ofInt(
                    mMonkeyView, "left", mMonkeyView.getLeft(), getWidth());
            ObjectAnimator animator1 = ObjectAnimator.ofInt(
                    mMonkeyView, "right", mMonkeyView.getRight(), getWidth() + mMonkeyView.getWidth());
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(
                    mMonkeyView, "alpha", 1.0f, 0.0f);

            mMonkeyCompleteHideAnimator = new AnimatorSet();
            mMonkeyCompleteHideAnimator.play(animator0).with(animator1).with(animator2);
            mMonkeyCompleteHideAnimator.setDuration(200);

            mMonkeyCompleteHideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Recording the off-screen spot lets a relayout keep the icon hidden while the
                    // panel is open.
                    saveMonkeyViewState();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            mMonkeyCompleteHideAnimator.start();
        }
    };

    // 将猴子显示出来
    private void showMonkey() {
        // Does nothing unless the icon was fully hidden, so closing the panel never moves an icon
        // that is already showing.
        if (monkeyHideCompletely){
            monkeyHideCompletely = false;
        } else {
            return;
        }

        // The hide animation is cancelled first, or it would keep pushing the icon off screen
        // after it is placed.
        if (mMonkeyCompleteHideAnimator.isRunning()) {
            mMonkeyCompleteHideAnimator.cancel();
        }
        mMonkeyView.setVisibility(VISIBLE);
        // Example: width 1080 and a 120-wide icon give 1020..1140, half past the right edge, at
        // alpha 0.5.
        mMonkeyView.layout(
                getWidth() - mMonkeyView.getWidth()/2,
                mMonkeyView.getTop(),
                getWidth() + mMonkeyView.getWidth()/2,
                mMonkeyView.getBottom());

        mMonkeyView.setAlpha(0.5f);
        saveMonkeyViewState();
    }

    private void showContentView() {
        mContentLayout.setVisibility(VISIBLE);
        mGameMonkeyNavBarAdapter.notifyDataSetChanged();
        // Loads the page of the item at mCurSelectedNavButIndex only if its scheme is non-empty;
        // otherwise the WebView keeps its current page.
        MonkeyConfigData.MenusBean menusBean = mMonkeyConfigData.getMenus().get(mCurSelectedNavButIndex);
        if (menusBean != null && !TextUtils.isEmpty(menusBean.getScheme())){
            mContentWebView.loadUrl(menusBean.getScheme());
        }
        // The web content slides in from the left and the nav bar from the right.
        SlideAnimationUtil.slideInFromLeft(getContext(), mContentWebView, null);
        SlideAnimationUtil.slideInFromRight(getContext(), mContentNavBar, null);
    }

    private void hideContentView() {
        // The panel is hidden and the icon restored only when the WebView's slide-out ends, so the
        // icon reappears after the content has left; the nav bar's slide has no listener.
        SlideAnimationUtil.slideOutToLeft(getContext(), mContentWebView, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                mContentLayout.setVisibility(INVISIBLE);
                showMonkey();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        SlideAnimationUtil.slideOutToRight(getContext(), mContentNavBar, null);

    }

    private void startMoveMonkeyToRightAnimation() {
        ObjectAnimator animator0 = ObjectAnimator.ofInt(
                mMonkeyView, "left", mMonkeyView.getLeft(), getWidth() - mMonkeyView.getWidth());
        ObjectAnimator animator1 = ObjectAnimator.ofInt(
                mMonkeyView,"right", mMonkeyView.getRight(), getWidth());

        mMonkeyMoveToRightAnimator = new AnimatorSet();
        mMonkeyMoveToRightAnimator.play(animator0).with(animator1);
        // The second control point's y of 1.37 makes the curve pass beyond the target near the end
        // before settling, giving a small bounce against the edge.
        mMonkeyMoveToRightAnimator.setInterpolator(PathInterpolatorCompat.create(0, 0.6f, 0.69f, 1.37f));
        mMonkeyMoveToRightAnimator.setDuration(200);
        mMonkeyMoveToRightAnimator.start();

        mMonkeyMoveToRightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The countdown restarts only after the snap ends, then the final position is
                // saved.
                startMonkeyHalfHideTimer();			// 启动半隐藏定时器
                saveMonkeyViewState();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }
        });
    }

    private void startMonkeyHalfHideTimer() {
        // Each call starts the shared 3-second countdown whose onFinish half-hides the icon.
        mMonkeyHalfHideTimer.start();
    }

    private void stopMonkeyHalfHideTimer() {
        mMonkeyHalfHideTimer.cancel();
    }

    private void startMonkeyHalfHideAnimation() {
        // 计时器计时完毕,将猴子隐藏一半
        final ObjectAnimator animator0 = ObjectAnimator.ofInt(
                mMonkeyView, "left", mMonkeyView.getLeft(), getWidth() - mMonkeyView.getWidth() / 2);
        // Left and right shift by the same amount so half the icon sits past the right edge; alpha
        // drops from 1.0 to 0.6, which onTouchActionDown resets to 1.0.
        final ObjectAnimator animator1 = ObjectAnimator.ofInt(
                mMonkeyView, "right", mMonkeyView.getRight(), getWidth() + mMonkeyView.getWidth() / 2);
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(
                mMonkeyView, "alpha", 1.0f, 0.6f);

        mMonkeyHalfHideAnimator = new AnimatorSet();
        mMonkeyHalfHideAnimator.play(animator0).with(animator1).with(animator2);
        mMonkeyHalfHideAnimator.setDuration(200);
        mMonkeyHalfHideAnimator.start();

        mMonkeyHalfHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Saved so relayouts keep the icon half hidden.
                saveMonkeyViewState();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }
        });
    }

    /**
     * 登录成功回调
     */
    @Override
    public void onLoginSuccess() {
        // Forwarded to the page's script bridge only once setMonkeyFunction has created it;
        // earlier events are dropped.
        if (null != mWebViewInject) {
            mWebViewInject.onLoginSuccess();
        }
    }

    @Override
    public void onRechargeCoinSuccess(String coinCount) {
        // Same rule: recharge counts that arrive before setMonkeyFunction are dropped.
        if (null != mWebViewInject) {
            mWebViewInject.onRechargeCoinSuccess(coinCount);
        }
    }

    private GameMonkeyNavBarAdapter.NavBarItemClickedListener mNavBarItemClickedListener = new GameMonkeyNavBarAdapter.NavBarItemClickedListener() {
        @Override
        public void onFreshItemClicked() {
            // The game is refreshed first, then the panel closes and the icon returns.
            mMonkeyFunction.refreshGame();
            hideContentView();
        }

        @Override
        public void onCloseItemClicked() {
            hideContentView();
        }

        @Override
        public void onOtherItemClicked(int pos) {
            // Other items load their scheme into the open panel, which stays open; an empty scheme
            // leaves the current page in place.
            MonkeyConfigData.MenusBean menusBean = mGameMonkeyNavBarAdapter.getItem(pos);
            String scheme = menusBean.getScheme();
            if (!TextUtils.isEmpty(scheme))
                mContentWebView.loadUrl(scheme);
        }
    };

    /**
     * Registered by onResume until the first onPause; it repositions the icon from config on every
     * layout pass, which covers config data arriving before the container has a height.
     */
    ViewTreeObserver.OnGlobalLayoutListener mInitOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            initMonkeyPos();
        }
    };

    ViewTreeObserver.OnGlobalLayoutListener mResumeOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Re-lays the icon at the saved left and top with its current size and reapplies the
            // saved alpha, because a parent layout pass would otherwise put it back at its
            // layout-file position.
            mMonkeyView.layout(mLastLeft, mLastTop,
                    mLastLeft + mMonkeyView.getWidth(), mLastTop + mMonkeyView.getHeight());
            mMonkeyView.setAlpha(mLastAlpha);
        }
    };

    private void saveMonkeyViewState() {
        // Called after every move or fade so mResumeOnGlobalLayoutListener can restore the latest
        // state.
        mLastLeft = mMonkeyView.getLeft();
        mLastTop = mMonkeyView.getTop();
        mLastAlpha = mMonkeyView.getAlpha();
    }

    public void onPause() {
        // removeOnGlobalLayoutListener exists from API 16; older versions use the deprecated
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (null != mInitOnGlobalLayoutListener) {
                getViewTreeObserver().removeOnGlobalLayoutListener(mInitOnGlobalLayoutListener);
                // Nulling the init listener makes every later onResume register the resume
                // listener instead, so config-based placement happens only before the first pause.
                mInitOnGlobalLayoutListener = null;
            }
            getViewTreeObserver().removeOnGlobalLayoutListener(mResumeOnGlobalLayoutListener);
        } else {
            if (null != mInitOnGlobalLayoutListener) {
                getViewTreeObserver().removeGlobalOnLayoutListener(mInitOnGlobalLayoutListener);
                mInitOnGlobalLayoutListener = null;
            }
            getViewTreeObserver().removeGlobalOnLayoutListener(mResumeOnGlobalLayoutListener);
        }
    }

    public void onResume() {
        // Before the first pause the config-based listener is added; after it, the one that
        // restores the saved position.
        if (null != mInitOnGlobalLayoutListener) {
            getViewTreeObserver().addOnGlobalLayoutListener(mInitOnGlobalLayoutListener);
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(mResumeOnGlobalLayoutListener);
        }
    }
}
