/*
 * Shows a draggable floating coin badge with a progress ring that grows as a reward counts up.
 * Each touch passes through a GestureDetector, and dragging moves the badge by changing its left
 * and top margins, kept inside bounds. On release the badge glides to the nearer side edge and
 * back inside the vertical bounds. It then stores its final margins in CoinRewardManager and posts
 * a CoinsFloatEvent. A confirmed single tap opens a web page and logs an analytics event. After
 * setEnabledState binds the view to CoinRewardManager, the manager's progress callbacks drive the
 * ring through a one-second animation.
 */
package tv.yixia.bobo.coins;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.analytics.Analytics;
import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.screen.ScreenLayoutUtil;
import com.mirovex.v1.databases.model.CoinsModel;
import com.kg.v1.webview.WebViewLauncher;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;

public class CoinsFloatView extends FrameLayout implements View.OnTouchListener, CoinRewardView {

    private final String tag = "CoinsFloatView";
    /**
     * Found in onFinishInflate; every progress callback below dereferences it, so they must not
     * arrive before inflation.
     */
    private PercentRingView ringView;
    private GestureDetector gestureDetector;
    /**
     * Holds ranges for the margins, not a screen rectangle: leftMargin may run from left to right
     * and topMargin from top to bottom. All four are 0 until setBounds is called.
     */
    private RectF bounds;
    /**
     * Set by setEnabledState. Progress is only animated while this is true, and on rotation the
     * badge is only shown while this is true.
     */
    private boolean shouldShow;

    /**
     * Holds the only running ring animation; animatePercent cancels it before starting a new one,
     * so two never write to the ring at once.
     */
    private ValueAnimator fillAnimator;
    private Interpolator interpolator;
    private PercentAnimatorListener percentListener;

    public CoinsFloatView(Context context) {
        this(context, null);
    }

    public CoinsFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinsFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Because the view is its own touch listener, every touch reaches onTouch, which feeds the
        // gesture detector and handles release.
        setOnTouchListener(this);
        this.bounds = new RectF();
        gestureDetector = new GestureDetector(getContext(), new DragGestureListener());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ringView = findViewById(R.id.float_coins_percent_ring);
    }

    /**
     * Called by the container with 0, a top gap, and the default left and top margins. The drag
     * clamp and the snap both read these values.
     */
    protected void setBounds(int left, int top, int right, int bottom) {
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }

    public void reportShow() {
        if (DebugLog.isDebug()) {
            DebugLog.d(tag, "CoinsFloatView statisticOnShow");
        }

        // Nothing is logged when the manager has no current record. mediaType is the record's type
        // number turned into text.
        CoinsModel coinsModel = CoinRewardManager.getInstance().getCurrentRecord();
        if (coinsModel != null) {

            String uid = AppInfo2.userId;
            // Login is reported as "1" when a user token is present and "0" otherwise.
            String loginStr = "";
            if (TextUtils.isEmpty(AppInfo2.userToken)) {
                loginStr = "0";
            } else {
                loginStr = "1";
            }

            String mediaId = coinsModel.getMediaId();
            String mediaType = coinsModel.getType() + "";

            Map<String, String> keyAndValues = new HashMap<String, String>();
            keyAndValues.put("uid", uid);
            keyAndValues.put("login", loginStr);
            keyAndValues.put("mediaId", mediaId);
            keyAndValues.put("mediaType", mediaType);

            Analytics.recordEventWithParams(AppContextHolder.getAppContext(), "red_detail_wheel_show", keyAndValues);
        }

    }

    private void onFloatClicked() {
        if (DebugLog.isDebug()) {
            DebugLog.d(tag, "CoinsFloatView onClickEvent");
        }


        // The value is used as the page address. The page opens only when it is non-empty, while
        // the click is logged either way.
        String skillUrl = CoinServerConfig.getInstance().getRewardTipsText();
        if (!TextUtils.isEmpty(skillUrl)) {
            WebViewLauncher.Builder builder = new WebViewLauncher.Builder(getContext());
            builder.setUrl(skillUrl)
                    .setCacheEnabled(true)
                    .setBusinessType(4)
                    .build()
                    .launch();
        }

        CoinsModel coinsModel = CoinRewardManager.getInstance().getCurrentRecord();
        if (coinsModel != null) {

            String uid = AppInfo2.userId;
            String loginStr = "";
            if (TextUtils.isEmpty(AppInfo2.userToken)) {
                loginStr = "0";
            } else {
                loginStr = "1";
            }

            String mediaId = coinsModel.getMediaId();
            String mediaType = coinsModel.getType() + "";

            Map<String, String> keyAndValues = new HashMap<String, String>();
            keyAndValues.put("uid", uid);
            keyAndValues.put("login", loginStr);
            keyAndValues.put("mediaId", mediaId);
            keyAndValues.put("mediaType", mediaType);

            Analytics.recordEventWithParams(AppContextHolder.getAppContext(), "red_detail_wheel_click", keyAndValues);
        }

    }

    /**
     * A true hide wins and makes the badge GONE. With hide false and enabled false, the visibility
     * is left as it was. Unbinding from the manager is left to unregister.
     */
    public void setEnabledState(boolean enabled, boolean hide) {
        shouldShow = enabled;
        if (hide) {
            setShown(false);
        } else if (shouldShow) {
            setShown(true);
        }
        if (shouldShow) {
            // Binding lets CoinRewardManager call the CoinRewardView methods below.
            CoinRewardManager.getInstance().bindView(this);
        }
    }

    public void unregister() {
        CoinRewardManager.getInstance().unbindView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The local shouldShow hides the field. The badge is visible only when enabled and in
        // portrait, and the show event is logged each time a config change leaves it visible.
        boolean shouldShow = this.shouldShow && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        setShown(shouldShow);
        if (shouldShow) {
            reportShow();
        }
    }

    private void setShown(boolean shown) {
        this.setVisibility(shown ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouch(View v, final MotionEvent event) {

        // The detector must see the down event first so that onDown can record the finger offset
        // before any scroll is handled.
        gestureDetector.onTouchEvent(event);
        final int ckAction = event.getAction() & MotionEvent.ACTION_MASK;

        switch (ckAction) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking the gesture mid-drag. It is released again
                // on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);

                // Runs after every release, including a tap, so the badge always ends flush with a
                // side edge. The relocate argument is not read.
                animateToEdge(true);
                break;
        }

        // Consuming every event keeps the whole touch stream coming to this view.
        return true;
    }

    public void animateToEdge(boolean relocate) {
        final int ckWidth;
        final int ckHeight;
        // In landscape the reported screen width and height are swapped. The status bar height is
        // only taken off in portrait.
        Configuration configuration = AppContextHolder.getAppContext().getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ckWidth = ScreenLayoutUtil.getScreenHeight();
            ckHeight = ScreenLayoutUtil.getScreenWidth();
        } else {
            ckWidth = ScreenLayoutUtil.getScreenWidth();
            ckHeight = ScreenLayoutUtil.getScreenHeight() - SystemProperty.getStatusBarHeight(AppContextHolder.getAppContext());
        }

        final MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        final int x = params.leftMargin;
        final int y = params.topMargin;

        int destX = x;
        int destY = y;

        int width = getWidth();
        int height = getHeight();

        // The view's horizontal centre is compared with the screen centre. For example, with
        // ckWidth 1080, a width of 150 and x 500, 75+500=575 is greater than 540, so the badge
        // goes to bounds.right.
        if (width / 2 + x > ckWidth / 2) {
            destX = (int) bounds.right;
        } else {
            destX = (int) bounds.left;
        }

        // The view only moves vertically when its top margin lies outside the bounds. Otherwise
        // direction stays -1 and animatorY is null.
        int direction = -1; //Y轴需要居边为0, 无需主动居边为-1


        if (y < bounds.top) {
            destY = (int) bounds.top;
            direction = 0;
        } else if (y > bounds.bottom) {
            destY = (int) bounds.bottom;
            direction = 0;
        }

        ValueAnimator animatorX;
        ValueAnimator animatorY;
        AnimatorSet finalAnimator;
        finalAnimator = new AnimatorSet();
        finalAnimator.setInterpolator(new FastOutLinearInInterpolator());

        finalAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reads the margins as they are after the last animation frame, not the destX and
                // destY values worked out above.
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
                CoinsFloatEvent event = new CoinsFloatEvent(CoinsFloatView.this.hashCode(), marginLayoutParams.leftMargin, marginLayoutParams.topMargin);
                //记录
                CoinRewardManager.getInstance().setRewardBeginCount(marginLayoutParams.leftMargin);
                CoinRewardManager.getInstance().setRewardEndCount(marginLayoutParams.topMargin);

                // Carries this view's hashCode with the margins so that listeners can tell which
                // badge moved.
                EventBus.getDefault().post(event);
            }
        });


        // The time scales with distance: 1000 ms would cover a full width. For example, 300 px on
        // a 1080 px screen gives 277 ms, and if the view is already at the edge this is 0.
        int timeX = (int) (Math.abs(destX - x) * 1000f / ckWidth);
        animatorX = ValueAnimator.ofFloat(x, destX);
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                MarginLayoutParams ownParams = (MarginLayoutParams) getLayoutParams();
                ownParams.leftMargin = (int) value.floatValue();
                setLayoutParams(ownParams);
            }
        });

        // When there is no vertical move, 250 ms stays as a floor for the duration below.
        int timeY = 250;

        if (direction != -1) {
            // A full height would take 2000 ms. For example, 125 px on a 1860 px height gives 134
            // ms, so the set may then run for less than 250 ms.
            timeY = (int) (Math.abs(destY - y) * 2000f / ckHeight);
            animatorY = ValueAnimator.ofFloat(y, destY);
            animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    MarginLayoutParams ownParams = (MarginLayoutParams) getLayoutParams();
                    ownParams.topMargin = (int) value.floatValue();
                    setLayoutParams(ownParams);
                }
            });
        } else {
            animatorY = null;
        }

        if (animatorX != null && animatorY != null) {
            finalAnimator.playTogether(animatorX, animatorY);
        } else if (animatorX != null) {
            finalAnimator.play(animatorX);
        } else {
            finalAnimator.play(animatorY);
        }


        // The AnimatorSet duration replaces the durations of its children, so both axes finish
        // together in the longer of the two times.
        finalAnimator.setDuration(Math.max(timeX, timeY));


        finalAnimator.start();
    }

    public class DragGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * rawX and rawY hold the last finger position on screen. offsetX and offsetY hold the
         * finger's distance from the view's margins at touch-down.
         */
        private int rawX, rawY;
        private int offsetX, offsetY;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            rawX = (int) e2.getRawX();
            rawY = (int) e2.getRawY();

            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            // Keeps the finger's grip point fixed. For example, a down at raw (900, 1200) with
            // margins (850, 1100) gives offsets (50, 100), so a move to (400, 1250) sets margins
            // (350, 1150) before the clamp.
            int layoutX = rawX - offsetX;
            int layoutY = rawY - offsetY;

            // The clamp is applied on each scroll, so the badge cannot be dragged outside the
            // bounds even briefly.
            if (layoutX < bounds.left) {
                layoutX = (int) bounds.left;
            } else if (layoutX > bounds.right) {
                layoutX = (int) bounds.right;
            }

            if (layoutY < bounds.top) {
                layoutY = (int) bounds.top;
            } else if (layoutY > bounds.bottom) {
                layoutY = (int) bounds.bottom;
            }

            params.leftMargin = layoutX;
            params.topMargin = layoutY;
            setLayoutParams(params);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            rawX = (int) e.getRawX();
            rawY = (int) e.getRawY();

            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            // The offsets are taken only here, at the start of each gesture, and onScroll then
            // reuses them.
            offsetX = rawX - params.leftMargin;
            offsetY = rawY - params.topMargin;
            // Returning true from onDown is needed for GestureDetector to report the scroll and
            // tap events that follow.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only once the detector is sure no double tap follows, so a drag never counts
            // as a click.
            onFloatClicked();
            return true;
        }
    }

    /**
     * Creates the shared update listener and linear interpolator once, on first use, and reuses
     * them for every later ring animation.
     */
    private void ensureInterpolators() {
        if (percentListener == null) {
            percentListener = new PercentAnimatorListener();
        }
        if (interpolator == null) {
            interpolator = new LinearInterpolator();
        }
    }

    /**
     * Clears the field after cancelling, so the next check knows no animation is left to stop.
     */
    private void cancelAnimation() {
        if (fillAnimator != null) {
            fillAnimator.cancel();
            fillAnimator = null;
        }
    }

    private void animatePercent(float percentage) {
        ensureInterpolators();
        cancelAnimation();
        // Starts from whatever the ring shows now, so a new target arriving mid-animation carries
        // on smoothly rather than jumping.
        fillAnimator = ValueAnimator.ofFloat(ringView.getPercent(), percentage);
        fillAnimator.setDuration(1000);
        fillAnimator.setInterpolator(interpolator);
        fillAnimator.addUpdateListener(percentListener);
        fillAnimator.start();
    }

    @Override
    public void onRewardReset() {
    }

    @Override
    public void onCountingProgress(float percentage) {
        // Animates only while enabled and visible. Otherwise the value is written at once, so the
        // ring is already right when it is shown.
        if (shouldShow && getVisibility() == VISIBLE) {
            animatePercent(percentage);
        } else {
            ringView.setPercent(percentage);
        }
    }

    @Override
    public void onProgressSet(float percentage) {
        // Cancels first, or a running animation would overwrite the value set here on its next
        // frame.
        cancelAnimation();
        ringView.setPercent(percentage);
    }

    @Override
    public void onRewardHidden() {
        ringView.clear();
    }

    @Override
    public void onRewardShown() {
        ringView.refresh();
    }

    @Override
    public boolean isRewardVisible() {
        // Reflects this view's own visibility only, not whether any parent is shown.
        return getVisibility() == VISIBLE;
    }

    /**
     * Passes each animated value straight to the ring, which redraws on every frame.
     */
    private class PercentAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float value = (Float) animation.getAnimatedValue();
            ringView.setPercent(value.floatValue());
        }
    }
}
