/*
 * Holds the ad loader that AdLib.init creates from the application; it is null until then.
 */
package com.dorderix.supads.utils;

import com.bytedance.sdk.openadsdk.TTAdNative;

public class TTAdManagerHolder {

    public static TTAdNative adNative;
}
