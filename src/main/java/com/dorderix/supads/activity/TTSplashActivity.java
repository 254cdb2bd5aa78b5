package com.dorderix.supads.activity;

/**
 * Holds the splash ad's code id, which AdLib.init reads from the settings.
 */
public class TTSplashActivity {

    public static String splashCodeId = "";
}
