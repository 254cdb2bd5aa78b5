package unnamed;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class CellBoundary {
    public final List<PointF> innerPoints = new ArrayList<>();
    public final List<PointF> outerPoints = new ArrayList<>();
}
