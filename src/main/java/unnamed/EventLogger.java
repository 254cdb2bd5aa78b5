package unnamed;

import android.util.Log;

/**
 * Event analytics. There is no analytics server here, so events are logged.
 */
public class EventLogger {

    public static void log(String event) {
        Log.i("EventLogger", "event: " + event);
    }
}
