package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A text on the free collage. The text is rendered into a bitmap sized to the text, which
 * drawContent draws through the item's matrix; frameBitmap is the frame drawn around the text
 * while it is selected.
 */
public class TextItem extends CollageItem {
    // space around the text inside its bitmap, in px
    private static final int PADDING = 8;

    public boolean bitmapFailed;
    public boolean outOfMemory;
    // set when the text or colour changed; PhotoView clears it once the text is drawn
    public boolean redrawPending;
    // the state (text and colour) the text bitmap was last drawn with, see computeRenderState
    public int renderState;
    public Bitmap frameBitmap;
    // a fixed text cannot be moved or deleted; nothing in the app fixes a text yet
    public boolean fixed;

    private String text;
    private final Paint textPaint;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap textBitmap;

    public TextItem(String text, int color, float textSize, float centerX, float centerY) {
        this(newPaint(color, textSize), text, centerX, centerY);
    }

    private TextItem(Paint paint, String text, float centerX, float centerY) {
        super(measureWidth(paint, text), measureHeight(paint, text), centerX, centerY, 1f);
        this.textPaint = paint;
        this.text = text;
    }

    private static Paint newPaint(int color, float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        return paint;
    }

    private static float measureWidth(Paint paint, String text) {
        float width = 0;
        for (String line : text.split("\n", -1)) {
            width = Math.max(width, paint.measureText(line));
        }
        return (float) Math.ceil(width) + 2 * PADDING;
    }

    private static float measureHeight(Paint paint, String text) {
        return (float) Math.ceil(text.split("\n", -1).length * paint.getFontSpacing()) + 2 * PADDING;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        setSize(measureWidth(textPaint, text), measureHeight(textPaint, text));
        // the frame follows the new size
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        redrawPending = true;
    }

    public void setColor(int color) {
        textPaint.setColor(color);
        redrawPending = true;
    }

    /**
     * Draws the lines of the text in content coordinates.
     */
    @Override
    protected void drawItem(Canvas canvas) {
        float y = PADDING - textPaint.ascent();
        for (String line : text.split("\n", -1)) {
            canvas.drawText(line, PADDING, y, textPaint);
            y += textPaint.getFontSpacing();
        }
    }

    /**
     * Draws the text bitmap through the matrix, rendering it first when the text or colour
     * changed since it was drawn. A text too large for memory throws OutOfMemoryError, which
     * PhotoView catches.
     */
    public void drawContent(Canvas canvas) {
        if (textBitmap == null || textBitmap.isRecycled() || renderState != computeRenderState()) {
            if (textBitmap != null) {
                textBitmap.recycle();
                textBitmap = null;
            }
            Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
            drawItem(new Canvas(bitmap));
            textBitmap = bitmap;
        }
        applyUpdate();
        canvas.drawBitmap(textBitmap, matrix, bitmapPaint);
    }

    public boolean isFixed() {
        return fixed;
    }

    /**
     * The state the text is drawn with: its text and colour.
     */
    public int computeRenderState() {
        return 31 * text.hashCode() + textPaint.getColor();
    }

    /**
     * Draws the frame around the text's bounds, in content coordinates like the text bitmap.
     */
    public void rebuildFrameBitmap() {
        if (frameBitmap != null) {
            frameBitmap.recycle();
        }
        frameBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        new Canvas(frameBitmap).drawRect(1, 1, width - 1, height - 1, paint);
    }

    /**
     * Called when the editor opens on this text: it is drawn afresh once the edit is applied.
     */
    public void startEditing() {
        redrawPending = true;
    }

    @Override
    public void release() {
        if (textBitmap != null) {
            textBitmap.recycle();
            textBitmap = null;
        }
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
    }
}
