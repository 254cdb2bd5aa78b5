package unnamed;

import android.graphics.Canvas;

public class DecoItem extends CollageItem {
    public int flipSign = 1;

    public DecoItem() {
        super(1, 1, 0, 0, 1);
    }

    @Override
    protected void drawItem(Canvas canvas) {
    }
}
