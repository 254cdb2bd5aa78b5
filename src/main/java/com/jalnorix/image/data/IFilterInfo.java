/*
 * Common contract for filter entries: group, name, list position, drawable loading and Parcelable
 * transport.
 */
package com.jalnorix.image.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

public interface IFilterInfo extends Parcelable {

    int getGroupId();

    Drawable loadDrawable(Context context);

    String getName();

    int getPosition();
}
