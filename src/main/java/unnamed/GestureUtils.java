package unnamed;

import android.view.MotionEvent;

public class GestureUtils {
    private static final GestureUtils INSTANCE = new GestureUtils();

    public static GestureUtils getInstance() {
        return INSTANCE;
    }

    public float spacing(MotionEvent event) {
        return 0;
    }

    public float rotation(MotionEvent event) {
        return 0;
    }
}
