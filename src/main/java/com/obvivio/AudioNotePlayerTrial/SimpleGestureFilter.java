package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Swipe and double-tap detector for an Activity. The activity feeds it every touch event through
 * onTouchEvent (from dispatchTouchEvent). A fling that travels at least SWIPE_MIN_DISTANCE dp,
 * mostly sideways or mostly up or down, is reported to the listener as a direction code (1 up,
 * 2 down, 3 left, 4 right), and a double tap as onDoubleTap.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

	private static final int SWIPE_UP = 1;
	private static final int SWIPE_DOWN = 2;
	private static final int SWIPE_LEFT = 3;
	private static final int SWIPE_RIGHT = 4;

	private static final int SWIPE_MIN_DISTANCE = 50;

	public interface SimpleGestureListener {
		void onSwipe(int direction);

		void onDoubleTap();
	}

	private final SimpleGestureListener listener;
	private final GestureDetector detector;
	private final float minDistance;

	public SimpleGestureFilter(Activity activity, SimpleGestureListener listener) {
		this.listener = listener;
		this.detector = new GestureDetector(activity, this);
		this.minDistance = SWIPE_MIN_DISTANCE * activity.getResources().getDisplayMetrics().density;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		if (Math.abs(dx) >= Math.abs(dy)) {
			if (Math.abs(dx) < minDistance) {
				return false;
			}
			listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
		} else {
			if (Math.abs(dy) < minDistance) {
				return false;
			}
			listener.onSwipe(dy < 0 ? SWIPE_UP : SWIPE_DOWN);
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		listener.onDoubleTap();
		return true;
	}
}
