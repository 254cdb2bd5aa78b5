/*
 * Draws a list of CropRect overlays on the image and lets touch either pick one of them or move
 * and resize one. Each rect keeps its own matrix, which is reset to the image matrix after layout
 * and zoom and shifted along with every pan, so it stays aligned with the picture. Touch handling
 * depends on the CropImage from setCropImage, which must be set before the first touch. Frozen or
 * disabled refuses events; selecting mode focuses a rect and on release records it as
 * selectedRect; otherwise a hit rect is dragged and the view then zooms and pans toward it. Moves
 * and releases re-centre the image, except a release that ends selection.
 */
package com.jalnorix.image.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import unnamed.CropImage;
import unnamed.CropRect;

/**
 * Crop view that draws and edits crop rectangles over the image.
 */
public class PhotoCropView extends BaseCropView {

    /**
     * Public list drawn in order by onDraw; hit tests also run in this order, so an earlier rect
     * wins where rects overlap.
     */
    public ArrayList<CropRect> cropRects;
    /**
     * Hit code from the rect's hitTest on touch down, passed back to move on each drag.
     */
    int activeHandle;
    /**
     * Last pointer position, so each move applies only the delta since the previous event.
     */
    float lastTouchX;
    float lastTouchY;
    /**
     * Rect being dragged between down and up; null when no drag is active.
     */
    CropRect activeRect;
    private CropImage cropImage;


    /**
     * Switches to a software layer through reflection on Honeycomb and later; any failure is
     * ignored and the view keeps its default layer.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PhotoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropRects = new ArrayList<CropRect>();
        activeRect = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            try {
                getClass().getMethod("setLayerType", int.class, Paint.class).invoke(this, View.LAYER_TYPE_SOFTWARE, null);
            } catch (NoSuchMethodException e) {
                // Can't set layer type, continue;
            } catch (IllegalArgumentException e) {
                // Can't set layer type, continue;
            } catch (IllegalAccessException e) {
                // Can't set layer type, continue;
            } catch (InvocationTargetException e) {
                // Can't set layer type, continue;
            } catch (UnsupportedOperationException e) {
                // Can't set layer type, continue;
            }
        }
    }

    /**
     * Super refits the base matrix for the new size, so every rect's matrix is overwritten with
     * the resulting image matrix.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (cropInfo.getBitmap() != null) {
            for (CropRect cropRect : cropRects) {
                cropRect.matrix.set(getImageMatrix());
                cropRect.update();
                if (cropRect.fixed) {
                }
            }
        }
    }

    /**
     * Super already redraws and re-centres, so copying the final image matrix captures both the
     * zoom and any pan centerImage added.
     */
    @Override
    protected void applyZoomTranslate(float scale,
                                   float centerX,
                                   float centerY,
                                   float translateX,
                                   float translateY) {
        super.applyZoomTranslate(scale, centerX, centerY, translateX, translateY);
        for (CropRect cropRect : cropRects) {
            cropRect.matrix.set(getImageMatrix());
            cropRect.update();
        }
    }

    /**
     * Rects are shifted by the same amount rather than reset, because the image matrix is not
     * updated until the caller redraws.
     */
    @Override
    protected void translateBy(float x, float y) {
        super.translateBy(x, y);
        for (int i=0; i<cropRects.size(); i++) {
            CropRect cropRect = cropRects.get(i);
            cropRect.matrix.postTranslate(x, y);
            cropRect.update();
        }
    }

    /**
     * Focus is cleared on every rect first, then given to at most the first rect whose hit test is
     * not HIT_NONE. A touch on no rect leaves none focused.
     */
    private void selectRectAt(MotionEvent event) {
        for (int i=0; i<cropRects.size(); i++) {
            CropRect rect = cropRects.get(i);
            rect.setFocused(false);
            rect.update();
        }
        for (int i=0; i<cropRects.size(); i++) {
            CropRect rect = cropRects.get(i);
            int h = rect.hitTest(event.getX(), event.getY());
            if (h != CropRect.HIT_NONE) {
                if (!rect.isFocused()) {
                    rect.setFocused(true);
                    rect.update();
                }
                break;
            }
        }
        // Requests onDraw, which redraws every rect.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CropImage image = cropImage;
        // Returning false leaves the event unconsumed while the image is frozen or disabled.
        if (image.frozen || image.disabled)
            return false;

        // getAction is not masked, so multi-pointer actions match no case here and are still
        // consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (image.selecting) {
                    selectRectAt(event);
                }
                else {
                    // Only the first rect hit is taken; the MOVE handle drags the whole rect and
                    // every other handle resizes it.
                    for (int i=0; i<cropRects.size(); i++) {
                        CropRect rect = cropRects.get(i);
                        int h = rect.hitTest(event.getX(), event.getY());
                        if (h != CropRect.HIT_NONE) {
                            activeHandle = h;
                            activeRect = rect;
                            lastTouchX = event.getX();
                            lastTouchY = event.getY();
                            activeRect.setMode(h == CropRect.MOVE ? CropRect.Mode.Move : CropRect.Mode.Grow);
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (image.selecting) {
                    selectRectAt(event);
                }
                else if (activeRect != null) {
                    // After the drag the image is panned to bring the rect back into view, unless
                    // the rect spans the view on an axis, where no pan can show both of its edges.
                    activeRect.move(activeHandle, event.getX() - lastTouchX, event.getY() - lastTouchY);
                    if (!isAtEdge(activeRect)) {
                        keepInBounds(activeRect);
                    }
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (image.selecting) {
                    // The first focused rect becomes the selection, every other rect is fixed and
                    // selecting ends; returning here skips clearing activeRect and re-centring.
                    // With no focused rect the release falls through like a normal one.
                    for (int i=0; i<cropRects.size(); i++) {
                        CropRect rect = cropRects.get(i);
                        if (rect.isFocused()) {
                            image.selectedRect = rect;
                            for (int j=0; j<cropRects.size(); j++) {
                                if (j != i)
                                    cropRects.get(j).setFixed(true);
                            }
                            zoomToRect(rect);
                            cropImage.selecting = false;
                            return true;
                        }
                    }
                }
                else if (activeRect != null) {
                    // Ending a drag zooms toward the rect and returns it to no mode.
                    zoomToRect(activeRect);
                    activeRect.setMode(CropRect.Mode.None);
                }
                activeRect = null;
                break;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                centerImage(true, true);
                break;
            case MotionEvent.ACTION_UP:
                centerImage(true, true);
                break;
        }
        return true;
    }

    /**
     * Pans the image so the rect's screen bounds lie inside the view, with left or top overflow
     * taking priority over right or bottom. With width 1000, left -40 gives a pan of 40, and left
     * 100 with right 1030 gives -30. No redraw happens when both pans are 0.
     */
    private void keepInBounds(CropRect rect) {
        int translateX = 0;
        int translateY = 0;
        Rect bounds = rect.bounds;
        translateX = Math.max(0, 0 - bounds.left);
        int checkRight = Math.min(0, getRight() - getLeft() - bounds.right);
        translateY = Math.max(0, 0 - bounds.top);
        int checkBottom = Math.min(0, getBottom() - getTop() - bounds.bottom);
        if (translateX == 0) translateX = checkRight;
        if (translateY == 0) translateY = checkBottom;
        if (translateX != 0 || translateY != 0) {
            translateAndRedraw(translateX, translateY);
        }
    }

    /**
     * True when the rect reaches past both sides on one axis, left below 1 and right beyond
     * getRight() - 1, or the same for top and bottom; for a view at the origin 1000 wide, bounds 0
     * to 1000 count as at the edge.
     */
    private boolean isAtEdge(CropRect rect)
    {
        int left = rect.bounds.left;
        int right = rect.bounds.right;
        int top = rect.bounds.top;
        int bottom = rect.bounds.bottom;
        return !((left >= 1 || right <= getRight() - 1) && (top >= 1 || bottom <= getBottom() - 1));
    }

    /**
     * Predicts where the rect will sit after zooming to the clamped scale about its on-screen
     * centre, working on copies so suppMatrix is untouched, then applies the keepInBounds edge
     * rule to the predicted bounds. The returned pan lets animateZoom bring the rect into view
     * during the zoom.
     */
    private Point computeScrollPoint(CropRect rect, float scale) {
        float clampedScale = scale > maxScale ? maxScale : scale;
        float[] coords = new float[] { rect.area.centerX(), rect.area.centerY() };
        getImageMatrix().mapPoints(coords);
        Matrix suppTranslation = new Matrix(suppMatrix);
        suppTranslation.postScale(clampedScale / getScale(), clampedScale / getScale(), coords[0], coords[1]);
        Matrix translateToFrame = new Matrix();
        translateToFrame.set(baseMatrix);
        translateToFrame.postConcat(suppTranslation);
        RectF moving = new RectF(rect.area.left, rect.area.top, rect.area.right, rect.area.bottom);
        translateToFrame.mapRect(moving);
        Rect bounds = new Rect(Math.round(moving.left), Math.round(moving.top), Math.round(moving.right), Math.round(moving.bottom));
        int translateX = Math.max(0, 0 - bounds.left);
        int checkRight = Math.min(0, getRight() - getLeft() - bounds.right);
        int translateY = Math.max(0, 0 - bounds.top);
        int checkBottom = Math.min(0, getBottom() - getTop() - bounds.bottom);
        if (translateX == 0) translateX = checkRight;
        if (translateY == 0) translateY = checkBottom;
        return new Point(translateX, translateY);
    }

    /**
     * Targets a scale at which the rect fills 60 percent of the view on its tighter axis, never
     * below 1; with a 1000 by 1500 view, 200 by 300 bounds and scale 1, both axes give 3. Changes
     * of 10 percent or less are skipped, so going from 2.8 to 3, a relative change of 0.067, does
     * not animate. keepInBounds runs at once, before the posted animation frames.
     */
    private void zoomToRect(CropRect rect) {
        Rect bounds = rect.bounds;
        float rectHeight = bounds.height();
        float rectWidth = bounds.width();
        final float currentScale = getScale();
        float scaleX = (getWidth() / rectWidth) * 0.6f * currentScale;
        float scaleY = (getHeight() / rectHeight) * 0.6f * currentScale;
        float scale = Math.max(1f, Math.min(scaleX, scaleY));

        if ((Math.abs(scale - currentScale) / scale) > 0.1) {
            Point p = computeScrollPoint(rect, scale);
            float[] coords = new float[] { rect.area.centerX(), rect.area.centerY() };
            getImageMatrix().mapPoints(coords);
            animateZoom(scale, coords[0], coords[1], 300f, p);
        }
        keepInBounds(rect);
    }


    /**
     * Nothing, not even the rects, is drawn while the drawable is missing or its bitmap is
     * recycled, since a recycled bitmap cannot be drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        BitmapDrawable b = (BitmapDrawable) getDrawable();
        if (b == null || b.getBitmap() == null || b.getBitmap().isRecycled())
            return;
        super.onDraw(canvas);
        for (int i=0; i<cropRects.size(); i++) {
            CropRect cropRect = cropRects.get(i);
            cropRect.draw(canvas);
        }
    }


    /**
     * Appends to the hit-test and draw order and requests a redraw.
     */
    public void addCropRect(CropRect cropRect) {
        cropRects.add(cropRect);
        invalidate();
    }

    /**
     * Must be set before touch events arrive, since onTouchEvent reads its flags and writes its
     * selectedRect.
     */
    public void setCropImage(CropImage cropImage) {
        this.cropImage = cropImage;
    }
}
