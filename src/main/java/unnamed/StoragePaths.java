package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {

    /**
     * The app's pictures folder, created if missing. Camera photos are written there and the
     * picker lists it by default.
     */
    public static String getPhotoDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getPath();
    }
}
