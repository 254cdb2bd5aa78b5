package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalnorix.collage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterFragmentTest {
    private static final int COLOUR = Color.rgb(0xC0, 0x60, 0x30);

    private EditorHost host;
    private FilterFragment panel;
    private RangeSeekBar bar;

    @Before
    public void openPanel() {
        host = Robolectric.buildActivity(EditorHost.class).setup().get();
        host.items = new PhotoEntity[]{photo("a"), photo("b")};
        host.selected = 0;
        // As the bottom bar's adjust tab does.
        host.openFilter(host.getSelectedPhotoIndex(), 1, 0, true);
        idle();
        panel = (FilterFragment) host.findFragment("dotsmorexg");
        bar = find(panel.getView(), RangeSeekBar.class);
    }

    private static PhotoEntity photo(String path) {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(COLOUR);
        return new PhotoEntity(path, b);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(android.view.View v, Class<T> cls) {
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Drags the seek bar's thumb to the given fraction of its width. */
    private void drag(float fraction) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        float x = bar.getWidth() * fraction;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        assertEquals(android.view.View.VISIBLE, panel.getView().findViewById(R.id.shamble_text_tip).getVisibility());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void tap(int id) {
        panel.getView().findViewById(id).performClick();
    }

    private int pixel(int index) {
        return host.items[index].bitmap.getPixel(4, 4);
    }

    @Test
    public void eachBarChangesThePhotoAndRestoreBringsItBack() {
        assertTrue(panel.isPanelShown());
        assertTrue(bar.getWidth() > 0);
        int last = COLOUR;
        int[] buttons = {R.id.shamble_btnLightness, R.id.shamble_btnContrast,
                R.id.shamble_btnSaturation, R.id.shamble_btnHue};
        for (int id : buttons) {
            tap(id);
            drag(0.8f);
            assertNotEquals(last, pixel(0));
            last = pixel(0);
            assertSame(host.items[0], host.changed.get(host.changed.size() - 1));
        }
        TextView tip = panel.getView().findViewById(R.id.shamble_text_tip);
        assertEquals(String.valueOf(bar.getProgress()), tip.getText().toString());
        assertTrue(bar.getProgress() > 0);
        assertEquals(COLOUR, host.items[1].bitmap.getPixel(4, 4));

        tap(R.id.shamble_btnRestore);
        assertEquals(0, bar.getProgress());
        assertSame(host.items[0].original, host.items[0].bitmap);
        assertEquals(COLOUR, pixel(0));
    }

    @Test
    public void eachPhotoKeepsItsOwnValues() {
        drag(0.9f);
        int lightness = FilterSettings.get(host.items[0]).lightness();
        assertTrue(lightness > 150);

        // A tap on the other photo refreshes the open panel.
        host.selected = 1;
        panel.refreshSelection();
        assertEquals(0, bar.getProgress());
        drag(0.1f);
        assertTrue(FilterSettings.get(host.items[1]).lightness() < 150);
        assertEquals(lightness, FilterSettings.get(host.items[0]).lightness());

        // Reopening the panel on the first photo shows its value again.
        host.openFilter(0, 0, 0, false);
        idle();
        panel = (FilterFragment) host.findFragment("dotsmorexg");
        bar = find(panel.getView(), RangeSeekBar.class);
        assertEquals(lightness - 150, bar.getProgress());
        assertEquals("dotsmorexg", host.popupTag);
    }
}
