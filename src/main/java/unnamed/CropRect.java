package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A crop rectangle over an image. area is kept in image coordinates, inside the image; matrix maps
 * the image to the view, and bounds is area in view pixels.
 */
public class CropRect {
    public enum Mode {None, Move, Grow}

    /** Hit codes: outside, the four edges (combinable at corners) and inside. */
    public static final int HIT_NONE = 1;
    public static final int GROW_LEFT = 2;
    public static final int GROW_RIGHT = 4;
    public static final int GROW_TOP = 8;
    public static final int GROW_BOTTOM = 16;
    public static final int MOVE = 32;

    /** How far from an edge, in view pixels, a touch still takes that edge. */
    private static final float HYSTERESIS = 20f;
    /** Smallest side, in view pixels. */
    private static final float MIN_SIZE = 25f;

    public Matrix matrix = new Matrix();
    public boolean fixed;
    public Rect bounds = new Rect();
    public RectF area = new RectF();
    private final RectF imageRect;
    private boolean focused;
    private Mode mode = Mode.None;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    /**
     * @param imageRect the image, in image coordinates
     * @param area      the starting rect, in image coordinates
     */
    public CropRect(RectF imageRect, RectF area) {
        this.imageRect = new RectF(imageRect);
        this.area.set(area);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3f);
        shadePaint.setColor(0x88000000);
    }

    /**
     * Recomputes bounds from area through matrix.
     */
    public void update() {
        RectF r = new RectF(area);
        matrix.mapRect(r);
        bounds.set(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    /**
     * The edges near (x, y) in view pixels, MOVE inside the rect, HIT_NONE elsewhere or when the
     * rect is fixed.
     */
    public int hitTest(float x, float y) {
        if (fixed) {
            return HIT_NONE;
        }
        Rect r = bounds;
        boolean vertical = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
        boolean horizontal = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
        int hit = 0;
        if (Math.abs(r.left - x) < HYSTERESIS && vertical) {
            hit |= GROW_LEFT;
        }
        if (Math.abs(r.right - x) < HYSTERESIS && vertical) {
            hit |= GROW_RIGHT;
        }
        if (Math.abs(r.top - y) < HYSTERESIS && horizontal) {
            hit |= GROW_TOP;
        }
        if (Math.abs(r.bottom - y) < HYSTERESIS && horizontal) {
            hit |= GROW_BOTTOM;
        }
        if (hit == 0) {
            hit = r.contains((int) x, (int) y) ? MOVE : HIT_NONE;
        }
        return hit;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Moves the rect (MOVE) or the edges named in hit by dx, dy view pixels, mapped back to image
     * coordinates; the rect stays inside the image and no smaller than MIN_SIZE view pixels.
     */
    public void move(int hit, float dx, float dy) {
        if (hit == HIT_NONE) {
            return;
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] delta = {dx, dy};
        inverse.mapVectors(delta);
        float scale = matrix.mapRadius(1f);
        float min = Math.min(MIN_SIZE / scale, Math.min(imageRect.width(), imageRect.height()));
        if (hit == MOVE) {
            float ox = Math.max(imageRect.left - area.left, Math.min(imageRect.right - area.right, delta[0]));
            float oy = Math.max(imageRect.top - area.top, Math.min(imageRect.bottom - area.bottom, delta[1]));
            area.offset(ox, oy);
        } else {
            if ((hit & GROW_LEFT) != 0) {
                area.left = Math.max(imageRect.left, Math.min(area.right - min, area.left + delta[0]));
            }
            if ((hit & GROW_RIGHT) != 0) {
                area.right = Math.min(imageRect.right, Math.max(area.left + min, area.right + delta[0]));
            }
            if ((hit & GROW_TOP) != 0) {
                area.top = Math.max(imageRect.top, Math.min(area.bottom - min, area.top + delta[1]));
            }
            if ((hit & GROW_BOTTOM) != 0) {
                area.bottom = Math.min(imageRect.bottom, Math.max(area.top + min, area.bottom + delta[1]));
            }
        }
        update();
    }

    /**
     * Shades the canvas outside the rect and outlines it; the focused or edited rect in the accent
     * colour.
     */
    public void draw(Canvas canvas) {
        Rect r = bounds;
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        canvas.drawRect(0, 0, w, r.top, shadePaint);
        canvas.drawRect(0, r.bottom, w, h, shadePaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, shadePaint);
        canvas.drawRect(r.right, r.top, w, r.bottom, shadePaint);
        outlinePaint.setColor(focused || mode != Mode.None ? Color.rgb(0xFF, 0x40, 0x81) : Color.WHITE);
        canvas.drawRect(r, outlinePaint);
    }
}
