package unnamed;

import android.app.Activity;

public class JPmsUtl {
    public static boolean checkSd(Activity activity) {
        return true;
    }

    public static boolean checkCamSd(Activity activity) {
        return true;
    }
}
