package com.jalnorix.adlib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import unnamed.EventTracker;
import unnamed.FileDownloader;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class DownloadService extends IntentService {
    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Starts this service to download the given url to the given file. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startDownload(Context context, String url, String fileName) {
        // The action string and extra keys must match the ones read in onHandleIntent.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("sdoxwaf23ds");
        intent.putExtra("xcv", url);
        intent.putExtra("asdf", fileName);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action are ignored.
            if ("sdoxwaf23ds".equals(action)) {
                final String url = intent.getStringExtra("xcv");
                final String fileName = intent.getStringExtra("asdf");
                downloadFile(url, fileName);
            }
        }
    }


    private void downloadFile(String url, String fileName) {
        // A missing url or file name ends the request quietly, with nothing tracked.
        if (url == null || fileName == null) return;
        // The name is used as a file path. If a file already exists there, the download is
        // skipped, even if that file is incomplete.
        File file = new File(fileName);
        if (file.exists()) return;
        new FileDownloader(url, fileName, null, new FileDownloader.Listener() {
            @Override
            public void onSuccess(String path) {
                EventTracker.trackEvent("Download", "OK", "");
            }

            @Override
            public void onFailure(int code, Exception e) {
                // The failure detail is formatted as code-message, or code-null when there is no
                // exception.
                EventTracker.trackEvent("Download", "Failed", code + (e == null ? "-null" : "-" + e.getMessage()));
            }

            @Override
            public void onProgress(int size) {
            }
        }).run();
    }
}
