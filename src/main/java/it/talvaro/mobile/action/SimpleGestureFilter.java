/*
 * Turns the MotionEvents an Activity forwards into swipe directions and double taps for a
 * SimpleGestureListener. Each event passed to onTouchEvent goes to a GestureDetector that has this
 * object as its own listener, so the detector calls back onFling and onDoubleTap, which classify
 * the gesture and notify the listener.
 */
package it.talvaro.mobile.action;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches an Activity passes in (from dispatchTouchEvent) into swipes and double
 * taps for its listener. The events are only watched, never consumed.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

	public final static int SWIPE_UP = 1;
	public final static int SWIPE_DOWN = 2;
	public final static int SWIPE_LEFT = 3;
	public final static int SWIPE_RIGHT = 4;

	private final static int SWIPE_MIN_DISTANCE = 100;
	private final static int SWIPE_MIN_VELOCITY = 100;

	private GestureDetector detector;
	private SimpleGestureListener listener;

	public SimpleGestureFilter(Activity context, SimpleGestureListener listener) {
		this.detector = new GestureDetector(context, this);
		this.listener = listener;
	}

	public void onTouchEvent(MotionEvent event) {
		this.detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) return false;
		float distanzaX = e2.getX() - e1.getX();
		float distanzaY = e2.getY() - e1.getY();
		// The larger displacement picks the axis: a fling from x 300 to x 150 that moves 40 px
		// down is horizontal, and its negative x change makes it a left swipe.
		if (Math.abs(distanzaX) >= Math.abs(distanzaY)) {
			// Both limits apply to the chosen axis only; falling short of either returns false and
			// reports nothing.
			if (Math.abs(distanzaX) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY) return false;
			listener.onSwipe(distanzaX < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
		} else {
			if (Math.abs(distanzaY) < SWIPE_MIN_DISTANCE || Math.abs(velocityY) < SWIPE_MIN_VELOCITY) return false;
			listener.onSwipe(distanzaY < 0 ? SWIPE_UP : SWIPE_DOWN);
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		listener.onDoubleTap();
		return true;
	}

	public static interface SimpleGestureListener {
		void onSwipe(int direction);
		void onDoubleTap();
	}
}
