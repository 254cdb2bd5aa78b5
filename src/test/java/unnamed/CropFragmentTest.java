package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalnorix.base.common.SimpleFragmentActivity;
import com.jalnorix.collage.R;
import com.jalnorix.image.view.PhotoCropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropFragmentTest {
    private EditorHost host;
    private Bitmap original;
    private Intent request;
    private SimpleFragmentActivity screen;
    private PhotoCropView view;
    private CropRect rect;

    @Before
    public void openCrop() {
        host = Robolectric.buildActivity(EditorHost.class).setup().get();
        original = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        original.eraseColor(Color.BLUE);
        host.items = new PhotoEntity[]{new PhotoEntity("a", original)};
        host.openCrop(0);
        request = shadowOf(host).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(SimpleFragmentActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        view = screen.findViewById(R.id.crop_view);
        rect = view.cropRects.get(0);
    }

    private void drag(float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the crop screen's result back to the editor, as the system would. */
    private void returnResult() {
        ShadowActivity crop = shadowOf(screen);
        assertTrue(screen.isFinishing());
        shadowOf(host).receiveResult(request, crop.getResultCode(), crop.getResultIntent());
    }

    @Test
    public void moveAndResizeThenSaveReplacesThePhoto() {
        assertNotNull(view.getDrawable());
        assertEquals(new RectF(20, 10, 180, 90), rect.area);
        // Inside the rect: moves it, kept inside the photo.
        drag(rect.bounds.centerX(), rect.bounds.centerY(), -40 * view.getImageMatrix().mapRadius(1f), 0);
        assertEquals(0f, rect.area.left, 0.5f);
        assertEquals(160f, rect.area.width(), 0.5f);

        // Its right edge: resizes it.
        drag(rect.bounds.right, rect.bounds.centerY(), -60 * view.getImageMatrix().mapRadius(1f), 0);
        assertEquals(0f, rect.area.left, 0.5f);
        assertEquals(100f, rect.area.width(), 0.5f);
        assertEquals(80f, rect.area.height(), 0.5f);

        screen.findViewById(R.id.crop_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        returnResult();
        PhotoEntity photo = host.items[0];
        assertEquals(100, photo.original.getWidth());
        assertEquals(80, photo.original.getHeight());
        assertSame(photo.original, photo.bitmap);
        assertEquals(Color.BLUE, photo.bitmap.getPixel(50, 40));
        assertSame(photo, host.changed.get(0));
    }

    @Test
    public void backAndCancelChangeNothing() {
        drag(rect.bounds.centerX(), rect.bounds.centerY(), 30, 0);
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        returnResult();
        assertSame(original, host.items[0].original);
        assertTrue(host.changed.isEmpty());

        openCrop();
        screen.findViewById(R.id.crop_cancel).performClick();
        returnResult();
        assertSame(original, host.items[0].bitmap);
        assertTrue(host.changed.isEmpty());
    }

    @Test
    public void hitCodesAndRotatedInfo() {
        RectF image = new RectF(0, 0, 100, 100);
        CropRect r = new CropRect(image, new RectF(20, 20, 80, 80));
        r.matrix.setScale(2, 2);
        r.update();
        assertEquals(1, r.hitTest(5, 5));
        assertEquals(32, r.hitTest(100, 100));
        assertEquals(2 | 8, r.hitTest(40, 40));
        assertEquals(4 | 16, r.hitTest(160, 160));
        r.move(8, 0, -100);
        assertEquals(0f, r.area.top, 0f);
        r.setFixed(true);
        assertEquals(1, r.hitTest(100, 100));

        CropInfo info = new CropInfo(Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888));
        info.setRotation(90);
        assertEquals(10, info.getWidth());
        assertEquals(40, info.getHeight());
        RectF mapped = new RectF(0, 0, 40, 10);
        Matrix m = info.getMatrix();
        m.mapRect(mapped);
        assertEquals(new RectF(0, 0, 10, 40), mapped);
    }
}
