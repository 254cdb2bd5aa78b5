package unnamed;

import com.jalnorix.base.MyApplication;

import java.io.File;

/**
 * Where the files of downloaded filter sets live, under the app's own storage.
 */
public class FilterPaths {

    /**
     * The folder of one version of a filter set, ending with a separator.
     */
    public static String getFilterDir(String dirName, int version) {
        File dir = new File(MyApplication.getAppContext().getFilesDir(), "filters" + File.separator + dirName + "_" + version);
        return dir.getPath() + File.separator;
    }
}
