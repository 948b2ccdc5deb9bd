/*
 * Keeps a TriggerListener for result-change and trigger callbacks, plus a counter that reset()
 * sets back to zero.
 */
package com.kg.v1.logic;

public class TimedTrigger {

    public interface TriggerListener {
        void onResultChanged(boolean currentResult);
        void onTriggered();
    }

    private TriggerListener listener;
    private static int indexes[];
    private int count = 0;

    public TimedTrigger(TriggerListener listener) {
        this.listener = listener;
    }

    public void start() {

    }

    public void reset() {
        count = 0;
    }
}
