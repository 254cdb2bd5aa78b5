package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class TextItem extends CollageItem {
    public boolean bitmapFailed;
    public boolean outOfMemory;
    public boolean redrawPending;
    public int renderState;
    public Bitmap frameBitmap;

    public TextItem() {
        super(1, 1, 0, 0, 1);
    }

    @Override
    protected void drawItem(Canvas canvas) {
    }

    public void drawContent(Canvas canvas) {
    }

    public boolean isFixed() {
        return false;
    }

    public int computeRenderState() {
        return 0;
    }

    public void rebuildFrameBitmap() {
    }

    public void startEditing() {
    }
}
