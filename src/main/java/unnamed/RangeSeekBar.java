/*
 * Draws a horizontal slider over an integer range and turns touches into clamped progress values.
 * Every change, whether from code or from a drag, goes through setProgressInternal. That method
 * clamps the value to min..max and notifies the listener only when the value actually changes.
 * Drawing and touch handling share one mapping between values and x positions, along a track inset
 * by the thumb radius.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal seek bar over a range that may start below zero: a track, the part between zero and
 * the progress highlighted, and a round thumb that follows the finger.
 */
public class RangeSeekBar extends View {
    public interface OnRangeSeekBarListener {
        void onStartTracking(RangeSeekBar seekBar);

        void onStopTracking(RangeSeekBar seekBar);

        void onProgressChanged(RangeSeekBar seekBar, int progress, boolean fromUser);
    }

    private int min;
    private int max;
    private int progress;
    private OnRangeSeekBarListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Also insets both ends of the track, so the thumb never draws past the padding.
     */
    private final float thumbRadius;

    public RangeSeekBar(int min, int max, Context context) {
        super(context);
        this.min = min;
        this.max = max;
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(Color.rgb(0xFF, 0x40, 0x81));
        progressPaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.rgb(0xFF, 0x40, 0x81));
    }

    /**
     * The progress is kept inside the new range.
     */
    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        setProgressInternal(progress, false);
    }

    public void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    public int getProgress() {
        return progress;
    }

    public void setOnSeekBarChangeListener(OnRangeSeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * With range -100..100, for example, a value of 250 is stored as 100. Setting the current
     * value again redraws nothing and calls no listener.
     */
    private void setProgressInternal(int value, boolean fromUser) {
        value = Math.max(min, Math.min(max, value));
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(int value) {
        // Linear map from value to x: with range -100..100, a value of 0 lands halfway between the
        // track ends.
        return trackLeft() + (trackRight() - trackLeft()) * (value - min) / (float) (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the thumb's diameter plus the vertical padding. The width is left to the
        // parent's spec.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(trackLeft(), y, trackRight(), y, trackPaint);
        // The highlight starts at zero, or at the nearer end of the range when zero lies outside
        // it. For example, range 20..80 starts it at the left end.
        float zero = xOf(Math.max(min, Math.min(max, 0)));
        float x = xOf(progress);
        canvas.drawLine(zero, y, x, y, progressPaint);
        canvas.drawCircle(x, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once it has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTracking(this);
                }
                trackTo(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                trackTo(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends tracking without moving the thumb to the cancelled position.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    trackTo(event.getX());
                }
                if (listener != null) {
                    listener.onStopTracking(this);
                }
                break;
        }
        // Every touch is consumed, so the bar receives the whole gesture.
        return true;
    }

    private void trackTo(float x) {
        float width = trackRight() - trackLeft();
        // Before layout, the track width can be zero or less. The fraction then falls back to 0,
        // which maps to min.
        float fraction = width > 0 ? (x - trackLeft()) / width : 0;
        fraction = Math.max(0f, Math.min(1f, fraction));
        // Example: with range -100..100, a fraction of 0.25 gives -100 + round(50) = -50, reported
        // with fromUser set to true.
        setProgressInternal(min + Math.round(fraction * (max - min)), true);
    }
}
