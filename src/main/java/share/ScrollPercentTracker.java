/*
 * Reports to a listener how far a target view has scrolled past the top of a ScrollView, as a
 * fraction from 0 to 1. The host forwards each scroll change to onScrollChanged. It calls reset
 * after a relayout so that the cached target bounds are read again.
 */
package share;

import android.view.View;
import android.widget.ScrollView;

import video.yixia.tv.lab.logger.DebugLog;

public class ScrollPercentTracker {
    private ScrollView scrollView;
    private View targetView;//目标视图，获得其顶部坐标
    private int targetTopPos = -1;//目标视图顶部在ScrollView中的绝对坐标
    private int targetBottomPos = -1;//目标视图底部在ScrollView中的绝对坐标
    private float percent;
    private PercentListener listener;

    /**
     * 构造函数，根据资源id获取目标View
     * @param scrollView 外部布局的scrollview
     * @param resId 目标View的资源ID
     */
    public ScrollPercentTracker(ScrollView scrollView, int resId) {
        // With a null ScrollView both fields stay null, and every scroll event is then ignored.
        if (scrollView != null) {
            this.scrollView = scrollView;
            this.targetView = scrollView.findViewById(resId);
        }
    }

    /**
     * 构造函数，根据view 实例
     */
    public ScrollPercentTracker(ScrollView scrollView, View target) {
        if (scrollView != null) {
            this.scrollView = scrollView;
            this.targetView = target;
        }
    }

    //重置视图位置，调用时机为外部页面状态切换(重新布局)的时候
    public void reset() {
        targetTopPos = -1;
        targetBottomPos = -1;
    }

    //外部页面布局中，scrollView scrollto时应该调用
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollView == null || targetView == null) {
            return;
        }
        // Bounds are read here once per construction or reset, not on every scroll.
        if (targetTopPos == -1) {
            targetTopPos = targetView.getTop();//获取目标View顶部坐标
            targetBottomPos = targetView.getBottom();//获取目标View底部坐标
        }
        if (targetTopPos != -1) {
            if (DebugLog.isDebug()) {
                DebugLog.w("percent", "targetTopPos = " + targetTopPos + "，" + " targetBottomPos = " + targetBottomPos + "，" + "y  = " + t);
            }
            if (targetBottomPos > t) {//未滑动出可视范围
                if (targetTopPos > t) {//未滑动到可视范围
                    if (listener != null) {
                        listener.onPercentChanged(0f);
                    }
                } else {//正在滑动出可视范围
                    percent = (float) (t - targetTopPos) / (float) (targetBottomPos - targetTopPos);
                    if (listener != null) {
                        listener.onPercentChanged(percent);
                    }
                }
            } else {//已完全滑出可视范围
                if (listener != null) {
                    listener.onPercentChanged(1f);
                }
            }

        }
    }

    public PercentListener getListener() {
        return listener;
    }

    public void setListener(PercentListener listener) {
        this.listener = listener;
    }


    public interface PercentListener {
        void onPercentChanged(float percent);
    }
}
