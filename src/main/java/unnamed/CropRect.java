package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class CropRect {
    public enum Mode {None, Move, Grow}

    public Matrix matrix = new Matrix();
    public boolean fixed;
    public Rect bounds = new Rect();
    public RectF area = new RectF();

    public void update() {
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setFocused(boolean focused) {
    }

    public boolean isFocused() {
        return false;
    }

    public int hitTest(float x, float y) {
        return 1;
    }

    public void setMode(Mode mode) {
    }

    public void move(int handle, float dx, float dy) {
    }

    public void draw(Canvas canvas) {
    }
}
