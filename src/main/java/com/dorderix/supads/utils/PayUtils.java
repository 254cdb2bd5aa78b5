package com.dorderix.supads.utils;

import android.content.Context;

/**
 * The purchase check: a user who has bought the app sees no ads. The purchase state is read from
 * where billing stores it; the app has no billing, so it stays unpaid.
 */
public class PayUtils {

    public static final String PREFS = "supads_pay";
    public static final String KEY_PAID = "paid";

    public static boolean canShowAds(Context context) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PAID, false);
    }
}
