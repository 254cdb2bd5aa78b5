package unnamed;

import java.io.File;

public class FileChecker {

    /**
     * True when path names an existing file that holds data; with allowEmpty an empty file
     * counts too.
     */
    public static boolean isValidFile(String path, boolean allowEmpty) {
        File file = new File(path);
        return file.isFile() && (allowEmpty || file.length() > 0);
    }
}
