package unnamed;

public class FileChecker {
    public static boolean isValidFile(String path, boolean flag) {
        return false;
    }
}
