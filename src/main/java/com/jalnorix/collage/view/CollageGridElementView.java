/*
 * Draws a single drawable inside a collage cell through a matrix that is computed once, when the
 * image is set. Callers set the cell size with setViewSize and a mode with setScaleType before
 * calling setImageDrawable or setImageBitmap. The matrix is built from viewWidth and viewHeight at
 * that moment and is not recomputed on layout. onDraw concatenates the matrix and draws the
 * drawable at its intrinsic bounds. On detach the drawable is either hidden or, when marked
 * transient, released and its bitmap recycled.
 */
package com.jalnorix.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class CollageGridElementView extends View {

    /**
     * 缩放模式
     */
    private int scaleType;

    private Drawable drawable;
    private Matrix imageMatrix;


    /**
     * 绘图固有宽
     */
    private int intrinsicWidth;
    private int intrinsicHeight;


    /**
     * View 宽和高
     */
    private int viewWidth;
    private int viewHeight;



    private RectF imageRect;
    private RectF viewRect;


    private Context context;

    /**
     * When true, detaching from the window recycles the drawable's bitmap instead of just hiding
     * it.
     */
    private boolean transientFlag;

    public CollageGridElementView(Context context) {
        super(context);
        imageMatrix = new Matrix();
        scaleType = 0;
        imageRect = new RectF();
        viewRect = new RectF();
        this.context = context;
    }

    public CollageGridElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageMatrix = new Matrix();
        scaleType = 0;
        imageRect = new RectF();
        viewRect = new RectF();
        this.context = context;
    }

    public CollageGridElementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageMatrix = new Matrix();
        scaleType = 0;
        imageRect = new RectF();
        viewRect = new RectF();
        this.context = context;
    }

    public void setTransient(boolean transientFlag) {
        this.transientFlag = transientFlag;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setViewSize(int w, int h) {
        this.viewWidth = w;
        this.viewHeight = h;
    }


    public Drawable getDrawable() {
       return drawable;
    }


    /**
     * Sets a Drawable as the content of this view and computes the
     * image matrix for the current scale type.
     *
     * @param drawable The drawable to set as the content of this view.
     */
    public void setImageDrawable(Drawable drawable) {
        float dY = 0F;
        float dX = 0F;

        float scale = 0F;

        setDrawable(drawable);

        // The drawable must be non-null, because its size is read right here. Its bounds are set
        // to that natural size, so the matrix does all the scaling.
        intrinsicWidth = drawable.getIntrinsicWidth();
        intrinsicHeight = drawable.getIntrinsicHeight();

        this.drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);

        switch (scaleType) {
            case 0:
                // Compares aspect ratios by cross-multiplying, without dividing. Example: a
                // 200x100 image in a 100x100 view gives 20000 > 10000, so scale = 100/100 = 1 and
                // dX = (100 - 200) * 0.5 = -50, cropping both sides equally.
                if (intrinsicWidth * viewHeight > viewWidth * intrinsicHeight) {
                    scale = (float) viewHeight / (float) intrinsicHeight;
                    dX = ((float) viewWidth - (float) intrinsicWidth * scale) * 0.5F;
                } else {
                    scale = (float) viewWidth / (float) intrinsicWidth;
                    dY = ((float) viewHeight - (float) intrinsicHeight * scale) * 0.5F;
                }
                imageMatrix.reset();
                imageMatrix.setScale(scale, scale);
                // The offsets get 0.5 added and are cast to int, so the image starts on a whole
                // pixel.
                imageMatrix.postTranslate((int) (dX + 0.5F), (int) (dY + 0.5F));
                break;
            case 1:
                // An image that already fits keeps scale 1, and a larger one shrinks by the
                // smaller ratio. Example: 200x100 in 100x100 gives min(0.5, 1.0) = 0.5, a 100x50
                // result, dX = 0 and dY = (int)(25 + 0.5) = 25.
                if (intrinsicWidth <= viewWidth && intrinsicHeight <= viewHeight) {
                    scale = 1.0F;
                } else {
                    scale = Math
                            .min((float) viewWidth / (float) intrinsicWidth, (float) viewHeight
                                    / (float) intrinsicHeight);
                }
                dX = (int) ((((float) viewWidth - (float) intrinsicWidth * scale) * 0.5F) + 0.5F);
                dY = (int) ((((float) viewHeight - (float) intrinsicHeight * scale) * 0.5F) + 0.5F);
                imageMatrix.reset();
                imageMatrix.setScale(scale, scale);
                imageMatrix.postTranslate(dX, dY);
                break;
            case 2:
                imageRect.set(0.0F, 0.0F, intrinsicWidth, intrinsicHeight);
                viewRect.set(0.0F, 0.0F, viewWidth, viewHeight);
                imageMatrix.reset();
                // ScaleToFit.CENTER scales by the smaller ratio, enlarging small images as well,
                // and centers the result.
                imageMatrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.CENTER);
        }
        invalidate();
    }

    /**
     * Sets a Bitmap as the content of this view.
     *
     * @param bm The bitmap To set.
     */
    public void setImageBitmap(Bitmap bm) {
        setImageDrawable(new BitmapDrawable(context.getResources(), bm));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable != null) {
            if (imageMatrix != null) {
                canvas.concat(imageMatrix);
            }
            drawable.draw(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (drawable != null) {
            drawable.setVisible(getVisibility() == View.VISIBLE, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (drawable != null) {
            // A non-transient drawable is kept and only marked invisible, so onAttachedToWindow
            // can show it again. A transient one is dropped and its bitmap recycled.
            if (!transientFlag) {
                drawable.setVisible(false, false);
            } else {
                recycleDrawable();
            }
        }
    }

    private void setDrawable(Drawable d) {
        if (drawable != null) {
            // Clearing the old drawable's callback and scheduled work stops it from invalidating
            // or animating this view; its bitmap is not recycled here.
            drawable.setCallback(null);
            unscheduleDrawable(drawable);
        }
        drawable = d;
        if (d != null) {
            d.setCallback(this);
            if (d.isStateful()) {
                d.setState(getDrawableState());
            }
            d.setLevel(0);
        }
    }


    /**
     * Detaches the drawable and recycles its bitmap, if any.
     */
    public void recycleDrawable() {
        if (drawable != null) {
            drawable.setCallback(null);
            unscheduleDrawable(drawable);

            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable imageDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = imageDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    // A recycled bitmap can no longer be drawn. Nulling the drawable below makes
                    // onDraw skip it until a new image is set.
                    bitmap.recycle();
                }
            }
            drawable = null;
        }
    }


}
