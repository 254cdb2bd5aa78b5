/*
 * Exercises the adjust panel through the editor. Each test opens the editor on two 40x30 photos
 * filled with COLOUR, opens the panel for one photo, drags the panel's seek bar with synthetic
 * touches and reads the centre pixel of what is drawn. Every touch is followed by idling the main
 * looper, so posted work lands before the next check. panel and bar are looked up again by
 * fragment tag after every change of cell.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnorix.collage.R;
import com.jalnorix.collage.activities.CollageActivity;
import com.jalnorix.collage.activities.Editors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/** The adjust panel as the editor opens it on two plain photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterFragmentTest {
    private static final int COLOUR = Color.rgb(0xC0, 0x60, 0x30);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CollageActivity activity;
    private FilterFragment panel;
    private RangeSeekBar bar;

    private void open(CollageMode.Type type) throws Exception {
        Bitmap[] photos = new Bitmap[2];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            photos[i].eraseColor(COLOUR);
        }
        activity = Editors.open(folder, type, photos);
    }

    /** Taps the grid cell of photo index, then the adjust tab. */
    private void adjustCell(int index) {
        activity.getCells().get(index).performClick();
        activity.findViewById(R.id.collage_tab_adjust).performClick();
        findPanel();
    }

    private void findPanel() {
        idle();
        panel = (FilterFragment) activity.findFragment("dotsmorexg");
        // The seek bar has no id of its own here; it is taken as the first child of the
        // seekbarwrapper group.
        bar = (RangeSeekBar) ((ViewGroup) panel.getView().findViewById(R.id.seekbarwrapper)).getChildAt(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        Editors.touch(view, action, x, y);
        idle();
    }

    /** Drags the bar's thumb to a fraction of its width; the tip shows meanwhile. */
    private void drag(float fraction) {
        float y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * fraction, y);
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.shamble_text_tip).getVisibility());
        // The tip is checked between MOVE and UP, while the finger is still down.
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * fraction, y);
    }

    private void tap(int id) {
        panel.getView().findViewById(id).performClick();
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The middle pixel that the cell of photo index shows. */
    private int cell(int index) {
        Bitmap shot = draw(activity.getCells().get(index));
        // The pixel is read at the centre, away from the cell's borders.
        return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
    }

    @Test
    public void eachBarRecoloursTheCellEachPhotoKeepsItsValuesAndRestoreUndoes() throws Exception {
        open(CollageMode.Type.Grid);
        adjustCell(0);
        assertEquals(COLOUR, cell(0));
        // last holds the previous centre colour, so each bar must change it again. lightness keeps
        // the progress of the first bar, the lightness one, taken on the first pass unless that
        // progress is 0.
        int last = COLOUR;
        int lightness = 0;
        for (int id : new int[]{R.id.shamble_btnLightness, R.id.shamble_btnContrast,
                R.id.shamble_btnSaturation, R.id.shamble_btnHue}) {
            tap(id);
            drag(0.8f);
            assertNotEquals(last, cell(0));
            last = cell(0);
            lightness = lightness == 0 ? bar.getProgress() : lightness;
        }
        TextView tip = panel.getView().findViewById(R.id.shamble_text_tip);
        // After the loop the bar is the hue bar, and the tip text is its progress written as a
        // plain number.
        assertEquals(String.valueOf(bar.getProgress()), tip.getText().toString());
        assertEquals(COLOUR, cell(1));

        // The other photo starts at the defaults and keeps its own value.
        adjustCell(1);
        // Photo 1 has its own settings, so its bar starts at 0 even though photo 0's values were
        // changed.
        assertEquals(0, bar.getProgress());
        drag(0.1f);
        assertNotEquals(COLOUR, cell(1));
        assertEquals(last, cell(0));

        adjustCell(0);
        // Back on photo 0, the panel shows the lightness value stored for it earlier.
        assertEquals(lightness, bar.getProgress());
        // Restore resets only the photo shown in the panel: the bar goes to 0 and cell 0 back to
        // COLOUR, while cell 1 keeps its change.
        tap(R.id.shamble_btnRestore);
        assertEquals(0, bar.getProgress());
        assertEquals(COLOUR, cell(0));
        assertNotEquals(COLOUR, cell(1));
    }

    @Test
    public void aTappedFreePhotoOpensThePanelOnIt() throws Exception {
        open(CollageMode.Type.Free);
        View view = activity.photoView;
        float[] c = activity.photoView.getPicItems().get(1).getCenter();
        // In the free layout, a down and up at a photo's centre count as a tap on that photo,
        // which opens the panel without the adjust tab.
        touch(view, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(view, MotionEvent.ACTION_UP, c[0], c[1]);
        findPanel();
        // The whole view is drawn and sampled at the tapped centre, both before and after the
        // drag.
        assertEquals(COLOUR, draw(view).getPixel((int) c[0], (int) c[1]));
        drag(0.8f);
        assertNotEquals(COLOUR, draw(view).getPixel((int) c[0], (int) c[1]));
    }
}
