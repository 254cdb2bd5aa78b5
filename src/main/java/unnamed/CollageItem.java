package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;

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

    public abstract void draw(Canvas canvas);

    public void rotate(float degrees) {
    }

    public void scale(float factor) {
    }

    public void translate(float dx, float dy) {
    }

    public boolean contains(float x, float y) {
        return false;
    }

    public float[] getCenter() {
        return new float[]{points[16], points[17]};
    }

    public float getScaledWidth() {
        return 0;
    }

    public float getScaledHeight() {
        return 0;
    }

    public void applyUpdate() {
    }

    public void release() {
    }
}
