/*
 * Keeps one process-wide list of payment-result listeners and broadcasts each PayResult to them in
 * the order they registered. The Alipay code in this package pushes its results here. The single
 * instance lives in a holder class and is created on the first getInstance call.
 */
package tv.yixia.bbgame.payment;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察者模式回调支付结果
 */
public class PayManager {
    private final List<IPayCallback> mCallbacks;

    private PayManager() {
        mCallbacks = new ArrayList<>();
    }

    public void addObserver(IPayCallback payCallback) {
        mCallbacks.add(payCallback);
    }

    public void removeObserver(IPayCallback payCallback) {
        mCallbacks.remove(payCallback);
    }

    public void removeObservers() {
        mCallbacks.clear();
    }

    /**
     * Calls every listener on the caller's thread; a listener added twice is called twice.
     */
    public void notifyObservers(PayResult result) {
        for (IPayCallback each : mCallbacks) {
            each.onPayResult(result);
        }
    }

    public static PayManager getInstance() {
        return SingtonInstance.instance;
    }

    public interface IPayCallback {
        void onPayResult(PayResult result);
    }

    // 静态内部类实现懒加载
    private static class SingtonInstance {
        private static PayManager instance = new PayManager();
    }
}
