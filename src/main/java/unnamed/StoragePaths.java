package unnamed;

import android.content.Context;

public class StoragePaths {
    public static String getPhotoDir(Context context) {
        return context.getFilesDir().getPath();
    }
}
