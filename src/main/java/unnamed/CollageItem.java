package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;

/**
 * An item on the free collage: content of a given size, placed by its centre, scale and rotation.
 * The matrix maps content coordinates to the view; points holds the 9 mapped points (the corners
 * and edge midpoints from the top-left clockwise, then the centre) as x,y pairs.
 */
public abstract class CollageItem {
    public boolean selected;
    public boolean locked;
    public boolean snapping;
    public boolean pendingUpdate;
    public boolean onTop;
    public boolean atBottom;
    public float[] points = new float[18];
    public Matrix matrix = new Matrix();
    public float rotation;
    public float rawRotation;
    public Point lastTouch;

    protected float width;
    protected float height;
    protected float centerX;
    protected float centerY;
    protected float scale = 1f;
    private final Matrix inverse = new Matrix();

    protected CollageItem(float width, float height, float centerX, float centerY, float scale) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
        setSize(width, height);
    }

    protected void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        applyUpdate();
    }

    /**
     * Draws the content in its own coordinates, from (0, 0) to (width, height).
     */
    protected abstract void drawItem(Canvas canvas);

    public void draw(Canvas canvas) {
        applyUpdate();
        canvas.save();
        canvas.concat(matrix);
        drawItem(canvas);
        canvas.restore();
    }

    public void rotate(float degrees) {
        rotation += degrees;
        applyUpdate();
    }

    public void scale(float factor) {
        scale *= factor;
        applyUpdate();
    }

    public void translate(float dx, float dy) {
        centerX += dx;
        centerY += dy;
        applyUpdate();
    }

    public boolean contains(float x, float y) {
        applyUpdate();
        float[] p = {x, y};
        if (!matrix.invert(inverse)) {
            return false;
        }
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= width && p[1] >= 0 && p[1] <= height;
    }

    public float[] getCenter() {
        return new float[]{centerX, centerY};
    }

    public float getScaledWidth() {
        return width * scale;
    }

    public float getScaledHeight() {
        return height * scale;
    }

    /**
     * Rebuilds the matrix and the mapped points from the centre, scale and rotation, which
     * PhotoView may also set directly.
     */
    public void applyUpdate() {
        matrix.reset();
        matrix.postTranslate(-width / 2f, -height / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX, centerY);
        float w = width;
        float h = height;
        float[] src = {0, 0, w / 2, 0, w, 0, w, h / 2, w, h, w / 2, h, 0, h, 0, h / 2, w / 2, h / 2};
        matrix.mapPoints(points, src);
        pendingUpdate = false;
    }

    public void release() {
    }
}
