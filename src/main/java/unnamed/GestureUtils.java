package unnamed;

import android.view.MotionEvent;

/**
 * Measures of a two-finger gesture, from its first two pointers.
 */
public class GestureUtils {
    private static final GestureUtils INSTANCE = new GestureUtils();

    public static GestureUtils getInstance() {
        return INSTANCE;
    }

    /** Distance between the two pointers. */
    public float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Angle in degrees of the line from pointer 0 to pointer 1, counter-clockwise on screen, so a
     * clockwise turn of the fingers lowers it (PhotoView rotates the item by last - new).
     */
    public float rotation(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
