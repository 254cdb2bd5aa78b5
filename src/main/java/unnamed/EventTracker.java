package unnamed;

import android.util.Log;

/**
 * Event analytics with a category, an action and a label. There is no analytics server here, so
 * events are logged.
 */
public class EventTracker {

    public static void trackEvent(String category, String action, String label) {
        Log.i("EventTracker", category + "/" + action + "/" + label);
    }
}
