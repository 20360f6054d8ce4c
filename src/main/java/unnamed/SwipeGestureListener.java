/*
 * Detects horizontal flings for a SwipeCallback given at construction. A fling counts as a swipe
 * only when vertical travel stays within 150 pixels, horizontal travel exceeds 50 pixels and
 * horizontal speed exceeds 50 pixels per second. The other gesture callbacks accept the event or
 * do nothing.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeGestureListener implements GestureDetector.OnGestureListener {
    private static final int SWIPE_MIN_DISTANCE = 50;
    private static final int SWIPE_MAX_VERTICAL_DISTANCE = 150;
    private static final int SWIPE_MIN_VELOCITY = 50;
    private SwipeCallback listener;

    public SwipeGestureListener(SwipeCallback callback) {
        this.listener = callback;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handled;
        // Too much vertical travel returns false; any other fling returns true, whether or not it
        // met the swipe thresholds. Example: starting at x 300 and ending at x 200 with 20 pixels
        // of vertical drift is a leftward swipe.
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_VERTICAL_DISTANCE) {
            handled = false;
        } else {
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                SwipeCallback callback = this.listener;
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                SwipeCallback callback = this.listener;
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
