package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A photo on the free collage. horizontalFlip and verticalFlip are 1 for normal and -1 for
 * mirrored on that axis.
 */
public class PicItem extends CollageItem {
    public PhotoEntity photo;
    public int horizontalFlip = 1;
    public int verticalFlip = 1;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public PicItem(PhotoEntity photo, float centerX, float centerY, float scale) {
        super(photo.bitmap.getWidth(), photo.bitmap.getHeight(), centerX, centerY, scale);
        this.photo = photo;
    }

    /**
     * Takes the size of photo.bitmap again, after the photo was changed.
     */
    public void refresh() {
        setSize(photo.bitmap.getWidth(), photo.bitmap.getHeight());
    }

    @Override
    protected void drawItem(Canvas canvas) {
        canvas.save();
        canvas.scale(horizontalFlip, verticalFlip, width / 2F, height / 2F);
        canvas.drawBitmap(photo.bitmap, 0, 0, paint);
        canvas.restore();
    }
}
