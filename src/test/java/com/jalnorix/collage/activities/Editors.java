/*
 * Writes each given bitmap as a PNG into the temporary folder, hands the files to the shared
 * CollageSession and the layout type to CollageMode, and only then builds CollageActivity through
 * its full start-up, so photos and layout are in place when it starts. touch sends one synthetic
 * event straight to a view.
 */
package com.jalnorix.collage.activities;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.CollageMode;
import unnamed.CollageSession;
import unnamed.PhotoItem;

/**
 * Starts the editor the way the picker hands on: the photos as PNG files in CollageSession and the
 * layout in CollageMode.
 */
public final class Editors {

    private Editors() {
    }

    public static CollageActivity open(TemporaryFolder folder, CollageMode.Type type, Bitmap... bitmaps) throws IOException {
        PhotoItem[] photos = new PhotoItem[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++) {
            File file = folder.newFile("photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 has no effect and the pixel colours
                // survive the file round trip.
                bitmaps[i].compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos[i] = new PhotoItem(file.getPath());
        }
        CollageSession.getInstance().setSelectedPhotos(photos);
        CollageMode.setType(type);
        return Robolectric.buildActivity(CollageActivity.class).setup().get();
    }

    public static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled once dispatched, so a view must not keep it.
        event.recycle();
    }
}
