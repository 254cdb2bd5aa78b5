/*
 * Shows a bitmap held in a CropInfo through two matrices: baseMatrix fits it to the view and
 * suppMatrix carries zoom and pan, and getImageViewMatrix composes them into the image matrix.
 * applyCrop installs a new image, and when the view has no width yet it stores itself as
 * pendingLayout for onLayout to run. Zoom requests go through applyZoomTranslate, clamped to
 * maxScale from computeMaxZoom and followed by centerImage, and animateZoom steps them over time
 * through the handler. Bitmaps replaced in the CropInfo are handed to the BitmapRecycler when one
 * is set.
 */
package com.jalnorix.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import unnamed.CropInfo;

/**
 * Base view for crop editing
 */
public abstract class BaseCropView extends ImageView {
    /**
     * Fit-to-view transform rebuilt by fitToMatrix; suppMatrix holds zoom and pan on top of it,
     * and getScale reads only suppMatrix, so 1 means the fitted size.
     */
    protected Matrix baseMatrix;
    protected Matrix suppMatrix;
    /**
     * Reused buffer returned by getImageViewMatrix; every call overwrites it, so a kept reference
     * changes on the next call.
     */
    private final Matrix displayMatrix;
    private final float[] matrixValues;
    protected final CropInfo cropInfo;
    /**
     * Set from the layout bounds in onLayout and -1 before the first layout; computeMaxZoom
     * divides by them.
     */
    int viewWidth;
    int viewHeight;
    protected int rotation;
    /**
     * Upper bound on the suppMatrix scale, recomputed in applyCrop; applyZoomTranslate clamps
     * every requested scale to it.
     */
    float maxScale;
    protected Handler handler;
    /**
     * An applyCrop call deferred until the view has a width; only the latest deferred call is
     * kept.
     */
    private Runnable pendingLayout;
    private BitmapRecycler recycler;


    public BaseCropView(Context context) {
        super(context);
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        displayMatrix = new Matrix();
        matrixValues = new float[9];
        cropInfo = new CropInfo(null);
        viewWidth = -1;
        viewHeight = -1;
        rotation = 0;
        pendingLayout = null;

        handler = new Handler();
        initScaleType();
    }

    public BaseCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        displayMatrix = new Matrix();
        matrixValues = new float[9];
        cropInfo = new CropInfo(null);
        viewWidth = -1;
        viewHeight = -1;
        rotation = 0;
        pendingLayout = null;
        handler = new Handler();
        initScaleType();
    }

    public void setRecycler(BitmapRecycler recycler) {
        this.recycler = recycler;
    }

    /**
     * Records the size and runs any deferred applyCrop once; the field is cleared before run, so a
     * call that defers again is not lost. The base fit is then recomputed for the new size while
     * suppMatrix is kept.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;
        Runnable r = pendingLayout;
        if (r != null) {
            pendingLayout = null;
            r.run();
        }
        if (cropInfo.getBitmap() != null) {
            fitToMatrix(cropInfo, baseMatrix);
            setImageMatrix(getImageViewMatrix());

        }
    }

    /**
     * Back while zoomed in returns to the fitted size at the view centre and consumes the key; at
     * scale 1 or less the key passes on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getScale() > 1) {
            zoomToCenter(1);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setBitmapInternal(bitmap, 0);
    }

    /**
     * Swaps the bitmap into cropInfo and hands the previous one to the recycler; setting the same
     * bitmap again does not recycle it, and nothing is recycled without a recycler.
     */
    private void setBitmapInternal(Bitmap bitmap, int rotate) {
        super.setImageBitmap(bitmap);
        Drawable d = getDrawable();
        if (d != null) {
            d.setDither(true);
        }
        Bitmap old = cropInfo.getBitmap();
        cropInfo.setBitmap(bitmap);
        cropInfo.setRotation(rotate);
        if (old != null && old != bitmap && recycler!=null) {
            recycler.recycle(old);
        }
    }

    public void clearImage() {
        setImage(null, true);
    }

    public void setImage(Bitmap bitmap, boolean resetSupportMatrix) {
        applyCrop(new CropInfo(bitmap), resetSupportMatrix);
    }

    /**
     * Fits the new crop before installing it, using the crop's own size and matrix; a null bitmap
     * clears the base matrix and, through setImageBitmap, recycles the old bitmap. maxScale is
     * computed last, once cropInfo holds the new bitmap.
     */
    public void applyCrop(final CropInfo crop, final boolean resetSupportMatrix) {
        if (getWidth() <= 0) {
            pendingLayout = new Runnable() {
                public void run() {
                    BaseCropView.this.applyCrop(crop, resetSupportMatrix);
                }
            };
            return;
        }
        if (crop.getBitmap() != null) {
            fitToMatrix(crop, baseMatrix);
            setBitmapInternal(crop.getBitmap(), crop.getRotation());
        } else {
            baseMatrix.reset();
            setImageBitmap(null);
        }
        if (resetSupportMatrix) {
            suppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
        maxScale = computeMaxZoom();
    }

    /**
     * Per axis, an image smaller than the view is centred; otherwise a gap at the start or end
     * edge is closed. For example, with view height 1000, an image 600 tall whose top is at 100
     * moves by 200 - 100 = 100, leaving 200 above and below.
     */
    public void centerImage(boolean horizontal, boolean vertical) {
        if (cropInfo.getBitmap() == null)
            return;
        Matrix m = getImageViewMatrix();
        RectF rect = new RectF(0, 0, cropInfo.getBitmap().getWidth(), cropInfo.getBitmap().getHeight());
        m.mapRect(rect);
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0, deltaY = 0;
        if (vertical) {
            int viewHeight = getHeight();
            if (height < viewHeight) {
                deltaY = (viewHeight - height) / 2 - rect.top;
            }
            else if (rect.top > 0)
                deltaY = -rect.top;
            else if (rect.bottom < viewHeight)
                deltaY = getHeight() - rect.bottom;
        }
        if (horizontal) {
            int viewWidth = getWidth();
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            }
            else if (rect.left > 0)
                deltaX = -rect.left;
            else if (rect.right < viewWidth)
                deltaX = viewWidth - rect.right;
        }
        translateBy(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    private void initScaleType() {
        setScaleType(ScaleType.MATRIX);
    }

    protected float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    protected float getMatrixScale(Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MSCALE_X);
    }

    public float getScale() {
        return getMatrixScale(suppMatrix);
    }

    /**
     * Scale is the smaller of the two axis ratios, each capped at 2 so small images grow at most
     * twofold, and the result is centred. View 1080 by 1920 and bitmap 400 by 300 give min(2.7, 2)
     * and min(6.4, 2), so scale 2 and an 800 by 600 image offset by 140 and 660. The CropInfo's
     * matrix is applied before the scale.
     */
    private void fitToMatrix(CropInfo bitmapDisplayed, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float bitmapWidth = bitmapDisplayed.getWidth();
        float bitmapHeight = bitmapDisplayed.getHeight();
        matrix.reset();
        float widthScale = Math.min(viewWidth / bitmapWidth, 2.0f);
        float heightScale = Math.min(viewHeight / bitmapHeight, 2.0f);
        float scale = Math.min(widthScale, heightScale);
        matrix.postConcat(bitmapDisplayed.getMatrix());
        matrix.postScale(scale, scale);

        matrix.postTranslate(
                (viewWidth - bitmapWidth * scale) / 2,
                (viewHeight - bitmapHeight * scale) / 2);
    }

    protected Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * Multiplies the larger bitmap-to-view size ratio by 4, never returning below 1; a 4000 by
     * 3000 bitmap in a 1000 by 1500 view gives max(4, 2) * 4 = 16, while a 200 by 200 bitmap in
     * 1000 by 1000 gives 0.8, raised to 1.
     */
    protected float computeMaxZoom() {
        if (cropInfo.getBitmap() != null) {
            float fw = cropInfo.getWidth() / (float) viewWidth;
            float fh = cropInfo.getHeight() / (float) viewHeight;
            float scale = Math.max(fw, fh) * 4;
            return Math.max(scale, 1f);
        }
        return 1f;
    }

    /**
     * The requested scale is absolute for suppMatrix: it is clamped to maxScale and turned into a
     * relative factor, so current 2 and target 3 post-scale by 1.5 around the given centre. The
     * pan follows, then centerImage closes any edge gap.
     */
    protected void applyZoomTranslate( float scale,
                                    float centerX,
                                    float centerY,
                                    float translateX,
                                    float translateY) {
        float currentScale = getScale();
        float mapped = Math.min(maxScale, scale);
        float corrected = mapped / currentScale;
        suppMatrix.postScale(corrected, corrected, centerX, centerY);
        suppMatrix.postTranslate(translateX, translateY);
        setImageMatrix(getImageViewMatrix());
        centerImage(true, true);
    }

    /**
     * Interpolates the scale linearly from its current value over durationMs of wall-clock time
     * and splits the pan in point across frames by elapsed time; with 300 ms and point.x 60, a
     * frame at 100 ms has panned 20 in total. The last frame clamps to durationMs so the full pan
     * and target scale are reached, and each frame reposts itself until then.
     */
    protected void animateZoom(final float scale, final float x, final float y, final float durationMs, final Point point) {
        final float incrementPerMs = (scale - getScale()) / durationMs;
        final float translateXStep = point.x / durationMs;
        final float translateYStep = point.y / durationMs;
        final float oldScale = getScale();
        final long startTime = System.currentTimeMillis();
        handler.post(new Runnable() {
            // the time already panned; each frame posts only the pan since then
            float lastMs;

            public void run() {
                long now = System.currentTimeMillis();
                float currentMs = Math.min(durationMs, now - startTime);
                float target = oldScale + (incrementPerMs * currentMs);
                float trX = translateXStep * (currentMs - lastMs);
                float trY = translateYStep * (currentMs - lastMs);
                lastMs = currentMs;
                applyZoomTranslate(target, x, y, trX, trY);
                if (currentMs < durationMs) {
                    handler.post(this);
                }
            }
        });
    }

    /**
     * Absolute scale about the view centre with no pan; zoomToCenter(1) returns to the fitted
     * size.
     */
    protected void zoomToCenter(float scale) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        applyZoomTranslate(scale, centerX, centerY, 0, 0);
    }


    /**
     * Changes only suppMatrix and does not redraw; translateAndRedraw also applies the result to
     * the view.
     */
    protected void translateBy(float x, float y) {
        suppMatrix.postTranslate(x, y);
    }

    protected void translateAndRedraw(float x, float y) {
        translateBy(x, y);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Receives the bitmaps that setBitmapInternal replaces.
     */
    public interface BitmapRecycler {
        public void recycle(Bitmap bitmap);
    }

}
