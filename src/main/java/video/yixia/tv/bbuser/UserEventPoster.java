/*
 * Posts user and share state changes. Most methods wrap their work in a Runnable that
 * UIHandlerUtils runs on the main thread. There they post EventBus events or toggle
 * UserServiceImpl's share flag, which forwards to its registered ShareCallback. postShareEvent
 * instead posts on the caller's thread.
 */
package video.yixia.tv.bbuser;

import org.greenrobot.eventbus.EventBus;

import app.component.game.GameComponentImpl;
import app.model.PairHolder;
import app.model.RangeHolder;
import app.model.UserAccountChangedEvent;

import video.yixia.tv.lab.thread.UIHandlerUtils;

public final class UserEventPoster {

    public static void postUserInfoEvent() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new UserAccountChangedEvent());
            }
        };
        UIHandlerUtils.getInstance().executeInMainThread(task);
    }


    public static void notifyLoginStateChanged(final boolean state) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                UserServiceImpl.getInstance().setShareEnabled(state);
            }
        };
        UIHandlerUtils.getInstance().executeInMainThread(task);
    }

    public static void postLogoutEvent() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                UserServiceImpl.getInstance().setShareEnabled(false);
                // Logout is reported as a RangeHolder with the fixed pair 3 and 42, the same event
                // type that postStatusEvent posts.
                EventBus.getDefault().post(new RangeHolder(3, 42));
            }
        };
        UIHandlerUtils.getInstance().executeInMainThread(task);
    }

    public static void postStatusEvent(final int what, final int status) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // A what of 0 also enables sharing before the event is posted; other values only
                // post the RangeHolder.
                if (what == 0) {
                    UserServiceImpl.getInstance().setShareEnabled(true);
                }
                EventBus.getDefault().post(new RangeHolder(what, status));
            }
        };
        UIHandlerUtils.getInstance().executeInMainThread(task);
    }

    public static void postShareEvent(PairHolder holder) {
        EventBus.getDefault().post(holder);
        // Requests game text with code 3 when holder.isTypeTwo() is true and 4 otherwise, passing
        // the holder's count and null.
        GameComponentImpl.getInstance().getGameText(holder.isTypeTwo() ? 3 : 4, holder.getCount(), null);
    }
}
