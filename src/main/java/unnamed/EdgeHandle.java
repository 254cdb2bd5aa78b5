package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jalnorix.collage.activities.CollageActivity;

import java.util.List;

/**
 * A handle on one inner edge of the tapped grid cell (side 0 top, 1 right, 2 bottom, 3 left).
 * Dragging it moves that edge line for every cell that shares it. x and y are the handle's centre
 * in the PhotoView; the edge is kept in percent of the container.
 */
public class EdgeHandle {
    /** Smallest width and height of a cell, in percent of the container. */
    private static final float MIN_SIZE = 10F;
    /** Tolerance, in percent, for points lying on the edge line. */
    private static final float EPSILON = 0.01F;
    /** Corner indices (TL 0, TR 1, BR 2, BL 3) of the top and bottom edges, and of the left and right. */
    private static final int[][] HORIZONTAL_EDGES = {{0, 1}, {2, 3}};
    private static final int[][] VERTICAL_EDGES = {{0, 3}, {1, 2}};

    public final int side;
    public float x;
    public float y;
    public boolean visible;
    public RectF touchRect = new RectF();

    private CollageActivity activity;
    /** The edge line: its y for sides 0 and 2, its x for sides 1 and 3. */
    private float line;
    private float spanStart;
    private float spanEnd;
    private int areaWidth;
    private int areaHeight;
    private int areaLeft;
    private int areaTop;
    private float handleWidth;
    private float handleHeight;
    private float scale = 1F;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF drawRect = new RectF();

    public EdgeHandle(CollageActivity activity, int side) {
        this.activity = activity;
        this.side = side;
        fillPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2F);
        strokePaint.setColor(0xFF303030);
    }

    private boolean isHorizontal() {
        return side == 0 || side == 2;
    }

    /**
     * Moves the edge to the given position (only y counts for sides 0 and 2, only x for 1 and 3),
     * with every cell edge on the same line that joins it. Refuses, leaving every boundary as it
     * was, when a cell would get narrower or lower than MIN_SIZE percent.
     */
    public boolean moveTo(float x, float y, boolean animate) {
        boolean horizontal = isHorizontal();
        float target = horizontal ? (y - areaTop) * 100F / areaHeight : (x - areaLeft) * 100F / areaWidth;
        List<GridCellView> cells = activity.getCells();
        // moves[i][0]: cell i's top (or left) edge lies on the line; moves[i][1]: its bottom (or right).
        boolean[][] moves = new boolean[cells.size()][2];
        float start = spanStart;
        float end = spanEnd;
        // An edge joins when it overlaps the span; the span grows by it, until nothing joins.
        boolean grown = true;
        while (grown) {
            grown = false;
            for (int i = 0; i < cells.size(); i++) {
                float[] bounds = bounds(cells.get(i).boundary);
                if (bounds[3] - EPSILON <= start || bounds[2] + EPSILON >= end) {
                    continue;
                }
                for (int k = 0; k < 2; k++) {
                    if (!moves[i][k] && Math.abs(bounds[k] - line) < EPSILON) {
                        moves[i][k] = true;
                        if (bounds[2] < start) {
                            start = bounds[2];
                            grown = true;
                        }
                        if (bounds[3] > end) {
                            end = bounds[3];
                            grown = true;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < cells.size(); i++) {
            float[] bounds = bounds(cells.get(i).boundary);
            float low = moves[i][0] ? target : bounds[0];
            float high = moves[i][1] ? target : bounds[1];
            if ((moves[i][0] || moves[i][1]) && high - low < MIN_SIZE) {
                return false;
            }
        }
        for (int i = 0; i < cells.size(); i++) {
            CellBoundary boundary = cells.get(i).boundary;
            for (int k = 0; k < 2; k++) {
                if (!moves[i][k]) {
                    continue;
                }
                int[] corners = horizontal ? HORIZONTAL_EDGES[k] : VERTICAL_EDGES[k];
                setLine(boundary.outerPoints.get(corners[0]), target);
                setLine(boundary.outerPoints.get(corners[1]), target);
            }
            boundary.updateInner();
        }
        line = target;
        spanStart = start;
        spanEnd = end;
        if (horizontal) {
            this.y = y;
        } else {
            this.x = x;
        }
        updateTouchRect();
        return true;
    }

    /**
     * The cell's outer bounds across the edge line (low, high) and along it (from, to).
     */
    private float[] bounds(CellBoundary boundary) {
        PointF topLeft = boundary.outerPoints.get(0);
        PointF bottomRight = boundary.outerPoints.get(2);
        if (isHorizontal()) {
            return new float[]{topLeft.y, bottomRight.y, topLeft.x, bottomRight.x};
        }
        return new float[]{topLeft.x, bottomRight.x, topLeft.y, bottomRight.y};
    }

    private void setLine(PointF point, float value) {
        if (isHorizontal()) {
            point.y = value;
        } else {
            point.x = value;
        }
    }

    /**
     * Back to the normal size, when another drag starts.
     */
    public void reset() {
        scale = 1F;
    }

    /**
     * The edge this handle moves, by its end points in percent of the container.
     */
    public void setEdge(PointF start, PointF end) {
        if (isHorizontal()) {
            line = start.y;
            spanStart = Math.min(start.x, end.x);
            spanEnd = Math.max(start.x, end.x);
        } else {
            line = start.x;
            spanStart = Math.min(start.y, end.y);
            spanEnd = Math.max(start.y, end.y);
        }
    }

    /**
     * The container's size and margins, in pixels, for converting between pixels and percent.
     */
    public void setArea(int width, int height, int left, int top) {
        areaWidth = width;
        areaHeight = height;
        areaLeft = left;
        areaTop = top;
    }

    /**
     * Size of a handle on a top or bottom edge; one on a left or right edge is turned upright.
     */
    public void setSize(float width, float height) {
        handleWidth = width;
        handleHeight = height;
        updateTouchRect();
    }

    public void setPosition(float x, float y, boolean animate) {
        this.x = x;
        this.y = y;
        updateTouchRect();
    }

    /**
     * Scale at which the handle is drawn; the pulse animation changes it.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * The touch area is a square around the centre, twice the longer side of the handle.
     */
    private void updateTouchRect() {
        float half = Math.max(handleWidth, handleHeight);
        touchRect.set(x - half, y - half, x + half, y + half);
    }

    public void draw(Canvas canvas) {
        float halfWidth = (isHorizontal() ? handleWidth : handleHeight) * scale / 2F;
        float halfHeight = (isHorizontal() ? handleHeight : handleWidth) * scale / 2F;
        drawRect.set(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
        float radius = Math.min(halfWidth, halfHeight);
        canvas.drawRoundRect(drawRect, radius, radius, fillPaint);
        canvas.drawRoundRect(drawRect, radius, radius, strokePaint);
    }

    public void release() {
        activity = null;
    }
}
