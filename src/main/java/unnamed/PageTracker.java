package unnamed;

import android.util.Log;

/**
 * Page analytics. There is no analytics server here, so pages are logged.
 */
public class PageTracker {

    public static void onPageStart(String pageName) {
        Log.i("PageTracker", "page start: " + pageName);
    }
}
