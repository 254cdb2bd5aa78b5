package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker on the free collage, drawn from its drawable at the drawable's own size.
 */
public class DecoItem extends CollageItem {
    // 1 drawn as is, -1 mirrored left to right
    public int flipSign = 1;
    private final Drawable drawable;

    public DecoItem(Drawable drawable, float centerX, float centerY, float scale) {
        super(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), centerX, centerY, scale);
        this.drawable = drawable;
    }

    @Override
    protected void drawItem(Canvas canvas) {
        canvas.save();
        canvas.scale(flipSign, 1, width / 2f, height / 2f);
        drawable.setBounds(0, 0, (int) width, (int) height);
        drawable.draw(canvas);
        canvas.restore();
    }
}
