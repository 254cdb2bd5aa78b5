/*
 * Drives the crop screen end to end. Setup opens the editor on one photo in the single layout,
 * selects its cell and the collage tab, and clicks the item panel's crop button. It then starts
 * SimpleFragmentActivity with the intent the editor sent. Drags are given in photo pixels and
 * scaled to view pixels, and results go back to the editor through receiveResult, so each test
 * checks both the crop rect and what the editor's cell shows afterwards. openCrop and showCrop
 * reassign the screen, view and rect fields, so any step that rebuilds the screen must call
 * showCrop again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.jalnorix.base.common.SimpleFragmentActivity;
import com.jalnorix.collage.R;
import com.jalnorix.collage.activities.CollageActivity;
import com.jalnorix.collage.activities.Editors;
import com.jalnorix.image.view.PhotoCropView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;


/** The crop screen as the editor opens it, on a 200x100 photo: blue left half, black right. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CollageActivity editor;
    private Intent request;
    private ActivityController<SimpleFragmentActivity> crop;
    private SimpleFragmentActivity screen;
    private PhotoCropView view;
    private CropRect rect;

    @Before
    public void openEditor() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        // A new Paint is opaque black by default, so x 100 to 200 turns black over the blue fill.
        new Canvas(b).drawRect(100, 0, 200, 100, new Paint());
        editor = Editors.open(folder, CollageMode.Type.Single, b);
        editor.getCells().get(0).performClick();
        editor.findViewById(R.id.collage_tab_item).performClick();
        idle();
        // Before any crop, the cell's right edge shows the black half; this is the baseline the
        // tests compare against.
        assertEquals(Color.BLACK, shownAtRight());
        openCrop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the item panel's crop button, starts the crop screen with the intent it sent. */
    private void openCrop() {
        editor.findFragment("dotsmorexi").getView().findViewById(R.id.deco_crop).performClick();
        // The editor starts the crop screen for a result, so the test takes that intent and builds
        // the activity itself. The same intent is later handed back with the result.
        request = shadowOf(editor).getNextStartedActivityForResult().intent;
        crop = Robolectric.buildActivity(SimpleFragmentActivity.class, request).setup();
        showCrop();
    }

    private void showCrop() {
        screen = crop.get();
        idle();
        view = screen.findViewById(R.id.crop_view);
        // Only the first crop rect is used: its area is compared in photo pixels, while its bounds
        // are touched in view pixels.
        rect = view.cropRects.get(0);
    }

    private int shownAtRight() {
        GridCellView cell = editor.getCells().get(0);
        Bitmap shot = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(shot));
        // The sample is taken 3 pixels in from the right edge at mid height.
        return shot.getPixel(shot.getWidth() - 3, shot.getHeight() / 2);
    }

    /** Drags by dx, dy photo pixels. */
    private void drag(float x, float y, float dx, float dy) {
        // mapRadius(1) gives the matrix scale, the on-screen length of one photo pixel, so dx and
        // dy become view distances.
        float f = rect.matrix.mapRadius(1f);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN lands at the start point, and MOVE and UP at the end point, so each drag is a
            // single step.
            int n = action == MotionEvent.ACTION_DOWN ? 0 : 1;
            Editors.touch(view, action, x + dx * f * n, y + dy * f * n);
            idle();
        }
    }

    /** Hands the crop screen's result back to the editor, as the system would. */
    private void returnResult(int code) {
        assertTrue(screen.isFinishing());
        assertEquals(code, shadowOf(screen).getResultCode());
        shadowOf(editor).receiveResult(request, code, shadowOf(screen).getResultIntent());
        idle();
    }

    @Test
    public void moveAndResizeThenSaveReplacesThePhoto() {
        // a turned screen shows one crop screen, not two
        crop.recreate();
        showCrop();
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.fragment_container)).getChildCount());
        assertEquals(20f, rect.area.left, 0.5f);
        // Inside the rect: moves it, kept inside the photo.
        drag(rect.bounds.centerX(), rect.bounds.centerY(), -40, 0);
        // Moving 40 to the left from 20 would reach -20, so the rect stops at 0 and keeps its
        // width of 160.
        assertEquals(0f, rect.area.left, 0.5f);
        assertEquals(160f, rect.area.width(), 0.5f);
        // Its bottom-right corner: resizes it, kept inside the photo.
        drag(rect.bounds.right, rect.bounds.bottom, -60, 20);
        // The width becomes 160 - 60 = 100, while the height's growth of 20 is capped at the
        // photo's bottom edge at 100, leaving 90.
        assertEquals(100f, rect.area.width(), 0.5f);
        assertEquals(90f, rect.area.height(), 0.5f);

        screen.findViewById(R.id.crop_save).performClick();
        returnResult(Activity.RESULT_OK);
        assertEquals(100, editor.items[0].original.getWidth());
        assertEquals(90, editor.items[0].original.getHeight());
        // The saved crop from x 0 to 100 holds only the blue half, so the cell's right edge now
        // shows blue.
        assertEquals(Color.BLUE, shownAtRight());
    }

    @Test
    public void backAndCancelChangeNothing() {
        Bitmap original = editor.items[0].original;
        // a small rect near the right edge is zoomed in and panned just inside the view
        drag(rect.bounds.right, rect.bounds.bottom, 11, 0);
        drag(rect.bounds.left, rect.bounds.top, 151, 60);
        assertEquals(view.getWidth() - 1, rect.bounds.right, 1);
        drag(rect.bounds.centerX(), rect.bounds.centerY(), 30, 0);
        // Back ends the screen with RESULT_CANCELED, and the editor keeps the very same bitmap
        // object.
        screen.onBackPressed();
        returnResult(Activity.RESULT_CANCELED);
        assertSame(original, editor.items[0].original);

        // The crop screen is opened again from the editor for the cancel-button case.
        openCrop();
        drag(rect.bounds.right, rect.bounds.centerY(), -50, 0);
        screen.findViewById(R.id.crop_cancel).performClick();
        returnResult(Activity.RESULT_CANCELED);
        assertSame(original, editor.items[0].bitmap);
        // Neither way out changes the cell, whose right edge stays black as it was before any
        // cropping.
        assertEquals(Color.BLACK, shownAtRight());
    }
}
