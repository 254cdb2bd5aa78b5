package com.dorderix.supads.utils;

/**
 * Sizes asked of the ad service: a 9:16 portrait ad.
 */
public class ThreadLoadAds {

    public static int imageWidth = 1080;
    public static int imageHeight = 1920;
    public static float expressWidth = 360;
    public static float expressHeight = 640;
}
