package unnamed;

/**
 * Receiver of the swipes SwipeGestureListener detects.
 */
public interface SwipeCallback {
}
