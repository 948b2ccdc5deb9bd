/*
 * Shows a like-guide bubble over a view, one at a time, with text picked at random from server
 * config. showGuide queues each view and skips showing while a bubble is visible. When a bubble is
 * dismissed, its view is removed and the next queued view is shown. A lifecycle observer on the
 * view's Activity drops the view and the current tip on destroy, and a shown count kept in
 * AppPreferences caps how often the guide appears.
 */
package com.kg.v1.logic;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import app.common3.AppPreferences;
import bobo.config.BoboConfigStore;

import com.commonview.prompt.BubbleTip;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;

import video.yixia.tv.lab.utils.StringUtils;

public class LikeGuideTip {

    //单独保存待显示的气泡队列
    private final Queue<View> pendingViews = new LinkedList<>();
    private BubbleTip.TipView currentTip;

    private static class SingletonHolder {
        static LikeGuideTip INSTANCE = new LikeGuideTip();
    }

    public static LikeGuideTip getInstance() {
        if (SingletonHolder.INSTANCE == null) {
            synchronized (LikeGuideTip.class) {
                if (SingletonHolder.INSTANCE == null) {
                    SingletonHolder.INSTANCE = new LikeGuideTip();
                }
            }
        }
        return SingletonHolder.INSTANCE;
    }

    private LikeGuideTip() {
    }

    /**
     * Picks a random entry from the JSON array in "bobo.guide.like.text" and splits it on runs of
     * square brackets. Segments starting with "U+" are read as hexadecimal code points, e.g.
     * "[U+1F600]" gives 0x1F600, and converted by StringUtils.getEmoticon. Returns null when the
     * config or entry is empty or parsing throws.
     */
    private String pickGuideText() {
        String confStr = BoboConfigStore.getInstance().getString("bobo.guide.like.text", null);
        if (!TextUtils.isEmpty(confStr)) {
            try {
                JSONArray array = new JSONArray(confStr);
                // Math.random() is below 1, so the index stays within 0 to length - 1; an empty
                // array gives index 0, and optString then returns an empty string.
                String str = array.optString((int) (Math.random() * array.length()));
                if (!TextUtils.isEmpty(str)) {
                    String[] strArray = str.split("[\\[\\]]+");
                    StringBuilder sb = new StringBuilder("");
                    for (String string : strArray) {
                        if (string.startsWith("U+")) {
                            string = string.replace("U+", "");
                            string = StringUtils.getEmoticon(Integer.parseInt(string, 16));
                            sb.append(string);
                        } else {
                            sb.append(string);
                        }
                    }
                    return sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void showGuide(final View view) {
        if (view == null || !BoboConfigStore.getInstance().getBoolean("bobo.guide.like.switch", false)) {
            return;
        }

        // Stops once the stored count reaches "bb_praise_guided_max_times" (default 30).
        final int guidedTimes = AppPreferences.getInstance().getInt("bb_praise_guided_times", 0);
        if (guidedTimes >= BoboConfigStore.getInstance().getInt("bb_praise_guided_max_times", 30)) {
            return;
        }

        //将标记保存到队列
        pendingViews.offer(view);

        //如果当前已经有引导气泡，则直接返回
        if (currentTip != null && currentTip.getParent() != null && currentTip.isShown()) {
            // The view stays queued and is shown when the visible bubble is dismissed.
            return;
        }

        //根据配置文案随机加载一个
        String text = pickGuideText();
        // With no configured text nothing is shown, yet the view remains queued.
        if (!TextUtils.isEmpty(text)) {
            //显示气泡引导
            currentTip = BubbleTip.attach(view).setText(text).setOnShowListener(new BubbleTip.OnShowListener() {
                // Writes the count read when showGuide was called, plus one.
                @Override
                public void onShow(View tipView) {
                    //气泡显示后，记录引导次数
                    AppPreferences.getInstance().putInt("bb_praise_guided_times", guidedTimes + 1);
                }
            }).setOnDismissListener(new BubbleTip.OnDismissListener() {
                @Override
                public void onDismiss(View tipView) {
                    //气泡被取消后，继续显示队列中的下一个
                    if (view != null) {
                        // Removes the dismissed view, then polls the next; showGuide offers that
                        // view back to the queue before showing it.
                        pendingViews.remove(view);
                    }
                    if (pendingViews.isEmpty()) {
                        return;
                    }
                    showGuide(pendingViews.poll());
                }
            }).show();
        }

        //生命周期绑定，在onDestroy时主动清理
        if (view != null && view.getContext() instanceof FragmentActivity) {
            ((FragmentActivity) view.getContext()).getLifecycle().addObserver(new LifecycleObserver() {
                // Each call registers its own observer on the view's Activity.
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    if (view != null) {
                        pendingViews.remove(view);
                    }
                    currentTip = null;
                }
            });
        }
    }
}
