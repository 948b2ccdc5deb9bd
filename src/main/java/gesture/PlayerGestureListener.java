/*
 * Turns touch gestures on the player into Handler messages. Taps become tap messages, mostly
 * vertical drags become brightness or volume steps depending on which half of the screen the
 * finger touched down in, and mostly horizontal drags become seek messages. onDown resets the
 * per-gesture state, onScroll sends messages as the drag moves, and finishGesture, called when the
 * touch ends, sends the final seek and schedules a hide message one second later. Once a drag is
 * classed as seek or as brightness or volume, the other kind is ignored until the next onDown.
 */
package gesture;

import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.screen.ScreenLayoutUtil;

public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * The codes run in order from 0x100, from brightness hide at 0x101 to double tap at 0x10A.
	 */
	public static int MSG_BASE = 0x100;
	public static int MSG_BRIGHTNESS_HIDE = MSG_BASE + 1;
	public static int MSG_VOLUME_HIDE = MSG_BRIGHTNESS_HIDE + 1;
	public static int MSG_SEEK_LEFT = MSG_VOLUME_HIDE + 1;
	public static int MSG_SEEK_RIGHT = MSG_SEEK_LEFT + 1;
	 
	public static final int MSG_BRIGHTNESS_UP = MSG_SEEK_RIGHT + 1;
	public static final int MSG_BRIGHTNESS_DOWN = MSG_BRIGHTNESS_UP + 1;
	public static final int MSG_VOLUME_UP = MSG_BRIGHTNESS_DOWN + 1;
	public static final int MSG_VOLUME_DOWN = MSG_VOLUME_UP + 1;
	
	public static int MSG_SINGLE_TAP = MSG_VOLUME_DOWN + 1;
	public static int MSG_DOUBLE_TAP = MSG_SINGLE_TAP + 1;

	/**
	 * Each array holds the minimum horizontal step, the minimum vertical step, and the screen size
	 * used to split the left and right halves.
	 */
	private int[] portraitThresholds = new int[3];
	private int[] landscapeThresholds = new int[3];
	private int[] thresholds = null;
	
	private float lastX;
	private float lastY;
	private float verticalDelta;
	private int seekStep;
	
	private int moveCount;
	private int downX;
	
	private Handler handler;
	private static final int MAX_SEEK_STEPS = 60;
	
	private int currentAction;
	
	public PlayerGestureListener(Handler handler) {
		this.handler = handler;
		initThresholds();
		
		setLandscape(false);
	}
	
	/**
	 * Selects the threshold set that onScroll reads; the constructor starts with portrait.
	 */
	public void setLandscape(boolean b) {
		thresholds = b ? landscapeThresholds : portraitThresholds;
	}

	public void finishGesture() {
		lastX = 0;
		if (currentAction == MSG_SEEK_LEFT || currentAction == MSG_SEEK_RIGHT) {
			// arg1 carries the last step count and arg2 of 1 marks this as the final seek message;
			// during the drag, arg2 carries a direction code instead.
			handler.obtainMessage(currentAction, seekStep, 1).sendToTarget();
			handler.sendEmptyMessageDelayed(MSG_VOLUME_HIDE, 1000l);
		} else if (currentAction == MSG_BRIGHTNESS_DOWN || currentAction == MSG_BRIGHTNESS_UP) {
			handler.sendEmptyMessageDelayed(MSG_BRIGHTNESS_HIDE, 1000l);
		} else if (currentAction == MSG_VOLUME_UP || currentAction == MSG_VOLUME_DOWN) {
			// Volume gestures schedule MSG_BASE as their hide message, which the downward volume
			// branch of onScroll removes.
			handler.sendEmptyMessageDelayed(MSG_BASE, 1000l);
		}
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		handler.sendEmptyMessage(MSG_SINGLE_TAP);
		return true;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		handler.sendEmptyMessage(MSG_DOUBLE_TAP);
		return true;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) { //2.2
			// With a second pointer down, the scroll is consumed without changing any state.
			boolean hasMultitouch = e2.getPointerCount() > 1;
			if (hasMultitouch) {
				return true;
			}
		}
		
		if (Math.abs(e1.getRawY() - e2.getRawY()) > Math.abs(
				e1.getRawX() - e2.getRawX())) {

			// 竖直方向的滑动
			if (Math.abs(e2.getRawY() - lastY) <= thresholds[1] || currentAction == MSG_SEEK_RIGHT ||
					currentAction == MSG_SEEK_LEFT)
				return false;

			moveCount++;
			// The first two moves that pass the threshold are skipped, so a short jitter does not
			// start a gesture.
			if (moveCount < 3) {// 等待滑动3次再算滑动
				return false;
			}

			if (e1.getRawY() > e2.getRawY()) {// 向上滑动
				// downX * 2 above the screen size means the touch began in the right half, which
				// drives brightness, while the left half drives volume; e.g. a width of 1080 and
				// downX of 700 give 1400 > 1080, so brightness.
				if (downX * 2 > thresholds[2]) {// 确定亮度还是音量
					// verticalDelta is the total upward distance at the previous event, so the
					// action depends on whether that total has shrunk since then and not only on
					// the overall direction.
					if (verticalDelta > e1.getRawY() - e2.getRawY()) {
						currentAction = MSG_BRIGHTNESS_UP;
					} else {
						currentAction = MSG_BRIGHTNESS_DOWN;
					}
					// arg1 is the total vertical distance at the previous event, cut to an int,
					// because verticalDelta is updated only after the message is sent.
					handler.obtainMessage(currentAction, (int)verticalDelta, 0).sendToTarget();
				} else {
					if (verticalDelta > e1.getRawY() - e2.getRawY()) {
						currentAction = MSG_VOLUME_DOWN;
					} else {
						currentAction = MSG_VOLUME_UP;
					}
					handler.obtainMessage(currentAction, (int)verticalDelta, 0).sendToTarget();
				}
			} else { // down
				if (downX * 2 > thresholds[2]) {
					if (verticalDelta < e1.getRawY() - e2.getRawY()) {
						currentAction = MSG_BRIGHTNESS_DOWN;
					} else {
						currentAction = MSG_BRIGHTNESS_UP;
					}
					if (handler.hasMessages(MSG_BRIGHTNESS_HIDE)) {
						handler.removeMessages(MSG_BRIGHTNESS_HIDE);
					}
					handler.obtainMessage(currentAction, (int)verticalDelta, 0)
							.sendToTarget();
				} else {
					if (verticalDelta < e1.getRawY() - e2.getRawY()) {
						currentAction = MSG_VOLUME_UP;
					} else {
						currentAction = MSG_VOLUME_DOWN;
					}
					if (handler.hasMessages(MSG_BASE)) {
						handler.removeMessages(MSG_BASE);
					}
					handler.obtainMessage(currentAction, (int)verticalDelta, 0).sendToTarget();
				}
			}
			lastY = e2.getRawY();
			verticalDelta = e1.getRawY() - e2.getRawY();
		} else {

			// 水平方向的滑动
			if (Math.abs(e2.getRawX() - lastX) <= thresholds[0] || currentAction == MSG_BRIGHTNESS_DOWN ||
					currentAction == MSG_BRIGHTNESS_UP || currentAction == MSG_VOLUME_UP ||
					currentAction == MSG_VOLUME_DOWN)
				return false;

			moveCount++;
			// A zero threshold, which happens when the screen size is under 120 px, would divide
			// by zero below, so no seek is reported.
			if (moveCount < 3 || thresholds[0] == 0) {// 等待滑动3次再算快进
				return false;
			}

			// Example: a 9 px threshold and a 300 px drag give 33 steps, and any count above 60 is
			// capped at 60.
			seekStep = (int) Math.abs(e1.getRawX() - e2.getRawX()) / thresholds[0];
			seekStep = seekStep > MAX_SEEK_STEPS ? MAX_SEEK_STEPS : seekStep;

			if (e1.getRawX() > e2.getRawX()) { // 向左
				// arg2 gives the direction of the latest move, so a drag that is left overall but
				// now moving right reports MSG_SEEK_RIGHT.
				handler.obtainMessage(
						MSG_SEEK_LEFT,
						seekStep,
						e2.getRawX() < lastX ? MSG_SEEK_LEFT : 
							MSG_SEEK_RIGHT).sendToTarget();
				currentAction = MSG_SEEK_LEFT;
			} else {
				handler.obtainMessage(
						MSG_SEEK_RIGHT,
						seekStep,
						e2.getRawX() > lastX ? MSG_SEEK_RIGHT
								: MSG_SEEK_LEFT).sendToTarget();
				currentAction = MSG_SEEK_RIGHT;
			}
			lastX = e2.getRawX();
		}
		
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		lastY = 0;
		verticalDelta = 0;
		moveCount = 0;
		currentAction = 0;
		downX = (int)e.getRawX();
		return true;
	}
	
	private void initThresholds() {
		// Portrait uses the height for step sizes and the width to split the halves, and landscape
		// swaps them; e.g. a height of 1920 gives a 16 px seek step and a 19 px vertical step.
		portraitThresholds[0] = ScreenLayoutUtil.getScreenHeight() / 120;
		portraitThresholds[1] = ScreenLayoutUtil.getScreenHeight() / 100;
		portraitThresholds[2] = ScreenLayoutUtil.getScreenWidth();

		landscapeThresholds[0] = ScreenLayoutUtil.getScreenWidth() / 120;
		landscapeThresholds[1] = ScreenLayoutUtil.getScreenWidth() / 100;
		landscapeThresholds[2] = ScreenLayoutUtil.getScreenHeight();
	}
}
