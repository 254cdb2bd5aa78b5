package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks the permissions a home screen job needs and asks for the missing ones.
 */
public class JPmsUtl {

    /**
     * The request code whose result BaseMainPage.onRequestPermissionsResult handles.
     */
    public static final int REQUEST_CODE = 2748;

    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    static final String[] CAMERA_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * True when the storage permissions are granted; otherwise asks for them and answers false.
     */
    public static boolean checkSd(Activity activity) {
        return check(activity, STORAGE);
    }

    /**
     * True when the storage permissions and CAMERA are granted; otherwise asks for them and
     * answers false.
     */
    public static boolean checkCamSd(Activity activity) {
        return check(activity, CAMERA_STORAGE);
    }

    static boolean isGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean check(Activity activity, String[] permissions) {
        if (isGranted(activity, permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        return false;
    }
}
