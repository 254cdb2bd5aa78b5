package com.jalnorix.collage;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider extends android.support.v4.content.FileProvider {

    /**
     * The authority this provider is registered with in the manifest.
     */
    public static final String AUTHORITY = "com.imagecollage.photoeditor.fileprovider";

    /**
     * The content uri this provider serves for file, e.g. for the camera's EXTRA_OUTPUT.
     */
    public static Uri getUri(File file, Context context) {
        return getUriForFile(context, AUTHORITY, file);
    }
}
