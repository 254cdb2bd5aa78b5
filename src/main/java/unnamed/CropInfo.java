package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with the rotation (a multiple of 90 degrees) it is shown at.
 */
public class CropInfo {
    private Bitmap bitmap;
    private int rotation;

    public CropInfo(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Rotates the bitmap about its centre and moves the result back so that it starts at (0, 0).
     */
    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            matrix.preTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postRotate(rotation);
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        }
        return matrix;
    }

    private boolean isSideways() {
        return (rotation / 90) % 2 != 0;
    }

    /**
     * Width of the rotated bitmap.
     */
    public int getWidth() {
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    /**
     * Height of the rotated bitmap.
     */
    public int getHeight() {
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }
}
