/*
 * Reads the promo_url preference and, when it is set, gives DownloadService the URL and a target
 * file in the app's files folder.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalnorix.adlib.DownloadService;

import java.io.File;

/**
 * Fetches the promo file named by the "promo_url" setting into the app's files.
 */
public class PromoLoader {

    public static final String KEY_PROMO_URL = "promo_url";

    public void load(Context context) {
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PROMO_URL, null);
        // A missing or empty setting means nothing is fetched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The target name is promo_ plus the URL's last path segment, so a URL ending in
        // banner.png is saved as promo_banner.png.
        File file = new File(context.getFilesDir(), "promo_" + Uri.parse(url).getLastPathSegment());
        DownloadService.startDownload(context, url, file.getPath());
    }
}
