package unnamed;

import android.graphics.Canvas;

public class PicItem extends CollageItem {
    public PhotoEntity photo;
    public int horizontalFlip = 1;
    public int verticalFlip = 1;

    public PicItem() {
        super(1, 1, 0, 0, 1);
    }

    @Override
    protected void drawItem(Canvas canvas) {
    }
}
