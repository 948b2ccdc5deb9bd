package com.kg.v1.base;

import android.text.TextUtils;

import app.common3.PrefsStore;
import com.mirovex.base.ClientShowFragment;
import statistics.StatisticsReporter;
import video.yixia.tv.bbfeedplayer.FeedPlayerManager;

/**
 * Adds up time spent on a main tab in a stored total across start and stop calls.
 */
public abstract class BaseTabFragment extends ClientShowFragment {

    private long enterTabTime;


    /**
     * 开始记录 主Tab 停留时间
     */
    public void startRecordingTabStayTime() {
        enterTabTime = System.currentTimeMillis();
    }


    /**
     * 结束记录 主Tab 停留时间
     */
    public void stopRecordingTabStayTime() {
        // Zero means never started or reset, so nothing is added. enterTabTime is cleared here,
        // so each start's interval is added only once.
        if (enterTabTime != 0) {
            long savaStayTime = PrefsStore.getInstance().getLong("kg_main_tab_stay_time", 0);
            savaStayTime = savaStayTime + (System.currentTimeMillis() - enterTabTime);
            PrefsStore.getInstance().putLongAsync("kg_main_tab_stay_time", savaStayTime);
            enterTabTime = 0;
        }
    }


    /**
     * 重置 记录的停留时间
     */
    public void resetRecordingTabStayTime() {
        // Both are zeroed, so stop adds nothing until the next start.
        PrefsStore.getInstance().putLongAsync("kg_main_tab_stay_time", 0);
        this.enterTabTime = 0;
    }


    /**
     * 上传 tab 在前台时的停留时长
     */
    public void deliverTabStayTime() {
        FeedPlayerManager playerManager = FeedPlayerManager.getInstance();
        String tabId = playerManager.getStatus();
        long stayTime = PrefsStore.getInstance().getLong("kg_main_tab_stay_time", 0);

        // Nothing is reported without a tab id. Reporting doesn't clear the stored total.
        if (!TextUtils.isEmpty(tabId)) {
            StatisticsReporter.getInstance().report(tabId, String.valueOf(stayTime));
        }
    }


    public void onShowUI() {

    }


}
