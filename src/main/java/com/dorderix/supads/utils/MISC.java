/*
 * Two volatile static fields, so a write on one thread is seen by reads on others.
 */
package com.dorderix.supads.utils;

public class MISC {

    public static volatile boolean exitAdShowing;
    public static volatile long lastAdShowTime;
}
