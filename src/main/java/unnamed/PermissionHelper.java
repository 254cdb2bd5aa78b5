package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.jalnorix.collage.R;

/**
 * Dialogs that explain the app's permissions, ask for them or lead to the app's settings screen.
 */
public class PermissionHelper {

    /**
     * Explains why the app needs its permissions, then asks for them with requestCode.
     */
    public static void showPermissionRequest(final Activity activity, final int requestCode) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gallery_permission_title)
                .setMessage(R.string.gallery_permission_request)
                .setPositiveButton(R.string.gallery_permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, JPmsUtl.CAMERA_STORAGE, requestCode);
                    }
                })
                .setNegativeButton(R.string.gallery_cancel, null)
                .show();
    }

    /**
     * Tells that a permission was refused and offers the app's settings screen, opened for a
     * result with requestCode.
     */
    public static void showPermissionDenied(final Activity activity, final int requestCode) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gallery_permission_title)
                .setMessage(R.string.gallery_permission_denied)
                .setPositiveButton(R.string.gallery_permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(R.string.gallery_cancel, null)
                .show();
    }

    /**
     * True when every permission the app asks for is granted.
     */
    public static boolean hasPermissions(Activity activity) {
        return JPmsUtl.isGranted(activity, JPmsUtl.CAMERA_STORAGE);
    }
}
