/*
 * Banner telling the user there is no network, whose layout height is animated between 0 and the
 * network_tips_height dimension. While attached, it listens on EventBus for NetworkChangedEvent
 * and opens or closes accordingly; on attach it sets its initial state directly from the current
 * network status. The isOpen flag tracks the target state and guards showTips and hideTips against
 * repeating an animation. Each height change is reported to BasePageHelper and, per frame, to an
 * optional SizeChangeListener. Tapping the banner opens Wi-Fi settings, and tapping the close icon
 * collapses it.
 */
package com.kg.v1.index;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.kg.v1.eventbus.NetworkChangedEvent;
import com.kg.v1.index.base.BasePageHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;

public class NetworkTipsLayout extends RelativeLayout implements View.OnClickListener {
    private View rootView;
    private TipsViews tipsViews;
    private float collapsedHeight = 0;
    private float currentHeight = 0;
    /**
     * isOpen holds the state being animated toward, not the current height; animateHeight sets it
     * before the animation starts.
     */
    private boolean isOpen = false;
    /**
     * When false, the banner still animates its height but is INVISIBLE, so it takes up space
     * without drawing.
     */
    private boolean expandEnabled = true;

    private ValueAnimator heightAnimator;
    private SizeChangeListener sizeListener;

    public NetworkTipsLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public NetworkTipsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NetworkTipsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.kg_network_tips_layout, this, true);
        tipsViews = new TipsViews(rootView);
        SkinManager.getInstance().applySkin(this, true);
        tipsViews.closeIcon.setOnClickListener(this);
        collapsedHeight = getResources().getDimension(R.dimen.network_tips_height);
        // The layout's own clicks go to this listener, so the onClick(View) override below only
        // receives clicks from the close icon.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.openWifiSetting(getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        NetWorkTypeUtils.NetworkStatus networkType = NetWorkTypeUtils.getNetworkStatus(AppContextHolder.getAppContext());
        if (networkType == NetWorkTypeUtils.NetworkStatus.OFF) {
            // Layout params exist here because the view is already attached to a parent. Sizing is
            // applied directly, without animation, so the banner does not animate when it first
            // appears.
            ViewGroup.LayoutParams lp = this.getLayoutParams();
            lp.height = (int) collapsedHeight;
            this.setLayoutParams(lp);
            setVisibility(VISIBLE);
            isOpen = true;
        } else {
            ViewGroup.LayoutParams lp = this.getLayoutParams();
            lp.height = 0;
            this.setLayoutParams(lp);
            setVisibility(GONE);
            isOpen = false;
        }
        BasePageHelper.setNetworkTipsVisible(networkType == NetWorkTypeUtils.NetworkStatus.OFF);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangedEvent(NetworkChangedEvent event) {
        DebugLog.e("NetworkTipsLayout", "onNetworkChangedEvent="
                + event.enable + " mOpenState=" + isOpen);
        if (event.enable) {
            hideTips();
        } else {
            showTips();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            // Unlike hideTips, this does not check isOpen, so a close tap always restarts a
            // collapse from the current or full height.
            animateHeight(true, 0);
        }
    }

    public void hideTips() {
        if (this.isOpen) {
            animateHeight(true, 0);
        }
    }

    public void showTips() {
        if (!isOpen)
            animateHeight(false, collapsedHeight);
    }

    public void setExpandEnable(boolean enable) {
        this.expandEnabled = enable;
    }

    /**
     * If an animation is running, it is cancelled and the new one starts from currentHeight, the
     * last animated value, so reversing midway does not jump. Otherwise the start is the opposite
     * end: collapsedHeight when closing, 0 when opening. With collapsedHeight 80 and an open
     * cancelled at 40, the close runs 40→0 over 100 ms.
     */
    private void animateHeight(boolean close, float targetHeight) {
        try {
            if (DebugLog.isDebug()) {
                DebugLog.e("NetworkTipsLayout", "close=" + close);
            }
            isOpen = !close;
            if (heightAnimator == null) {
                heightAnimator = new ValueAnimator();
            }
            if (heightAnimator.isRunning()) {
                heightAnimator.cancel();
            } else {
                currentHeight = close ? collapsedHeight : 0;
            }
            // A closed banner stays VISIBLE or INVISIBLE at height 0; only onAttachedToWindow sets
            // it to GONE.
            setVisibility(expandEnabled ? VISIBLE : INVISIBLE);
            BasePageHelper.setNetworkTipsVisible(!close);
            heightAnimator.setFloatValues(currentHeight, targetHeight);
            heightAnimator.setDuration(100);
            // The animator is reused across calls, so old listeners are removed to keep one
            // listener per run.
            heightAnimator.removeAllUpdateListeners();
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = NetworkTipsLayout.this.getLayoutParams();
                    lp.height = (int) value;
                    NetworkTipsLayout.this.setLayoutParams(lp);
                    currentHeight = value;
                    if (sizeListener != null) {
                        sizeListener.onNetworkTipsLayoutSizeChange(currentHeight);
                    }
                }
            });
            heightAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (heightAnimator != null) {
            heightAnimator.cancel();
            // Nulling the animator makes the next animateHeight build a fresh one after the view
            // is attached again.
            heightAnimator = null;
        }
    }

    public void setNetworkTipsLayoutListener(SizeChangeListener listener) {
        this.sizeListener = listener;
    }

    public interface SizeChangeListener {
        void onNetworkTipsLayoutSizeChange(float size);
    }

    static class TipsViews {
        ImageView markIcon;
        TextView messageText;
        ImageView closeIcon;

        TipsViews(View rootView) {
            markIcon = (ImageView) rootView.findViewById(R.id.iv_mark);
            messageText = (TextView) rootView.findViewById(R.id.tv_msg);
            closeIcon = (ImageView) rootView.findViewById(R.id.iv_close);
        }
    }
}
