package com.kg.v1.friends.user.base;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import video.yixia.tv.lab.utils.LeakGuardHandlerWrapper;

/**
 * This wrapper class uses the corresponding "static classes with weak references" pattern for Handler-derived classes.
 */
public class LeakSafeMessageHandler extends LeakGuardHandlerWrapper<Handler.Callback> {

    /**
     * Init with Handler.Callback
     * @param cb handler callback
     */
    public LeakSafeMessageHandler(Callback cb) {
        super(cb);
    }

    /**
     * Post a message with what field
     * @param what message id
     */
    public void postMessage(int what) {
        // Integer.MIN_VALUE marks an unused arg1 or arg2 throughout these helpers.
        postMessageWithArgsObj(what, Integer.MIN_VALUE, Integer.MIN_VALUE, null);
    }

    /**
     * Post a message with what field and object
     * @param what message id
     * @param obj message object
     */
    public void postMessageWithObj(int what, Object obj) {
        postMessageWithArgsObj(what, Integer.MIN_VALUE, Integer.MIN_VALUE, obj);
    }

    /**
     * Post a message with what field and arg1 field
     * @param what message id
     * @param arg1 message first parameter
     */
    public void postMessageWithArg(int what, int arg1) {
        postMessageWithArgsObj(what, arg1, Integer.MIN_VALUE, null);
    }

    /**
     * Post a message with what field, arg1 field and arg2 field
     * @param what message id
     * @param arg1 message first parameter
     * @param arg2 message second parameter
     */
    public void postMessageWithArgs(int what, int arg1, int arg2) {
        postMessageWithArgsObj(what, arg1, arg2, null);
    }

    /**
     * Post a message with what field, arg1 field and object
     * @param what message id
     * @param arg1 message first parameter
     * @param obj message object
     */
    public void postMessageWithArgObj(int what, int arg1, Object obj) {
        postMessageWithArgsObj(what, arg1, Integer.MIN_VALUE, obj);
    }

    /**
     * Post a message with what field, arg1 field, arg2 field and object
     * @param what message id
     * @param arg1 message first parameter
     * @param arg2 message second parameter
     * @param obj message object
     */
    public void postMessageWithArgsObj(int what, int arg1, int arg2, Object obj) {
        postMessageDelayed(what, arg1, arg2, obj, 0);
    }

    /**
     * Post a delayed message.
     * @param what message id
     * @param arg1 message first parameter
     * @param arg2 message second parameter
     * @param obj message object
     * @param delayMillis time delay to process message
     */
    public void postMessageDelayed(int what, int arg1, int arg2, Object obj, long delayMillis) {
        // skip if a message with this id is already pending
        if (!super.hasMessages(what)) {
            // With no args and no obj an empty message is sent, so the receiver sees arg1 and arg2
            // as 0. If only some are given, the unused ones arrive as Integer.MIN_VALUE.
            if (arg1 == Integer.MIN_VALUE && arg2 == Integer.MIN_VALUE && obj == null) {
                // if there is no other parameter, just post what.
                super.sendEmptyMessageDelayed(what, delayMillis);
            } else {
                // or send a message.
                Message message = super.obtainMessage();
                message.what = what;
                message.arg1 = arg1;
                message.arg2 = arg2;
                message.obj = obj;
                super.sendMessageDelayed(message, delayMillis);
            }
        }
    }
    
    /**
     * Remove message. If no message with specified id, doing nothing.
     * @param what message id
     */
    public void cancelMessage(int what) {
        if (super.hasMessages(what)) {
            super.removeMessages(what);
        }
    }

    /**
     * Does the Handler have the specified message yet?
     * @param what message id
     * @return do we have specified message pending?
     */
    public boolean hasPendingMessage(int what) {
        return hasMessages(what);
    }

    /**
     * Dispatches the message to the owner if it is still alive
     * @param msg message
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Messages are delivered to the callback only while isOwnerAlive holds; otherwise they are
        // dropped silently.
        Handler.Callback instance = getOwner();
        if (isOwnerAlive(instance)) {
            instance.handleMessage(msg);
        }
    }

    /**
     * check if the specified object is still usable
     * @param owner object to query, must be the outer class instance supported in this package
     * @return false if it is null, suspended or destroyed
     */
    public static boolean isOwnerAlive(Object owner) {
        if (owner != null) {
            if (owner instanceof Activity) {
                // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1). Older versions
                // check only isFinishing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if(((Activity) owner).isDestroyed() || ((Activity) owner).isFinishing()) {
                        return false;
                    }
                } else {
                    if (((Activity) owner).isFinishing()) {
                        return false;
                    }
                }
            }
            // Support and framework fragments count as dead once they are no longer added.
            if ((owner instanceof Fragment && !((Fragment) owner).isAdded())
                    || (owner instanceof android.app.Fragment && !((android.app.Fragment) owner).isAdded())) {
                return false;
            }
            // Owners that are not Suspendable are treated as alive here.
            return !(owner instanceof Suspendable) || !((Suspendable) owner).isSuspended();
        }

        return false;
    }

    /**
     * Interface used by Handler to check with its owner (outer class) if it's suspended.
     */
    public interface Suspendable {
        /**
         * Is current object suspended currently?
         * @return is current object suspended currently?
         */
        boolean isSuspended();
    }
}
