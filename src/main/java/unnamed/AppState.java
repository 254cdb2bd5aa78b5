package unnamed;

/**
 * State shared by the screens of one run of the app.
 */
public class AppState {

    public static boolean isFirstLaunch;
    public static int collageMode;
    public static boolean fromCamera;
}
