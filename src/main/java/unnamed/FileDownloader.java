/*
 * Downloads synchronously on whichever thread calls run, so the caller picks the thread. Optional
 * headers are set on the request first. Results arrive only through the listener: onProgress with
 * running byte totals, then exactly one of onSuccess or onFailure.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Fetches a url into a file. The file appears only once it is complete.
 */
public class FileDownloader implements Runnable {

    public interface Listener {

        void onSuccess(String path);

        void onFailure(int code, Exception e);

        void onProgress(int size);
    }

    private final String url;
    private final String fileName;
    private final Map<String, String> headers;
    private final Listener listener;

    public FileDownloader(String url, String fileName, Map<String, String> headers, Listener listener) {
        this.url = url;
        this.fileName = fileName;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Stays 0 when opening the connection or reading the response code throws, so onFailure
        // then gets 0.
        int code = 0;
        HttpURLConnection connection = null;
        File file = new File(fileName);
        // Bytes are written to this sibling file and renamed to the target only after the whole
        // body is copied.
        File part = new File(fileName + ".part");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Only HTTP 200 is accepted; any other status is reported with a null exception before
            // any file is created.
            code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                listener.onFailure(code, null);
                return;
            }
            // A failed mkdirs is not checked here; the FileOutputStream below then throws and
            // lands in the catch.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            int size = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    size += n;
                    // Reports the running total, not the chunk size: reads of 8192 then 100 bytes
                    // report 8192, then 8292.
                    listener.onProgress(size);
                }
            }
            // A failed rename becomes an IOException, so the partial file is deleted and onFailure
            // receives code 200.
            if (!part.renameTo(file)) {
                throw new IOException("cannot rename " + part);
            }
            listener.onSuccess(fileName);
        } catch (IOException e) {
            // Deletes only the partial file; an existing target file is left as it was.
            part.delete();
            listener.onFailure(code, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
