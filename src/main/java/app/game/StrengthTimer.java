/*
 * Counts down to the user's next strength point on a one-second handler tick, posting the
 * remaining milliseconds as a userStrength event each second. When the countdown hits zero it adds
 * one strength and restarts from the unit interval, until the maximum is reached; it then posts
 * userStrength with no value. start() seeds the countdown and stop() cancels the tick; both read
 * UserSession.
 */
package app.game;

import android.os.Handler;

import app.event.EventBus2;
import app.event.EventNames;

public class StrengthTimer implements EventNames {

    private UserSession userManager;
    private Handler handler;
    /**
     * Seeded as a whole number of seconds times 1000 and lowered by 1000 on each tick.
     */
    private int remainingMillis;
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            remainingMillis -= 1000;
            if (remainingMillis == 0) {
                handler.removeCallbacks(this);
                if (isUserDataMissing()) {
                    return;
                }
                if (userManager.getUserData() != null) {
                    userManager.getUserData().increaseStrength();
                }
                if (!isStrengthFull()) {
                    remainingMillis = userManager.getStrengthConfig().getUnit() * 1000;
                    handler.postDelayed(this, 1000);
                    EventBus2.getInstance().post("userStrength", remainingMillis);
                } else {
                    EventBus2.getInstance().post("userStrength");
                }
            } else {
                handler.removeCallbacks(this);
                handler.postDelayed(this, 1000);
                EventBus2.getInstance().post("userStrength", remainingMillis);
            }
        }
    };

    /**
     * new Handler() binds to the calling thread's looper, so the timer must be constructed on a
     * thread that has one.
     */
    public StrengthTimer() {
        handler = new Handler();
        userManager = UserSession.getInstance();
    }

    private boolean isStrengthFull() {
        return userManager.getUserData().getStrength() >= userManager.getStrengthConfig().getMax();
    }

    private boolean isUserDataMissing() {
        return userManager.getUserData() == null || userManager.getStrengthConfig() == null;
    }

    public void start() {
        if (isUserDataMissing()) {
            return;
        }
        if (isStrengthFull()) {
            handler.removeCallbacks(tickRunnable);
            EventBus2.getInstance().post("userStrength");
        } else {
            // A positive balance is the seconds left on the current point; otherwise a full unit
            // is used. For example, balance 30 gives a first event of 29000 after one second.
            if (userManager.getStrengthConfig().getBalance() > 0) {
                remainingMillis = userManager.getStrengthConfig().getBalance() * 1000;
            } else {
                remainingMillis = userManager.getStrengthConfig().getUnit() * 1000;
            }
            handler.removeCallbacks(tickRunnable);
            handler.postDelayed(tickRunnable, 1000);
        }
    }

    public void stop() {
        handler.removeCallbacks(tickRunnable);
    }
}
