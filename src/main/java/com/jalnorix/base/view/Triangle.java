/*
 * Draws a filled, anti-aliased white triangle with its base along the top edge and its apex at the
 * bottom center, sized by the last measured width and height.
 */
package com.jalnorix.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class Triangle extends View {

    private Paint paint;
    private Path path;

    private int width;
    private int height;

    private int rotation;

    public Triangle(Context context) {
        super(context);
        initPaint();
    }

    public Triangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public Triangle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        rotation = 180;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        switch (specModeW) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                // Height is taken from its spec whatever that spec's mode; with an UNSPECIFIED
                // width the previous size is kept, which is 0 before any measure.
                width = MeasureSpec.getSize(widthMeasureSpec);
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            default:
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset on each draw so the outline is not appended to the earlier path.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        // Integer halving, so a width of 41 puts the apex at x 20; e.g. 40 by 20 gives corners
        // (0,0), (40,0) and (20,20).
        path.lineTo(width/2, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
