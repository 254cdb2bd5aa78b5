package unnamed;

import android.graphics.Bitmap;

/**
 * One picked photo in the editor: the decoded photo (cropped, if it was) and the bitmap that is
 * shown, which is the photo through its colour adjustment.
 */
public class PhotoEntity {
    public final String path;
    public Bitmap original;
    public Bitmap bitmap;

    public PhotoEntity(String path, Bitmap original) {
        this.path = path;
        this.original = original;
        this.bitmap = original;
    }
}
