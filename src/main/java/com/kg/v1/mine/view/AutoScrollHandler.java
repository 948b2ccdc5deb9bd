package com.kg.v1.mine.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 自动翻页的计时：每隔 interval 毫秒通知一次 TickListener，直到停止
 */
public class AutoScrollHandler extends Handler {

    public interface TickListener {
        void onTick();
    }

    private final int interval;
    private TickListener tickListener;
    private boolean stopped = true;

    public AutoScrollHandler(int interval) {
        super(Looper.getMainLooper());
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    public void setTickListener(TickListener tickListener) {
        this.tickListener = tickListener;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void handleMessage(Message msg) {
        if (tickListener != null && !stopped) {
            tickListener.onTick();
            sendEmptyMessageDelayed(msg.what, interval);
        }
    }
}
