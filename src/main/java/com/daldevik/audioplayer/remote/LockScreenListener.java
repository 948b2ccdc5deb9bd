/*
 * Declares the screen-off and user-present callbacks and a lazily created, process-wide dispatcher
 * that forwards each event to at most one registered listener, dropping events while none is set.
 */
package com.daldevik.audioplayer.remote;

public interface LockScreenListener {

    public void onUserPresent();

    public void onScreenOff();

    class LockScreenDispatcher implements LockScreenListener {

        /**
         * Volatile so that the double-checked locking in getInstance hands other threads a fully
         * constructed instance.
         */
        private static volatile LockScreenDispatcher instance = null;

        public static LockScreenDispatcher getInstance() {
            if (instance == null) {
                synchronized (LockScreenDispatcher.class) {
                    if (instance == null) {
                        instance = new LockScreenDispatcher();
                    }
                }
            }
            return instance;
        }

        /**
         * Holds a single listener; each setListener call replaces the previous one, and setting
         * null stops forwarding.
         */
        public LockScreenListener listener;

        public void setListener(LockScreenListener listener) {
            this.listener = listener;
        }

        @Override
        public void onUserPresent() {
            if (listener != null)
                listener.onUserPresent();

        }

        @Override
        public void onScreenOff() {
            if (listener != null)
                listener.onScreenOff();
        }
    }
}
