/*
 * Drives CollageActivity's free, grid and single layouts with synthetic touch events and checks
 * the results both in the model, through PicItem fields and GridCellView boundaries, and in pixels
 * drawn into bitmaps. Each test builds the editor from generated two-colour photos, so a pixel's
 * colour shows which half of a photo is drawn where. Every touch is followed by draining the main
 * looper, and pinch builds two-finger events by hand. Grid edges are checked in percent of the
 * area, where 100 is the full width or height.
 */
package com.jalnorix.collage.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalnorix.base.MyApplication;
import com.jalnorix.collage.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import unnamed.CollageItem;
import unnamed.CollageMode;
import unnamed.CollageSession;
import unnamed.GridCellView;
import unnamed.PicItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor as the picker opens it: photos in CollageSession, the layout in CollageMode.
 * The area over the cells is 320x358 px.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {
    /**
     * LEFT and RIGHT paint the photos; the next three are the colours the editor is expected to
     * draw for the cancel icon, the move icon and the grid handles.
     */
    private static final int LEFT = 0xFF0000FF;
    private static final int RIGHT = 0xFFFFFF00;
    private static final int CANCEL = 0xFFDC2828;
    private static final int MOVE = 0xFF28A03C;
    private static final int HANDLE = 0xFFFFFFFF;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CollageActivity open(CollageMode.Type type, int count) throws Exception {
        Bitmap[] photos = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            // the first photo is larger than the decode limit; each is blue on the left, yellow on the right
            Bitmap bitmap = Bitmap.createBitmap(i == 0 ? 2200 : 60, i == 0 ? 1600 : 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(LEFT);
            Canvas canvas = new Canvas(bitmap);
            // Clipping to the right half makes drawColor fill only that half, for example columns
            // 30 to 59 of a 60-pixel photo.
            canvas.clipRect(bitmap.getWidth() / 2, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawColor(RIGHT);
            photos[i] = bitmap;
        }
        return Editors.open(folder, type, photos);
    }

    private static void touch(View view, int action, float x, float y) {
        Editors.touch(view, action, x, y);
        // Draining the looper after each event runs any work the view posts in reaction to it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, float x, float y, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** Two fingers around (cx, cy), spacing apart, their line turned clockwise by degrees. */
    private static void pinch(View view, int action, float cx, float cy, float spacing, double degrees) {
        // Half the spacing along the angle: spacing 80 at 40 degrees gives dx about 30.6 and dy
        // about 25.7, and the fingers sit at the centre minus and plus that offset.
        float dx = (float) (Math.cos(Math.toRadians(degrees)) * spacing / 2);
        float dy = (float) (Math.sin(Math.toRadians(degrees)) * spacing / 2);
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? cx - dx : cx + dx;
            coords[i].y = i == 0 ? cy - dy : cy + dy;
        }
        // Two pointers with pressure and size 1 and every other field zero; the event is recycled
        // after dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static PicItem pic(CollageActivity activity, int photo) {
        for (CollageItem item : activity.photoView.getPicItems()) {
            // Matches by identity against the activity's photo array, so index 1 finds the PicItem
            // of the second photo.
            if (((PicItem) item).photo == activity.items[photo]) {
                return (PicItem) item;
            }
        }
        throw new AssertionError("no PicItem for photo " + photo);
    }

    @Test
    public void freeLayoutSelectsMovesTurnsAndDeletesPhotos() throws Exception {
        CollageActivity activity = open(CollageMode.Type.Free, 3);
        View view = activity.photoView;
        assertEquals(3, activity.photoView.getPicItems().size());
        // The 2200-pixel-wide first photo is reduced to at most the bucket size when loaded.
        assertTrue(activity.items[0].original.getWidth() <= MyApplication.getBucketSize());
        PicItem b = pic(activity, 1);
        float[] c = b.getCenter();

        // a tap selects; the cancel and move icons sit on its top-left and bottom-right corners
        tap(view, c[0], c[1]);
        assertTrue(b.selected);
        assertEquals(1, activity.getSelectedPhotoIndex());
        Bitmap shot = draw(view);
        assertEquals(CANCEL, shot.getPixel((int) b.points[0] - 3, (int) b.points[1] - 3));
        assertEquals(MOVE, shot.getPixel((int) b.points[8] + 3, (int) b.points[9] + 3));
        assertEquals(LEFT, shot.getPixel((int) c[0] - 20, (int) c[1]));
        // A horizontal flip of -1 mirrors the photo, so the pixel left of centre shows the
        // right-half colour; resetting and redrawing restores the normal picture for the steps
        // that follow.
        b.horizontalFlip = -1;
        assertEquals(RIGHT, draw(view).getPixel((int) c[0] - 20, (int) c[1]));
        b.horizontalFlip = 1;
        draw(view);

        // the move icon turns by 30 degrees and scales by 1.5
        float vx = b.points[8] - c[0];
        float vy = b.points[9] - c[1];
        float width = b.getScaledWidth();
        double turn = Math.toRadians(30);
        touch(view, MotionEvent.ACTION_DOWN, b.points[8], b.points[9]);
        touch(view, MotionEvent.ACTION_MOVE, b.points[8], b.points[9]);
        // The target is the centre-to-corner vector rotated by 30 degrees with the standard
        // rotation formula and stretched by 1.5, so the item should end at 30 degrees and 1.5
        // times its width.
        touch(view, MotionEvent.ACTION_MOVE, c[0] + 1.5F * (float) (vx * Math.cos(turn) - vy * Math.sin(turn)),
                c[1] + 1.5F * (float) (vx * Math.sin(turn) + vy * Math.cos(turn)));
        touch(view, MotionEvent.ACTION_UP, c[0], c[1]);
        assertEquals(30, b.rotation, 1);
        assertEquals(1.5 * width, b.getScaledWidth(), 2);

        // two fingers turn by 40 degrees and spread twice apart, then turn to 88.5, which snaps to 90
        touch(view, MotionEvent.ACTION_DOWN, c[0], c[1]);
        // The second finger goes down with pointer index 1 in the action bits; going from 40 px
        // apart at 0 degrees to 80 px at 40 degrees doubles the scale and adds 40 degrees, taking
        // the width from 1.5 to 3 times the start and the rotation from about 30 to about 70.
        pinch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c[0], c[1], 40, 0);
        pinch(view, MotionEvent.ACTION_MOVE, c[0], c[1], 40, 0);
        pinch(view, MotionEvent.ACTION_MOVE, c[0], c[1], 80, 40);
        assertEquals(b.rawRotation, b.rotation, 0.01);
        assertEquals(b.rawRotation - 40, 30, 1);
        assertEquals(3 * width, b.getScaledWidth(), 4);
        // The angle is chosen to bring rawRotation to 88.5: with rawRotation near 70 the fingers
        // turn to about 58.5 degrees, 18.5 more; the shown rotation snaps to 90 while rawRotation
        // keeps 88.5.
        pinch(view, MotionEvent.ACTION_MOVE, c[0], c[1], 80, 40 + 88.5 - b.rawRotation);
        assertEquals(90, b.rotation, 0.001);
        assertEquals(88.5, b.rawRotation, 0.01);
        pinch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c[0], c[1], 80, 88.5);
        touch(view, MotionEvent.ACTION_UP, c[0], c[1]);
        // Lifting both fingers keeps the snapped value.
        assertEquals(90, b.rotation, 0.001);

        // a drag moves it
        drag(view, c[0], c[1], c[0] + 20, c[1] + 10);
        assertEquals(c[0] + 20, b.getCenter()[0], 0.01);
        assertEquals(c[1] + 10, b.getCenter()[1], 0.01);

        // a tap on another brings that one to the front
        PicItem a = pic(activity, 0);
        // Index 0 of getItems is the front item, which is b after its selection.
        assertSame(b, activity.photoView.getItems().get(0));
        tap(view, a.getCenter()[0], a.getCenter()[1]);
        assertSame(a, activity.photoView.getItems().get(0));

        // its cancel icon asks, and yes removes the photo
        draw(view);
        // Touching a's top-left corner, where its cancel icon sits, opens a confirmation dialog.
        touch(view, MotionEvent.ACTION_DOWN, a.points[0], a.points[1]);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.items.length);
        assertFalse(Arrays.asList(activity.items).contains(a.photo));
        assertFalse(activity.photoView.getItems().contains(a));
        assertEquals(2, activity.photoView.getPicItems().size());

        // clearing all drops the selection, so a photo added later can be deselected
        activity.photoView.selectItem(activity.photoView.getItems().get(1));
        activity.photoView.clearAll();
        activity.photoView.addItem(b);
        // The check passes if clearSelection completes without throwing.
        activity.photoView.clearSelection();
    }

    @Test
    public void gridHandlesMoveSharedEdges() throws Exception {
        CollageActivity activity = open(CollageMode.Type.Grid, 3);
        // The area is the photo view's parent, 320 by 358 px; touches go to it rather than to the
        // photo view.
        ViewGroup area = (ViewGroup) activity.photoView.getParent();
        List<GridCellView> cells = activity.getCells();
        assertEquals(3, cells.size());
        // two cells above one, each laid out from its inner points and showing its photo
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cells.get(2).getLayoutParams();
        // Inner points sit 0.5 percent inside each edge: the bottom cell's top margin is
        // round(0.505 × 358) = 181 and its width round(318.4) − round(1.6) = 316.
        assertEquals(Math.round(0.505F * 358), params.topMargin);
        assertEquals(Math.round(0.995F * 320) - Math.round(0.005F * 320), params.width);
        assertNotNull(cells.get(2).getDrawable());

        // a tap on the top-right cell shows handles on its left and bottom edges only
        tap(area, 240, 90);
        assertEquals(1, activity.getSelectedPhotoIndex());
        Bitmap shot = draw(activity.photoView);
        float leftX = 0.495F * 320;
        float leftY = 0.24F * 358;
        // The left handle sits mid-way down the cell's left edge, at 158.4 by 85.9 px, the bottom
        // handle at 236.8 by 173.6; the top edge lies on the area border and its pixel is
        // transparent, so it has no handle.
        assertEquals(HANDLE, shot.getPixel((int) leftX, (int) leftY));
        assertEquals(HANDLE, shot.getPixel((int) (0.74F * 320), (int) (0.485F * 358)));
        assertEquals(0, shot.getPixel((int) (0.74F * 320), (int) (0.0F * 358)));

        // dragging its left handle moves the edge of both top cells, not of the bottom one
        drag(area, leftX, leftY, 0.6F * 320, leftY);
        // Dragging to 0.6 × 320 = 192 px puts the shared edge at 60 percent for both top cells,
        // while the bottom cell's right corner stays at 100; the top-left cell's width becomes
        // round(190.4) − 2 = 188.
        assertEquals(60, cells.get(0).boundary.outerPoints.get(1).x, 0.01);
        assertEquals(60, cells.get(1).boundary.outerPoints.get(0).x, 0.01);
        assertEquals(100, cells.get(2).boundary.outerPoints.get(1).x, 0.01);
        assertEquals(Math.round(0.595F * 320) - Math.round(0.005F * 320),
                cells.get(0).getLayoutParams().width);

        // the bottom edge of the top-left cell joins the whole line, so all three cells follow
        tap(area, 80, 90);
        float bottomX = 0.29F * 320;
        float bottomY = 0.485F * 358;
        drag(area, bottomX, bottomY, bottomX, 0.7F * 358);
        for (int i = 0; i < 3; i++) {
            // Corner 2 of each top cell and corner 0 of the bottom cell lie on the moved line.
            PointF corner = cells.get(i).boundary.outerPoints.get(i < 2 ? 2 : 0);
            assertEquals(70, corner.y, 0.01);
        }
        // The bottom cell's top margin follows: round(0.705 × 358) = 252.
        assertEquals(Math.round(0.705F * 358), ((RelativeLayout.LayoutParams) cells.get(2).getLayoutParams()).topMargin);

        // a move that leaves the bottom cell under 10 percent is refused and the handle snaps back
        float handleY = 0.685F * 358;
        // The bottom cell would keep only 5 percent, below the 10 percent floor, so the edge stays
        // at 70 and the handle is drawn at its old place rather than near 71 percent; the later
        // drag to 80 leaves 20 percent and is accepted.
        drag(area, bottomX, handleY, bottomX, 0.95F * 358);
        assertEquals(70, cells.get(2).boundary.outerPoints.get(0).y, 0.01);
        assertEquals(70, cells.get(0).boundary.outerPoints.get(3).y, 0.01);
        shot = draw(activity.photoView);
        assertEquals(HANDLE, shot.getPixel((int) bottomX, (int) (0.67F * 358)));
        assertEquals(0, shot.getPixel((int) bottomX, (int) (0.712F * 358)));
        drag(area, bottomX, handleY, bottomX, 0.8F * 358);
        assertEquals(80, cells.get(2).boundary.outerPoints.get(0).y, 0.01);

        // the adjust panel shortens the area: the handle is drawn on the edge's new place and the edge follows the finger
        activity.findViewById(R.id.collage_tab_adjust).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int height = area.getHeight();
        assertTrue(height < 358);
        // Handle positions are fractions of the current height, so 78.5 percent of the shorter
        // area hits the handle of the edge at 80, and a drag to 0.6 of that height sets the edge
        // to 60.
        handleY = 0.785F * height;
        assertEquals(HANDLE, draw(activity.photoView).getPixel((int) bottomX, (int) handleY));
        drag(area, bottomX, handleY, bottomX, 0.6F * height);
        assertEquals(60, cells.get(2).boundary.outerPoints.get(0).y, 0.01);

        // a touch that only closes the sticker picker moves no edge
        activity.showStickerPicker();
        // While the sticker picker is open, the drag only closes it and the edge stays at 60.
        drag(area, bottomX, 0.6F * height, bottomX, 0.3F * height);
        assertEquals(60, cells.get(2).boundary.outerPoints.get(0).y, 0.01);
    }

    @Test
    public void bottomBarTintsTheCheckedTab() throws Exception {
        CollageActivity activity = open(CollageMode.Type.Single, 1);
        assertEquals(1, activity.getCells().size());
        activity.findViewById(R.id.collage_tab_adjust).performClick();
        // Index 3 is the adjust tab; after resetToBottom the index is -1 and the adjust icon draws
        // white again.
        assertEquals(3, activity.selectedTab);
        View adjust = activity.findViewById(R.id.collage_tab_adjust_icon);
        View text = activity.findViewById(R.id.collage_tab_text_icon);
        // The checked tab's icon is tinted at its centre pixel while an unchecked one stays white.
        assertEquals(0xFFFF4081, draw(adjust).getPixel(12, 12));
        assertEquals(0xFFFFFFFF, draw(text).getPixel(12, 12));
        activity.resetToBottom();
        assertEquals(-1, activity.selectedTab);
        assertEquals(0xFFFFFFFF, draw(adjust).getPixel(12, 12));
    }
}
