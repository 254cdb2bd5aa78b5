/*
 * Drives the home screen's back press under Robolectric and checks the exit dialog it raises: what
 * fills the dialog's container, and what the close, cancel and confirm controls do to the dialog
 * and to MainPage. Each test builds MainPage, presses back, drains the main looper, then reads the
 * dialog and container through the TTDialogExit singleton. A paid flag in PayUtils' preferences or
 * an empty TTSplashActivity.splashCodeId puts an ImageView in the container instead of an ad, so
 * the static code id is restored after every test. The last test runs CountDownTimerUtils on a
 * home-screen label against the looper's fake clock.
 */
package com.dorderix.supads.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderix.supads.utils.CountDownTimerUtils;
import com.dorderix.supads.utils.MISC;
import com.dorderix.supads.utils.PayUtils;
import com.imagecollage.photoeditor.R;
import com.jalnorix.collage.MainPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TTDialogExitTest {

    /**
     * Read when JUnit creates the test instance, which happens once per test, so it holds the code
     * id from before that test changed it.
     */
    private final String codeId = TTSplashActivity.splashCodeId;

    @After
    public void restoreCodeId() {
        TTSplashActivity.splashCodeId = codeId;
    }

    /**
     * Idling the main looper runs the work the back press posts, so the dialog is already showing
     * when the caller inspects it.
     */
    private MainPage backOnHome() {
        MainPage home = Robolectric.buildActivity(MainPage.class).setup().get();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private AlertDialog dialog() {
        return TTDialogExit.getInstance().dialog;
    }

    @Test
    public void backShowsAdWhoseCloseDismisses() {
        backOnHome();
        assertTrue(dialog().isShowing());
        assertTrue(MISC.exitAdShowing);
        FrameLayout box = TTDialogExit.getInstance().container;
        ViewGroup.LayoutParams box916 = box.getLayoutParams();
        // The container's layout size keeps a 9:16 width-to-height ratio, for example 540 by 960,
        // within 0.01.
        assertEquals(9d / 16d, box916.width / (double) box916.height, 0.01);
        // The ad's view is the container's first child, and its close control is the first Button
        // among that view's direct children.
        ViewGroup ad = (ViewGroup) box.getChildAt(0);
        Button close = findButton(ad);
        close.performClick();
        assertFalse(dialog().isShowing());
        assertFalse(MISC.exitAdShowing);
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void paidUserOrEmptyCodeIdGetsIconAndCancelDismisses() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // commit writes at once, so the paid flag is stored before MainPage is built.
        app.getSharedPreferences(PayUtils.PREFS, Context.MODE_PRIVATE).edit().putBoolean(PayUtils.KEY_PAID, true).commit();
        MainPage home = backOnHome();
        assertTrue(TTDialogExit.getInstance().container.getChildAt(0) instanceof ImageView);
        dialog().findViewById(R.id.supads_dialog_exit_cancel).performClick();
        assertFalse(dialog().isShowing());
        assertFalse(home.isFinishing());

        // Clearing the preferences drops the paid flag, so this second case shows the empty code
        // id alone also yields the icon.
        app.getSharedPreferences(PayUtils.PREFS, Context.MODE_PRIVATE).edit().clear().commit();
        TTSplashActivity.splashCodeId = "";
        backOnHome();
        assertTrue(TTDialogExit.getInstance().container.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void confirmLeavesTheApp() {
        MainPage home = backOnHome();
        dialog().findViewById(R.id.supads_dialog_exit_confirm).performClick();
        assertFalse(dialog().isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void countDownShowsSecondsLeftThenRestoresText() {
        MainPage home = Robolectric.buildActivity(MainPage.class).setup().get();
        TextView view = home.findViewById(com.jalnorix.collage.R.id.camera);
        String text = view.getText().toString();
        // Counts 3000 ms down in 1000 ms ticks; after 1100 ms of fake time the label shows 2 or 1
        // seconds left, and the pattern accepts either.
        new CountDownTimerUtils(home, view, 3000, 1000).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(view.getText().toString(), view.getText().toString().matches(text + " \\([12]s\\)"));
        assertFalse(view.isClickable());
        // Three more seconds pass the 3000 ms end, after which the original text and clickability
        // are back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(text, view.getText().toString());
        assertTrue(view.isClickable());
    }

    /**
     * Only direct children are searched and the first Button wins; with none the test fails with
     * an AssertionError.
     */
    private static Button findButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button) {
                return (Button) child;
            }
        }
        throw new AssertionError("no close button");
    }
}
