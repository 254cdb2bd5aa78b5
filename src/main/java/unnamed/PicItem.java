package unnamed;

import android.graphics.Canvas;

public class PicItem extends CollageItem {
    public PhotoEntity photo;
    public int horizontalFlip = 1;
    public int verticalFlip = 1;

    @Override
    public void draw(Canvas canvas) {
    }
}
