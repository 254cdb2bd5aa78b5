package com.jalnorix.collage;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider extends android.support.v4.content.FileProvider {
    public static Uri a(File file, Context context) {
        return null;
    }
}
