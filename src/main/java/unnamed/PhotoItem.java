/*
 * Holds just a photo's path, which is fixed when the item is made.
 */
package unnamed;

public class PhotoItem {
    public final String path;

    public PhotoItem(String path) {
        this.path = path;
    }
}
