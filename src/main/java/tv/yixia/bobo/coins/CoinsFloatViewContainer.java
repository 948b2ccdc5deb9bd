/*
 * Sets up the child views once inflation ends. It places the float view at its saved spot, or at a
 * default spot near the bottom-right, and gives it its drag bounds. Below JELLY_BEAN it inflates a
 * plain image stub in place of a Lottie animation. For each allowed CoinRewardEvent it plays the
 * Lottie animation and shows the "+N" popup, which grows in over one second. A handler message
 * then hides the popup 1.5 seconds later.
 */
package tv.yixia.bobo.coins;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.kg.v1.eventbus.CoinRewardEvent;
import com.kg.v1.model.TurntableConfig;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.context.AppContextHolder;
import app.screen.ScreenLayoutUtil;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.system.UIUtils;

/**
 * Hosts the floating coin view and the "+N" reward popup. It listens on EventBus for coin rewards
 * while it is inflated and attached to a window.
 */
public class CoinsFloatViewContainer extends RelativeLayout {

    /**
     * The only message used; handleHideMessage ignores any other value of what.
     */
    private static final int MSG_HIDE = 1;
    private ContainerHandler handler;

    private CoinsFloatView floatView;
    private View coinsLayout;
    private TextView coinsText;
    private LottieAnimationView lottieView;
    private ValueAnimator rewardAnimator;

    public CoinsFloatViewContainer(@NonNull Context context) {
        this(context, null);
    }

    public CoinsFloatViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinsFloatViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();

        // Together with the isRegistered check in onAttachedToWindow, this avoids a second
        // registration, which EventBus rejects by throwing.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A later reattach registers again through onAttachedToWindow.
        EventBus.getDefault().unregister(this);
    }

    private void bindViews() {
        floatView = findViewById(R.id.bb_coins_float_item);
        coinsLayout = findViewById(R.id.float_coins_layout);
        coinsText = findViewById(R.id.float_coins_tv);



        // For example, with a 1080x1920 screen, a view size of 150 px, a 45dp padding of 135 px
        // and a 60 px status bar, the defaults are left 930 and top 1920-150-135-60=1575.
        int floatViewWidth = ((int) getResources().getDimension(R.dimen.coins_float_view_size));
        int bottomMargin = UIUtils.dipToPx(getContext(), 40);
        int paddingBottom = UIUtils.dipToPx(getContext(), 45);


        MarginLayoutParams floatViewParams = (MarginLayoutParams) floatView.getLayoutParams();
        int defaultLeftMargin = ScreenLayoutUtil.getScreenWidth() - floatViewWidth;
        int defaultTopMargin = ScreenLayoutUtil.getScreenHeight() - floatViewWidth - paddingBottom - SystemProperty.getStatusBarHeight(AppContextHolder.getAppContext());


        //根据上一次位置 重设金币位置
        if (CoinRewardManager.getInstance().getRewardBeginCount() == -1) {
            floatViewParams.leftMargin = defaultLeftMargin;
            floatViewParams.topMargin = defaultTopMargin;
        } else {
            floatViewParams.leftMargin = CoinRewardManager.getInstance().getRewardBeginCount();
            floatViewParams.topMargin = CoinRewardManager.getInstance().getRewardEndCount();
        }
        floatView.setLayoutParams(floatViewParams);
        // The drag range runs from the left edge to the default left margin, and from 40dp below
        // the top down to the default top margin.
        floatView.setBounds(0, bottomMargin, defaultLeftMargin, defaultTopMargin);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ViewStub lottieStub = floatView.findViewById(R.id.float_coins_center_lottie_stub);
            // lottieView stays null on older API levels, so onCoinRewardEvent checks it before
            // playing.
            lottieView = (LottieAnimationView) lottieStub.inflate();
        } else {
            ViewStub imageStub = floatView.findViewById(R.id.float_coins_center_img_stub);
            imageStub.inflate();
        }

        // The handler is created here, so showReward must not run before inflation ends.
        handler = new ContainerHandler(this);
    }


    @Subscribe
    public void onCoinRewardEvent(CoinRewardEvent coinRewardEvent) {
        int enableValue = TurntableConfig.getInstance().getCoinEnabled();
        boolean userCloseRewardSetting = coinRewardEvent.isUserCloseRewardSetting();
        // An enable value of 0, or a user who closed rewards, stops the event before any
        // animation. The Lottie animation still plays for a coin value of 0, but the popup does
        // not.
        if (enableValue == 0){
            return;
        }

        if (userCloseRewardSetting){
            return;
        }
        if (lottieView != null) {
            lottieView.playAnimation();
        }
        int coinValue = coinRewardEvent.getCoins();
        if (coinValue > 0) {
            showReward(coinValue);
        }
    }

    public void showReward(int coinValue) {
        // The animator is created once and reused. Cancel runs before removeMessages because
        // cancelling a running animator fires onAnimationEnd, which queues a hide that
        // removeMessages then drops.
        if (rewardAnimator == null) {
            rewardAnimator = ValueAnimator.ofFloat(0, 1);
        }
        rewardAnimator.cancel();
        handler.removeMessages(MSG_HIDE);
        rewardAnimator.setDuration(1000);
        // Each reward replaces the text, so several rewards in a row show only the latest number
        // rather than a total.
        coinsText.setText("+" + coinValue);
        coinsLayout.setVisibility(VISIBLE);
        rewardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // The single 0 to 1 value drives alpha and both scales together, so the popup
                // fades in and grows from nothing.
                coinsLayout.setAlpha(value);
                coinsLayout.setScaleX(value);
                coinsLayout.setScaleY(value);
            }
        });
        rewardAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Holds the popup fully shown for 1.5 seconds after the one-second grow, so it
                // hides 2.5 seconds after a fresh start.
                handler.sendEmptyMessageDelayed(MSG_HIDE, 1500);
            }
        });
        rewardAnimator.start();
    }

    private void handleHideMessage(Message message) {
        if (message.what == MSG_HIDE) {
            // INVISIBLE, not GONE, so the popup keeps its layout space and the layout does not
            // shift.
            coinsLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * A static class with a weak reference, so a pending hide message does not keep the container
     * in memory. If the container has already been collected, the message is dropped.
     */
    private static class ContainerHandler extends Handler {

        WeakReference<CoinsFloatViewContainer> containerRef;

        ContainerHandler(CoinsFloatViewContainer floatViewContainer) {
            this.containerRef = new WeakReference<>(floatViewContainer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CoinsFloatViewContainer viewContainer = containerRef.get();
            if (viewContainer != null) {
                viewContainer.handleHideMessage(msg);
            }
        }
    }

}
