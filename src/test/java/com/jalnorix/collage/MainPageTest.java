/*
 * Checks MainPage started from the launcher intent, the About page it opens, and application
 * pieces it relies on: the base page's status bar and tag-based fragment swaps, the saved language
 * and the crash handler. Launch state is read back from preferences, AppState, the PageTracker log
 * and MyApplication's bucket size.
 */
package com.jalnorix.collage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorderix.supads.activity.AboutActivity;
import com.jalnorix.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

import unnamed.AppState;
import unnamed.CrashHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    /**
     * Uses the package manager's launch intent, so MainPage starts with the intent a launcher
     * would send.
     */
    private MainPage start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainPage.class, launch).setup().get();
    }

    @Test
    public void homeShowsFiveButtonsAndStoresLaunchKeys() {
        MainPage home = start();
        for (int id : new int[]{R.id.single, R.id.grid, R.id.free, R.id.camera, R.id.settings}) {
            assertFalse(((Button) home.findViewById(id)).getText().toString().isEmpty());
        }
        // The first start reports a first launch and leaves the keys checked below; the second
        // start sees them and reports no first launch.
        assertTrue(AppState.isFirstLaunch);
        SharedPreferences prefs = home.getPreferences(Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt("THeBvdAN", 0));
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(home);
        assertTrue(defaults.getBoolean("IJCOPhuG", false));
        assertTrue(defaults.getBoolean("BbZDE3lS", false));
        assertTrue(ShadowLog.getLogsForTag("PageTracker").stream().anyMatch(l -> l.msg.contains("Home")));
        // the bucket is the largest size not above twice the short screen side, at least 1080
        assertEquals(1080, MyApplication.getBucketSize());

        defaults.edit().putBoolean("BbZDE3lS", true).apply();
        start();
        assertFalse(AppState.isFirstLaunch);
        // the same version is no version change, so the flags stay as they are
        assertTrue(defaults.getBoolean("BbZDE3lS", false));
    }

    @Test
    public void settingsOpensAboutWithVersion() {
        MainPage home = start();
        home.findViewById(R.id.settings).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        Activity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        TextView text = about.findViewById(com.imagecollage.photoeditor.R.id.about_text);
        // The About text includes the version name, which here contains 1.0.
        assertTrue(text.getText().toString().contains("1.0"));
    }

    @Test
    public void basePageSetsStatusBarAndSwapsFragmentsByTag() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The base page sets the status bar to the base dark primary colour.
        assertEquals(about.getResources().getColor(com.jalnorix.base.R.color.base_color_primary_dark),
                about.getWindow().getStatusBarColor());
        android.support.v4.app.Fragment panel = new android.support.v4.app.Fragment();
        about.replaceFragment(android.R.id.content, panel, "panel");
        // Fragment transactions run later; executing them now makes the tag visible to the lookups
        // below.
        about.getSupportFragmentManager().executePendingTransactions();
        // An unknown tag removes nothing and returns null; the matching tag returns the same
        // fragment, which is gone once the removal has run.
        assertEquals(null, about.removeFragment(android.R.id.content, "other"));
        assertSame(panel, about.removeFragment(android.R.id.content, "panel"));
        about.getSupportFragmentManager().executePendingTransactions();
        assertEquals(null, about.getSupportFragmentManager().findFragmentByTag("panel"));
    }

    @Test
    public void savedLanguageIsAppliedToResources() {
        MyApplication app = MyApplication.getInstance();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", "fr").commit();
        // updateLocale reads the language preference: fr gives Locale.FRENCH, and with the key
        // removed the locale follows the system configuration.
        app.updateLocale(app);
        assertEquals(Locale.FRENCH, app.getResources().getConfiguration().locale);

        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("language").commit();
        app.updateLocale(app);
        assertEquals(android.content.res.Resources.getSystem().getConfiguration().locale, app.getLocale());
    }

    @Test
    public void crashIsRecordedThenHandedOn() {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        // The recording handler is installed before CrashHandler is built, so it is the default
        // whenever CrashHandler reads it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            RuntimeException crash = new RuntimeException("boom");
            new CrashHandler(RuntimeEnvironment.getApplication()).uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn[0]);
            // The crash is logged under the CrashHandler tag with the very same throwable, as well
            // as passed on to the previous handler.
            assertTrue(ShadowLog.getLogsForTag("CrashHandler").stream().anyMatch(l -> l.throwable == crash));
        } finally {
            // Restoring the saved handler keeps later tests on the runner's own handler.
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
