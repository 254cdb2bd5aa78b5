package unnamed;

import android.graphics.Canvas;

public class DecoItem extends CollageItem {
    public int flipSign = 1;

    @Override
    public void draw(Canvas canvas) {
    }
}
