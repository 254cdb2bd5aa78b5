package com.jalnorix.adlib;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.dorderix.supads.activity.TTSplashActivity;
import com.dorderix.supads.utils.TTAdManagerHolder;
import com.imagecollage.photoeditor.R;

public class AdLib {

    /**
     * Sets up the ad loader and the splash code id from the settings.
     */
    public static void init(Application application) {
        TTAdManagerHolder.adNative = new TTAdManager().createAdNative(application);
        TTSplashActivity.splashCodeId = application.getString(R.string.supads_splash_code_id);
    }
}
