/*
 * Draws a stack of collage items (pictures, texts and decorations) on one canvas and turns touches
 * into selecting, dragging, rotating, scaling and deleting them. It also lets the user drag four
 * edge handles that resize a grid cell. The items list is the one draw order: onDraw paints it
 * from the last index to index 0, so index 0 is on top. bringToFront, selectItem and the delete
 * dialog all rewrite that list, and selectId must keep pointing at the selected entry. onDraw
 * records where it drew the delete and move icons, and the next ACTION_DOWN hit-tests those
 * rectangles, so the icons respond only after a frame has drawn them. attachHandles lays out the
 * handles from a GridCellView's percentage boundary, onTouchEvent drags them, and a Timer running
 * PulseTask can animate them.
 */
package com.jalnorix.collage.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnorix.collage.R;
import com.jalnorix.collage.activities.CollageActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.CollageItem;
import unnamed.FilterFragment;
import unnamed.ItemMenuFragment;
import unnamed.EdgeHandle;
import unnamed.GridCellView;
import unnamed.PhotoEntity;
import unnamed.CollageSettings;
import unnamed.CellBoundary;
import unnamed.ItemRegistry;
import unnamed.PicItem;
import unnamed.DecoRepository;
import unnamed.DecoItem;
import unnamed.TextItem;
import unnamed.AppConfig;
import unnamed.GestureUtils;

/**
 * Most methods that touch the item lists are synchronized on the view; onTouchEvent calls itself
 * with a replayed down, which works because Java monitors are reentrant.
 */
public class PhotoView extends View
{
    /**
     * Every item in draw order: index 0 is painted last and so sits on top. selectId indexes into
     * this list, so any reorder or removal must reset or shift it, as bringToFront, selectItem,
     * removeTextItem and the delete dialog do.
     */
    private List<CollageItem> items = new ArrayList<>();
    /**
     * addItem puts each PicItem, TextItem or DecoItem into the matching list here as well as into
     * items. The activity constructor hands these three lists to ItemRegistry.
     */
    private List<CollageItem> picItems = new ArrayList<>();
    private List<CollageItem> textItems = new ArrayList<>();
    private List<CollageItem> decoItems = new ArrayList<>();
    private Bitmap cacheBitmap;
    /**
     * Icons for the selected item. onDraw decodes them on first use and again after
     * onDetachedFromWindow recycles them.
     */
    private Bitmap cancelIcon;
    private Bitmap moveIcon;
    private Bitmap extraBitmap;
    private Paint debugPaint;
    /**
     * Distance at the previous scaling step, either between two fingers or between the finger and
     * the item centre. The ratio of the new distance to this one is the scale factor, and zero
     * marks a missing baseline, so the next step only records the distance.
     */
    private float lastDistance = 1.0F;
    private final int pointerLimit;
    /**
     * Set to 2 when a down lands on an item; handleMove drags the item by its lastTouch delta only
     * in that state.
     */
    private int touchState;
    /**
     * Angles of the current and previous gesture event; lastAngle - touchAngle is the rotation
     * applied per move. lastAngle is reset to 0 on release and when a down selects an item.
     */
    private float touchAngle;
    private float lastAngle;
    /**
     * True from the first move on a selected, unlocked item until release; while it holds, onDraw
     * hides the icons and may draw the guide cross.
     */
    private boolean isDragging;
    /**
     * Non-null only when the down hit the move icon; handleMove then rotates and scales around the
     * item centre instead of dragging.
     */
    private Point downPoint;
    /**
     * Screen rectangles of the delete and move icons as last drawn by onDraw; ACTION_DOWN tests
     * them, so they always describe the previous frame.
     */
    private RectF deleteRect;
    private RectF moveRect;
    private RectF boundsRect;
    /**
     * Index into items of the selected entry, or -1. It is only an index: the item's own selected
     * flag must agree, which getSelectedItem checks.
     */
    public int selectId;
    /**
     * Index, in the activity's photo array, of the picture picked by the last new PicItem
     * selection. It is -1 after a down that hits nothing, and also when that photo is not in the
     * array.
     */
    private int freePicSelectId;
    /**
     * At most one pulse timer; every path that replaces or stops the pulse cancels it first and
     * sets it to null.
     */
    private Timer animTimer;
    /**
     * Handle grabbed by the last ACTION_DOWN; while it is set, moves go to it instead of the
     * items. It is cleared at the start of the next down, not on release.
     */
    private EdgeHandle activeHandle;
    /**
     * The cell and layout last passed to attachHandles with animate true; a rejected handle move
     * lays the handles out again from them.
     */
    private GridCellView anchor;
    private RelativeLayout anchorLayout;
    /**
     * Time of the last down that did not grab a handle, overwritten at each release; on release
     * the gap to it measures how long the press lasted.
     */
    private long lastTapTime;
    /**
     * While true, onTouchEvent passes every event to the base View; the delete dialog sets it, and
     * each of its buttons and its cancel listener clear it.
     */
    public boolean dialogShowing;
    /**
     * Dash length of the guide cross and stroke width of gridPaint. The activity constructor sets
     * it to 2 dp in pixels, with a floor of 2; for example, density 3 gives 6.
     */
    private float gridSpacing;
    private Paint gridPaint;
    private Paint overlayPaint;
    /**
     * Read once at construction. In this mode no icons are drawn, touches never drag, rotate or
     * pinch items, only items.get(0) can be selected, and tapping a selected TextItem opens the
     * text editor.
     */
    private boolean singleItemMode;
    private DrawFilter drawFilter;
    /**
     * Set to the current time only when a down lands on an item that was already selected (or on
     * item 0 in singleItemMode), and to 0 when it lands on a newly selected one. The fast-release
     * branch on ACTION_UP therefore fires only for a quick second tap on the same item.
     */
    private long downTime;
    /**
     * True until the first two-finger move of a gesture has recorded the baseline spacing and
     * angle.
     */
    private boolean firstTouch;
    /**
     * Set once a two-finger gesture is under way; until release it keeps one-finger moves from
     * dragging or icon-rotating the item.
     */
    private boolean multiTouch;
    /**
     * When true, the next two-finger move first replays a single-pointer down to select the item
     * under the first finger. It is set again on pointer-up, on release and at every one-finger
     * drag step.
     */
    private boolean pendingPointerReset;
    private boolean interactive;
    private CollageActivity activity;
    /**
     * The four edge handles, created on the first attachHandles with sides 0 to 3 for top, right,
     * bottom and left, and emptied by releaseHandles.
     */
    private List<EdgeHandle> handles;
    /**
     * When true, moves of a grabbed handle are ignored; setHandlesDisabled(true) sets it, and only
     * attachHandles with animate true clears it.
     */
    private boolean handlesDisabled;
    /**
     * Size and position of the collage container, taken from its layout params by attachHandles.
     * Handle drags are limited to the open range 0..width and 0..height, and boundary percentages
     * are scaled by these values.
     */
    private int containerWidth;
    private int containerHeight;
    private int itemLeftMargin;
    private int itemTopMargin;
    private int containerLeftMargin;
    private int containerTopMargin;

    /**
     * Constructor used for layout inflation. It sets the same defaults as the activity constructor
     * but leaves activity null, does not style gridPaint or size gridSpacing from density, and
     * does not register the item lists.
     */
    public PhotoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        pointerLimit = 2;
        touchAngle = 0.0F;
        lastAngle = 0.0F;
        isDragging = false;
        downPoint = null;
        deleteRect = new RectF();
        moveRect = new RectF();
        boundsRect = new RectF();
        selectId = -1;
        freePicSelectId = -1;
        lastTapTime = 0L;
        gridSpacing = 3F;
        gridPaint = new Paint();
        overlayPaint = new Paint();
        // Evaluated once, so a later change of AppConfig.mode does not affect this view.
        singleItemMode = AppConfig.mode == 8;
        drawFilter = new PaintFlagsDrawFilter(0, 7);
        firstTouch = true;
        multiTouch = false;
        // Set so that the first two-finger move of a gesture replays a down before pinch handling.
        pendingPointerReset = true;
        interactive = false;
        handles = new ArrayList<>();
        handlesDisabled = false;
        initPaints();
    }

    /**
     * Constructor used by the activity: it keeps the activity for dialogs and panels, styles the
     * dashed guide paint and registers the three per-type lists.
     */
    public PhotoView(CollageActivity collageActivity)
    {
        super(collageActivity);
        pointerLimit = 2;
        touchAngle = 0.0F;
        lastAngle = 0.0F;
        isDragging = false;
        downPoint = null;
        deleteRect = new RectF();
        moveRect = new RectF();
        boundsRect = new RectF();
        selectId = -1;
        freePicSelectId = -1;
        lastTapTime = 0L;
        gridSpacing = 3F;
        gridPaint = new Paint();
        overlayPaint = new Paint();
        singleItemMode = AppConfig.mode == 8;
        drawFilter = new PaintFlagsDrawFilter(0, 7);
        firstTouch = true;
        multiTouch = false;
        pendingPointerReset = true;
        interactive = false;
        handles = new ArrayList<>();
        handlesDisabled = false;
        activity = collageActivity;
        initPaints();
        gridPaint.setStyle(Paint.Style.STROKE);
        // Light gray with alpha 0xC0 of 0xFF, so the guide cross stays partly transparent over the
        // photos.
        gridPaint.setColor(0xC0D7D7D7);
        overlayPaint.setAntiAlias(true);
        overlayPaint.setStyle(Paint.Style.FILL);
        // 2 dp converted to pixels; for example, density 1.5 gives 3. Anything below 2 px is
        // raised to 2 so the dashes stay visible.
        gridSpacing = 2F * collageActivity.getResources().getDisplayMetrics().density;
        if (gridSpacing < 2.0F)
        {
            gridSpacing = 2.0F;
        }
        gridPaint.setStrokeWidth(gridSpacing);
        // Hands the same three list objects to the ItemRegistry singleton.
        ItemRegistry.getInstance().register(picItems, textItems, decoItems);
    }

    private void initPaints()
    {
        debugPaint = new Paint();
        debugPaint.setColor(Color.BLUE);
        debugPaint.setAntiAlias(true);
    }

    /**
     * Files the item under its type and appends it to items. Appending puts it at the bottom of
     * the draw order and leaves every existing index, selectId included, unchanged; an item of any
     * other type goes only into items. Afterwards every item except the one at selectId is
     * deselected.
     */
    public synchronized void addItem(CollageItem photoItem)
    {
        if (photoItem instanceof DecoItem)
        {
            decoItems.add(photoItem);
        } else if (photoItem instanceof PicItem)
        {
            picItems.add(photoItem);
        } else if (photoItem instanceof TextItem)
        {
            textItems.add(photoItem);
        }
        items.add(photoItem);
        clearOtherSelections();
    }

    /**
     * Adds a decoration and moves it to the top of the draw order. bringToFront selects it and
     * sets selectId to 0, and clearSelection right after undoes both, so the decoration ends on
     * top but unselected.
     */
    public void addDecoItem(DecoItem decoItem)
    {
        decoItems.add(decoItem);
        items.add(decoItem);
        bringToFront(decoItem);
        clearSelection();
    }

    /**
     * Clears the selected flag of every item other than the one at selectId; with selectId -1
     * nothing changes.
     */
    private synchronized void clearOtherSelections()
    {
        if (selectId != -1)
        {
            for (int i = 0; i < items.size(); i++)
            {
                if (i != selectId)
                {
                    items.get(i).selected = false;
                }
            }

        }
    }

    /**
     * Paints the items back to front, then the visible handles on top of them. For the selected
     * item it adds either the guide cross (while dragging and snapping) or its frame and the
     * delete and move icons (while idle). It records the icon rectangles that the next ACTION_DOWN
     * tests.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        canvas.setDrawFilter(drawFilter);
        // Walks from the last index down to 0, so index 0 is painted last and covers the rest.
        int i = items.size() - 1;
        while (i >= 0)
        {
            CollageItem photoItem = items.get(i);
            if (photoItem instanceof TextItem)
            {
                TextItem textItem = (TextItem) photoItem;
                // A text too large to render throws OutOfMemoryError; the catch records that on
                // the item instead of letting the draw fail, and a successful draw clears the
                // flags.
                try
                {
                    textItem.drawContent(canvas);
                    textItem.bitmapFailed = false;
                    textItem.outOfMemory = false;
                    textItem.redrawPending = false;
                }
                catch (OutOfMemoryError error)
                {
                    textItem.bitmapFailed = true;
                    textItem.outOfMemory = true;
                }
                if (textItem.outOfMemory)
                {
                    // After a failed render the text becomes the selection and, unless it is
                    // fixed, the activity shows its too-long dialog. The render state is
                    // recomputed only after a successful draw.
                    selectId = i;
                    items.get(selectId).selected = true;
                    if (!textItem.isFixed())
                    {
                        activity.showTooLongDialog("PhotoView");
                    }
                } else
                {
                    textItem.renderState = textItem.computeRenderState();
                }
            } else
            {
                photoItem.draw(canvas);
            }
            // The cross is drawn only for the selected, unlocked item during a drag whose rotation
            // is in the snap range.
            if (photoItem.selected && isDragging && !photoItem.locked && photoItem.snapping)
            {
                // points holds x, y pairs. The cross is centred on pair 16,17 and spans 1.2 times
                // the longer of the two measured distances; for example, 100 and 120 give 144.
                int diagonal = (int) distance(photoItem.points[14], photoItem.points[15], photoItem.points[6], photoItem.points[7]);
                int otherDiagonal = (int) distance(photoItem.points[2], photoItem.points[3], photoItem.points[10], photoItem.points[11]);
                if (diagonal <= otherDiagonal)
                {
                    diagonal = otherDiagonal;
                }
                drawGuideCross(canvas, new PointF(photoItem.points[16], photoItem.points[17]), (int) (1.2F * diagonal), gridPaint);
            }
            // Icons appear only outside singleItemMode, for a selected, unlocked item that is not
            // being dragged and is not a fixed text.
            if (!singleItemMode && photoItem.selected && !isDragging && !photoItem.locked && (!(photoItem instanceof TextItem) || !((TextItem) photoItem).isFixed()))
            {
                if (cancelIcon == null || cancelIcon.isRecycled())
                {
                    cancelIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_cancel_r);
                }
                if (moveIcon == null || moveIcon.isRecycled())
                {
                    moveIcon = BitmapFactory.decodeResource(getResources(), R.drawable.shamble_icon_move_r);
                }
                int iconWidth = cancelIcon.getWidth();
                int iconHeight = cancelIcon.getHeight();
                // By default the delete icon sits on pair 0,1 and the move icon on pair 8,9. A
                // horizontally flipped decoration or picture uses pairs 4,5 and 12,13. A vertical
                // flip of a picture is checked last and so wins, putting delete at 12,13 and move
                // at 4,5.
                float cancelPos[] = iconPosition(photoItem, photoItem.points[0], photoItem.points[1]);
                float movePos[] = iconPosition(photoItem, photoItem.points[8], photoItem.points[9]);
                if ((photoItem instanceof DecoItem) && ((DecoItem) photoItem).flipSign == -1)
                {
                    cancelPos = iconPosition(photoItem, photoItem.points[4], photoItem.points[5]);
                    movePos = iconPosition(photoItem, photoItem.points[12], photoItem.points[13]);
                } else if ((photoItem instanceof PicItem) && ((PicItem) photoItem).horizontalFlip == -1)
                {
                    cancelPos = iconPosition(photoItem, photoItem.points[4], photoItem.points[5]);
                    movePos = iconPosition(photoItem, photoItem.points[12], photoItem.points[13]);
                }
                if ((photoItem instanceof PicItem) && ((PicItem) photoItem).verticalFlip == -1)
                {
                    cancelPos = iconPosition(photoItem, photoItem.points[12], photoItem.points[13]);
                    movePos = iconPosition(photoItem, photoItem.points[4], photoItem.points[5]);
                }
                // True only for a TextItem whose bitmap did not fail. Its frame bitmap is drawn
                // with the item's matrix; it is rebuilt first when missing or recycled, and
                // skipped if rebuilding still gives none.
                if ((!(photoItem instanceof TextItem) || ((TextItem) photoItem).bitmapFailed) ? false : true)
                {
                    Bitmap bitmap = ((TextItem) photoItem).frameBitmap;
                    if (bitmap == null || bitmap.isRecycled())
                    {
                        ((TextItem) photoItem).rebuildFrameBitmap();
                        if (((TextItem) photoItem).frameBitmap != null && !((TextItem) photoItem).frameBitmap.isRecycled())
                        {
                            canvas.drawBitmap(((TextItem) photoItem).frameBitmap, photoItem.matrix, null);
                        }
                    } else
                    {
                        canvas.drawBitmap(bitmap, photoItem.matrix, null);
                    }
                }
                canvas.drawBitmap(cancelIcon, cancelPos[0], cancelPos[1], null);
                canvas.drawBitmap(moveIcon, movePos[0], movePos[1], null);
                // Both hit rectangles use the delete icon's size, matching iconPosition, which
                // centres either icon by that size.
                deleteRect.set(cancelPos[0], cancelPos[1], iconWidth + cancelPos[0], iconHeight + cancelPos[1]);
                moveRect.set(movePos[0], movePos[1], movePos[0] + iconWidth, movePos[1] + iconHeight);
            }
            i--;
        }
        // Handles are drawn after every item so they are never covered.
        for (EdgeHandle handle : handles)
        {
            if (!handle.visible)
            {
                continue;
            }
            handle.draw(canvas);
        }
    }

    /**
     * Draws a dashed plus sign centred on center. Each arm is cut into length / gridSpacing
     * segments and only the even-numbered ones are stroked. With length 144 and spacing 6 that
     * gives 24 segments, or 12 dashes of 6 px with 6 px gaps, running from center - 72 to center +
     * 72.
     */
    private void drawGuideCross(Canvas canvas, PointF center, int length, Paint paint)
    {
        int segments = (int) (length / gridSpacing);
        float startX = center.x - length / 2;
        for (int k = 0; k < segments; k++)
        {
            if (k % 2 == 0)
            {
                canvas.drawLine(startX + k * gridSpacing, center.y, startX + (k + 1) * gridSpacing, center.y, paint);
            }
        }

        float startY = center.y - length / 2;
        for (int k = 0; k < segments; k++)
        {
            if (k % 2 == 0)
            {
                canvas.drawLine(center.x, startY + k * gridSpacing, center.x, startY + (k + 1) * gridSpacing, paint);
            }
        }

    }

    /**
     * Pulls the item's rotation to the nearest multiple of 90 degrees when it is within 3 degrees
     * of one; otherwise nothing changes. Java's % keeps the sign of the dividend, so both signs
     * are handled: 88 becomes 90, 2 becomes 0 and -88 becomes -90.
     */
    private void snapRotation(CollageItem photoItem)
    {
        if (photoItem != null)
        {
            // Non-text items get the corrected value written straight to rotation; text items are
            // turned by the same difference through rotate.
            if (!(photoItem instanceof TextItem))
            {
                float remainder = photoItem.rotation % 90F;
                if (Math.abs(remainder) < 3F)
                {
                    photoItem.rotation -= remainder;
                } else if (Math.abs(remainder) > 87F)
                {
                    if (remainder > 0.0F)
                    {
                        photoItem.rotation = 90F - remainder + photoItem.rotation;
                    } else
                    {
                        // For rotation -88 the remainder is -88, so rotation becomes -88 - (90 -
                        // 88) = -90.
                        photoItem.rotation -= 90F + remainder;
                    }
                }
            } else
            {
                float remainder = photoItem.rotation % 90F;
                if (Math.abs(remainder) < 3F)
                {
                    photoItem.rotate(-remainder);
                } else if (Math.abs(remainder) > 87F)
                {
                    if (remainder > 0.0F)
                    {
                        photoItem.rotate(90F - remainder);
                    } else
                    {
                        photoItem.rotate(-remainder - 90F);
                    }
                }
            }
        }
    }

    /**
     * Sends each touch to one of three targets: a grabbed edge handle, the selected item, or a new
     * hit test on ACTION_DOWN. A down that hits nothing returns false, which tells Android not to
     * deliver the rest of that gesture. Handled cases fall through to the base View and return
     * true.
     */
    @Override
    public synchronized boolean onTouchEvent(MotionEvent event)
    {
        boolean handled;
        // && binds tighter than ||, so events pass through when the view has neither items nor
        // handles, or whenever the delete dialog is open.
        if (items.size() == 0 && handles.size() == 0 || dialogShowing)
        {
            handled = super.onTouchEvent(event);
        } else
        {
            switch (event.getActionMasked())
            {
            case MotionEvent.ACTION_MOVE:
                // A grabbed handle takes every move until the next down.
                if (activeHandle != null)
                {
                    if (handlesDisabled)
                    {
                        return false;
                    }
                    float x = event.getX();
                    float y = event.getY();
                    // Moves on or beyond the container's bounds are dropped, so a handle cannot be
                    // dragged outside the collage.
                    if (x <= 0.0F || x >= containerWidth || y <= 0.0F || y >= containerHeight)
                    {
                        return false;
                    }
                    boolean moved = false;
                    // Top and bottom handles (sides 0 and 2) keep their x and follow the finger's
                    // y; left and right handles (sides 1 and 3) keep their y and follow x.
                    switch (activeHandle.side)
                    {
                    case 0:
                    case 2:
                        moved = activeHandle.moveTo(activeHandle.x, y, false);
                        break;

                    case 1:
                    case 3:
                        moved = activeHandle.moveTo(x, activeHandle.y, false);
                        break;
                    }
                    // When the handle refuses the position, all four handles are laid out again
                    // from the stored anchor. Passing animate false keeps that anchor and the
                    // disabled flag unchanged.
                    if (!moved)
                    {
                        attachHandles(anchor, anchorLayout, false);
                    }
                    return true;
                }
                if (selectId != -1)
                {
                    CollageItem selectedItem = items.get(selectId);
                    if (!singleItemMode && selectedItem != null && !dialogShowing && selectedItem.selected && !selectedItem.locked)
                    {
                        isDragging = true;
                        // One pointer drags the item or, after a down on the move icon, rotates
                        // and scales it; two pointers pinch. Three or more pointers only set
                        // isDragging.
                        switch (MotionEventCompat.getPointerCount(event))
                        {
                        case 1:
                            handleMove(event, selectedItem);
                            break;

                        case 2:
                            if (pendingPointerReset)
                            {
                                // replay the primary pointer as a single-pointer down before pinch handling starts
                                MotionEvent downEvent = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, event.getX(), event.getY(), 0);
                                onTouchEvent(downEvent);
                                downEvent.recycle();
                                // The replayed down ran the ACTION_DOWN branch at the primary
                                // pointer's position and reselected the item under it; clearing
                                // the flag lets the following moves reach the pinch code.
                                pendingPointerReset = false;
                            } else
                            {
                                multiTouch = true;
                                // The first pinch move only records spacing and angle as the
                                // baseline; nothing changes until the next move.
                                if (firstTouch)
                                {
                                    firstTouch = false;
                                    lastDistance = GestureUtils.getInstance().spacing(event);
                                    lastAngle = GestureUtils.getInstance().rotation(event);
                                } else
                                {
                                    touchAngle = GestureUtils.getInstance().rotation(event);
                                    // rawRotation accumulates the finger's angle without snapping,
                                    // so leaving the snap zone restores the real angle. For
                                    // example, raw 88.5 is 1.5 from 90, so the item is turned by
                                    // the delta and snapped to 90; if raw then drops to 85,
                                    // rotate(85 - 90) turns it back by 5.
                                    float angleDelta = lastAngle - touchAngle;
                                    selectedItem.rawRotation += angleDelta;
                                    float nearZero;
                                    float remainder;
                                    boolean nearNinety;
                                    if (Math.abs(selectedItem.rawRotation % 90F) < 3F)
                                    {
                                        nearZero = 1.0F;
                                    } else
                                    {
                                        nearZero = 0.0F;
                                    }
                                    remainder = Math.abs(selectedItem.rawRotation % 90F);
                                    nearNinety = false;
                                    if (Math.abs(remainder - 90F) < 3F)
                                    {
                                        nearNinety = true;
                                    }
                                    if (nearZero != 0.0F || nearNinety)
                                    {
                                        selectedItem.snapping = true;
                                        selectedItem.rotate(angleDelta);
                                        snapRotation(selectedItem);
                                    } else
                                    {
                                        selectedItem.snapping = false;
                                        selectedItem.rotate(selectedItem.rawRotation - selectedItem.rotation);
                                    }
                                    lastAngle = touchAngle;
                                    float spacing = GestureUtils.getInstance().spacing(event);
                                    // Growth is always applied; shrinking happens only while both
                                    // scaled sides are at least 10. A spacing of 220 after 200
                                    // scales by 1.1, and a zero baseline skips the step.
                                    if (lastDistance != 0.0F)
                                    {
                                        if (spacing / lastDistance > 1.0F)
                                        {
                                            selectedItem.scale(spacing / lastDistance);
                                        } else if (selectedItem.getScaledWidth() >= 10 && selectedItem.getScaledHeight() >= 10)
                                        {
                                            selectedItem.scale(spacing / lastDistance);
                                        }
                                    }
                                    lastDistance = spacing;
                                    invalidate();
                                }
                            }
                            break;
                        }
                    }
                    // Item moves fall through to the base View and report handled; without a
                    // selection the move is refused.
                    break;
                }
                return false;

            // the action is masked to its low byte, so this value never matches
            case 261:
                firstTouch = true;
                pendingPointerReset = true;
                break;

            // Lifting the second finger resets the pinch, so a new second finger starts with a
            // fresh replayed down and baseline.
            case MotionEvent.ACTION_POINTER_UP:
                firstTouch = true;
                pendingPointerReset = true;
                break;

            // Release decides between tap actions and the end of a drag, then resets all gesture
            // state.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                long now = System.currentTimeMillis();
                CollageItem photoItem = null;
                if (selectId != -1)
                {
                    photoItem = items.get(selectId);
                }
                // downTime is nonzero only when the down hit an already selected item, so now -
                // downTime <= 300 means a quick re-tap of the selection.
                if (now - downTime <= 300L)
                {
                    if (photoItem != null)
                    {
                        if (photoItem.contains(event.getX(), event.getY()))
                        {
                            // In singleItemMode a tap on the selected text opens the editor.
                            // Otherwise a re-tap turns an ordinary selection off, and an
                            // unselected item, or a selected fixed text, that is unlocked is
                            // raised and its panel updated.
                            if (singleItemMode && photoItem.selected && (photoItem instanceof TextItem))
                            {
                                activity.showTextEditor((TextItem) photoItem);
                                ((TextItem) photoItem).startEditing();
                            } else if (photoItem.selected && (!(photoItem instanceof TextItem) || !((TextItem) photoItem).isFixed()))
                            {
                                photoItem.selected = false;
                                selectId = -1;
                                activity.resetToBottom();
                            } else if (!photoItem.locked)
                            {
                                bringToFront(photoItem);
                                if ((photoItem instanceof DecoItem))
                                {
                                    activity.dismissPopup();
                                } else if ((photoItem instanceof PicItem) && activity.findFragment("dotsmorexg") != null)
                                {
                                    FilterFragment filterFragment = (FilterFragment) activity.findFragment("dotsmorexg");
                                    if (filterFragment != null)
                                    {
                                        filterFragment.refreshSelection();
                                        filterFragment.showPanel();
                                    }
                                }
                            }
                        }
                        if (photoItem.pendingUpdate)
                        {
                            photoItem.applyUpdate();
                        }
                    }
                } else
                {
                    // lastTapTime was set at the down, so this measures how long the press lasted.
                    // A down at t and an up at t + 200 with downTime 0 fail the first test (t +
                    // 200 - 0) but pass this one, which raises the newly selected item.
                    if (System.currentTimeMillis() - lastTapTime <= 300L && photoItem != null)
                    {
                        if (photoItem.contains(event.getX(), event.getY()) && !photoItem.locked)
                        {
                            bringToFront(photoItem);
                            if ((photoItem instanceof DecoItem))
                            {
                                activity.dismissPopup();
                            } else if ((photoItem instanceof PicItem) && activity.findFragment("dotsmorexg") != null)
                            {
                                FilterFragment filterFragment = (FilterFragment) activity.findFragment("dotsmorexg");
                                if (filterFragment != null)
                                {
                                    filterFragment.refreshSelection();
                                    filterFragment.showPanel();
                                }
                            }
                        }
                        if (photoItem.pendingUpdate)
                        {
                            photoItem.applyUpdate();
                        }
                    }
                }
                lastTapTime = System.currentTimeMillis();
                if (photoItem != null)
                {
                    // A release inside the snap zone settles the rotation exactly and clears
                    // snapping, which also removes the guide cross.
                    if (photoItem.snapping)
                    {
                        snapRotation(photoItem);
                        photoItem.snapping = false;
                    }
                    if (photoItem.pendingUpdate)
                    {
                        photoItem.applyUpdate();
                    }
                }
                // Resets the gesture so the next one starts without baselines, and sets the
                // replayed-down flag again for the next pinch.
                isDragging = false;
                lastAngle = 0.0F;
                downPoint = null;
                firstTouch = true;
                pendingPointerReset = true;
                if (multiTouch)
                {
                    multiTouch = false;
                }
                invalidate();
                // After a handle drag the editor presenter is told of the change; activeHandle
                // itself stays set until the next down.
                if (activeHandle != null)
                {
                    activity.editorPresenter.notifyChange(2);
                }
                break;
            }

            case MotionEvent.ACTION_DOWN:
                // A new down first releases the handle of the previous gesture.
                if (activeHandle != null)
                {
                    activeHandle.reset();
                    activeHandle = null;
                }
                // If the activity closes an overlay, that uses up the down: the selection is
                // cleared unless it is a fixed text, and no hit test runs.
                if (activity.dismissOverlay(false))
                {
                    CollageItem selected = getSelectedItem();
                    if (selected != null && (!(selected instanceof TextItem) || !((TextItem) selected).isFixed()))
                    {
                        selected.selected = false;
                        clearSelection();
                    }
                    return true;
                } else
                {
                    float x = event.getX();
                    float y = event.getY();
                    // Visible handles are hit-tested before items, and grabbing one stops the
                    // pulse animation.
                    for (EdgeHandle handle : handles)
                    {
                        if (!handle.visible || !handle.touchRect.contains(x, y))
                        {
                            continue;
                        }
                        if (animTimer != null)
                        {
                            animTimer.cancel();
                            animTimer = null;
                        }
                        activeHandle = handle;
                        return true;
                    }
                    // Start time of the press, compared on release.
                    lastTapTime = System.currentTimeMillis();
                    // Icon hit tests come before the item hit test and use the rectangles of the
                    // last frame; they apply only to a selected item that is not a fixed text.
                    if (selectId != -1 && !singleItemMode)
                    {
                        final CollageItem item = items.get(selectId);
                        if (item != null && (!(item instanceof TextItem) || !((TextItem) item).isFixed()) && item.selected)
                        {
                            // A down on the move icon arms rotate-and-scale mode. A lastDistance of
                            // 0 makes the first move only set the baseline distance.
                            if (moveRect.contains(x, y) && !item.locked)
                            {
                                downPoint = new Point((int) event.getX(), (int) event.getY());
                                lastDistance = 0.0F;
                                lastAngle = getAngle(new PointF((int) event.getX(), (int) event.getY()), new PointF(item.getCenter()[0], item.getCenter()[1]));
                                return true;
                            }
                            // The delete icon opens a confirmation dialog, and dialogShowing
                            // blocks all touches until one of its listeners clears it.
                            if (deleteRect.contains(x, y) && !item.locked)
                            {
                                dialogShowing = true;
                                if (activity != null && !activity.isFinishing())
                                {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    if ((item instanceof DecoItem))
                                    {
                                        builder.setMessage(getContext().getResources().getString(R.string.free_delete_item));
                                    } else
                                    {
                                        builder.setMessage(getContext().getResources().getString(R.string.free_delete_item));
                                    }
                                    builder.setPositiveButton(R.string.yes, new android.content.DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // On confirmation the item is removed from its type
                                            // list and from items, and selectId is reset because
                                            // removal shifts the indexes.
                                            dialogShowing = false;
                                            if ((item instanceof TextItem))
                                            {
                                                activity.resetToBottom();
                                                textItems.remove(item);
                                            } else if ((item instanceof DecoItem))
                                            {
                                                activity.resetToBottom();
                                                decoItems.remove(item);
                                                DecoRepository.getInstance().remove((DecoItem) item);
                                            } else if ((item instanceof PicItem))
                                            {
                                                // A picture also leaves the activity's photo array,
                                                // which is rebuilt one entry shorter and passed to
                                                // both the activity and CollageSettings.
                                                PhotoEntity photoEntity = ((PicItem) item).photo;
                                                picItems.remove(item);
                                                PhotoEntity photoEntities[] = activity.items;
                                                if (photoEntities != null && photoEntities.length > 0)
                                                {
                                                    // copy all entries except the removed photo
                                                    PhotoEntity remaining[] = new PhotoEntity[photoEntities.length - 1];
                                                    // Before the match each entry is copied to its own
                                                    // index; from the match on, index idx takes entry
                                                    // idx + 1. With [A, B, C] and B removed, A is
                                                    // copied, then B is written and overwritten by C,
                                                    // giving [A, C]. If the photo is the last entry, the
                                                    // loop never reaches it and keeps the first n - 1
                                                    // entries.
                                                    int removedIndex = -1;
                                                    for (int idx = 0; idx < remaining.length; idx++)
                                                    {
                                                        if (removedIndex < 0)
                                                        {
                                                            remaining[idx] = photoEntities[idx];
                                                            if (photoEntity.equals(photoEntities[idx]))
                                                            {
                                                                removedIndex = idx;
                                                            }
                                                        }
                                                        if (removedIndex >= 0)
                                                        {
                                                            remaining[idx] = photoEntities[idx + 1];
                                                        }
                                                    }

                                                    activity.setItems(remaining);
                                                    CollageSettings.getInstance().setPhotos(remaining);
                                                    activity.resetToBottom();
                                                }
                                            }
                                            items.remove(item);
                                            selectId = -1;
                                            invalidate();
                                        }

                                        }).setNegativeButton(R.string.no, new android.content.DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialogShowing = false;
                                        }

                                    });
                                    builder.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {

                                        @Override
                                        public void onCancel(DialogInterface dialog)
                                        {
                                            dialogShowing = false;
                                        }

                                        });
                                    // The flag is set again after show, so the dialog blocks
                                    // touches until a listener clears it.
                                    builder.create().show();
                                    dialogShowing = true;
                                    return true;
                                }
                                return false;
                            }
                        }
                    }
                    // Hit test for a new selection. The old index is kept to know whether a redraw
                    // is needed when nothing is hit.
                    int previousSelectId = selectId;
                    selectId = -1;
                    if (singleItemMode)
                    {
                        // Only the first item is considered here.
                        CollageItem firstItem = items.get(0);
                        if (firstItem.contains(event.getX(), event.getY()))
                        {
                            firstItem.selected = true;
                            selectId = 0;
                            downTime = System.currentTimeMillis();
                            return true;
                        } else
                        {
                            selectId = -1;
                            downTime = 0L;
                            return false;
                        }
                    }
                    else {
                        boolean wasSelected = false;
                        // Runs front to back, so the topmost item under the finger wins. Items
                        // before it are deselected, and selectItem clears the rest.
                        Iterator<CollageItem> itemIterator = items.iterator();
                        while (itemIterator.hasNext())
                        {
                            CollageItem candidate = itemIterator.next();
                            // After the break this holds whether the hit item was already selected
                            // before this down.
                            wasSelected = candidate.selected;
                            if (!candidate.contains(event.getX(), event.getY()))
                            {
                                candidate.selected = false;
                            } else
                            {
                                candidate.lastTouch = new Point((int) event.getX(), (int) event.getY());
                                selectItem(candidate);
                                // Enables one-finger dragging. Clearing pendingPointerReset lets a
                                // second finger go straight to the pinch baseline without a
                                // replayed down.
                                touchState = 2;
                                lastAngle = 0.0F;
                                pendingPointerReset = false;
                                // A newly selected text switches to tab 0 and shows the picker; a
                                // newly selected decoration switches to tab 0 and closes the
                                // popup.
                                if ((candidate instanceof TextItem))
                                {
                                    if (!wasSelected)
                                    {
                                        activity.selectTab(0, false);
                                        activity.showPickerFragment();
                                    }
                                } else
                                    if ((candidate instanceof DecoItem))
                                    {
                                        if (!wasSelected)
                                        {
                                            activity.selectTab(0, false);
                                            activity.dismissPopup();
                                        }
                                    } else
                                        if ((candidate instanceof PicItem))
                                        {
                                            // Looks up the picture's photo in the activity's array
                                            // with equals; photoIndex stays -1 if the photo is not
                                            // found or the array is null.
                                            int photoIndex = -1;
                                            PhotoEntity[] photos = activity.items;
                                            if (photos != null)
                                            {
                                                int index = 0;
                                                do
                                                {
                                                    if (index >= photos.length)
                                                    {
                                                        break;
                                                    }
                                                    if (photos[index].equals(((PicItem) candidate).photo))
                                                    {
                                                        photoIndex = index;
                                                        break;
                                                    }
                                                    index++;
                                                } while (true);
                                            }
                                            activity.reopenPanel(activity.popupTag);
                                            // Re-tapping a selected picture while the filter panel
                                            // is open reopens the filter for that photo. The
                                            // second argument is 0 when shouldShowAd is true and 1
                                            // otherwise.
                                            if (wasSelected)
                                            {
                                                FilterFragment filterFragment = (FilterFragment) activity.findFragment("dotsmorexg");
                                                if (filterFragment != null && filterFragment.isPanelShown())
                                                {
                                                    if (activity.shouldShowAd())
                                                    {
                                                        activity.openFilter(photoIndex, 0, 0, false);
                                                    } else
                                                    {
                                                        activity.openFilter(photoIndex, 1, 0, false);
                                                    }
                                                }
                                            } else
                                            {
                                                // For a newly selected picture with the item menu
                                                // open, the filter is opened directly. Otherwise the
                                                // filter fragment is created in the bottom
                                                // container, or refreshed and shown if it already
                                                // exists.
                                                ItemMenuFragment menuFragment = (ItemMenuFragment) activity.findFragment("dotsmorexi");
                                                if (menuFragment != null && menuFragment.isMenuShown())
                                                {
                                                    if (activity.shouldShowAd())
                                                    {
                                                        activity.openFilter(photoIndex, 0, 0, false);
                                                    } else
                                                    {
                                                        activity.openFilter(photoIndex, 1, 0, false);
                                                    }
                                                } else
                                                    if (!activity.hasFragment("dotsmorexg"))
                                                    {
                                                        FilterFragment newFragment = new FilterFragment();
                                                        activity.replaceFragment(R.id.fragment_bottom, newFragment, "dotsmorexg");
                                                    } else
                                                    {
                                                        FilterFragment existingFragment = (FilterFragment) activity.findFragment("dotsmorexg");
                                                        existingFragment.refreshSelection();
                                                        existingFragment.showPanel();
                                                    }
                                                freePicSelectId = photoIndex;
                                            }
                                        }
                                break;
                            }
                        }
                        // When nothing is hit, the picture index is forgotten and the view redraws
                        // if something was selected. The bottom panel is reset when tab 0 is
                        // active and neither of the two fragments is present, and returning false
                        // drops the rest of this gesture.
                        if (selectId == -1)
                        {
                            freePicSelectId = -1;
                            if (previousSelectId != -1)
                            {
                                invalidate();
                                if (activity.selectedTab == 0 && !activity.hasFragment("dotsmorexi") && !activity.hasFragment("dotsmorexe"))
                                {
                                    activity.resetToBottom();
                                }
                            }
                            return false;
                        }
                        // Only a down on an item that was already selected starts the fast-tap
                        // clock used by the release branch.
                        if (!wasSelected)
                        {
                            downTime = 0L;
                        } else
                        {
                            downTime = System.currentTimeMillis();
                        }
                    }
                }
                break;
            }
            super.onTouchEvent(event);
            handled = true;
        }
        return handled;
    }


    /**
     * Get rotate angle
     *
     * @param touchPoint  touch point
     * @param centerPoint center point
     * @return the angle
     */
    private float getAngle(PointF touchPoint, PointF centerPoint) {
        // Returns the direction from centerPoint to touchPoint in degrees. asin(dx / r) gives
        // -90..90, and the quadrant of (dx, dy) maps that so, with screen y growing downward,
        // straight up is 360, left 90, down 180 and right 270. The diagonals fall between: up-left
        // 45, down-left 135, down-right 225 and up-right 315. A touch exactly on the centre makes
        // dx / r NaN.
        float angle = 0;

        float dx, dy;

        dx = touchPoint.x - centerPoint.x;
        dy = touchPoint.y - centerPoint.y;

        double value = dx / (Math.sqrt(dx * dx + dy * dy));
        // Clamps rounding error so asin never sees a value just outside -1..1.
        if (value > 1.0) {
            value = 1.0;
        } else if (value < -1.0) {
            value = -1.0;
        }
        angle = (float) (Math.asin(value) * 180.0 / Math.PI);
        if (dx >= 0.0f && dy <= 0.0f) {
            angle = 360.0f - angle;
        } else if (dx <= 0.0f && dy <= 0.0f) {
            angle = -angle;
        } else if (dx <= 0.0f && dy >= 0.0f) {
            angle = 180 + angle;
        } else if (dx >= 0.0f && dy >= 0.0f) {
            angle = 180 + angle;
        } else {
            angle = 0.0f;
        }

        return angle;
    }


    /**
     * Applies a one-finger move to the selected item. After a down on the move icon it rotates and
     * scales around the item centre; otherwise it translates the item by the finger's movement
     * since the last event. Every call ends in a redraw.
     */
    private void handleMove(MotionEvent ev, CollageItem item)
    {
        // dragging the move icon with one finger rotates and scales the item
        if (downPoint != null && !multiTouch)
        {
            touchAngle = getAngle(new PointF((int) ev.getX(), (int) ev.getY()), new PointF(item.getCenter()[0], item.getCenter()[1]));
            // Uses the same snapping as the pinch. rawRotation keeps the unsnapped angle; within 3
            // degrees of a multiple of 90 the item is turned and snapped, and outside that it is
            // brought back to rawRotation.
            float angle = lastAngle - touchAngle;
            item.rawRotation += angle;
            float snap = 0;
            if (Math.abs(item.rawRotation % 90F) < 3F || Math.abs(Math.abs(item.rawRotation % 90F) - 90F) < 3F)
            {
                snap = 1;
            }
            if (snap != 0)
            {
                item.snapping = true;
                item.rotate(angle);
                snapRotation(item);
            } else
            {
                item.snapping = false;
                item.rotate(item.rawRotation - item.rotation);
            }
            lastAngle = touchAngle;
            //scale
            float currentDistance = distance(ev.getX(), ev.getY(), item.getCenter()[0], item.getCenter()[1]);
            // Scales by the change in the finger's distance from the centre, so 150 after 120
            // scales by 1.25. Shrinking stops once either scaled side is under 10.
            if (lastDistance != 0.0F)
            {
                if (currentDistance / lastDistance > 1.0F)
                {
                    item.scale(currentDistance / lastDistance);
                } else if (item.getScaledWidth() >= 10 && item.getScaledHeight() >= 10)
                {
                    item.scale(currentDistance / lastDistance);
                }
            }
            lastDistance = currentDistance;
        } else
        {
            if (touchState == 2) // drag the item
            {
                // During a two-finger gesture, one-finger moves are ignored.
                if (multiTouch)
                {
                    return;
                }
                // Sets the flag again so that a second finger landing mid-drag starts the pinch
                // with a fresh replayed down.
                pendingPointerReset = true;
                if (item.lastTouch != null && (!(item instanceof TextItem) || !((TextItem) item).isFixed()))
                {
                    // Moves the item by the difference to the previous position and stores the new
                    // one; lastTouch (100, 100) and a move to (110, 95) translate by (10, -5).
                    // Fixed texts do not move.
                    item.translate((int) ev.getX() - item.lastTouch.x, (int) ev.getY() - item.lastTouch.y);
                    item.lastTouch = new Point((int) ev.getX(), (int) ev.getY());
                }
            }
        }
        invalidate();
    }

    /**
     * Moves item to index 0, the top of the draw order, shifting the items before it down by one
     * and leaving those after it in place; [A, B, C, D] with C gives [C, A, B, D]. The item
     * becomes selected with onTop set, every other item is deselected, and selectId becomes 0. A
     * lone item gets both onTop and atBottom.
     */
    public synchronized void bringToFront(CollageItem item)
    {
        List<CollageItem> list = new ArrayList<>();
        CollageItem[] copyItems = new CollageItem[items.size()];
        int index = items.indexOf(item);
        list.addAll(items);
        selectId = 0;
        for (int k = 0; k < list.size(); k++)
        {
            if (k < index)
            {
                copyItems[k + 1] = list.get(k);
                list.get(k).selected = false;
            } else if (k > index)
            {
                copyItems[k] = list.get(k);
                list.get(k).selected = false;
            } else
            {
                copyItems[0] = list.get(k);
                list.get(k).selected = true;
                list.get(k).onTop = true;
                list.get(k).atBottom = false;
            }
        }

        if (copyItems.length == 1)
        {
            copyItems[0].atBottom = true;
            copyItems[0].onTop = true;
        }
        items.clear();
        items.addAll(Arrays.asList(copyItems));
        clearOtherSelections();
        invalidate();
    }

    /**
     * Selects item without changing the order: selectId becomes its index and every other item is
     * deselected. onTop is set when the item is at index 0 and atBottom when it is last; for
     * example, C in [A, B, C] gets atBottom, and a single item gets both. The list is rebuilt from
     * a copy in the same order.
     */
    public synchronized void selectItem(CollageItem item)
    {
        List<CollageItem> list = new ArrayList<>();
        CollageItem[] photoItems = new CollageItem[items.size()];
        int index = items.indexOf(item);
        list.addAll(items);
        selectId = index;
        for (int k = 0; k < list.size(); k++)
        {
            if (k == index)
            {
                if (k == 0)
                {
                    list.get(k).atBottom = false;
                    list.get(k).onTop = true;
                } else if (k == list.size() - 1)
                {
                    list.get(k).atBottom = true;
                    list.get(k).onTop = false;
                } else
                {
                    list.get(k).atBottom = false;
                    list.get(k).onTop = false;
                }
                list.get(k).selected = true;
            } else
            {
                list.get(k).selected = false;
            }
            photoItems[k] = list.get(k);
        }

        if (photoItems.length == 1)
        {
            photoItems[0].atBottom = true;
            photoItems[0].onTop = true;
        }
        items.clear();
        items.addAll(Arrays.asList(photoItems));
        clearOtherSelections();
        invalidate();
    }

    private float distance(float x1, float y1, float x2, float y2)
    {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns the top-left corner for drawing an icon centred on (x, y), using the delete icon's
     * size with integer halves. A 48 by 48 icon at (200, 300) is drawn at (176, 276).
     */
    private float[] iconPosition(CollageItem photoItem, float x, float y)
    {
        return new float[]{x - cancelIcon.getWidth() / 2, y - cancelIcon.getHeight() / 2};
    }

    /**
     * Frees item resources, both icons, the extra bitmap and the handles when the view leaves the
     * window. onDraw decodes the icons again if the view is drawn later.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        releaseResources();
        if (cancelIcon != null && !cancelIcon.isRecycled())
        {
            cancelIcon.recycle();
            cancelIcon = null;
        }
        if (moveIcon != null && !moveIcon.isRecycled())
        {
            moveIcon.recycle();
            moveIcon = null;
        }
        if (extraBitmap != null && !extraBitmap.isRecycled())
        {
            extraBitmap.recycle();
            extraBitmap = null;
        }
        releaseHandles();
    }

    /**
     * Deselects the item at selectId and redraws; nothing happens without items or a selection.
     */
    public void clearSelection()
    {
        if (items.size() > 0 && selectId != -1)
        {
            items.get(selectId).selected = false;
            selectId = -1;
            invalidate();
        }
    }

    /**
     * Returns the live list, so callers see, and can change, the draw order.
     */
    public List<CollageItem> getItems()
    {
        return items;
    }

    public List<CollageItem> getPicItems()
    {
        return picItems;
    }

    public int getDecoItemsSize()
    {
        return decoItems.size();
    }

    /**
     * Returns the item at selectId only if its own selected flag is still set, so an index left
     * over after a deselect yields null.
     */
    public CollageItem getSelectedItem()
    {
        CollageItem photoItem;
        if (selectId != -1 && items.size() > 0)
        {
            photoItem = items.get(selectId);
            if (!photoItem.selected)
            {
                photoItem = null;
            }
        } else
        {
            photoItem = null;
        }
        return photoItem;
    }

    /**
     * Lets each item release its resources and recycles the cache bitmap; the items stay in all
     * lists.
     */
    private synchronized void releaseResources()
    {
        for (CollageItem item: items) {
            item.release();
        }
        if (cacheBitmap != null && !cacheBitmap.isRecycled())
        {
            cacheBitmap.recycle();
        }
    }

    /**
     * Releases resources, then empties all four lists and resets the selection because no index
     * remains valid.
     */
    public synchronized void clearAll()
    {
        releaseResources();
        selectId = -1;
        items.clear();
        picItems.clear();
        textItems.clear();
        decoItems.clear();
    }

    /**
     * Removes every picture from items and from the picture list. selectId is reset because the
     * remaining indexes shift; texts and decorations keep their order.
     */
    public synchronized void removeAllPics()
    {
        selectId = -1;
        items.removeAll(picItems);
        picItems.clear();
    }

    public List<CollageItem> getDecoItems()
    {
        return decoItems;
    }

    public int getDecoItemsCount()
    {
        return decoItems.size();
    }

    /**
     * Removes a text item while keeping selectId on the same entry. A selected text clears the
     * selection and resets the bottom panel. An unselected text earlier in the list shifts the
     * index down; for example, selectId 3 with the text at 1 gives 2.
     */
    public synchronized void removeTextItem(TextItem textItem)
    {
        if (textItem.selected)
        {
            textItem.selected = false;
            selectId = -1;
            activity.resetToBottom();
        } else
        {
            if (selectId != -1)
            {
                int index = items.indexOf(textItem);
                if (index >= 0 && index < selectId)
                {
                    selectId--;
                }
            }
        }
        textItems.remove(textItem);
        items.remove(textItem);
        invalidate();
    }

    public int getFreePicSelectId()
    {
        return freePicSelectId;
    }

    public int getSelectId()
    {
        return selectId;
    }

    /**
     * No range check is made: the caller must pass -1 or a valid index into items, because other
     * methods call items.get(selectId).
     */
    public void setSelectId(int id)
    {
        selectId = id;
    }

    /**
     * Places the four edge handles on the borders of cellView, whose boundary points are
     * percentages of the container. It reads container and cell geometry from their RelativeLayout
     * params and sizes each handle as a percentage of the container. Handles on edges that touch
     * the collage border are hidden, and the rest go to the midpoint of the inner edge. animate
     * true records the cell as the anchor and re-enables handle drags.
     */
    public void attachHandles(GridCellView cellView, RelativeLayout layout, boolean animate)
    {
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        containerLeftMargin = containerParams.leftMargin;
        containerTopMargin = containerParams.topMargin;
        containerWidth = containerParams.width;
        containerHeight = containerParams.height;
        if (animate)
        {
            handlesDisabled = false;
            anchor = cellView;
            anchorLayout = layout;
        }
        RelativeLayout.LayoutParams cellParams = (RelativeLayout.LayoutParams) cellView.getLayoutParams();
        itemLeftMargin = cellParams.leftMargin;
        itemTopMargin = cellParams.topMargin;
        // Handle size comes from CollageSettings; for example, 10 percent of a 1000 px wide
        // container gives 100 px.
        float handleWidth = CollageSettings.getInstance().getHandleWidthPercent() / 100.0F * containerWidth;
        float handleHeight = CollageSettings.getInstance().getHandleHeightPercent() / 100.0F * containerHeight;
        // The handles are created once, in side order 0 to 3, and the later get(0) to get(3) rely
        // on that order.
        if (handles.size() == 0)
        {
            handles.add(new EdgeHandle(activity, 0));
            handles.add(new EdgeHandle(activity, 1));
            handles.add(new EdgeHandle(activity, 2));
            handles.add(new EdgeHandle(activity, 3));
        }
        // Corner indices 0 to 3 are read as top-left, top-right, bottom-right and bottom-left. The
        // outer corners give the edge each handle guards, and the inner corners give where it is
        // drawn.
        CellBoundary boundaries = cellView.boundary;
        PointF innerTopLeft = boundaries.innerPoints.get(0);
        PointF innerTopRight = boundaries.innerPoints.get(1);
        PointF innerBottomRight = boundaries.innerPoints.get(2);
        PointF innerBottomLeft = boundaries.innerPoints.get(3);
        PointF outerTopLeft = boundaries.outerPoints.get(0);
        PointF outerTopRight = boundaries.outerPoints.get(1);
        PointF outerBottomRight = boundaries.outerPoints.get(2);
        PointF outerBottomLeft = boundaries.outerPoints.get(3);
        // an edge gets a handle only when it does not lie on the border of the collage
        EdgeHandle topHandle = handles.get(0);
        topHandle.setEdge(outerTopLeft, outerTopRight);
        topHandle.setArea(containerWidth, containerHeight, containerLeftMargin, containerTopMargin);
        topHandle.setSize(handleWidth, handleHeight);
        if (outerTopLeft.y <= 0.0F || outerTopRight.y <= 0.0F)
        {
            topHandle.visible = false;
        } else
        {
            topHandle.visible = true;
            placeHandle(innerTopLeft, innerTopRight, topHandle, animate);
        }
        EdgeHandle rightHandle = handles.get(1);
        rightHandle.setEdge(outerTopRight, outerBottomRight);
        rightHandle.setArea(containerWidth, containerHeight, containerLeftMargin, containerTopMargin);
        rightHandle.setSize(handleWidth, handleHeight);
        // In percent coordinates 100 is the right or bottom border, just as 0 is the left or top.
        if (outerTopRight.x >= 100F || outerBottomRight.x >= 100F)
        {
            rightHandle.visible = false;
        } else
        {
            rightHandle.visible = true;
            placeHandle(innerTopRight, innerBottomRight, rightHandle, animate);
        }
        EdgeHandle bottomHandle = handles.get(2);
        bottomHandle.setEdge(outerBottomLeft, outerBottomRight);
        bottomHandle.setArea(containerWidth, containerHeight, containerLeftMargin, containerTopMargin);
        bottomHandle.setSize(handleWidth, handleHeight);
        if (outerBottomLeft.y >= 100F || outerBottomRight.y >= 100F)
        {
            bottomHandle.visible = false;
        } else
        {
            bottomHandle.visible = true;
            placeHandle(innerBottomLeft, innerBottomRight, bottomHandle, animate);
        }
        EdgeHandle leftHandle = handles.get(3);
        leftHandle.setEdge(outerTopLeft, outerBottomLeft);
        leftHandle.setArea(containerWidth, containerHeight, containerLeftMargin, containerTopMargin);
        leftHandle.setSize(handleWidth, handleHeight);
        if (outerTopLeft.x <= 0.0F || outerBottomLeft.x <= 0.0F)
        {
            leftHandle.visible = false;
        } else
        {
            leftHandle.visible = true;
            placeHandle(innerTopLeft, innerBottomLeft, leftHandle, animate);
        }
        invalidate();
    }

    /**
     * Puts the handle at the midpoint of the inner edge, converted from percent to pixels and
     * shifted by the container margins. The midpoint is first reduced by 1 percent on both axes,
     * except when AppConfig.mode is 4. For example, (20, 50) to (80, 50) gives 49, 49, which in a
     * 1000 by 800 container at margins 10, 20 is (500, 412).
     */
    private void placeHandle(PointF start, PointF end, EdgeHandle handle, boolean animate)
    {
        float offset = 1.0F;
        float midX;
        float midY;
        float x;
        if (AppConfig.mode == 4)
        {
            offset = 0.0F;
        }
        midX = (start.x + end.x) / 2.0F - offset;
        midY = (start.y + end.y) / 2.0F - offset;
        // the midpoint is given in percent of the container size
        x = midX / 100F * containerWidth + containerLeftMargin;
        handle.setPosition(x, midY / 100F * containerHeight + containerTopMargin, animate);
    }

    /**
     * Hides every handle and stops the pulse whatever the argument; true also blocks handle drags
     * and redraws. Passing false does not re-enable drags; only attachHandles with animate true
     * does that.
     */
    public void setHandlesDisabled(boolean disable)
    {
        Iterator<EdgeHandle> iterator = handles.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            EdgeHandle h = iterator.next();
            h.visible = false;
        } while (true);
        if (animTimer != null)
        {
            animTimer.cancel();
            animTimer = null;
        }
        if (disable)
        {
            handlesDisabled = true;
            invalidate();
        }
    }

    /**
     * Releases each handle, stops the pulse and empties the list, so the next attachHandles
     * creates four new handles.
     */
    public void releaseHandles()
    {
        for (EdgeHandle handle: handles) {
            handle.release();
        }
        if (animTimer != null)
        {
            animTimer.cancel();
            animTimer = null;
        }
        handles.clear();
    }

    /**
     * Pulses only the first visible handle: a new Timer waits 600 ms, then runs PulseTask every
     * 200 ms, or every 300 ms on API level 14. A running timer is cancelled only when a visible
     * handle is found.
     */
    public void startPulse()
    {
       for (EdgeHandle h: handles) {
            if (h.visible)
            {
                if (animTimer != null)
                {
                    animTimer.cancel();
                    animTimer = null;
                }
                animTimer = new Timer();
                int pulseSpeed;
                if (Build.VERSION.SDK_INT == 14)
                {
                    pulseSpeed = 300;
                } else
                {
                    pulseSpeed = 200;
                }
                PulseTask pulseTask = new PulseTask();
                pulseTask.handle = h;
                animTimer.schedule(pulseTask, 600L, pulseSpeed);
                break;
            }
        }
    }

    /**
     * Timer task that steps the handle's scale back and forth through the table. It requests a
     * redraw with postInvalidate because it runs on the timer's thread rather than the UI thread,
     * and with no handle it cancels itself.
     */
    class PulseTask extends TimerTask {
        int scaleIndex;
        boolean growing;
        float scales[] = {
                0.7F, 0.8F, 0.9F, 1.0F, 1.1F, 1.2F, 1.3F
        };
        EdgeHandle handle;

        @Override
        public void run() {
            if (handle != null)
            {
                handle.setScale(scales[scaleIndex]);
            } else
            {
                cancel();
            }
            if (growing)
            {
                scaleIndex++;
            } else
            {
                scaleIndex--;
            }
            // bounce between the ends of the scale table
            if (scaleIndex == scales.length)
            {
                // Starting at index 4, the scales run 1.1, 1.2, 1.3 and then down to 0.7 and back,
                // showing each end once: reaching index 7 turns to 5, and reaching -1 turns to 1.
                scaleIndex -= 2;
                growing = false;
            } else
            if (scaleIndex < 0)
            {
                scaleIndex = 1;
                growing = true;
            }
            postInvalidate();
        }

        /**
         * Starts the cycle at 1.1, growing.
         */
        PulseTask()
        {
            scaleIndex = 4;
            growing = true;
        }
    }
}
