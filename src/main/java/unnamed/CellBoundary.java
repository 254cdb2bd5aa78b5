package unnamed;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * The region of a grid cell in percent of the container: outerPoints are the cell's share of the
 * grid, innerPoints the same inset by a small gap, where the photo is shown. Both hold TL, TR, BR,
 * BL.
 */
public class CellBoundary {
    /** Gap, in percent, between a cell's outer and inner edges. */
    private static final float INSET = 0.5F;

    public final List<PointF> innerPoints = new ArrayList<>();
    public final List<PointF> outerPoints = new ArrayList<>();

    public CellBoundary(float left, float top, float right, float bottom) {
        outerPoints.add(new PointF(left, top));
        outerPoints.add(new PointF(right, top));
        outerPoints.add(new PointF(right, bottom));
        outerPoints.add(new PointF(left, bottom));
        for (int i = 0; i < 4; i++) {
            innerPoints.add(new PointF());
        }
        updateInner();
    }

    /**
     * Sets the inner points from the outer ones.
     */
    public void updateInner() {
        float left = outerPoints.get(0).x + INSET;
        float top = outerPoints.get(0).y + INSET;
        float right = outerPoints.get(2).x - INSET;
        float bottom = outerPoints.get(2).y - INSET;
        innerPoints.get(0).set(left, top);
        innerPoints.get(1).set(right, top);
        innerPoints.get(2).set(right, bottom);
        innerPoints.get(3).set(left, bottom);
    }

    /**
     * The grid for count photos: rows of equal height, each split into equal columns; the last row
     * holds what is left. For example 3 gives two cells above one.
     */
    public static List<CellBoundary> grid(int count) {
        List<CellBoundary> cells = new ArrayList<>();
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil(count / (float) columns);
        for (int row = 0; row < rows; row++) {
            int inRow = Math.min(columns, count - row * columns);
            for (int column = 0; column < inRow; column++) {
                cells.add(new CellBoundary(100F * column / inRow, 100F * row / rows,
                        100F * (column + 1) / inRow, 100F * (row + 1) / rows));
            }
        }
        return cells;
    }
}
