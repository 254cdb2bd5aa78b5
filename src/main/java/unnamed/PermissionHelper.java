package unnamed;

import android.app.Activity;

public class PermissionHelper {
    public static void showPermissionRequest(Activity activity, int requestCode) {
    }

    public static void showPermissionDenied(Activity activity, int requestCode) {
    }

    public static boolean hasPermissions(Activity activity) {
        return true;
    }
}
