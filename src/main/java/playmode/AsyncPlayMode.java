/*
 * Splits one play request into three subclass steps across threads. execute2 calls onPlayStarted
 * and prepare on the calling thread; if prepare returns false, it reports onPlayStoppedWithOptions
 * and stops. Otherwise a WorkTask posted to ThreadPools runs onDoing and onPlayStopped, then sends
 * MSG_RESULT to a Handler. The Handler runs onAfter and onPlayStartedWithOptions on its Looper's
 * thread. The task and the handler both hold the mode through weak references and skip their step
 * once the mode is cancelled or collected.
 */
package playmode;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.daldevik.player.PerVideoData;
import com.daldevik.player.PlayResult;
import com.daldevik.player.PlayerCallback;

import java.lang.ref.WeakReference;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

/**
 * 异步播放模式 
 * 
 *
 */
public abstract class AsyncPlayMode extends BasePlayMode {

    protected PerVideoData videoData;

    protected Context context;

    protected PlayerCallback listener;

    protected PlayResult result;

    /**
     * 后台工作完成后的回调处理
     */
    private ResultHandler handler;

    /**
     * 代表后台工作完成的回调通知消息
     */
    private static final int MSG_RESULT = 0x100;

    public AsyncPlayMode(Context context, PlayerCallback listener) {
        DebugLog.d(tag, "AbsPlayMode()");
        this.context = context;
        this.listener = listener;

        // The no-argument Handler constructor binds to the current thread's Looper. The
        // constructor therefore needs a thread with a Looper, and afterPlay later runs on that
        // thread.
        handler = new ResultHandler(this);
    }

    /**
     * 在当前线程中播放
     * 
     * @param videoData
     */
    @Override
    public final void execute2(PerVideoData videoData) {
        DebugLog.d(tag, "execute()");

        result = new PlayResult();
        this.videoData = videoData;

        // 在UI线程中的准备工作
        final boolean prepareOk = beforePlay();
        DebugLog.d(tag, "isPrepare ok -> " + prepareOk);
        if (!prepareOk) {
            // 如果准备工作发生错误则直接通知进行结果处理
            if (listener != null) {
                listener.onPlayStoppedWithOptions(this.videoData, result);
            }
            return;
        }

        // 开始在子线程中执行后台任务
        startWorkInThread();
    }

    /**
     * UI线程
     * 
     * @return true - 继续后台工作，false - 取消做后面的工作
     */
    private boolean beforePlay() {
        DebugLog.d(tag, "before()");
        if (listener != null) {
            listener.onPlayStarted(videoData);
        }

        return prepare(videoData, result);
    }

    /**
     * 后台执行类
     */
    private void startWorkInThread() {
        DebugLog.d(tag, "workInThread()");

        ThreadPools.getInstance().post(new WorkTask(this));
    }

    /**
     * 子线程
     */
    private void doingWork() {
        DebugLog.d(tag, "doing()");
        // Called from WorkTask.run, so onDoing and this onPlayStopped execute on whatever thread
        // ThreadPools runs the task.
        onDoing(videoData, result);

        if (listener != null) {
            listener.onPlayStopped(videoData);
        }
    }

    /**
     * Reached only through MSG_RESULT while the mode is neither collected nor cancelled. A cancel
     * made during onDoing therefore suppresses onAfter and the final onPlayStartedWithOptions.
     */
    private void afterPlay() {
        // 播放器生成结束
        onAfter(videoData, result);

        if (listener != null) {
            listener.onPlayStartedWithOptions(videoData, result);
        }
        DebugLog.d(tag, "after() mResult = " + result);
    }

    /**
     * 在UI线程中的准备工作
     * 
     * @param data
     * @param result
     * @return true -如果准备工作顺利完成则继续后台播放的工作，false-则停止后台播放及后续工作
     */
    protected abstract boolean prepare(PerVideoData data, PlayResult result);

    /**
     * 后台工作
     * 
     * @param data
     * @param result
     */
    protected abstract void onDoing(PerVideoData data, PlayResult result);

    /**
     * 所有工作结束，可以做善后的一些收尾工作
     * 
     * @param data
     * @param result
     */
    protected abstract void onAfter(PerVideoData data, PlayResult result);

    /**
     * 用于UI线程回调后台工作完成的通知消息
     */
    private static class ResultHandler extends Handler {
        /**
         * A weak reference keeps a queued message from holding an abandoned mode. A collected mode
         * simply skips the step.
         */
        WeakReference<AsyncPlayMode> playModeRef;

        public ResultHandler(AsyncPlayMode playMode) {
            this.playModeRef = new WeakReference<>(playMode);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 处理后台代码已返回的通知消息
            AsyncPlayMode playMode = playModeRef.get();
            if (msg.what == MSG_RESULT && playMode != null && !playMode.isCancelled()) {
                // 如果所有数据生成完成，则就继续
                playMode.afterPlay();
            }
        }
    }

    private static class WorkTask implements Runnable {
        WeakReference<AsyncPlayMode> playModeRef;

        public WorkTask(AsyncPlayMode playMode) {
            this.playModeRef = new WeakReference<>(playMode);
        }

        @Override
        public void run() {
            AsyncPlayMode playMode = playModeRef.get();
            // A cancel before the task starts skips all background work and sends no MSG_RESULT. A
            // cancel after doingWork still sends it, but handleMessage then drops it.
            if (playMode != null && !playMode.isCancelled()) {
                playMode.doingWork();
                playMode.handler.sendEmptyMessage(MSG_RESULT);
            }
        }
    }
}
