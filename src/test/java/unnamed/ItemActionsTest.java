/*
 * Covers what can be done to items in the free layout through the editor's panels and dialogs.
 * Text is added, edited, recoloured, moved and deleted; a sticker is picked, mirrored and deleted;
 * a photo is flipped and locked; and a text whose drawing runs out of memory shows just one
 * dialog. Each test starts from the editor opened on one 120x90 photo, drives PhotoView with
 * synthetic touches, and reads results from item fields, rendered pixels and the dialogs
 * Robolectric records. Icon points are read after a render, since they sit where the selected item
 * was last drawn.
 */
package unnamed;

import static com.jalnorix.collage.activities.Editors.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalnorix.base.view.ClearEditText;
import com.jalnorix.collage.R;
import com.jalnorix.collage.activities.CollageActivity;
import com.jalnorix.collage.activities.Editors;
import com.jalnorix.collage.view.PhotoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemActionsTest {

    private CollageActivity activity;
    private PhotoView photoView;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the free layout with one photo, as the picker does. */
    @Before
    public void startEditor() throws Exception {
        activity = Editors.open(folder, CollageMode.Type.Free, Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888));
        photoView = activity.photoView;
        // Idling for zero time runs only the tasks already due on the main looper.
        idle(0);
    }

    @Test
    public void textIsAddedEditedRecolouredMovedAndDeleted() {
        activity.addText();
        idle(0);
        TextItem text = (TextItem) photoView.getSelectedItem();
        // addText selects the new text, which starts with the default string resource.
        assertEquals(activity.getString(R.string.deco_default_text), text.getText());
        View panel = activity.findFragment("dotsmorexe").getView();

        panel.findViewById(R.id.deco_text_edit).performClick();
        idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ClearEditText field = (ClearEditText) dialog.findViewById(R.id.deco_text_field);
        field.requestFocus();
        assertEquals(text.getText(), field.getText().toString());
        // With the field focused, a tap 4 pixels in from its right edge empties it.
        touch(field, MotionEvent.ACTION_DOWN, field.getWidth() - 4, field.getHeight() / 2f);
        touch(field, MotionEvent.ACTION_UP, field.getWidth() - 4, field.getHeight() / 2f);
        assertEquals("", field.getText().toString());
        field.setText("Hi\nthere");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("Hi\nthere", text.getText());

        int red = activity.getResources().getIntArray(R.array.deco_text_colors)[2];
        // The third colour of deco_text_colors is absent from the render at first, and it covers
        // more than 20 pixels once its swatch is clicked.
        assertEquals(0, count(render(), red));
        ((ViewGroup) panel.findViewById(R.id.deco_text_colors)).getChildAt(2).performClick();
        assertTrue(count(render(), red) > 20);

        float[] from = text.getCenter();
        drag(from[0], from[1], 40, -30);
        // A slow drag moves the text's centre by exactly the drag distance.
        assertEquals(from[0] + 40, text.getCenter()[0], 0.01);
        assertEquals(from[1] - 30, text.getCenter()[1], 0.01);

        // Rendering places the selected text's icons, so point pair 0,1 is where its delete icon
        // is drawn.
        render();
        touch(photoView, MotionEvent.ACTION_DOWN, text.points[0], text.points[1]);
        // A down on the delete icon raises a confirmation, and its positive button removes the
        // item.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(photoView.getItems().contains(text));
    }

    @Test
    public void stickerIsPickedMirroredAndDeleted() {
        activity.showStickerPicker();
        idle(0);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup list = (ViewGroup) popup.getContentView().findViewById(R.id.deco_sticker_list);
        list.getChildAt(2).performClick();
        // The picked sticker becomes the view's first item and is also registered in
        // DecoRepository.
        DecoItem sticker = (DecoItem) photoView.getItems().get(0);
        assertTrue(DecoRepository.getInstance().getItems().contains(sticker));

        // with the picker open a touch only closes it
        float[] c = sticker.getCenter();
        // This first touch closes the popup without selecting the sticker; afterwards
        // dismissOverlay returns false.
        tap(c[0], c[1]);
        assertFalse(popup.isShowing());
        assertFalse(sticker.selected);
        assertFalse(activity.dismissOverlay(false));

        // A second tap at the same point selects the sticker, so openItemMenu opens the item panel
        // for it.
        tap(c[0], c[1]);
        activity.openItemMenu();
        idle(0);
        // the triangle fills the lower left of the sticker; mirrored, the lower right
        Bitmap before = render();
        // Pixels 24 to the left and right of the centre, 8 below it, tell the halves apart: before
        // mirroring, only the left one is drawn.
        assertTrue(before.getPixel((int) c[0] - 24, (int) c[1] + 8) != 0);
        assertEquals(0, before.getPixel((int) c[0] + 24, (int) c[1] + 8));
        click(R.id.deco_flip_horizontal);
        assertEquals(-1, sticker.flipSign);
        Bitmap after = render();
        assertEquals(0, after.getPixel((int) c[0] - 24, (int) c[1] + 8));
        assertEquals(before.getPixel((int) c[0] - 24, (int) c[1] + 8), after.getPixel((int) c[0] + 24, (int) c[1] + 8));

        // For a sticker the delete icon is at point pair 4,5, and confirming removes the sticker
        // from both the view and DecoRepository.
        touch(photoView, MotionEvent.ACTION_DOWN, sticker.points[4], sticker.points[5]);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(photoView.getItems().contains(sticker));
        assertFalse(DecoRepository.getInstance().getItems().contains(sticker));
    }

    @Test
    public void photoFlipsMoveItsIconsAndLockStopsDragging() {
        PicItem pic = (PicItem) photoView.getPicItems().get(0);
        photoView.bringToFront(pic);
        activity.openItemMenu();
        idle(0);

        click(R.id.deco_flip_horizontal);
        assertEquals(-1, pic.horizontalFlip);
        // Flips move the icons: after a horizontal flip the delete icon is at point pair 4 and the
        // move icon at 12, and adding a vertical flip swaps them to 12 and 4.
        assertIconsAt(pic, 4, 12);
        click(R.id.deco_flip_vertical);
        assertEquals(-1, pic.verticalFlip);
        assertIconsAt(pic, 12, 4);

        click(R.id.deco_lock);
        assertTrue(pic.locked);
        Button lock = (Button) activity.findViewById(R.id.deco_lock);
        assertEquals(activity.getString(R.string.deco_unlock), lock.getText().toString());
        idle(0);
        // each word of the panel shows whole: one line within the button's padding
        ViewGroup panel = (ViewGroup) activity.findFragment("dotsmorexi").getView();
        for (int i = 0; i < panel.getChildCount(); i++) {
            Button button = (Button) panel.getChildAt(i);
            assertEquals(button.getText().toString(), 1, button.getLayout().getLineCount());
            // The text layout must fit within the button's height minus its padding.
            assertTrue(button.getLayout().getHeight() <= button.getHeight() - button.getTotalPaddingTop() - button.getTotalPaddingBottom());
        }
        float[] c = pic.getCenter();
        // While the photo is locked, a drag leaves its centre in place; after unlocking, the same
        // drag moves it by 30.
        drag(c[0], c[1], 30, 30);
        assertEquals(c[0], pic.getCenter()[0], 0.01);
        click(R.id.deco_lock);
        assertFalse(pic.locked);
        drag(c[0], c[1], 30, 30);
        assertEquals(c[0] + 30, pic.getCenter()[0], 0.01);
    }

    @Test
    public void aTextThatRunsOutOfMemoryAsksOnceToBeShortened() {
        TextItem text = new TextItem("x", 0xFFFFFFFF, 20, 100, 100) {
            @Override
            public void drawContent(Canvas canvas) {
                // Every draw of this text fails with OutOfMemoryError.
                throw new OutOfMemoryError();
            }
        };
        photoView.addItem(text);
        render();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(text.selected);
        render();
        // A second failing render adds no dialog: the latest is still the same one, and only one
        // has been shown.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Selected and drawn, the item's delete icon sits at point pair del and its move icon at mov. */
    private void assertIconsAt(CollageItem item, int del, int mov) {
        render();
        Dialog previous = ShadowDialog.getLatestDialog();
        touch(photoView, MotionEvent.ACTION_DOWN, item.points[del], item.points[del + 1]);
        // A down on the delete icon must raise a new dialog; answering it with the negative button
        // keeps the item.
        assertNotSame(previous, ShadowDialog.getLatestDialog());
        answer(DialogInterface.BUTTON_NEGATIVE);
        // a down on the move icon is taken without changing the selection
        touch(photoView, MotionEvent.ACTION_DOWN, item.points[mov], item.points[mov + 1]);
        touch(photoView, MotionEvent.ACTION_UP, item.points[mov], item.points[mov + 1]);
        assertSame(item, photoView.getSelectedItem());
    }

    private void click(int id) {
        activity.findFragment("dotsmorexi").getView().findViewById(id).performClick();
    }

    private void answer(int button) {
        // Only the most recent dialog is answered, and it must still be showing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle(0);
    }

    private Bitmap render() {
        // The canvas is a fixed 480x400; anything the view draws beyond it is cut off.
        Bitmap bitmap = Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888);
        photoView.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // A pixel counts only on an exact ARGB match, so blended edges of differing colour
                // are left out.
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    private void tap(float x, float y) {
        touch(photoView, MotionEvent.ACTION_DOWN, x, y);
        touch(photoView, MotionEvent.ACTION_UP, x, y);
    }

    /** A drag slower than PhotoView's tap time (wall-clock), so it does not count as a tap. */
    private void drag(float x, float y, float dx, float dy) {
        touch(photoView, MotionEvent.ACTION_DOWN, x, y);
        touch(photoView, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(photoView, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test rather than sending UP early.
            throw new AssertionError(e);
        }
        touch(photoView, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void idle(long millis) {
        // Runs the tasks due within millis on the main looper's own clock, which Robolectric
        // advances, unlike the real sleep in drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
