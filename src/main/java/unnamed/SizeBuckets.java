package unnamed;

/**
 * Largest photo sizes, in pixels, that the editor decodes; in descending order.
 */
public class SizeBuckets {

    public static final int[] sizes = {2560, 2048, 1920, 1600, 1440, 1280, 1080};
}
