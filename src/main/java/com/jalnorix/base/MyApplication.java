/*
 * Sets up the process: it stores itself as a static instance, creates a main-thread Handler,
 * initializes AdLib, and picks a size bucket from the screen's short side. It also forces a locale
 * from LocaleHelper onto its Resources. attachBaseContext runs before onCreate, so the locale is
 * resolved and applied to the base resources first. getResources then reapplies it on every call.
 * The delayed-task helpers share mainHandler and work only after onCreate has created it.
 */
package com.jalnorix.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;

import com.jalnorix.adlib.AdLib;

import java.util.Locale;

import unnamed.LocaleHelper;
import unnamed.SizeBuckets;

public class MyApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate; both static getters return null before then.
     */
    private static MyApplication instance;
    /**
     * Both sizes stay 0 until onCreate computes them.
     */
    private static int screenMinSize;
    private static int bucketSize;
    private Locale locale;

    public static Application getAppContext() {
        return instance;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    private Handler mainHandler;

    @Override
    public void onCreate() {
        mainHandler = new Handler(Looper.getMainLooper());
        // instance is set before AdLib.init, so getInstance already returns this application
        // during that call.
        instance = this;
        super.onCreate();
        AdLib.init(instance);
        screenMinSize = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        // Example: a 720x1280 screen gives screenMinSize 720 and maxSize 1440, while a 480 px
        // short side gives 960, which is raised to 1080.
        int maxSize = screenMinSize << 1;
        if (maxSize < 1080) {
            maxSize = 1080;
        }
        // pick the first bucket not larger than twice the short screen side
        for (int size : SizeBuckets.sizes) {
            // The first bucket not larger than maxSize is chosen, so this relies on SizeBuckets.sizes
            // being in descending order. If no bucket qualifies, bucketSize stays 0.
            if (maxSize >= size) {
                bucketSize = size;
                break;
            }
        }
    }

    public static int getScreenMinSize() {
        return screenMinSize;
    }

    public static int getBucketSize() {
        return bucketSize;
    }

    /**
     * The runnable runs on the main thread after the delay; this requires onCreate to have created
     * mainHandler.
     */
    public void runOnMainDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void cancelMainThreadTask(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public Locale getLocale() {
        return locale;
    }

    public void updateLocale(Context base) {
        // If resolveLocale yields null, applyLocale leaves the configuration unchanged.
        locale = LocaleHelper.resolveLocale(base, LocaleHelper.getLanguage(base));
    }

    @Override
    protected void attachBaseContext(Context base) {
        updateLocale(base);
        applyLocale(base.getResources(), locale);
        super.attachBaseContext(base);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        applyLocale(resources, locale);
        return resources;
    }

    /**
     * Does nothing when either argument is null or the locale already matches. On API 24 and up it
     * also sets the process-wide default LocaleList.
     */
    public static void applyLocale(Resources resources, Locale locale) {
        if (resources == null || locale == null) {
            return;
        }
        final Configuration configuration = resources.getConfiguration();
        if (!locale.equals(configuration.locale)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale);
                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
