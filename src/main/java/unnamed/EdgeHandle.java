package unnamed;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jalnorix.collage.activities.CollageActivity;

public class EdgeHandle {
    public final int side;
    public float x;
    public float y;
    public boolean visible;
    public RectF touchRect = new RectF();

    public EdgeHandle(CollageActivity activity, int side) {
        this.side = side;
    }

    public boolean moveTo(float x, float y, boolean animate) {
        return false;
    }

    public void reset() {
    }

    public void setEdge(PointF start, PointF end) {
    }

    public void setArea(int width, int height, int left, int top) {
    }

    public void setSize(float width, float height) {
    }

    public void setPosition(float x, float y, boolean animate) {
    }

    public void setScale(float scale) {
    }

    public void draw(Canvas canvas) {
    }

    public void release() {
    }
}
