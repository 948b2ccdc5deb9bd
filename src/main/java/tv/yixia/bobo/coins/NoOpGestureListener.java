/*
 * Gesture listener whose onDown returns true so the detector keeps reporting the gesture. It takes
 * taps without acting on them and leaves scrolls at the default of false.
 */
package tv.yixia.bobo.coins;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class NoOpGestureListener extends GestureDetector.SimpleOnGestureListener{

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }
}
